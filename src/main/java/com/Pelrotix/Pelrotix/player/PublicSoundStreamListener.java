/*
 * Implements the three a methods so each sets isBusy plus a flag the monitor tasks poll. a(int)
 * sets finishing, and a(String) sets ended, shows a 5000 ms notice and logs arg0. a(int, double,
 * long) sets finishing only when arg1 is exactly 1.0, so 0.999 changes nothing.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

class PublicSoundStreamListener implements com.smp.soundtouchandroid.e {
    final PelrotixPlayerActivity activity;

    PublicSoundStreamListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int arg0) {
        activity.finishing = true;
        activity.isBusy = true;
    }

    @Override
    public void a(String arg0) {
        activity.ended = true;
        activity.isBusy = true;
        PelrotixPlayerActivity.menu.showNotice("公播MP3播放錯誤: " + activity.songTitle, 5000);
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
