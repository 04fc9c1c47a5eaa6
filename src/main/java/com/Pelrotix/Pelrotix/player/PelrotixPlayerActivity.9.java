package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import com.smp.soundtouchandroid.f;
import java.io.FileDescriptor;

public class PelrotixPlayerActivity extends Activity {

    // ========== 播放状态常量 ==========
    private static final int PLAY_ACTIVE = 1;
    /**
     * A start key in the PLAY_ENDED state first checks busy and stops demo mode. onPause turns
     * PLAY_ENDED into PLAY_WAITING.
     */
    private static final int PLAY_ENDED = 3;
    private static final int PLAY_WAITING = 4;

    // ========== 平台代碼 ==========
    private static final int DEVICE_IR = 1001;
    static final int DEVICE_RF = 2001;

    // ========== 系統服務 ==========
    private OrderClient menuSettings;
    /**
     * menu, service and playlist are static, so every instance of this Activity shares them rather
     * than owning its own.
     */
    static SongMenuView menu;
    static PelrotixService service;

    // ========== 播放隊列與歌曲信息 ==========
    /** 播放隊列管理 */
    static SongQueue playlist;
    /** 當前正在播放的歌曲 */
    SongEntry currentSong;

    // ========== 歌詞同步組件 ==========
    KaraokeLyricsNdk lyrics = null;

    // ========== 播放狀態標誌位 ==========
    private volatile boolean loadingSong;
    private volatile boolean isBusy;
    /** Activity 是否已暫停 */
    volatile boolean paused;
    /** 是否為用戶主動暫停 */
    boolean pausedByUser;
    /** 歌檔是否讀取中 */
    volatile boolean busy;
    volatile boolean loading;
    private boolean autoResume;
    /** 是否正在播放 */
    volatile boolean isPlaying;
    volatile int playState;

    // ========== Mp3播放器組件 ==========
    volatile Thread playbackThread = null;
    volatile f audioPlayer = null;

    // ========== 雙檔播放器組件 ==========
    volatile Thread vocalThread = null;
    volatile f dualPlayerA = null;
    volatile Thread dualThreadB = null;
    volatile f dualPlayerB = null;
    private volatile MediaPlayer audioPlayer2 = null;

    // ========== 影片播放器組件 ==========
    SurfaceView videoView = null;
    private SurfaceHolder videoHolder = null;
    private SurfaceHolder.Callback surfaceCallback = null;
    volatile MediaPlayer mediaPlayer = null;
    private FileDescriptor fileDescriptor = null;

    Context context;

    String audioPath;
    String videoPath;
    String audioPath2;

    /** 暫停時的播放位置 */
    private long lastTick;
    int lastCode;
    int retryCount = 0;
    private int lastPosition;

    private int currentSpeed;
    private int deviceModel;
    /** 按鍵時間戳（毫秒） */
    long deadlineMillis;

    int lastMode;
    int bufferCount;
    /** 確定鍵的重複次數 */
    private int containerState;

    // 音訊處理參數
    float baseOffset = 0;
    float pitchOffset;
    boolean guideSinging;
    volatile boolean networkSlow;
    volatile boolean playing;

    volatile boolean hasVideo;

    Thread syncThread = null;

    private NetworkChecker networkChecker = null;

    /**
     * Uses the same start path as togglePlayPause. While a song is playing, this key can only
     * resume a user pause and never pauses.
     */
    final void handleStartKey() {
        if (!isPlaying) {
            if (playlist.getSize() > 0) {
                if (!menu.blockIfWriting()) {
                    if (playState == PLAY_ENDED) {
                        if (busy) {
                            menu.showNotice("歌檔讀取中,請稍後再試", 3000);
                            return;
                        }
                        stopDemoPlayMode();
                    }
                    // isPlaying and playState are set before startPlayback, so a repeated start
                    // key takes the playing branch instead of starting a second time.
                    isPlaying = true;
                    playState = PLAY_ACTIVE;
                    menu.showNotice("開始播歌", 3000);
                    menu.setPlaying(false);
                    menu.setAutoPlay(false);

                    // When the first queued record is of type "6", the calling thread waits 100 ms
                    // before startPlayback. An interrupt is only logged and the start still goes
                    // ahead.
                    if (playlist.getFirstRecord() != null) {
                        if (playlist.getFirstRecord().fileType.compareTo("6") == 0) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    startPlayback();
                }
            } else {
                menu.showNotice("無待播歌曲,請點歌!", 3000);
            }
        } else {
            if (currentSong == null)
                menu.showNotice("無效按鍵", 3000);
            else if (pausedByUser) {
                resumeFromPause();
            } else {
                menu.showNotice("無效按鍵", 3000);
            }
        }
    }

    /**
     * Starts the queue when nothing is playing; otherwise pauses or resumes. While playing, a song
     * whose file is still loading (playing false) only gets a notice, so pausePlayback runs only
     * once playing is set.
     */
    private void togglePlayPause() {
        if (!isPlaying) {
            if (playlist.getSize() > 0) {
                if (!menu.blockIfWriting()) {
                    // After a song has ended, starting is refused while a file is still being read
                    // (busy). Otherwise demo mode is stopped before the new start.
                    if (playState == PLAY_ENDED) {
                        if (busy) {
                            menu.showNotice("歌檔讀取中,請稍後再試", 3000);
                            return;
                        }
                        stopDemoPlayMode();
                    }
                    isPlaying = true;
                    playState = PLAY_ACTIVE;
                    menu.showNotice("開始播歌", 3000);
                    menu.setPlaying(false);
                    menu.setAutoPlay(false);
                    startPlayback();
                }
            } else {
                menu.showNotice("無待播歌曲,請點歌!", 3000);
            }
        } else {
            if (currentSong == null)
                menu.showNotice("無效按鍵", 3000);
            else if (!playing)
                menu.showNotice("歌檔讀取中,請稍後...", 3000);
            else if (pausedByUser) {
                resumeFromPause();
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Pauses according to currentSong.fileType, so currentSong must be non-null; togglePlayPause
     * checks this before calling. Types "1", "2", "6" and "C" are matched case-sensitively, while
     * "A", "M" and "B" ignore case. Every branch that pauses sets pausedByUser, and autoResume
     * becomes true only when the menu was not active at that moment. An exception is only logged:
     * steps already done stay done, and pausedByUser keeps its old value if the exception came
     * before that assignment.
     */
    private void pausePlayback() {
        if (currentSong.fileType.compareTo("1") == 0) {
            try {
                menu.showNotice("暫停", 3000);
                menu.onBusyChanged(true);
                lastTick = audioPlayer.f();
                audioPlayer.m();
                lyrics.pause();
                mediaPlayer.pause();
                pausedByUser = true;
                if (!menu.isActive()) {
                    autoResume = true;
                } else {
                    autoResume = false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():Single-MP3 Exception!");
            }
        } else if (currentSong.fileType.compareTo("2") == 0) {
            try {
                menu.showNotice("暫停", 3000);
                menu.onBusyChanged(true);
                if (guideSinging) {
                    // lastTick comes from dualPlayerA when guideSinging is set and from
                    // dualPlayerB otherwise. The m() calls below run on both players either way.
                    lastTick = dualPlayerA.f();
                } else {
                    lastTick = dualPlayerB.f();
                }
                dualPlayerA.m();
                dualPlayerB.m();
                lyrics.pause();
                mediaPlayer.pause();
                pausedByUser = true;
                if (!menu.isActive()) {
                    autoResume = true;
                } else {
                    autoResume = false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():Dual-MP3 Exception!");
            }
        } else if (currentSong.fileType.compareTo("6") == 0) {
            try {
                menu.showNotice("暫停", 3000);
                menu.onBusyChanged(true);
                mediaPlayer.pause();
                lyrics.pause();
                pausedByUser = true;
                if (!menu.isActive()) {
                    autoResume = true;
                } else {
                    autoResume = false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():MIDI Exception!");
            }
        } else if (currentSong.fileType.compareToIgnoreCase("A") == 0) {
            try {
                // For a streamed song (streamMode "1") on a slow network, the pause is refused
                // with a loading notice. pausedByUser and autoResume keep their earlier values.
                if (currentSong.streamMode.compareTo("1") == 0 && networkSlow) {
                    menu.showNotice("網路狀況不佳,歌曲載入中...請稍候!", 3000);
                } else {
                    menu.showNotice("暫停", 3000);
                    menu.onBusyChanged(true);
                    pauseDualMp3();
                    pausedByUser = true;
                    if (!menu.isActive()) {
                        autoResume = true;
                    } else {
                        autoResume = false;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():FileTypeA Exception!");
            }
        } else if (currentSong.fileType.compareToIgnoreCase("M") == 0) {
            try {
                if (currentSong.streamMode.compareTo("1") == 0 && networkSlow) {
                    menu.showNotice("網路狀況不佳,歌曲載入中...請稍候!", 3000);
                } else {
                    menu.showNotice("暫停", 3000);
                    menu.onBusyChanged(true);
                    pauseSingleMp3();
                    pausedByUser = true;
                    if (!menu.isActive()) {
                        autoResume = true;
                    } else {
                        autoResume = false;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():FileTypeM Exception!");
            }
        } else if (currentSong.fileType.compareToIgnoreCase("B") == 0) {
            try {
                menu.showNotice("暫停", 3000);
                menu.onBusyChanged(true);
                pauseDualMp3();
                lyrics.pause();
                pausedByUser = true;
                if (!menu.isActive()) {
                    autoResume = true;
                } else {
                    autoResume = false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():FileTypeB Exception!");
            }
        } else if (currentSong.fileType.compareTo("C") == 0) {
            try {
                menu.showNotice("暫停", 3000);
                menu.onBusyChanged(true);
                // Type "C" also stores the video position in lastPosition. It is read before
                // mediaPlayer is paused, so it holds the position at the moment of the key.
                lastPosition = mediaPlayer.getCurrentPosition();
                lastTick = audioPlayer.f();
                audioPlayer.m();
                lyrics.pause();
                mediaPlayer.pause();
                pausedByUser = true;
                if (!menu.isActive()) {
                    autoResume = true;
                } else {
                    autoResume = false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():FileTypeC Exception!");
            }
        } else if (!hasVideo) {
            // Any other type is paused only when there is no video. With video, an unknown type
            // just reports an invalid key.
            try {
                menu.showNotice("暫停", 3000);
                menu.onBusyChanged(true);
                mediaPlayer.pause();
                pausedByUser = true;
                if (!menu.isActive()) {
                    autoResume = true;
                } else {
                    autoResume = false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("PELROTIX", "FunctionPauseON():MTV Exception!");
            }
        } else {
            menu.showNotice("無效按鍵", 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lifts every StrictMode thread check for this thread, so blocking disk or network work
        // done on it later is neither logged nor penalized.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        context = com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity.this;
        setContentView(com.Pelrotix.Pelrotix.R.layout.pelrotix_player);
        networkChecker = new NetworkChecker(com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity.this);
        networkChecker.initMacAddress();
        menuSettings = new OrderClient(com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity.this);

        // initPlayer runs after setContentView, so the pelrotix_player layout is already set when
        // it runs.
        initPlayer();

    }

    @Override
    public void onDestroy() {
        // Player resources are released before super.onDestroy.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press refreshes this timestamp, including keys that no case below handles.
        deadlineMillis = System.currentTimeMillis();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // While a song plays and the menu is hidden, an arrow press only calls
                // setPlaying(true) instead of moving the selection.
                if (menu.isActive() == false && isPlaying == true) {
                    menu.setPlaying(true);
                } else {
                    menu.moveUp();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (menu.isActive() == false && isPlaying == true) {
                    menu.setPlaying(true);
                } else
                    menu.moveDown();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (menu.isActive() == false && isPlaying == true) {
                    menu.setPlaying(true);
                } else
                    menu.moveLeft();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (menu.isActive() == false && isPlaying == true) {
                    menu.setPlaying(true);
                } else {
                    menu.moveRight();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // The repeat count is kept so the matching onKeyUp can pass it to handleKeyPress2.
                // It is 0 for the first press of a key and grows while the key is held.
                containerState = event.getRepeatCount();
                menu.handleKeyPress(containerState);
                break;
            default:
                break;
        }

        // The press always goes on to default handling, so no key is consumed on the way down.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;

        // When the service reports it is running, every key release first calls stopStreaming and
        // then uses this one key map, whatever deviceModel holds. Only otherwise is the map chosen
        // by deviceModel below.
        if (service.isRunning()) {
            service.stopStreaming();
            switch (keyCode) {
                // Back is always consumed here, so the default Activity handling never closes the
                // screen. The exit dialog appears only when goBack returns nonzero.
                case KeyEvent.KEYCODE_BACK:
                    if (menu.goBack() != 0) {
                        showExitDialog();
                    }
                    return flag;
                case KeyEvent.KEYCODE_0:
                    menu.appendKeyDigit("0");
                    break;
                case KeyEvent.KEYCODE_1:
                    menu.appendKeyDigit("1");
                    break;
                case KeyEvent.KEYCODE_2:
                    menu.appendKeyDigit("2");
                    break;
                case KeyEvent.KEYCODE_3:
                    menu.appendKeyDigit("3");
                    break;
                case KeyEvent.KEYCODE_4:
                    menu.appendKeyDigit("4");
                    break;
                case KeyEvent.KEYCODE_5:
                    menu.appendKeyDigit("5");
                    break;
                case KeyEvent.KEYCODE_6:
                    menu.appendKeyDigit("6");
                    break;
                case KeyEvent.KEYCODE_7:
                    menu.appendKeyDigit("7");
                    break;
                case KeyEvent.KEYCODE_8:
                    menu.appendKeyDigit("8");
                    break;
                case KeyEvent.KEYCODE_9:
                    menu.appendKeyDigit("9");
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    volumeUp();
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    volumeDown();
                    break;
                // On release, Enter reuses the repeat count saved by onKeyDown, so a held key and
                // a single press reach handleKeyPress2 with different counts. While a song plays
                // with the menu hidden and no search text, it calls setPlaying(true) instead.
                case KeyEvent.KEYCODE_ENTER:
                    if (menu.isActive() == false && isPlaying == true && menu.hasSearchText() == false) {
                        menu.setPlaying(true);
                    } else
                        menu.handleKeyPress2(containerState);
                    break;
                case KeyEvent.KEYCODE_DEL:
                    menu.onDeleteKey();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    handlePlayKey();
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    menu.pageBackward();
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    menu.pageForward();
                    break;
                case KeyEvent.KEYCODE_BUTTON_A:
                    toggleVocal();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_B:
                    cycleSoundMode();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_C:
                    menu.enterMenu();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_Z:
                    menu.onPlayKey();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    raisePitch();
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    setMaleKey();
                    break;
                case KeyEvent.KEYCODE_BUTTON_L2:
                    lowerPitch();
                    break;
                case KeyEvent.KEYCODE_BUTTON_R2:
                    setFemaleKey();
                    break;
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                    menu.onSelectKey();
                    return flag;
                case KeyEvent.KEYCODE_CTRL_LEFT:
                    menu.showNotice("無效按鍵 本機型無此功能", 3000);
                    break;
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    menu.showNotice("無效按鍵 本機型無此功能", 3000);
                    break;
                case KeyEvent.KEYCODE_MEDIA_EJECT:
                    menu.showNotice("無效按鍵 本機型無此功能", 3000);
                    break;
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    toggleMute();
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    handleReplayKey();
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    finishCurrentSong();
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    togglePlayPause();
                    break;
                case KeyEvent.KEYCODE_BUTTON_8:
                    menu.onFunctionKey8();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_9:
                    menu.onFunctionKey9();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_10:
                    resetKey();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_12:
                    menu.showNotice("無效按鍵 本機型無此功能", 3000);
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_13:
                    menu.showNotice("無效按鍵 本機型無此功能", 3000);
                    return flag;
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    handleAudioTrackSwitch();
                    break;
                default:
                    break;
            }
        } else {
            // Each remote type has its own key table, DEVICE_IR and DEVICE_RF. Any other
            // deviceModel value makes every key release show only the undefined-platform notice,
            // and no key takes effect.
            switch (deviceModel) {
                case DEVICE_IR:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (menu.goBack() != 0) {
                                showExitDialog();
                            }
                            return flag;
                        case KeyEvent.KEYCODE_0:
                            menu.appendKeyDigit("0");
                            break;
                        case KeyEvent.KEYCODE_1:
                            menu.appendKeyDigit("1");
                            break;
                        case KeyEvent.KEYCODE_2:
                            menu.appendKeyDigit("2");
                            break;
                        case KeyEvent.KEYCODE_3:
                            menu.appendKeyDigit("3");
                            break;
                        case KeyEvent.KEYCODE_4:
                            menu.appendKeyDigit("4");
                            break;
                        case KeyEvent.KEYCODE_5:
                            menu.appendKeyDigit("5");
                            break;
                        case KeyEvent.KEYCODE_6:
                            menu.appendKeyDigit("6");
                            break;
                        case KeyEvent.KEYCODE_7:
                            menu.appendKeyDigit("7");
                            break;
                        case KeyEvent.KEYCODE_8:
                            menu.appendKeyDigit("8");
                            break;
                        case KeyEvent.KEYCODE_9:
                            menu.appendKeyDigit("9");
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (menu.isActive() == false && isPlaying == true && menu.hasSearchText() == false) {
                                menu.setPlaying(true);
                            } else
                                menu.handleKeyPress2(containerState);
                            break;
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            volumeUp();
                            break;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            volumeDown();
                            break;
                        case KeyEvent.KEYCODE_C:
                        case KeyEvent.KEYCODE_BUTTON_C:
                            menu.enterMenu();
                            return flag;
                        case KeyEvent.KEYCODE_D:
                        case KeyEvent.KEYCODE_BUTTON_L2:
                            lowerPitch();
                            break;
                        case KeyEvent.KEYCODE_M:
                        case KeyEvent.KEYCODE_MENU:
                            resetKey();
                            return flag;
                        case KeyEvent.KEYCODE_P:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            togglePlayPause();
                            break;
                        case KeyEvent.KEYCODE_S:
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            finishCurrentSong();
                            break;
                        case KeyEvent.KEYCODE_U:
                        case KeyEvent.KEYCODE_BUTTON_L1:
                            raisePitch();
                            break;
                        case KeyEvent.KEYCODE_X:
                        case KeyEvent.KEYCODE_BUTTON_X:
                            handleAudioTrackSwitch();
                            return flag;
                        case KeyEvent.KEYCODE_DEL:
                            menu.onDeleteKey();
                            break;
                        case KeyEvent.KEYCODE_PAGE_UP:
                            menu.pageBackward();
                            break;
                        case KeyEvent.KEYCODE_PAGE_DOWN:
                            menu.pageForward();
                            break;
                        case KeyEvent.KEYCODE_BUTTON_A:
                            toggleVocal();
                            return flag;
                        case KeyEvent.KEYCODE_BUTTON_B:
                            cycleSoundMode();
                            return flag;
                        case KeyEvent.KEYCODE_BUTTON_Z:
                            menu.onPlayKey();
                            return flag;
                        case KeyEvent.KEYCODE_BUTTON_R1:
                            setMaleKey();
                            break;
                        case KeyEvent.KEYCODE_BUTTON_R2:
                            setFemaleKey();
                            break;
                        case KeyEvent.KEYCODE_BUTTON_SELECT:
                            menu.onSelectKey();
                            return flag;
                        // Speed control is bound only in the IR map. The running-service map
                        // answers these keys with the no-such-function notice.
                        case KeyEvent.KEYCODE_CTRL_LEFT:
                            speedDown();
                            break;
                        case KeyEvent.KEYCODE_CTRL_RIGHT:
                            speedUp();
                            break;
                        case KeyEvent.KEYCODE_VOLUME_MUTE:
                            toggleMute();
                            break;
                        case KeyEvent.KEYCODE_BUTTON_5:
                            handleReplayKey();
                            return flag;
                        case KeyEvent.KEYCODE_BUTTON_7:
                            handlePlayKey();
                            break;
                        default:
                            break;
                    }
                    break;
                case DEVICE_RF:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (menu.goBack() != 0) {
                                showExitDialog();
                            }
                            return flag;
                        case KeyEvent.KEYCODE_0:
                            menu.appendKeyDigit("0");
                            break;
                        case KeyEvent.KEYCODE_1:
                            menu.appendKeyDigit("1");
                            break;
                        case KeyEvent.KEYCODE_2:
                            menu.appendKeyDigit("2");
                            break;
                        case KeyEvent.KEYCODE_3:
                            menu.appendKeyDigit("3");
                            break;
                        case KeyEvent.KEYCODE_4:
                            menu.appendKeyDigit("4");
                            break;
                        case KeyEvent.KEYCODE_5:
                            menu.appendKeyDigit("5");
                            break;
                        case KeyEvent.KEYCODE_6:
                            menu.appendKeyDigit("6");
                            break;
                        case KeyEvent.KEYCODE_7:
                            menu.appendKeyDigit("7");
                            break;
                        case KeyEvent.KEYCODE_8:
                            menu.appendKeyDigit("8");
                            break;
                        case KeyEvent.KEYCODE_9:
                            menu.appendKeyDigit("9");
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (menu.isActive() == false && isPlaying == true && menu.hasSearchText() == false) {
                                menu.setPlaying(true);
                            } else
                                menu.handleKeyPress2(containerState);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            togglePlayPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            finishCurrentSong();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            lowerPitch();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            raisePitch();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            setFemaleKey();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            setMaleKey();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            handleStartKey();
                            break;
                        case KeyEvent.KEYCODE_INFO:
                            resetKey();
                            break;
                        case KeyEvent.KEYCODE_CHANNEL_UP:
                            menu.pageBackward();
                            break;
                        case KeyEvent.KEYCODE_CHANNEL_DOWN:
                            menu.pageForward();
                            break;
                        case KeyEvent.KEYCODE_WINDOW:
                            menu.onDeleteKey();
                            break;
                        case KeyEvent.KEYCODE_CAPTIONS:
                            menu.enterMenu();
                            break;
                        case KeyEvent.KEYCODE_PROG_RED:
                            handleReplayKey();
                            break;
                        case KeyEvent.KEYCODE_PROG_GREEN:
                            finishCurrentSong();
                            break;
                        case KeyEvent.KEYCODE_PROG_YELLOW:
                            togglePlayPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                            handleAudioTrackSwitch();
                            break;
                        case KeyEvent.KEYCODE_LAST_CHANNEL:
                            toggleVocal();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    menu.showNotice("未定義平台按鍵", 3000);
                    break;
            }
        }
        // Cases that break end up here and return the result of the default Activity handling.
        // Cases that return flag early return true and skip this call.
        flag = super.onKeyUp(keyCode, event);
        return flag;
    }

    @Override
    protected void onPause() {
        paused = true;
        // While isBusy is set nothing is stopped or changed here; only the paused flag above is
        // recorded.
        if (isBusy == false) {
            if (isPlaying == true) {
                if (currentSong != null) {
                    playlist.returnSong(currentSong);
                    stopPlayback();
                    menu.setAutoPlay(true);
                    menu.setPlaying(true);
                    menu.updatePaging(0);

                    // deadlineMillis is pushed 5000 ms ahead, the same length as the notice below.
                    // For example, leaving at t = 1000 ms stores 6000. The next key press in
                    // onKeyDown overwrites it with the current time.
                    deadlineMillis = System.currentTimeMillis() + 5000;
                    playState = PLAY_WAITING;
                    isPlaying = false;

                    menu.showNotice("按'開始'或'播放'繼續播歌", 5000);
                }
            } else {

                // When the last song had already ended, the state becomes waiting and a start
                // prompt is shown. The prompt depends on whether any songs are still queued.
                if (playState == PLAY_ENDED) {
                    playState = PLAY_WAITING;
                    if (playlist.getSize() > 0)
                        menu.showNotice("請按 '開始'或'播放' 開始播歌!", 5000);
                    else
                        menu.showNotice("無待播歌曲,請點歌!", 5000);

                    // If a file is still being read, the pending song is cleared and the UI thread
                    // waits 200 ms before auto play is turned on. Demo mode is stopped only when
                    // no file is being read.
                    if (busy) {
                        menu.setPendingSong(null, false);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            Log.e("PELROTIX", "IrKeyFunctionMenu(): Thread.sleep InterruptedException");
                        }
                        menu.setAutoPlay(true);
                        menu.setPlaying(true);
                    } else {
                        menu.setAutoPlay(true);
                        menu.setPlaying(true);
                        stopDemoPlayMode();
                    }

                }
            }
        }

        // super.onPause runs last, after the queue, the flags and the menu have been updated.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // paused is cleared before super.onResume. onPause sets it first, even when isBusy makes
        // it skip everything else.
        paused = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
