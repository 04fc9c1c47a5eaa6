/*
 * Each of the three a methods sets isBusy and a flag the monitor tasks poll. a(int) sets finishing
 * and logs arg0. a(String) sets ended, which gives the monitor's 3000 ms wait, shows a 5000 ms
 * notice and logs. a(int, double, long) sets finishing only when arg1 is exactly 1.0.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

class SoundStreamPlaybackListener implements com.smp.soundtouchandroid.e {
    final PelrotixPlayerActivity activity;

    SoundStreamPlaybackListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int arg0) {
        activity.finishing = true;
        activity.isBusy = true;
        activity.logPlayback("SoundStreamAudioPlayer onTrackEnd(" + arg0 + ")");
    }

    @Override
    public void a(String arg0) {
        activity.ended = true;
        activity.isBusy = true;
        PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + activity.songTitle, 5000);
        Log.e("PELROTIX", "SoundStreamAudioPlayer onExceptionThrown() " + arg0);
    }

    @Override
    public void a(int arg0, double arg1, long arg2) {
        if (arg1 == 1.0) {
            activity.finishing = true;
            activity.isBusy = true;
        }
    }

}
