/*
 * Dispatches player commands by msg.what on the thread whose Looper this Handler was built on, so
 * each play method below runs on that thread. Codes 2 and 13 both call startPlayback, and codes 3
 * to 14 map keys, volume and overlay actions. Codes 16 to 28 each call one play method with paths
 * already stored on the activity. When that call returns false, they post a DelayedRetryNTask that
 * calls startPlayback 3000 ms later. super.handleMessage runs after every case, including unknown
 * codes.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class PlayerMessageHandler extends Handler {
    final PelrotixPlayerActivity activity;

    PlayerMessageHandler(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 2:
            activity.startPlayback();
            break;
        case 3:
            // All three must hold for handlePlayKey; for example pausedByUser and isPlaying true
            // with currentSong null goes to handleStartKey.
            if (activity.pausedByUser && activity.isPlaying
                    && activity.currentSong != null) {
                activity.handlePlayKey();
            } else {
                activity.handleStartKey();
            }
            break;
        case 4: {
            // Case 4 reverses the test: idle with a non-empty playlist starts a song, and anything
            // else, including idle with an empty playlist, goes to handlePlayKey.
            if (!activity.isPlaying && PelrotixPlayerActivity.playlist.getSize() > 0) {
                activity.handleStartKey();
            } else {
                activity.handlePlayKey();
            }
            break;
        }
        case 5:
            activity.handleReplayKey();
            break;
        case 6:
            activity.handleSwitchSongKey();
            break;
        case 7:
            // Case 7 enters public playback. The music stream is restored to lastCode, or set to 0
            // when muted, and flags 0 keep the system volume panel hidden.
            AudioManager mgrPV = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (activity.isMuted == false) {
                mgrPV.setStreamVolume(AudioManager.STREAM_MUSIC, activity.lastCode,
                        0);
            } else {
                mgrPV.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }

            // A null backgroundVideo is skipped; otherwise its mic, key, sound field and vocal
            // mode are all reset to 0.
            if (activity.backgroundVideo != null) {
                activity.backgroundVideo.setMicLevel(0);
                activity.backgroundVideo.setKey(0);
                activity.backgroundVideo.setSoundField(0);
                activity.backgroundVideo.setVocalMode(0);
            }
            // 3: public playback
            activity.playState = 3;

            PelrotixPlayerActivity.menu.showNotice("開始公播", 3000);
            PelrotixPlayerActivity.menu.setPlaying(false);
            PelrotixPlayerActivity.menu.setAutoPlay(false);

            // playState is already 3 here, the value BackgroundPlayMonitorTask needs to keep
            // polling.
            activity.startPlayback();
            break;

        case 8:
            // Case 8 leaves public playback. Setting playState to 4 makes
            // BackgroundPlayMonitorTask leave its loop on the next 100 ms poll, tear down, and
            // skip its what-2 message.
            activity.hideVideo();
            PelrotixPlayerActivity.menu.setAutoPlay(true);
            PelrotixPlayerActivity.menu.setPlaying(true);
            // 4: stopped
            activity.playState = 4;
            break;
        case 9:
            // Case 9 requires overlayView to be non-null; case 10 checks for null first.
            activity.overlayView.setVisibility(View.VISIBLE);
            break;
        case 10:
            if (activity.overlayView != null)
                activity.overlayView.setVisibility(View.GONE);
            break;
        case 11:
            activity.finishCurrentSong();
            break;

        case 12:
            // Case 12 acts only while playing: it stops mediaPlayer if it reports playing,
            // releases it and hides videoView, then restarts videoPath at position 0. Otherwise it
            // only shows a 3000 ms notice.
            if (activity.playing)
            {
                if (activity.mediaPlayer != null) {
                    try {
                        // MediaPlayer.isPlaying and stop throw IllegalStateException in an invalid
                        // state; catching it here lets releaseVideoPlayer still run.
                        if (activity.mediaPlayer.isPlaying()) {
                            activity.mediaPlayer.stop();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Log.e("PELROTIX", "MONITOR_HANDLE_PLAY_BGVIDEO IllegalStateException!");
                    }

                    activity.releaseVideoPlayer();
                    activity.videoView.setVisibility(View.GONE);
                }
                // Runs even when mediaPlayer was null, so a missing player still gets a fresh
                // start from 0.
                activity.playWithStart(activity.videoPath, 0, false);
            }
            else
                PelrotixPlayerActivity.menu.showNotice("歌檔讀取中,稍後再試", 3000);
            break;

        case 13:
            activity.startPlayback();
            break;
        case 14:
            activity.handleBackgroundKey();
            break;
        case 16:
            // Cases 16 to 28 read their arguments from activity fields, so the sender must set
            // songPath, audioPath2, videoPath, startPosition and the rest before sending; cases 16
            // and 20 make the identical call.
            if (!activity.playBackgroundVideo(activity.songPath, activity.audioPath2,
                    activity.videoPath, activity.startPosition)) {
                // new Handler() binds to this thread's Looper, so the retry's startPlayback also
                // runs on this thread after 3000 ms.
                new Handler().postDelayed(new DelayedRetry16Task(this), 3000);
            }
            break;

        case 17:
            if (!activity.playDualMp3(activity.songPath,
                                    activity.vocalPath,
                                    activity.audioPath,
                                    activity.videoPath,
                                    activity.startPosition)) {
                new Handler().postDelayed(new DelayedRetry17Task(this), 3000);
            }
            break;

        case 18:
            if (!activity.startOnlineAudioPlayback(activity.vocalPath, activity.audioPath, activity.videoPath)) {
                new Handler().postDelayed(new DelayedRetry18Task(this), 3000);
            }
            break;

        case 19:
            if (!activity.startOnlineMvPlayback(activity.audioPath2, activity.videoPath)) {
                // Only this case calls menu.setPendingSong(null, false) before scheduling its retry.
                PelrotixPlayerActivity.menu.setPendingSong(null, false);
                new Handler().postDelayed(new DelayedRetry19Task(this), 3000);
            }
            break;

        case 20:
            if (!activity.playBackgroundVideo(activity.songPath, activity.audioPath2,
                    activity.videoPath, activity.startPosition)) {
                new Handler().postDelayed(new DelayedRetry20Task(this), 3000);
            }
            break;

        case 21:
            if (!activity.playDualMp3(activity.songPath,
                    activity.vocalPath,
                    activity.audioPath, activity.videoPath, activity.startPosition)) {
                new Handler().postDelayed(new DelayedRetry21Task(this), 3000);
            }
            break;

        case 22:
            if (!activity.playMtv(activity.videoPath, false)) {
                new Handler().postDelayed(new DelayedRetry22Task(this), 3000);
            }
            break;

        case 23:
            // Case 23 is the code MvLoadTask sends on success, and uses the three-argument
            // overload with vocalPath and audioPath.
            if (!activity.playBackgroundVideo(activity.vocalPath,
                    activity.audioPath,
                    activity.videoPath)) {
                new Handler().postDelayed(new DelayedRetry23Task(this), 3000);
            }
            break;

        case 24:
            if (!activity.playMvFile(activity.songPath,
                    activity.vocalPath,
                    activity.audioPath, activity.videoPath)) {
                new Handler().postDelayed(new DelayedRetry24Task(this), 3000);
            }
            break;

        case 25:
            if (!activity.playBackgroundVideoWithLyrics(activity.songPath, activity.audioPath2,
                    activity.videoPath)) {
                new Handler().postDelayed(new DelayedRetry25Task(this), 3000);
            }
            break;

        case 26:
            if (!activity.playVideoFile(activity.audioPath2,
                    activity.videoPath)) {
                new Handler().postDelayed(new DelayedRetry26Task(this), 3000);
            }
            break;

        case 27:
            if (!activity.playPublicSong(activity.audioPath2,
                    activity.videoPath)) {
                new Handler().postDelayed(new DelayedRetry27Task(this), 3000);
            }
            break;

        case 28:
            if (!activity.playPublicSongMtv(activity.videoPath)) {
                new Handler().postDelayed(new DelayedRetry28Task(this), 3000);
            }
            break;
        }

        super.handleMessage(msg);
    }
}
