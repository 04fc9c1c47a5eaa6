/*
 * Implements e by turning its calls into activity flags. a(int) sets finishing and isBusy.
 * a(String) sets ended and isBusy, shows an MP3 error notice and logs the name. The three-argument
 * a sets finishing and isBusy only when coefficient is exactly 1.0.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

class SoundStreamListener implements com.smp.soundtouchandroid.e {
    final PelrotixPlayerActivity activity;

    SoundStreamListener(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void a(int position) {
        activity.finishing = true;
        activity.isBusy = true;
    }

    public void a(String errorName) {
        activity.ended = true;
        activity.isBusy = true;
        PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + activity.songTitle, 5000);
        Log.e("PELROTIX", "SoundStreamAudioPlayer onExceptionThrown() " + errorName);
    }

    public void a(int position, double coefficient, long fileSize) {
        // This is an exact double comparison, so 0.9999 leaves the flags alone and only 1.0 sets
        // them.
        if (coefficient == 1.0) {
            activity.finishing = true;
            activity.isBusy = true;
        }
    }
}
