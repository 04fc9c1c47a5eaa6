/*
 * Stores the buffering percent in bufferCount, but only while paused2 is set. During playback that
 * is neither paused by the user nor finishing, it shows a loading message while buffering is below
 * 5 percent. The networkSlow flag records that the message is up, and the online monitor task
 * reads it too.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class BufferingProgressListener implements MediaPlayer.OnBufferingUpdateListener {
    final PelrotixPlayerActivity activity;

    BufferingProgressListener(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (activity.paused2) {
            activity.bufferCount = percent;
            if (activity.playing) {
                if (!activity.pausedByUser) {
                    if (!activity.finishing) {
                        // Below 5 the shown figure is ten times the percent, so 3 percent displays
                        // "30%".
                        if (percent < 5) {
                            activity.networkSlow = true;
                            PelrotixPlayerActivity.menu.setPendingSong("歌曲檔案載入中..." + 10 * activity.bufferCount + "%", false);    //online Sound network loading very slow;
                        } else {
                            // The pending text is cleared only on the change from slow to
                            // recovered, not on every later update.
                            if (activity.networkSlow) {
                                activity.networkSlow = false;
                                PelrotixPlayerActivity.menu.setPendingSong(null, false);
                            }
                        }
                    }
                }
            }
        }
    }
}
