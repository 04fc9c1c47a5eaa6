package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Karaoke playback screen. It plays MTV files, public-song MTVs, single MP3s over a background
 * video, and dual MP3 tracks. Menu, file manager, service and connection are static and shared
 * with static callers.
 */
public class PelrotixPlayerActivity extends Activity {
    String videoPath;
    String audioPath;
    String vocalPath;
    String audioPath2;
    String songPath;
    int startPosition;
    String songTitle;
    private volatile boolean loadingSong;
    int savedVolume;
    int channelMode;
    private int pitchStep;
    float pitchOffset;
    int channelIndex;
    int keyShift;
    private int bufferState;
    int centerLevel;
    boolean defaultVocalOn;
    boolean guideSinging;
    volatile boolean playing;
    Context context;
    LyricsDisplay overlayView = null;
    KaraokeLyricsNdk lyrics = null;
    volatile boolean hasVideo;
    boolean fromCache;
    int bufferCount;
    volatile Thread playbackThread = null;
    /**
     * audioPlayer serves single-track modes, and dualPlayerA/B serve dual-track mode. They are
     * volatile because playback and monitor threads read them.
     */
    volatile com.smp.soundtouchandroid.f audioPlayer = null;
    volatile com.smp.soundtouchandroid.f dualPlayerA = null;
    volatile com.smp.soundtouchandroid.f dualPlayerB = null;
    SurfaceView videoView = null;
    volatile MediaPlayer mediaPlayer = null;
    boolean paused2 = false;
    private FileDescriptor fileDescriptor = null;
    Thread syncThread = null;
    BackgroundVideoPlayer backgroundVideo = null;
    private Thread backgroundThread = null;
    private Runnable pendingTask = null;
    volatile boolean running = true;
    Handler handler = null;
    float baseOffset = 0.0f;
    private LocalBackgroundSource hddBackground = null;
    private LocalBackgroundSource onlineBackground = null;
    private boolean factoryTest = false;
    boolean featureEnabled = false;
    static ServiceConnection serviceConnection;
    static SongMenuView menu;
    static KFManageClass fileManager;
    static PelrotixService service;

    // Tears down players, lyrics and temporary files; runs only once.
    final void releaseResources() {
        // The flag doubles as a teardown guard. It is set before any release step, so a second
        // call returns at once instead of releasing already-nulled players and static members.
        if (this.loadingSong) {
            return;
        }
        this.loadingSong = true;
        if (this.lyrics != null) {
            this.lyrics.stop();
            this.lyrics.releaseBitmaps();
            this.lyrics = null;
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
            this.overlayView.releaseSurface();
            this.overlayView = null;
        }
        // Both flags are volatile and cleared before stopMonitorThread, so threads polling them
        // see playback as ended.
        this.running = false;
        this.playing = false;
        stopMonitorThread();
        hideVideo();
        // The surface is released only after hideVideo, and before the audio players are torn
        // down.
        this.videoView.getHolder().getSurface().release();
        if (this.audioPlayer != null) {
            this.audioPlayer.n();
            this.audioPlayer = null;
        }
        if (this.dualPlayerA != null) {
            this.dualPlayerA.n();
            this.dualPlayerA = null;
        }
        if (this.dualPlayerB != null) {
            this.dualPlayerB.n();
            this.dualPlayerB = null;
        }
        // The static menu and fileManager are nulled here, so the static entry points onMenuSelect
        // and showMenuMessage2 must not run after teardown.
        menu.dispose();
        menu = null;
        closeVideoInputStream();
        fileManager.resumeEncryptVideoFile();
        this.hddBackground.resetLists();
        this.onlineBackground.resetLists();
        fileManager.removeKhd1Db();
        fileManager.removeTempMp3Files();
        fileManager.releaseBuffer();
        if (this.factoryTest) {
            fileManager.removeHd1ExtendDb();
        }
        // All fileManager cleanup calls above must stay before this line.
        fileManager = null;
        if (this.backgroundVideo != null) {
            this.backgroundVideo.release();
        }
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        // Stream 3 is AudioManager.STREAM_MUSIC. This restores the volume saved in savedVolume,
        // and flag 0 shows no volume UI.
        audioManager.setStreamVolume(3, this.savedVolume, 0);
        System.gc();
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage("確定不再歡唱了嗎？").setPositiveButton("繼續歡唱", new ConfirmClickListener(this)).setNegativeButton("不唱了", new DismissDelayedClickListener(this)).show();
    }

    private int setGuideSinging(SongEntry songEntry, boolean z) {
        // Return codes: 0 means guide singing is unavailable (a dual player is null, guideFlag is
        // not "1", or guideSpace is a single space), and guideSinging is forced false. 1 means z
        // was true, with A given (1,1) and B given (0,0). 2 means z was false, with the values
        // swapped.
        if (this.dualPlayerA == null || this.dualPlayerB == null) {
            Log.e("PELROTIX", "SetGuideSingOnDualMediaplayer(): SoundStreamAudioPlayer is null!");
            this.guideSinging = false;
            return 0;
        } else if (songEntry.guideFlag.compareTo("1") != 0) {
            this.guideSinging = false;
            return 0;
        } else if (songEntry.guideSpace.compareTo(" ") == 0) {
            this.guideSinging = false;
            return 0;
        } else if (z) {
            this.dualPlayerA.a(1.0f, 1.0f);
            this.dualPlayerB.a(0.0f, 0.0f);
            this.guideSinging = true;
            return 1;
        } else {
            this.dualPlayerA.a(0.0f, 0.0f);
            this.dualPlayerB.a(1.0f, 1.0f);
            this.guideSinging = false;
            return 2;
        }
    }

    public static void onMenuSelect(int i) {
        // The song list is sent only when selectItem reports true.
        if (menu.selectItem(i)) {
            sendSongList();
        }
    }

    public static void showMenuMessage2(String str) {
        menu.showNotice(str);
    }

    private void startLoadSong(String str, String str2, String str3) {
        // Paths and startPosition are assigned before the loader thread starts, so it sees this
        // song's values.
        this.vocalPath = str;
        this.audioPath = str2;
        this.videoPath = str3;
        this.startPosition = 0;
        new Thread(new SongLoadRunnable(this)).start();
    }

    private boolean playVideoFile(String video, String audio) {
        boolean res = false;
        if (openVideoStream(this.videoPath)) {
            if (!loadVideoFileDescriptor()) {
                closeVideoInputStream();
            }
            this.mediaPlayer = new MediaPlayer();
            if (this.mediaPlayer == null) {
                Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video MediaPlayer is null!");
                menu.showErrorMessage("系統錯誤,無法播放背景影片: " + this.songTitle, 5000);
            } else {
                this.mediaPlayer.setOnErrorListener(new VideoMediaPlayerErrorListener(this));
                this.mediaPlayer.setOnCompletionListener(new FileTypeMCompletionListener(this));
                this.mediaPlayer.setOnPreparedListener(new FileTypeMPreparedListener(this));
                boolean ok;
                try {
                    this.mediaPlayer.reset();
                    // Visibility 0 is View.VISIBLE. The view must be shown before setDisplay binds
                    // the holder.
                    this.videoView.setVisibility(0);
                    // A descriptor from loadVideoFileDescriptor takes priority; otherwise the
                    // audio argument is used as the data source path.
                    if (this.fileDescriptor != null) {
                        this.mediaPlayer.setDataSource(this.fileDescriptor);
                    } else {
                        this.mediaPlayer.setDataSource(audio);
                    }
                    // Stream type 3 is STREAM_MUSIC, the same stream whose volume is restored on
                    // teardown.
                    this.mediaPlayer.setAudioStreamType(3);
                    this.mediaPlayer.setDisplay(this.videoView.getHolder());
                    this.mediaPlayer.prepare();
                    ok = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video IllegalStateException!");
                    menu.showErrorMessage("MV影片播放錯誤: " + this.songTitle, 5000);
                    ok = false;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video IOException! " + audio);
                    menu.showErrorMessage("MV影片檔案錯誤: " + this.songTitle, 5000);
                    ok = false;
                } catch (IllegalArgumentException e3) {
                    e3.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video IllegalArgumentException!");
                    menu.showErrorMessage("MV影片播放錯誤: " + this.songTitle, 5000);
                    ok = false;
                } catch (SecurityException e4) {
                    e4.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video SecurityException!");
                    menu.showErrorMessage("MV影片播放錯誤: " + this.songTitle, 5000);
                    ok = false;
                }
                if (!ok) {
                    hideVideo();
                } else {
                    try {
                        float pitch = 0.0f;
                        // Pitch is 0 whenever featureEnabled is set. Otherwise it is baseOffset
                        // plus pitchOffset, e.g. 1.5 + (-2.0) = -0.5.
                        if (!this.featureEnabled) {
                            pitch = this.baseOffset + this.pitchOffset;
                        }
                        onSongTitle("FileTypeM PitchSemi:" + pitch + " Base:" + this.baseOffset + " Value:" + this.pitchOffset);
                        // The audio player reads audioPath2, not the audio argument; audioPath2
                        // must already be set by playSong or startLoadTrack.
                        this.audioPlayer = new com.smp.soundtouchandroid.f(0, this.audioPath2, 1.0f, pitch);
                    } catch (Exception e9) {
                        e9.printStackTrace();
                        Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Exception.");
                        this.audioPlayer = null;
                        menu.showErrorMessage("MP3播放錯誤: " + this.songTitle, 5000);
                        return res;
                    }
                    this.audioPlayer.a(new SoundStreamPlaybackListener(this));
                    this.guideSinging = this.defaultVocalOn;
                    // The order matters: start the audio thread, seek the video to 0, position the
                    // audio at 0, then start both. The sync thread starts only after playing is
                    // true, so it never observes the pre-start state.
                    this.playbackThread = new Thread(this.audioPlayer);
                    this.syncThread = new Thread(new FileTypeMMonitorTask(this));
                    this.playbackThread.start();
                    this.mediaPlayer.seekTo(0);
                    this.audioPlayer.a(0, true);
                    this.audioPlayer.l();
                    this.mediaPlayer.start();
                    this.playing = true;
                    this.syncThread.start();
                    res = true;
                }
            }
        } else {
            menu.showErrorMessage("MV檔案不存在: " + this.songTitle, 5000);
        }
        return res;
    }

    private boolean playOnlineMp3(String video, String mp3, String vocal, int keyshift) {
        boolean res = false;
        menu.showLoadingMessage("歌曲檔案載入中...請稍候!", true);
        try {
            float pitch = 0.0f;
            if (!this.featureEnabled) {
                pitch = this.baseOffset + this.pitchOffset;
            }
            this.audioPlayer = new com.smp.soundtouchandroid.f(0, this.audioPath2, 1.0f, pitch);
        } catch (Exception e5) {
            e5.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineSingleMP3() Exception.");
            this.audioPlayer = null;
            menu.showErrorMessage("MP3檔案錯誤: " + this.songTitle, 5000);
            return res;
        }
        this.audioPlayer.a(new SoundStreamListener2(this));
        // The video counts as present, pause state and buffer count are reset for the new song.
        this.hasVideo = true;
        this.paused2 = false;
        this.bufferCount = 0;
        this.mediaPlayer = new MediaPlayer();
        if (this.mediaPlayer == null) {
            Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3(): Video Mediaplayer Is null.");
            menu.showErrorMessage("系統錯誤:無法播放 " + this.songTitle, 5000);
            this.audioPlayer = null;
        } else {
            this.mediaPlayer.setOnErrorListener(new VideoErrorListener22(this));
            this.mediaPlayer.setOnPreparedListener(new LoopingOnPreparedListener(this));
            boolean ok;
            try {
                this.startPosition = 0;
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(this.videoPath);
                this.videoView.setVisibility(0);
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setDisplay(this.videoView.getHolder());
                // prepareAsync returns before the video is ready, so the threads are only created
                // here. OnlineSingleMp3Starter starts the video and audio, and true means
                // "scheduled", not "playing".
                this.mediaPlayer.prepareAsync();
                ok = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer IllegalStateException!");
                menu.showErrorMessage("背景影片播放錯誤:" + this.songTitle, 5000);
                ok = false;
            } catch (IOException e2) {
                e2.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer IOException!");
                menu.showErrorMessage("背景影片檔案錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer IllegalArgumentException!");
                menu.showErrorMessage("背景影片播放錯誤:" + this.songTitle, 5000);
                ok = false;
            } catch (SecurityException e4) {
                e4.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer SecurityException!");
                menu.showErrorMessage("背景影片播放錯誤:" + this.songTitle, 5000);
                ok = false;
            }
            // On video setup failure the already-built audio player is dropped as well, so neither
            // half plays alone.
            if (!ok) {
                releaseVideoPlayer();
                this.videoView.setVisibility(View.GONE);
                this.audioPlayer = null;
            } else {
                this.playbackThread = new Thread(this.audioPlayer);
                this.syncThread = new Thread(new OnlineSingleMp3Monitor(this));
                new Thread(new OnlineSingleMp3Starter(this)).start();
                res = true;
            }
        }
        return res;
    }

    final boolean playDualMp3(String song, String mp3, String vocal, String bgVideo, int position) {
        boolean res = false;
        this.mediaPlayer = new MediaPlayer();
        if (this.mediaPlayer == null) {
            Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() Video MediaPlayer is null!");
            menu.showErrorMessage("系統錯誤,無法播放背景影片: " + this.songTitle, 5000);
        } else {
            this.mediaPlayer.setOnErrorListener(new BackgroundVideoErrorListener(this));
            this.mediaPlayer.setOnPreparedListener(new LoopingMediaPreparedListener(this));
            boolean ok;
            try {
                // The requested start position is recorded before prepare, for use when playback
                // is started later.
                this.startPosition = position;
                this.mediaPlayer.reset();
                this.videoView.setVisibility(0);
                this.mediaPlayer.setDataSource(bgVideo);
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setDisplay(this.videoView.getHolder());
                this.mediaPlayer.prepare();
                ok = true;
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo IllegalStateException!");
                menu.showErrorMessage("背景影片播放錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo IOException! " + this.videoPath);
                menu.showErrorMessage("背景影片檔案錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo IllegalArgumentException!");
                menu.showErrorMessage("背景影片播放錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (SecurityException e4) {
                e4.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo SecurityException!");
                menu.showErrorMessage("背景影片播放錯誤: " + this.songTitle, 5000);
                ok = false;
            }
            if (!ok) {
                releaseVideoPlayer();
                this.videoView.setVisibility(View.GONE);
            } else {
                try {
                    // new Handler() binds to the calling thread's Looper and throws if that thread
                    // has none. The catch below then reports the error and the method returns
                    // false. Playback is started 2000 ms later by DualMp3StartRunnable, not here.
                    new Handler().postDelayed(new DualMp3StartRunnable(this), 2000);
                    res = true;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() Exception!");
                    menu.showErrorMessage("系統播放錯誤: " + this.songTitle, 5000);
                }
            }
        }
        return res;
    }

    private boolean playSong(String video, String mp3, String vocal, boolean usePreparedTimer) {
        // Argument mapping: video goes to songPath, mp3 to audioPath2, and vocal to videoPath.
        // startPosition restarts at 0.
        this.songPath = video;
        this.audioPath2 = mp3;
        this.videoPath = vocal;
        this.startPosition = 0;
        // With the prepared timer, work moves to SingleTrackCheckTask and true is returned at
        // once, so the caller never learns whether playback actually succeeded.
        if (usePreparedTimer) {
            new Thread(new SingleTrackCheckTask(this)).start();
            return true;
        }
        menu.showStatusMessage("目前播放: " + this.songTitle, 5000);
        return playBackgroundVideoWithLyrics(video, mp3, vocal);
    }

    private boolean playMtv(String mtvPath, boolean usePreparedTimer) {
        boolean ok = false;
        this.fromCache = false;
        this.startPosition = 0;
        if (mtvPath == null) {
            Log.e("PELROTIX", "PlayMTV(): File Path == null!");
        } else if (mtvPath.length() < 12) {
            Log.e("PELROTIX", "PlayMTV(): File Path Invalid! " + mtvPath);
        } else {
            this.mediaPlayer = new MediaPlayer();
            if (this.mediaPlayer == null) {
                Log.e("PELROTIX", "PlayMTV(): VideoMediaPlayer new MediaPlayer() is null!");
            } else {
                // Buffering updates are only tracked in the asynchronous case, where prepareAsync
                // returns before data is ready.
                if (usePreparedTimer) {
                    this.mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
                }
                this.mediaPlayer.setOnErrorListener(new SongErrorListener(this));
                this.mediaPlayer.setOnCompletionListener(new SongCompletionListener(this));
                this.mediaPlayer.setOnPreparedListener(new MutedStartPreparedListener(this));
                try {
                    this.mediaPlayer.reset();
                    this.videoView.setVisibility(0);
                    if (this.fileDescriptor != null) {
                        this.mediaPlayer.setDataSource(this.fileDescriptor);
                    } else {
                        this.mediaPlayer.setDataSource(mtvPath);
                    }
                    this.mediaPlayer.setAudioStreamType(3);
                    this.mediaPlayer.setDisplay(this.videoView.getHolder());
                    if (usePreparedTimer) {
                        this.mediaPlayer.prepareAsync();
                    } else {
                        this.mediaPlayer.prepare();
                    }
                    ok = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "PlayMTV() IllegalStateException!");
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Log.e("PELROTIX", "PlayMTV() IOException! " + mtvPath);
                } catch (IllegalArgumentException e3) {
                    e3.printStackTrace();
                    Log.e("PELROTIX", "PlayMTV() IllegalArgumentException!");
                } catch (SecurityException e4) {
                    e4.printStackTrace();
                    Log.e("PELROTIX", "PlayMTV() SecurityException!");
                }
                if (!ok) {
                    releaseVideoPlayer();
                    this.videoView.setVisibility(View.GONE);
                }
                this.playing = true;
            }
        }
        return ok;
    }

    private void startLoadTrack(String video, String mp3, String vocal, int semitone) {
        this.songPath = video;
        this.audioPath2 = mp3;
        this.videoPath = vocal;
        // The semitone argument is stored in startPosition. All fields are set before the task
        // thread starts, so the thread sees the new values.
        this.startPosition = semitone;
        new Thread(new PrepareSongFilesTask(this)).start();
    }

    final boolean playPublicSongMtv(String mtvPath) {
        // ok starts true and is cleared by any catch. On failure the player is released and the
        // view hidden before false is returned.
        boolean ok = true;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
        this.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        try {
            this.mediaPlayer.reset();
            this.videoView.setVisibility(0);
            this.mediaPlayer.setDataSource(mtvPath);
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setDisplay(this.videoView.getHolder());
            this.mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "PlayPublicSongMTV() IllegalStateException!");
            ok = false;
        } catch (IOException e2) {
            e2.printStackTrace();
            Log.e("PELROTIX", "PlayPublicSongMTV() IOException! " + mtvPath);
            ok = false;
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
            Log.e("PELROTIX", "PlayPublicSongMTV() IllegalArgumentException!");
            ok = false;
        } catch (SecurityException e4) {
            e4.printStackTrace();
            Log.e("PELROTIX", "PlayPublicSongMTV() SecurityException!");
            ok = false;
        }
        if (!ok) {
            releaseVideoPlayer();
            this.videoView.setVisibility(View.GONE);
        }
        return ok;
    }

}
