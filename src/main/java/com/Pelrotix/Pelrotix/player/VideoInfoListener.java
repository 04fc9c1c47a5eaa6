/*
 * Keeps the audio in step with video buffering: when buffering starts it calls pauseSingleMp3, and
 * when buffering ends it calls resumeSingleMp3. If either call throws, the exception is logged,
 * the activity is flagged with ended and hasVideo, and a cache-error notice is shown. The monitor
 * loops treat ended as a stop. Every info code, including these two, returns false.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final PelrotixPlayerActivity activity;

    VideoInfoListener(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                try {
                    // Pausing the audio while the video stalls stops it from running ahead of the
                    // picture.
                    activity.pauseSingleMp3();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "Online FileTypeM MEDIA_INFO_BUFFERING_START PauseON Exception!");
                    // Setting ended here ends playback through the monitor loop instead of letting
                    // the exception escape the callback.
                    activity.ended = true;
                    activity.hasVideo = true;
                    PelrotixPlayerActivity.menu.showNotice("MV影片緩存出錯: " + activity.songTitle, 5000);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                try {
                    // Resuming on buffering end matches the pause above, so audio restarts once
                    // the video has data again.
                    activity.resumeSingleMp3();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "Online FileTypeM MEDIA_INFO_BUFFERING_END PauseOFF Exception!");
                    activity.ended = true;
                    activity.hasVideo = true;
                    PelrotixPlayerActivity.menu.showNotice("MV影片緩存出錯: " + activity.songTitle, 5000);
                }
                break;
        }
        return false;
    }
}
