/*
 * Prepares a song's video and its vocal and accompaniment tracks on a worker thread, then reports
 * to the activity's handler. After the please-wait message and resumeEncryptVideoFile, it tries
 * decryptVideoFile on videoPath. Only on success does it try decryptDualTrack with vocalPath and
 * audioPath. Either failure clears the pending message after 3 seconds and sends message 13;
 * success clears it, shows the now-playing notice and sends message 24.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class MvReadCheckTask implements Runnable {
    final PelrotixPlayerActivity activity;

    MvReadCheckTask(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void run() {
        PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
        PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();

        // The video is checked first, so a failure here skips both audio tracks.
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
            // This branch shows no notice itself; only the delay and message 13 follow.
            if (!activity.decryptDualTrack(activity.vocalPath, activity.audioPath)) { //影片檔可用但音訊檔無法播放;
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
                message.what = 24;
                activity.handler.sendMessage(message);
            }
        }
    }
}
