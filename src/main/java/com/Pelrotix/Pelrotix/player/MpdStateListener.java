/*
 * Implements e by turning its calls into activity flags. a(int) sets finishing and isBusy.
 * a(String) sets ended and isBusy, shows an MP3 error notice and logs the name under an MPD tag.
 * The three-argument a does nothing.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

class MpdStateListener implements com.smp.soundtouchandroid.e {
    final PelrotixPlayerActivity activity;

    MpdStateListener(PelrotixPlayerActivity activityParam) {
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
        Log.e("PELROTIX", "SoundStreamAudioPlayer MPD onExceptionThrown() " + errorName);
    }

    public void a(int position, double coefficient, long fileSize) {
    }
}
