/*
 * Prepares a song's video and single audio track on a worker thread and reports to the activity's
 * handler. After the please-wait message and resumeEncryptVideoFile, it tries decryptVideoFile on
 * videoPath. Only on success does it try decryptSingleTrack on audioPath2. Either failure clears
 * the pending message after a 3-second pause and sends message 13; success clears it, shows the
 * now-playing notice and sends message 25.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class SingleTrackCheckTask implements Runnable {
    final PelrotixPlayerActivity activity;

    SingleTrackCheckTask(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void run() {
        PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
        PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();

        // The video is checked first, so a failure here skips the audio track.
        if (!PelrotixPlayerActivity.fileManager.decryptVideoFile(activity.videoPath, 43605)) {    //影片檔讀取錯誤;
            PelrotixPlayerActivity.menu.showNotice("MV檔案讀取錯誤: " + activity.songTitle, 5000);

            // Message 13 follows the error notice by 3 seconds; an interruption only prints the
            // stack trace.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            PelrotixPlayerActivity.menu.setPendingSong(null, false);

            Message message = new Message();
            message.what = 13;
            activity.handler.sendMessage(message);
        } else { //影片檔可用;
            // This branch shows no notice itself before the delay and message 13.
            if (!activity.decryptSingleTrack(activity.audioPath2)) { //影片檔可用但音訊檔無法播放;
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                PelrotixPlayerActivity.menu.setPendingSong(null, false);

                Message message = new Message();
                message.what = 13;
                activity.handler.sendMessage(message);
            } else { //影片檔可用且音訊檔可播放;
                PelrotixPlayerActivity.menu.setPendingSong(null, false);
                //play MV;
                PelrotixPlayerActivity.menu.showNotice("目前播放: " + activity.songTitle, 5000);
                Message message = new Message();
                message.what = 25;
                activity.handler.sendMessage(message);
            }
        }
    }
}
