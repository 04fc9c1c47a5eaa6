package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PelrotixPlayerActivity - Karaoke machine main activity (player mode).
 * Handles song playback, lyrics display, and key control.
 */
public class PelrotixPlayerActivity extends Activity {
    static PelrotixService service;
    static SongMenuView menu;
    static SongQueue playlist;
    static KFManageClass fileManager;
    static ServiceConnection serviceConnection;

    String videoPath;
    String audioPath;
    String vocalPath;
    String audioPath2;
    String songPath;
    int startPosition;
    volatile int stage;
    volatile boolean isPlaying; ///< True while a song is being loaded or played.
    SongEntry currentSong;
    private SongEntry mpc;
    String songLabel;
    private volatile boolean loadingSong;
    volatile boolean playbackDone;
    int playMode;
    int playOption;
    boolean guideSinging;
    boolean pausedByUser;
    volatile boolean isEnding;
    private boolean autoResume;
    volatile boolean playing;
    volatile boolean songPending;
    Context context;
    volatile boolean busy;
    OverlayView overlayView = null;
    KaraokeLyricsNdk lyrics = null;
    volatile Thread playbackThread = null;
    volatile Thread vocalThread = null;
    volatile com.smp.soundtouchandroid.f dualPlayerA = null;
    volatile Thread dualThreadB = null;
    volatile com.smp.soundtouchandroid.f dualPlayerB = null;
    volatile MediaPlayer mediaPlayer = null;
    boolean isReady = false;
    int lastPosition = 0;
    BackgroundVideoPlayer backgroundVideo = null;
    private Thread timerThread = null;
    private Runnable timerTask = null;
    Handler uiHandler = null;
    private BackgroundVideoTracker hd1Background = null;
    private BackgroundVideoTracker hd2Background = null;
    SetupSettings settings = null;
    private int playCount = 0;

    private void resetPlaybackState() {
        stopMonitorThread();
        menu.setPendingFlag(false);
        if (lyrics != null) {
            lyrics.stop();
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        releaseAudioPlayer();
    }

    private void releaseSoundStreams() {
        boolean wasStopped = false;

        if (dualPlayerB != null && !dualPlayerB.j()) {
            dualPlayerB.n();
            wasStopped = true;
        }
        if (dualPlayerA != null && !dualPlayerA.j()) {
            dualPlayerA.n();
            wasStopped = true;
        }

        if (wasStopped) {
            // Players are stopped through n() only when j() returns false, and the 500 ms pause
            // runs only if at least one was stopped. The pause gives their threads time to finish
            // before the isAlive checks below, which interrupt any thread still running.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (dualPlayerB != null) {
            if (dualThreadB != null && dualThreadB.isAlive()) {
                Log.e("PELROTIX", "ERR Thread is Alive. SoundStreamAudioPlayer Of MPC.");
                dualThreadB.interrupt();
            }
            dualPlayerB = null;
            dualThreadB = null;
        }

        if (dualPlayerA != null) {
            if (vocalThread != null && vocalThread.isAlive()) {
                Log.e("PELROTIX", "ERR Thread is Alive. SoundStreamAudioPlayer Of MPD.");
                vocalThread.interrupt();
            }
            dualPlayerA = null;
            vocalThread = null;
        }
    }

    /**
     * Releases the sound streams first, then hides the video.
     */
    private void releaseAllPlayers() {
        releaseSoundStreams();
        hideVideo();
    }

    private void stopAudioModeAndRelease() {
        stopMonitorThread();
        menu.setPendingFlag(false);
        if (lyrics != null) {
            lyrics.stop();
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        releaseAllPlayers();
    }

    private void stopBackgroundVideoMode() {
        menu.setPendingFlag(false);
        if (lyrics != null) {
            lyrics.stop();
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        if (backgroundVideo != null) {
            backgroundVideo.stop();
        }
        hideVideo();
    }

    private void stopDemoPlayMode() {
        onSongTitle("STOP Demo Play Mode");
        // Demo songs of type "A" use the sound-stream players and the monitor thread. Other types
        // use the video path and its input stream.
        if (mpc != null) {
            if (mpc.mediaType.compareToIgnoreCase("A") == 0) {
                stopMonitorThread();
                releaseAllPlayers();
            } else {
                hideVideo();
                closeVideoInputStream();
            }
        } else {
            hideVideo();
        }
    }

    /**
     * This acts only in stage 3 (demo play). It moves to stage 4, stops the demo, and returns
     * true. In any other stage it changes nothing and returns false.
     */
    private boolean enterSongSelectionPrompt() {
        // Stage 3: public (demo) playback, stage 4: waiting for song selection
        if (stage == 3) {
            stage = 4;
            stopDemoPlayMode();

            if (playlist.getSize() > 0) {
                menu.showNotice("請按 '開始'或'播放' 開始播歌!", 5000L);
            } else {
                menu.showNotice("無待播歌曲,請點歌!", 5000L);
            }

            if (songPending) {
                menu.setPendingSong(null, false);
                try {
                    // This short pause follows clearing the pending song, before auto-play is
                    // re-enabled.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "IrKeyFunctionMenu(): Thread.sleep InterruptedException");
                }
            }

            menu.setAutoPlay(true);
            menu.setPlaying(true);
            return true;
        }
        return false;
    }

    final void handleReplayKey() {
        // Replay is refused during demo playback.
        if (stage == 3) {
            menu.showNotice("[公播模式] 無效按鍵", 3000L);
            return;
        }

        if (isPlaying && currentSong != null) {
            if (playing) {
                if (isEnding) {
                    menu.showNotice("無效按鍵", 3000L);
                    return;
                }
                menu.showNotice("重播", 5000L);
                // This guards against a second replay while one is being set up. It is cleared at
                // the end of this branch.
                isEnding = true;

                if (currentSong.source.compareTo("1") == 0) {
                }

                String bgPath = videoPath;
                int seekPosition = 0;

                if (currentSong.mediaType.compareTo("1") == 0 ||
                    currentSong.mediaType.compareTo("2") == 0 ||
                    currentSong.mediaType.compareTo("6") == 0) {

                    // If no MediaPlayer exists, the last recorded position stands in for the
                    // current time.
                    int currentTimeMs = (mediaPlayer != null)
                        ? mediaPlayer.getCurrentPosition()
                        : lastPosition;

                    // Setup item 3 selects the background video source.
                    int storageMode = settings.getItemValue(3);
                    // This switch picks the background clip and its restart offset. Cases 0 and 3
                    // without an HD source jump 30 s ahead, so a replay at 12,000 ms restarts the
                    // background at 42,000 ms. Case 1 resumes at the same time. The default keeps
                    // videoPath at offset 0.
                    switch (storageMode) {
                        // Case 0 chooses the tracker by song source: "2" uses HD1 and "3" uses
                        // HD2. Each tracker records the current time before it is asked for the
                        // offset to use.
                        case 0:
                            if (currentSong.source.compareTo("2") == 0) {
                                hd1Background.recordLastPosition(currentTimeMs);
                                bgPath = hd1Background.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoKey);
                                seekPosition = hd1Background.getCurrentPosition();
                            } else if (currentSong.source.compareTo("3") == 0) {
                                hd2Background.recordLastPosition(currentTimeMs);
                                bgPath = hd2Background.getBgVideoPath(fileManager.getHd2Storage().getPath(), currentSong.bgVideoKey);
                                seekPosition = hd2Background.getCurrentPosition();
                            } else {
                                seekPosition = currentTimeMs + 30000;
                                bgPath = videoPath;
                            }
                            break;

                        case 1:
                            seekPosition = currentTimeMs;
                            bgPath = videoPath;
                            break;

                        // Case 2 prefers HD1 storage over HD2 whenever HD1 is mounted. With
                        // neither mounted, it restarts videoPath from 0.
                        case 2:
                            if (fileManager.getHd1Storage() != null) {
                                hd1Background.recordLastPosition(currentTimeMs);
                                bgPath = hd1Background.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoKey);
                                seekPosition = hd1Background.getCurrentPosition();
                            } else if (fileManager.getHd2Storage() != null) {
                                hd2Background.recordLastPosition(currentTimeMs);
                                bgPath = hd2Background.getBgVideoPath(fileManager.getHd2Storage().getPath(), currentSong.bgVideoKey);
                                seekPosition = hd2Background.getCurrentPosition();
                            } else {
                                seekPosition = 0;
                            }
                            break;

                        case 3:
                            seekPosition = currentTimeMs + 30000;
                            bgPath = videoPath;
                            break;

                        default:
                            Log.e("PELROTIX", "RecordBgVideoLastPosition(): Invalid Setup Item.(BACKMPEG_VIDEO_SOURCE_FIELD_ID)");
                            break;
                    }
                }

                // Each media type tears down differently. Types 1 and C release only the audio
                // player. Types 2 and B also release the sound streams and hide video. After a
                // failed restart, source "1" clears the pending song before advancing, while other
                // sources only advance.
                if (currentSong.mediaType.compareTo("1") == 0) {
                    resetPlaybackState();
                    if (currentSong.source.compareTo("1") == 0) {
                        if (playBackgroundVideo(songPath, audioPath2, bgPath, seekPosition)) {
                            playCount++;
                        } else {
                            menu.setPendingSong(null, false);
                            advanceSequence();
                        }
                    } else {
                        if (playOnlineMp3(songPath, audioPath2, bgPath, seekPosition)) {
                            playCount++;
                        } else {
                            advanceSequence();
                        }
                    }
                } else if (currentSong.mediaType.compareTo("2") == 0) {
                    stopAudioModeAndRelease();
                    if (currentSong.source.compareTo("1") == 0) {
                        if (playOnlineDualTrack(songPath, vocalPath, audioPath, bgPath, seekPosition)) {
                            playCount++;
                        } else {
                            menu.setPendingSong(null, false);
                            advanceSequence();
                        }
                    } else {
                        if (playDualMp3(songPath, vocalPath, audioPath, bgPath, seekPosition)) {
                            playCount++;
                        } else {
                            advanceSequence();
                        }
                    }
                } else if (currentSong.mediaType.compareTo("6") == 0) {
                    playing = false;
                    stopBackgroundVideoMode();

                    if (playWithStart(bgPath, seekPosition, false)) {
                        try {
                            // A Handler built with no Looper argument binds to the calling
                            // thread's Looper. The catch turns a failure here into skipping to the
                            // next song.
                            Handler handler = new Handler();
                            handler.postDelayed(new PlaybackResetRunnable(this), 2000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("PELROTIX", "IrKeyFunctionReplay():MIDI Exception!");
                            advanceSequence();
                        }
                    } else {
                        menu.showNoticeTimed("背景影片播放錯誤", 3000L);
                        advanceSequence();
                    }
                } else if (currentSong.mediaType.compareToIgnoreCase("A") == 0) {
                    stopMonitorThread();
                    releaseAllPlayers();
                    if (currentSong.source.compareTo("1") == 0) {
                        if (startOnlineAudioPlayback(vocalPath, audioPath, videoPath)) {
                            playCount++;
                        } else {
                            menu.setPendingSong(null, false);
                            advanceSequence();
                        }
                    } else {
                        if (playOnlineAudio(vocalPath, audioPath, videoPath)) {
                            playCount++;
                        } else {
                            advanceSequence();
                        }
                    }
                } else if (currentSong.mediaType.compareToIgnoreCase("B") == 0) {
                    stopAudioModeAndRelease();
                    if (playVideoWithLyrics(songPath, vocalPath, audioPath, videoPath)) {
                        playCount++;
                    } else {
                        advanceSequence();
                    }
                } else if (currentSong.mediaType.compareTo("C") == 0) {
                    resetPlaybackState();
                    if (playBackgroundVideoWithLyrics(songPath, audioPath2, videoPath)) {
                        playCount++;
                    } else {
                        advanceSequence();
                    }
                } else if (currentSong.mediaType.compareToIgnoreCase("M") == 0) {
                    stopMonitorThread();
                    releaseAudioPlayer();
                    if (currentSong.source.compareTo("1") == 0) {
                        if (startOnlineMvPlayback(audioPath2, videoPath)) {
                            playCount++;
                        } else {
                            menu.setPendingSong(null, false);
                            advanceSequence();
                        }
                    } else {
                        if (playTrackPair(audioPath2, videoPath)) {
                            playCount++;
                        } else {
                            advanceSequence();
                        }
                    }
                } else {
                    playing = false;
                    hideVideo();
                    if (currentSong.source.compareTo("1") == 0) {
                        playMtv(videoPath, true);
                    } else {
                        playMtv(videoPath, false);
                    }
                }

                pausedByUser = false;
                autoResume = false;
                isEnding = false;
                return;
            }

            // isPlaying is set but the song has not started yet, so it is still loading.
            menu.showNotice("歌檔讀取中,稍後再試", 3000L);
        } else {
            menu.showNotice("無效按鍵", 3000L);
        }
    }

    /**
     * Returns 0 when the song has no guide flag or its guide track is a single space. It returns 1
     * when vocals are requested and 2 otherwise. guideSinging is set as a side effect and is true
     * only for mode 1.
     */
    private int resolveVocalMode(SongEntry songInfo, boolean vocalRequested) {
        int vocalMode = 0;

        if (songInfo.guideFlag.compareTo("1") == 0) {
            if (songInfo.guideTrack.compareTo(" ") == 0) {
                guideSinging = false;
            } else if (vocalRequested) {
                guideSinging = true;
                vocalMode = 1;
            } else {
                guideSinging = false;
                vocalMode = 2;
            }
        } else {
            guideSinging = false;
        }

        return vocalMode;
    }

    /**
     * Returns 0 on success, -1 if the download failed, -2 if the MD5 could not be computed, and -3
     * if the digest does not match the expected value, compared case-insensitively.
     */
    private int downloadLyricFont(String destPath, String sourceUrl) {
        int result = 0;

        if (downloadFileWithProgress(destPath, sourceUrl, "下載字型檔案中...", 100, 0)) {
            String md5 = calculateMd5(new File(destPath));
            if (md5 != null) {
                if (md5.compareToIgnoreCase(getString(com.Pelrotix.Pelrotix.R.string.LYRIC_FONT_MD5)) != 0) {
                    result = -3;
                    Log.e("PELROTIX", "DownloadFontFile() MD5 verify error.");
                }
            } else {
                result = -2;
                Log.e("PELROTIX", "DownloadFontFile(): MD5 calculate error.");
            }
        } else {
            result = -1;
            Log.e("PELROTIX", "DownloadFontFile(): Download Fault.");
        }

        return result;
    }

    private String calculateMd5(File file) {
        MessageDigest md;
        InputStream is;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            logError("CalculateMD5() NoSuchAlgorithmException!");
            return null;
        }

        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            logError("CalculateMD5() FileNotFoundException!");
            return null;
        }

        byte[] buffer = new byte[8192];

        try {
            int bytesRead;
            // The loop stops when read returns -1 at end of file. Any failure returns null, and
            // the stream is closed in finally.
            while ((bytesRead = is.read(buffer)) > 0) {
                md.update(buffer, 0, bytesRead);
            }

            byte[] digest = md.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            // BigInteger drops leading zero bytes, so a digest starting with 0x00 prints as 30 hex
            // digits. Padding to 32 and swapping the spaces for '0' restores the fixed
            // 32-character form that the expected MD5 string is compared against.
            String result = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
            is.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            logError("CalculateMD5() IOException!");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    logError("CalculateMD5() java.io.InputStream.close() IOException!");
                }
            }
        }

        return null;
    }

    public static void sendSongList() {
        JSONArray jsonSongList = new JSONArray();

        if (playlist != null && playlist.getSize() > 0) {
            for (int i = 0; i < playlist.getSize(); i++) {
                try {
                    SongEntry song = playlist.getRecordAt(i);
                    if (song != null) {
                        JSONObject jsonSong = new JSONObject();
                        // sid is the queue index, not a running count. Null entries are skipped,
                        // so the sids can have gaps. An empty or missing queue broadcasts "[]".
                        jsonSong.put("sid", i);
                        jsonSong.put("SongID", song.songId);
                        jsonSongList.put(jsonSong);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        service.broadcastMessage(jsonSongList.toString());
    }

    public static void handleSongListRequest(int songIndex) {
        // The list is rebroadcast only when the delete succeeds.
        if (menu.deleteSongAt(songIndex)) {
            sendSongList();
        }
    }

    public static void showMenuMessage(String songId) {
        menu.addSongToPlaylist(songId);
    }

    private void logMediaError(String tag, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e("PELROTIX", tag + " , Error Type : MEDIA_ERROR_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e("PELROTIX", tag + " , Error Type : MEDIA_ERROR_SERVER_DIED");
                break;
            default:
                Log.e("PELROTIX", tag + " , Error Type : " + what);
                break;
        }

        // what and extra are decoded independently. Codes not listed are logged as raw numbers.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.e("PELROTIX", tag + " , Error Code : MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.e("PELROTIX", tag + " , Error Code : MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.e("PELROTIX", tag + " , Error Code : MEDIA_ERROR_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.e("PELROTIX", tag + " , Error Code : MEDIA_ERROR_UNSUPPORTED");
                break;
            default:
                Log.e("PELROTIX", tag + " , Error Code : " + extra);
                break;
        }
    }

    private void startPlayback(String action, String actionDesc, String entityType, String resultMsg, int timeoutSecs) {
        // The parameters are stored into the path and position fields before the load thread
        // starts. Thread.start makes these writes visible to the new thread.
        songPath = action;
        vocalPath = actionDesc;
        audioPath = entityType;
        videoPath = resultMsg;
        startPosition = timeoutSecs;

        SongLoadWithSubtitleRunnable loadTask = new SongLoadWithSubtitleRunnable(this);
        Thread loadThread = new Thread(loadTask);
        loadThread.start();
    }
}
