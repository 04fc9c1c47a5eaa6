/*
 * Runs a full-screen karaoke player: songs from a shared SongQueue are resolved to local files or,
 * for online songs, to locations returned by the server, then played as a MediaPlayer video on a
 * SurfaceView together with up to two f instances and a lyrics renderer. Each song's file type (1,
 * 2, 6, A, B, C, M and the plain MV types) picks its loader and also the matching branches in the
 * pause, resume, replay and stop dispatchers, so those dispatchers must change together. playState
 * drives startPlayback, which stops the current song and then plays the next song, an ending video
 * or public-mode content; advanceSequence makes the same choice after a failed start. Keys arrive
 * in onKeyUp, whose key map depends on whether the service is running and on deviceModel. Loaders
 * write paths and offsets into shared fields before they start worker threads or register
 * listeners that are built with this activity.
 */
package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.Pelrotix.Pelrotix.DeviceModel;
import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import android.view.View;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Environment;
import android.widget.Toast;
import com.Pelrotix.Pelrotix.R;
import com.smp.soundtouchandroid.f;
import android.media.AudioManager;
import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Most fields have package access and many are volatile, because this object is passed to
 * listener, Runnable and Handler classes, and several of those Runnables are run on new threads
 * started here. The static fields are shared by every instance and are the ones the static entry
 * points use.
 */
public class PelrotixPlayerActivity extends Activity
{
   /**
    * Static, so it is shared by every instance. initPlayer sets it to null before bindService.
    * sendSongList sends nothing while it is null, and onKeyUp falls back to the model key maps
    * unless it is non-null and running.
    */
   static PelrotixService service;
   /**
    * Read from shared preferences in initPlayer. An empty value makes dbFilePath use the
    * external-storage download folder instead of the drive.
    */
   private static String externalStoragePath;
   /**
    * Database path chosen in initPlayer: <drive>/data/khd1.db when the HD-valid preference is not
    * 'N' or 'n' and a drive path is stored, otherwise the database name inside the download
    * folder.
    */
   static String dbFilePath;
   /**
    * Static. It is created in initPlayer and disposed and nulled by releaseResources.
    * handleSongListRequest, showMenuMessage, onMenuSelect and showMenuMessage2 call it without a
    * null check, so they need initPlayer to have run and teardown not to have happened yet.
    */
   static SongMenuView menu;
   /**
    * Queue of songs waiting to play, shared with the menu. finishCurrentSong and onPause put the
    * interrupted song back at its head with prependRecord before stopping it.
    */
   static SongQueue playlist;
   /**
    * Static file helper. It is created and given a buffer in initPlayer, and releaseResources
    * cleans its files, releases the buffer and then nulls it.
    */
   static KFManageClass fileManager;
   /**
    * Created once in the static initializer and handed to bindService at the end of initPlayer.
    */
   static ServiceConnection serviceConnection;
   private volatile boolean loading;
   /**
    * Original tempo, used as the reference by speedUp, speedDown and resetKey. The value -1 makes
    * all three ignore tempo changes.
    */
   int displayMode;
   /**
    * Current tempo for type 6 songs. It is kept inside the bounds that speedUp and speedDown
    * derive from displayMode.
    */
   private int currentSpeed;
   /**
    * Passed along with currentSpeed to lyrics.SetIntermezzoTimer whenever the tempo changes.
    */
   int lastMode;
   /**
    * Video file or URL of the current song or of its background video. The replay and
    * background-switch handlers reuse it when they reload a song.
    */
   String videoPath;
   /**
    * Second dual-track source: dualPlayerA is always constructed from this path with first
    * argument 1. decryptDualTrack and prepareTempTracks point it at temp_mpd.mp3.
    */
   String audioPath;
   /**
    * First dual-track source: dualPlayerB is always constructed from this path with first argument
    * 0. decryptDualTrack and prepareTempTracks point it at temp_mpc.mp3.
    */
   String vocalPath;
   /**
    * Single-track source that audioPlayer is constructed from. decryptSingleTrack points it at
    * temp.mp3.
    */
   String audioPath2;
   /**
    * Lyrics file handed to lyrics.play. For online types 1 and 2 it holds the server's dlsf value.
    */
   String songPath;
   /**
    * Start offset in ms for the next video. playWithStart, playDualMp3 and playBackgroundVideo set
    * it from their argument, and the MV loaders reset it to 0.
    */
   int startPosition;
   /**
    * Refreshed to the current time on every key press and on each return to idle. initPlayer and
    * onPause set it 5 s ahead instead.
    */
   long deadlineMillis;
   /**
    * Sequencer state read by startPlayback. Value 1 plays the next queued song, 2 plays an ending
    * video, and 3 is the state in which most keys only show a public-mode notice. PLAY_ACTIVE,
    * PLAY_ENDED and PLAY_WAITING name 1, 3 and 4.
    */
   volatile int playState;
   /**
    * True while a singing session runs; the start keys set it. Key handlers treat false as no
    * session and reject the key.
    */
   volatile boolean isPlaying;
   /**
    * Song being played, or null when idle. stopPlayback and advanceSequence null it, and nearly
    * every key handler checks it first.
    */
   SongEntry currentSong;
   /**
    * Song chosen for public play by playMtvSong, or null. stopDemoPlayMode picks its teardown from
    * this song's file type.
    */
   private SongEntry pendingSong;
   String songTitle;
   /**
    * Used as a once-only flag. releaseResources sets it before any teardown, and onPause skips all
    * stopping once it is true.
    */
   private volatile boolean loadingSong;
   /**
    * True between onPause and onResume.
    */
   volatile boolean paused;
   /**
    * Volume (0-15) used while a song plays. It starts from setting 5, or 10 when that is negative,
    * and releaseResources writes it back to the music stream.
    */
   int savedVolume;
   /**
    * Volume (0-15) used outside song play, that is in states 2 and 3 and when no song is loaded.
    * It starts from setting 7, or 10 when that is negative.
    */
   int lastCode;
   private ApiClient menuSettings;
   private PlatformInformationData platformInfo;
   private DeviceModel appConfig;
   private int deviceModel;
   int toneLevel;
   private int savedToneLevel;
   /**
    * Per-song key shift. Each raisePitch or lowerPitch step adds or subtracts 0.5, so the -8..+8
    * range of pitchStep maps to -4.0..+4.0.
    */
   float pitchOffset;
   /**
    * Base key from setting 4, in the range -2..2. It is sent as the MIDI key when featureEnabled
    * is true.
    */
   int baseKey;
   /**
    * Half of baseKey (for example -1.0 for -2). It is added to pitchOffset to form the last
    * constructor argument of the f instances and the value passed to their a(float).
    */
   float baseOffset = 0.0F;
   int channelIndex;
   /**
    * Sound-field index for type 6 songs. cycleSoundMode cycles it through 0..2, and it is sent
    * with setSoundField.
    */
   private int bufferState;
   /**
    * Cycled through 0..3 by toggleVocal for type 6 songs and shown in a notice.
    */
   int centerLevel;
   /**
    * Guide-vocal choice for a new song, computed in playSong. Each loader copies it into
    * guideSinging.
    */
   boolean defaultVocalOn;
   /**
    * Selects which dual instance gets a(1.0f, 1.0f) and which gets a(0.0f, 0.0f): dualPlayerA is
    * favoured when true, dualPlayerB when false. It also selects whose f() value pauseDualMp3
    * stores.
    */
   boolean guideSinging;
   volatile boolean finishing = false;
   volatile boolean ended = false;
   /**
    * Set by stopMonitorThread and by the switch-song key, and cleared when public-mode content
    * starts in state 3.
    */
   volatile boolean endingStarted = false;
   /**
    * True while the user has the song paused. Resume branches clear it only after their calls
    * succeed.
    */
   boolean pausedByUser;
   /**
    * For online type A and M songs, a true value makes pause and resume show a slow-network notice
    * and do nothing else.
    */
   volatile boolean networkSlow;
   /**
    * Re-entry guard for handleReplayKey. It is set when a replay begins and cleared when it ends.
    */
   volatile boolean isEnding;
   /**
    * Set on pause when the menu is not active. Resume and stop clear it.
    */
   private boolean autoResume;
   volatile boolean isMuted;
   /**
    * True once the current song's media has been started. While it is false, key handlers show a
    * "still loading" notice instead of acting.
    */
   volatile boolean playing;
   /**
    * Checked before leaving public mode. While it is true the start keys refuse, and the other
    * exit paths clear the pending text and wait 200 ms.
    */
   volatile boolean busy;
   private RelativeLayout playerLayout;
   private int containerState;
   Context context;
   volatile boolean isBusy;
   /**
    * f() value saved at pause time. Resume compares it against the saved video position in ms
    * multiplied by 1000.
    */
   private long lastTick;
   /**
    * The fallback pause and resume branches for other file types run only when this is false.
    */
   volatile boolean hasVideo;
   /**
    * True for videos started through playWithStart and false for playMtv.
    */
   boolean fromCache;
   /**
    * Reset to 0 whenever an online song is started.
    */
   int bufferCount;
   /**
    * Video position in ms captured by pauseSingleMp3 and pauseDualMp3.
    */
   private int retryCount;
   LyricsGlView overlayView = null;
   KaraokeLyricsNdk lyrics = null;
   /**
    * Thread built on audioPlayer. stopSingleMp3 interrupts it if it is still alive.
    */
   volatile Thread playbackThread = null;
   volatile com.smp.soundtouchandroid.f audioPlayer = null;
   /**
    * Thread built on dualPlayerA.
    */
   volatile Thread vocalThread = null;
   volatile com.smp.soundtouchandroid.f dualPlayerA = null;
   /**
    * Thread built on dualPlayerB.
    */
   volatile Thread dualThreadB = null;
   volatile com.smp.soundtouchandroid.f dualPlayerB = null;
   private volatile MediaPlayer audioPlayer2 = null;
   SurfaceView videoView = null;
   private SurfaceHolder videoHolder = null;
   private SurfaceHolder.Callback surfaceCallback = null;
   /**
    * Video player for the current song, ending or background video. Each load replaces it, and
    * releaseVideoPlayer or stopVideoPlayer nulls it.
    */
   volatile MediaPlayer mediaPlayer = null;
   boolean paused2 = false;
   /**
    * Descriptor of videoInputStream. When it is non-null the MV loaders pass it to setDataSource
    * instead of a path.
    */
   private FileDescriptor fileDescriptor = null;
   private FileInputStream videoInputStream = null;
   /**
    * Video position in ms saved when a type C song pauses. It is also the fallback position when
    * mediaPlayer is null.
    */
   int lastPosition = 0;
   /**
    * Monitor thread created with each song. stopMonitorThread waits for it.
    */
   Thread syncThread = null;
   /**
    * Set to null in initPlayer when isReady() is false, so every use checks it first.
    */
   MidiController backgroundVideo = null;
   private Thread backgroundThread = null;
   private Runnable pendingTask = null;
   /**
    * Cleared by releaseResources.
    */
   volatile boolean running = true;
   Handler handler = null;
   /**
    * Counts song starts made by replay and by online type 5 plays.
    */
   private int playCount = 0;
   private int tempCountA = 0;
   private int tempCountB = 0;
   private int tempCountC = 0;
   private int tempCountD = 0;
   long lastTickMs = 0L;
   /**
    * From preferences. When true, releaseResources also removes the HD1 extend database.
    */
   private boolean factoryTest = false;
   private boolean flagB = true;
   /**
    * Set false in initPlayer. When true, key changes go to backgroundVideo and the f instances are
    * built with 0.0 as their last argument.
    */
   boolean featureEnabled = false;
   /**
    * Account id from preferences, sent with each online song request.
    */
   private String accountId = "";
   private String accountKey = "";
   private int maxRetries = 9;
   /**
    * Background-video selector used with HD1 storage paths.
    */
   private BgVideoSelector hddBackground = null;
   /**
    * Background-video selector used with HD2 storage paths.
    */
   private BgVideoSelector onlineBackground = null;
   /**
    * Supplies ending-video paths from HD1 storage when the network is unavailable.
    */
   private EndingPlaylist fileTrack = null;
   /**
    * User background videos, used when setting 3 equals 1. saveLastPosition stores the video
    * position into it.
    */
   private InternalBackground cacheManager = null;
   /**
    * Source of the next public-mode song number and video path.
    */
   PublicPlaylist recordStore = null;
   private NetworkClient networkChecker = null;
   /**
    * Setup values read by id: 0 default guide vocal, 1 whether the next song starts by itself, 2
    * ending video, 3 background-video source, 4 base key, 5 and 7 volumes, 8 sound field, 10 sound
    * mode.
    */
   SettingsStore playbackOptions = null;
   private AppUpdater configHelper = null;
    volatile boolean playbackDone;
    int playOption;
    boolean isReady = false;
	/**
	 * Left false, so playSong records each online order in the history.
	 */
	private boolean skipOrderHistory = false;
	
	/**
	 * Key step count in the range -8..+8. The pitch keys change it, and startPlayback resets it
	 * for each song.
	 */
	private int pitchStep;
	
	int channelMode;
    /**
     * Sound-field index for songs that are not type 6. It takes 0..4 from setting 8 and is cycled
     * through 0..2 by cycleSoundMode.
     */
    int keyShift;

	private volatile boolean isActive;

	// Media sources of the current song.
	String bmpUrl;
	volatile boolean isWaiting;
	/**
	 * Set to 2 by initPlayer.
	 */
	private int initFlag;
	/**
	 * False only when the original-HD preference is false and the board type equals 0x31.
	 */
	private boolean hdMode = true;
	volatile boolean prepared;
	volatile boolean finished;
	volatile boolean stopping;
	boolean initialized;
	/**
	 * Reset to 0 by resetKey.
	 */
	int keyAdjust;
	private long lastTimeMillis;
	boolean surfaceCreated = false;

    // ========== 播放状态常量 ==========
    private static final int PLAY_ACTIVE = 1;
    private static final int PLAY_ENDED = 3;
    private static final int PLAY_WAITING = 4;

    // ========== 平台代碼 ==========
    private static final int DEVICE_IR = 1001;
    /**
     * Matched against deviceModel in onKeyUp to choose the RF key map; DEVICE_IR (1001) chooses
     * the IR map.
     */
    static final int DEVICE_RF = 2001;


   static {
      // Loads the native library once, when the class is first initialised, before any activity
      // method runs.
      System.loadLibrary("sanangeles");
      menu = null;
      playlist = null;
      fileManager = null;
      // Being static, this connection object is shared by every instance in the process.
      serviceConnection = new PlayerServiceConnection();
   }

   /**
    * Saves where both sides stopped before pausing them: retryCount gets the video position in ms
    * and lastTick gets audioPlayer.f(). resumeSingleMp3 needs both values to restart the two sides
    * together.
    */
   final void pauseSingleMp3() {
      retryCount = mediaPlayer.getCurrentPosition();
      lastTick = audioPlayer.f();
      audioPlayer.m();
      mediaPlayer.pause();
   }

   // Video position is in milliseconds, audio position in microseconds: start the side that is
   // behind first and wait out the gap before starting the other.
   final void resumeSingleMp3() {
      // Scales the ms video position to lastTick's unit: a video position of 12,000 ms becomes
      // 12,000,000.
      long targetMs = (long)retryCount * 1000L;
      // Audio ahead: with lastTick 12,250,000 and a target of 12,000,000, the video starts, the
      // thread sleeps (12,250,000 - 12,000,000) / 1000 = 250 ms, and then l() runs on audioPlayer.
      if(lastTick > targetMs) {
         long waitMs = (lastTick - targetMs) / 1000L;
         mediaPlayer.start();
         if(waitMs > 0L) {
            try {
               Thread.sleep(waitMs);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
               Log.e("PELROTIX", "PauseOffPlayVideoAndSingleMP3(): Thread.sleep() InterruptedException!");
            }
         }
         audioPlayer.l();
      } else if(lastTick < targetMs) {
         long waitMs = (targetMs - lastTick) / 1000L;
         audioPlayer.l();
         if(waitMs > 0L) {
            try {
               Thread.sleep(waitMs);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
               Log.e("PELROTIX", "PauseOffPlayVideoAndSingleMP3(): Thread.sleep() InterruptedException!");
            }
         }
         mediaPlayer.start();
      } else {
         mediaPlayer.start();
         audioPlayer.l();
      }
   }

   /**
    * Two-instance version of pauseSingleMp3. lastTick comes from the instance that guideSinging
    * favours, and both instances get m() before the video pauses.
    */
   final void pauseDualMp3() {
      retryCount = mediaPlayer.getCurrentPosition();
      if(guideSinging) {
         lastTick = dualPlayerA.f();
      } else {
         lastTick = dualPlayerB.f();
      }

      dualPlayerA.m();
      dualPlayerB.m();
      mediaPlayer.pause();
   }

   final void resumeDualMp3() {
      // Same gap logic as resumeSingleMp3, measured against the instance whose f() value
      // pauseDualMp3 stored.
      long targetMs = (long)retryCount * 1000L;
      if(lastTick > targetMs) {
         long waitMs = (lastTick - targetMs) / 1000L;
         mediaPlayer.start();
         if(waitMs > 0L) {
            try {
               Thread.sleep(waitMs);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
               Log.e("PELROTIX", "PauseOffPlayVideoAndDualMP3(): Thread.sleep() InterruptedException!");
            }
         }

         // The instance favoured by guideSinging gets l() first, since its position was the one
         // measured.
         if(guideSinging) {
            dualPlayerA.l();
            dualPlayerB.l();
         } else {
            dualPlayerB.l();
            dualPlayerA.l();
         }
      } else if(lastTick < targetMs) {
         long waitMs = (targetMs - lastTick) / 1000L;
         if(guideSinging) {
            dualPlayerA.l();
            dualPlayerB.l();
         } else {
            dualPlayerB.l();
            dualPlayerA.l();
         }

         if(waitMs > 0L) {
            try {
               Thread.sleep(waitMs);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
               Log.e("PELROTIX", "PauseOffPlayVideoAndDualMP3(): Thread.sleep() InterruptedException!");
            }
         }

         mediaPlayer.start();
      } else {
         mediaPlayer.start();
         if(guideSinging) {
            dualPlayerA.l();
            dualPlayerB.l();
         } else {
            dualPlayerB.l();
            dualPlayerA.l();
         }
      }
   }

   /**
    * Resume dispatcher keyed on the song's file type. It must mirror pausePlayback, which saved
    * the positions used here. Each branch clears pausedByUser and autoResume only after its calls
    * succeed, so an exception leaves the song marked paused and is logged.
    */
   final void resumeFromPause() {
      // Type 1 calls start and l() back to back with no gap wait. The lyrics restart at lastTick
      // converted to ms, for example (12,250,000 + 1) / 1000 = 12,250.
      if(currentSong.fileType.compareTo("1") == 0) {
         try {
            menu.showNotice("恢復播放", 3000L);
            menu.setPendingFlag(false);
            mediaPlayer.start();
            audioPlayer.l();
            lyrics.resume((lastTick + 1L) / 1000L);
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():Sigle-MP3 Exception!");
         }
      } else if(currentSong.fileType.compareTo("2") == 0) {
         try {
            menu.showNotice("恢復播放", 3000L);
            menu.setPendingFlag(false);
            mediaPlayer.start();
            dualPlayerB.l();
            dualPlayerA.l();
            lyrics.resume((lastTick + 1L) / 1000L);
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():Dual-MP3 Exception!");
         }
      } else if(currentSong.fileType.compareTo("6") == 0) {
         try {
            menu.showNotice("恢復播放", 3000L);
            menu.setPendingFlag(false);
            mediaPlayer.start();
            lyrics.resume(-1L);
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():MIDI Exception!");
         }
      } else if(currentSong.fileType.compareToIgnoreCase("A") == 0) {
         try {
            if(currentSong.sourceId.compareTo("1") == 0 && networkSlow) {
               menu.showNotice("網路狀況不佳,歌曲載入中...請稍候!", 3000L);
            } else {
               menu.showNotice("恢復播放", 3000L);
               menu.setPendingFlag(false);
               resumeDualMp3();
               pausedByUser = false;
               autoResume = false;
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():FileTypeA Exception!");
         }
      } else if(currentSong.fileType.compareToIgnoreCase("M") == 0) {
         try {
            if(currentSong.sourceId.compareTo("1") == 0 && networkSlow) {
               menu.showNotice("網路狀況不佳,歌曲載入中...請稍候!", 3000L);
            } else {
               menu.showNotice("恢復播放", 3000L);
               menu.setPendingFlag(false);
               resumeSingleMp3();
               pausedByUser = false;
               autoResume = false;
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():FileTypeM Exception!");
         }
      } else if(currentSong.fileType.compareToIgnoreCase("B") == 0) {
         try {
            menu.showNotice("恢復播放", 3000L);
            menu.setPendingFlag(false);
            resumeDualMp3();
            lyrics.resume((lastTick + 1L) / 1000L);
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():FileTypeB Exception!");
         }
      } else if(currentSong.fileType.compareTo("C") == 0) {
         try {
            menu.showNotice("恢復播放", 3000L);
            menu.setPendingFlag(false);
            long targetMs = (long)lastPosition * 1000L;
            if(lastTick > targetMs) {
               long waitMs = (lastTick - targetMs) / 1000L;
               mediaPlayer.start();
               if(waitMs > 0L) {
                  try {
                     Thread.sleep(waitMs);
                  } catch (InterruptedException ex) {
                     ex.printStackTrace();
                     Log.e("PELROTIX", "FunctionPauseOFF(): Thread.sleep() InterruptedException!");
                  }
               }
               audioPlayer.l();
            } else if(lastTick < targetMs) {
               long waitMs = (targetMs - lastTick) / 1000L;
               audioPlayer.l();
               if(waitMs > 0L) {
                  try {
                     Thread.sleep(waitMs);
                  } catch (InterruptedException ex) {
                     ex.printStackTrace();
                     Log.e("PELROTIX", "FunctionPauseOFF(): Thread.sleep() InterruptedException!");
                  }
               }
               mediaPlayer.start();
            } else {
               mediaPlayer.start();
               audioPlayer.l();
            }

            lyrics.resume((lastTick + 1L) / 1000L);
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():FileTypeC Exception!");
         }
      } else if(!hasVideo) {
         try {
            menu.showNotice("恢復播放", 3000L);
            menu.setPendingFlag(false);
            mediaPlayer.start();
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():MV Exception!");
         }
      } else {
         menu.showNotice("無效按鍵", 3000L);
      }

   }

   /**
    * Tears down what the current song's file type started, then clears the pause flags and
    * currentSong. Types 1, 2 and 6 first save the background position through saveLastPosition.
    * For the other types from source 2, the open video stream is closed and
    * fileManager.resumeEncryptVideoFile is called.
    */
   private void stopPlayback() {
      logPlayback("FunctionStop()");
      if(currentSong.fileType.compareTo("1") == 0) {
         saveLastPosition();
         resetPlaybackState();
      } else if(currentSong.fileType.compareTo("2") == 0) {
         saveLastPosition();
         stopAudioModeAndRelease();
      } else if(currentSong.fileType.compareTo("6") == 0) {
         saveLastPosition();
         stopBackgroundVideoMode();
      } else if(currentSong.fileType.compareToIgnoreCase("A") == 0) {
         stopMonitorThread();
         releaseAllPlayers();
         // Only source 2 songs hold a video stream opened by openVideoStream that has to be closed
         // here.
         if(currentSong.sourceId.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.resumeEncryptVideoFile();
         }
      } else if(currentSong.fileType.compareToIgnoreCase("M") == 0) {
         stopMonitorThread();
         stopSingleAndHide();
         if(currentSong.sourceId.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.resumeEncryptVideoFile();
         }
      } else if(currentSong.fileType.compareToIgnoreCase("B") == 0) {
         stopAudioModeAndRelease();
         if(currentSong.sourceId.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.resumeEncryptVideoFile();
         }
      } else if(currentSong.fileType.compareToIgnoreCase("C") == 0) {
         resetPlaybackState();
         if(currentSong.sourceId.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.resumeEncryptVideoFile();
         }
      } else {
         hideVideo();
         if(currentSong.sourceId.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.resumeEncryptVideoFile();
         }
      }

      // currentSong is null afterwards, so callers must read it before calling this.
      pausedByUser = false;
      menu.setPendingFlag(false);
      autoResume = false;
      currentSong = null;
   }

   /**
    * Play/pause key. It is rejected in state 3 and when there is no session or song. While the
    * media is still loading it only shows a notice.
    */
   final void handlePlayKey() {
      if(playState == 3) {
         menu.showNotice("[公播模式] 無效按鍵", 3000L);
      } else if(isPlaying && currentSong != null) {
         if(!playing) {
            menu.showNotice("歌檔讀取中,稍後再試", 3000L);
         } else if(pausedByUser) {
            resumeFromPause();
         } else {
            pausePlayback();
         }
      } else {
         menu.showNotice("無效按鍵", 3000L);
      }
   }

   /**
    * Switch-song key. For types 1, 2, A, B, C and M it only sets endingStarted, the same flag
    * stopMonitorThread raises. Other types call startPlayback at once, which stops the current
    * song and chooses the next step.
    */
   final void handleSwitchSongKey() {
      if(playState == 3) {
         menu.showNotice("[公播模式] 無效按鍵", 3000L);
      } else if(!isPlaying) {
         menu.showNotice("無效按鍵", 3000L);
      } else if(currentSong == null) {
         menu.showNotice("無效按鍵", 3000L);
      } else if(!playing) {
         menu.showNotice("歌檔讀取中,稍後再試", 3000L);
      } else {
         menu.showNotice("切歌", 3000L);
         if(currentSong.fileType.compareTo("1") == 0 || currentSong.fileType.compareTo("2") == 0 || currentSong.fileType.compareToIgnoreCase("A") == 0 || currentSong.fileType.compareToIgnoreCase("B") == 0 || currentSong.fileType.compareToIgnoreCase("C") == 0 || currentSong.fileType.compareToIgnoreCase("M") == 0) {
            endingStarted = true;
         } else {
            startPlayback();
         }
      }
   }

   /**
    * Background-video key, valid only for types 1, 2 and 6. With setting 3 equal to 1 it only
    * toggles the menu. Otherwise it stops the running video, takes another background from the
    * selector that matches the song's source, and restarts it with playWithStart at the chosen
    * position.
    */
   final void handleBackgroundKey() {
      int addOffset = 0;
      if(playState == 3) {
         menu.showNotice("[公播模式] 無效按鍵", 3000L);
      } else if(isPlaying && currentSong != null) {
         if(!playing) {
            menu.showNotice("歌檔讀取中,稍後再試", 3000L);
         } else if(currentSong.fileType.compareTo("1") == 0 || currentSong.fileType.compareTo("2") == 0 || currentSong.fileType.compareTo("6") == 0) {
            if(playbackOptions.getValueById(3) == 1) {
               if(!menu.isMenuVisible()) {
                  menu.setPlaying(true);
               } else {
                  menu.setPlaying(false);
               }
            } else {
               int currentPosition;
               // The position is read before the player is released. With no player the new video
               // starts from 0 unless a selector supplies a position.
               if(mediaPlayer != null) {
                  currentPosition = mediaPlayer.getCurrentPosition();

                  try {
                     if(mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                     }
                  } catch (IllegalStateException ex) {
                     ex.printStackTrace();
                     Log.e("PELROTIX", "StopPlayVideoFile(): stop() IllegalStateException!");
                  }

                  releaseVideoPlayer();
                  videoView.setVisibility(View.GONE);
               } else {
                  currentPosition = 0;
               }

               String path = videoPath;
               switch(playbackOptions.getValueById(3)) {
                  case 0:
                     // Selector by source: 2 and V use HD1 backgrounds and 3 uses HD2. Every other
                     // source keeps videoPath and jumps 30 s ahead, so 45,000 ms becomes 75,000.
                     if(currentSong.sourceId.compareTo("2") == 0) {
                        hddBackground.recordLastPosition(currentPosition);
                        path = hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoId);
                        currentPosition = hddBackground.getCurrentPosition();
                     } else if(currentSong.sourceId.compareTo("3") == 0) {
                        onlineBackground.recordLastPosition(currentPosition);
                        path = onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(), currentSong.bgVideoId);
                        currentPosition = onlineBackground.getCurrentPosition();
                     } else if(currentSong.sourceId.compareTo("V") == 0) {
                        hddBackground.recordLastPosition(currentPosition);
                        path = hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoId);
                        currentPosition = hddBackground.getCurrentPosition();
                     } else {
                        path = videoPath;
                        currentPosition += 30000;
                        addOffset = 1;
                     }
                     break;
                  // Setting 1 restarts the same video from the beginning.
                  case 1:
                     currentPosition = 0;
                     break;
                  // Setting 2 follows the same source rules as setting 0.
                  case 2:
                     if(currentSong.sourceId.compareTo("2") == 0) {
                        hddBackground.recordLastPosition(currentPosition);
                        path = hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoId);
                        currentPosition = hddBackground.getCurrentPosition();
                     } else if(currentSong.sourceId.compareTo("3") == 0) {
                        onlineBackground.recordLastPosition(currentPosition);
                        path = onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(), currentSong.bgVideoId);
                        currentPosition = onlineBackground.getCurrentPosition();
                     } else if(currentSong.sourceId.compareTo("V") == 0) {
                        hddBackground.recordLastPosition(currentPosition);
                        path = hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoId);
                        currentPosition = hddBackground.getCurrentPosition();
                     } else {
                        path = videoPath;
                        currentPosition += 30000;
                     }
                     break;
                  // Setting 3 always keeps the song's own video and skips 30 s ahead.
                  case 3:
                     path = videoPath;
                     currentPosition += 30000;
                     addOffset = 1;
                     break;
                  // An unknown setting is logged and videoPath restarts from 0.
                  default:
                     Log.e("PELROTIX", "RecordBgVideoLastPosition(): Invalid Setup Item.(BACKMPEG_VIDEO_SOURCE_FIELD_ID)");
                     currentPosition = 0;
               }

               // Prepared synchronously (last argument false), so any error is known before this
               // returns.
               playWithStart(path, currentPosition, false);
            }
         } else {
            menu.showNotice("無效按鍵", 3000L);
         }
      } else {
         menu.showNotice("無效按鍵", 3000L);
      }

   }

   /**
    * Stop key. Nothing happens while the menu reports a busy file, and in state 3
    * enterSongSelectionPrompt takes the key instead. A song is stopped only while the user has it
    * paused: it goes back to the head of the queue, the sequencer enters state 4 and a notice asks
    * for Start or Play.
    */
   final void finishCurrentSong() {
      if(!menu.checkFileBusy() && !enterSongSelectionPrompt()) {
         if(isPlaying) {
            if(pausedByUser) {
               if(currentSong != null) {
                  playlist.prependRecord(currentSong);
                  stopPlayback();
                  menu.setAutoPlay(true);
                  menu.setPlaying(true);
                  menu.updatePaging(0);
                  playState = 4;
                  isPlaying = false;
                  menu.showNotice("按\'開始\'或\'播放\'繼續播歌", 5000L);
               } else {
                  menu.showNotice("無效按鍵", 3000L);
               }
            } else {
               menu.showNotice("無效按鍵", 3000L);
            }
         } else {
            menu.showNotice("無效按鍵", 3000L);
         }
      }

   }

   /**
    * The player is reset before release, and the field is nulled so later null checks see no
    * player.
    */
   final void releaseVideoPlayer() {
      if(mediaPlayer != null) {
         mediaPlayer.reset();
         mediaPlayer.release();
         mediaPlayer = null;
      }

   }

   /**
    * Returns true only when a descriptor was obtained. On false, fileDescriptor is null, and
    * callers close the stream so the loaders fall back to a file path.
    */
   private boolean loadVideoFileDescriptor() {
      boolean ok = false;
      if(videoInputStream == null) {
         Log.e("PELROTIX", "GetVideoFileDescriptor(): VideoFileInputStream is null.");
         fileDescriptor = null;
      } else {
         try {
            fileDescriptor = videoInputStream.getFD();

            ok = true;
         } catch (IOException ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "GetVideoFileDescriptor() FileInputStream.getFD IOException.");
            fileDescriptor = null;
         }
      }

      return ok;
   }

   /**
    * Closes the stream and drops its descriptor. Once videoInputStream is null, further calls do
    * nothing.
    */
   final void closeVideoInputStream() {
      if(videoInputStream != null) {
         logPlayback("Close Video File Input Stream.");

         try {
            videoInputStream.close();
         } catch (IOException ex) {
            ex.printStackTrace();
            logError("CloseVideoFileInputStream(): FileInputStream.close IOException.");
         } catch (NullPointerException ex) {
            ex.printStackTrace();
            logError("CloseVideoFileInputStream(): FileInputStream NullPointerException.");
         }

         videoInputStream = null;
         fileDescriptor = null;
      }

   }

   /**
    * Raises endingStarted, sleeps 400 ms, then waits up to 1 s for syncThread, so the caller can
    * block for about 1.4 s. The reference is dropped after the wait even if the thread has not
    * ended.
    */
   private void stopMonitorThread() {
      endingStarted = true;

      try {
         Thread.sleep(400L);
      } catch (InterruptedException ex) {
         ex.printStackTrace();
         Log.e("PELROTIX", "StopMonitorSongPlayStatusThread(): Thread.sleep InterruptedException");
      }

      if(syncThread != null) {
         try {
            if(syncThread.isAlive()) {
               syncThread.join(1000L);
            }
         } catch (InterruptedException ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "StopMonitorSongPlayStatusThread(): Thread.join InterruptedException");
         } catch (NullPointerException ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "StopMonitorSongPlayStatusThread(): Thread NullPointerException");
         }

         syncThread = null;
      }

   }

   /**
    * stop() runs only while the player is playing; reset and release follow. Exceptions are
    * logged, and the reference is cleared either way.
    */
   final void stopVideoPlayer() {
      if(mediaPlayer != null) {
         try {
            if(mediaPlayer.isPlaying()) {
               mediaPlayer.stop();
            }
         } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "StopVideoMediaPlayer(): MediaPlayer IllegalStateException.");
         } catch (NullPointerException ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "StopVideoMediaPlayer(): MediaPlayer NullPointerException");
         }

         try {
            mediaPlayer.reset();
            mediaPlayer.release();
         } catch (NullPointerException ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "StopVideoMediaPlayer(): MediaPlayer NullPointerException");
         }

         mediaPlayer = null;
      }

   }

   final void hideVideo() {
      stopVideoPlayer();
      // 8 is View.GONE. The check avoids setting the visibility again when the view is already
      // hidden.
      if(videoView.getVisibility() != 8) {
         videoView.setVisibility(View.GONE);
      }

   }

   /**
    * n() runs only when j() is false, followed by a 500 ms wait. A thread still alive afterwards
    * is interrupted, and both references are dropped.
    */
   private void stopSingleMp3() {
      if(audioPlayer != null) {
         if(!audioPlayer.j()) {
            audioPlayer.n();

            try {
               Thread.sleep(500L);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }

         if(playbackThread != null && playbackThread.isAlive()) {
            Log.e("PELROTIX", "ERR Thread is Alive. SoundStreamAudioPlayer Single-MP3.");
            playbackThread.interrupt();
         }

         audioPlayer = null;
         playbackThread = null;
      }

   }

   /**
    * Single-instance teardown followed by video teardown.
    */
   private void stopSingleAndHide() {
      stopSingleMp3();
      hideVideo();
   }

    /**
     * Teardown for type 1 and C songs: monitor thread, pending flag, lyrics and overlay, then
     * audioPlayer and the video.
     */
    private void resetPlaybackState() {
        stopMonitorThread();
        menu.setPendingFlag(false);
        if (lyrics != null) {
            lyrics.toStop();
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        stopSingleAndHide();
    }

    /**
     * Two-instance counterpart of stopSingleMp3. n() runs on each instance whose j() is false,
     * with one shared 500 ms wait if any call was made; threads still alive afterwards are
     * interrupted and the references dropped.
     */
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
     * Two-instance teardown followed by video teardown.
     */
    private void releaseAllPlayers() {
        releaseSoundStreams();
        hideVideo();
    }

    /**
     * Teardown for type 2 and B songs. Same order as resetPlaybackState, but both dual instances
     * are released.
     */
    private void stopAudioModeAndRelease() {
        stopMonitorThread();
        menu.setPendingFlag(false);
        if (lyrics != null) {
            lyrics.toStop();
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        releaseAllPlayers();
    }

    /**
     * Teardown for type 6 songs: backgroundVideo is stopped when present and the video hidden. No
     * monitor thread is waited for here.
     */
    private void stopBackgroundVideoMode() {
        menu.setPendingFlag(false);
        if (lyrics != null) {
            lyrics.toStop();
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        if (backgroundVideo != null) {
            backgroundVideo.stop();
        }
        hideVideo();
    }

    /**
     * Ends public-mode play started by playMtvSong. A type A public song also has dual instances
     * and a monitor thread; other types hold only a video and its stream.
     */
    private void stopDemoPlayMode() {
        logPlayback("STOP Demo Play Mode");
        if (pendingSong != null) {
            if (pendingSong.fileType.compareToIgnoreCase("A") == 0) {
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
     * Returns true when it consumed the key by leaving state 3; callers then skip their own
     * action.
     */
    private boolean enterSongSelectionPrompt() {
        // Stage 3: public (demo) playback, stage 4: waiting for song selection
        if (playState == 3) {
            playState = 4;
            // The state becomes 4 before the demo media is stopped.
            stopDemoPlayMode();

            if (playlist.getSize() > 0) {
                menu.showNotice("請按 '開始'或'播放' 開始播歌!", 5000L);
            } else {
                menu.showNotice("無待播歌曲,請點歌!", 5000L);
            }

            // When a file is still loading, the pending text is cleared and there is a 200 ms
            // pause before the menu calls that follow.
            if (busy) {
                menu.setPendingSong(null, false);
                try {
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

    /**
     * Replay key: restarts the current song with the paths it loaded. It is rejected in state 3,
     * while the song is loading, or while a replay is already running.
     */
    final void handleReplayKey() {
        if (playState == 3) {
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
                isEnding = true;

                if (currentSong.sourceId.compareTo("1") == 0) {
                }

                String bgPath = videoPath;
                int seekPosition = 0;

                // For types 1, 2 and 6 the background video moves on instead of restarting: its
                // current position is recorded, and the selector chosen by setting 3 supplies the
                // next path and start offset.
                if (currentSong.fileType.compareTo("1") == 0 ||
                    currentSong.fileType.compareTo("2") == 0 ||
                    currentSong.fileType.compareTo("6") == 0) {

                    // Falls back to lastPosition when no video player exists.
                    int currentTimeMs = (mediaPlayer != null)
                        ? mediaPlayer.getCurrentPosition()
                        : lastPosition;

                    // Setup item 3 selects the background video source.
                    int storageMode = playbackOptions.getItemValue(3);
                    switch (storageMode) {
                        case 0:
                            if (currentSong.sourceId.compareTo("2") == 0) {
                                hddBackground.recordLastPosition(currentTimeMs);
                                bgPath = hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoId);
                                seekPosition = hddBackground.getCurrentPosition();
                            } else if (currentSong.sourceId.compareTo("3") == 0) {
                                onlineBackground.recordLastPosition(currentTimeMs);
                                bgPath = onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(), currentSong.bgVideoId);
                                seekPosition = onlineBackground.getCurrentPosition();
                            } else {
                                // Sources other than 2 and 3 keep the song's own video 30 s
                                // further on, so 20,000 ms becomes 50,000.
                                seekPosition = currentTimeMs + 30000;
                                bgPath = videoPath;
                            }
                            break;

                        // Setting 1 continues the same video at its current position.
                        case 1:
                            seekPosition = currentTimeMs;
                            bgPath = videoPath;
                            break;

                        // Setting 2 chooses by which storage is present rather than by the song's
                        // source. With neither storage present the start offset is 0.
                        case 2:
                            if (fileManager.getHd1Storage() != null) {
                                hddBackground.recordLastPosition(currentTimeMs);
                                bgPath = hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(), currentSong.bgVideoId);
                                seekPosition = hddBackground.getCurrentPosition();
                            } else if (fileManager.getHd2Storage() != null) {
                                onlineBackground.recordLastPosition(currentTimeMs);
                                bgPath = onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(), currentSong.bgVideoId);
                                seekPosition = onlineBackground.getCurrentPosition();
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

                // Each type is stopped with its own teardown and then reloaded by calling its play
                // method directly instead of through a loader thread. Online (source 1) songs use
                // the online play methods. A failed load moves on through advanceSequence.
                if (currentSong.fileType.compareTo("1") == 0) {
                    resetPlaybackState();
                    if (currentSong.sourceId.compareTo("1") == 0) {
                        if (playOnlineMp3(songPath, audioPath2, bgPath, seekPosition)) {
                            playCount++;
                        } else {
                            menu.setPendingSong(null, false);
                            advanceSequence();
                        }
                    } else {
                        if (playBackgroundVideo(songPath, audioPath2, bgPath, seekPosition)) {
                            playCount++;
                        } else {
                            advanceSequence();
                        }
                    }
                } else if (currentSong.fileType.compareTo("2") == 0) {
                    stopAudioModeAndRelease();
                    if (currentSong.sourceId.compareTo("1") == 0) {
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
                } else if (currentSong.fileType.compareTo("6") == 0) {
                    // playing is cleared before teardown so that other keys show the loading
                    // notice. A PlaybackResetRunnable is posted 2 s after the background video
                    // starts.
                    playing = false;
                    stopBackgroundVideoMode();

                    if (playWithStart(bgPath, seekPosition, false)) {
                        try {
                            // The local Handler binds to the calling thread's Looper. Without one
                            // its constructor throws, and the catch moves on to the next song.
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
                } else if (currentSong.fileType.compareToIgnoreCase("A") == 0) {
                    stopMonitorThread();
                    releaseAllPlayers();
                    if (currentSong.sourceId.compareTo("1") == 0) {
                        if (startOnlineAudioPlayback(vocalPath, audioPath, videoPath)) {
                            playCount++;
                        } else {
                            menu.setPendingSong(null, false);
                            advanceSequence();
                        }
                    } else {
                        if (playBackgroundVideo(vocalPath, audioPath, videoPath)) {
                            playCount++;
                        } else {
                            advanceSequence();
                        }
                    }
                } else if (currentSong.fileType.compareToIgnoreCase("B") == 0) {
                    stopAudioModeAndRelease();
                    if (playMvFile(songPath, vocalPath, audioPath, videoPath)) {
                        playCount++;
                    } else {
                        advanceSequence();
                    }
                } else if (currentSong.fileType.compareTo("C") == 0) {
                    resetPlaybackState();
                    if (playBackgroundVideoWithLyrics(songPath, audioPath2, videoPath)) {
                        playCount++;
                    } else {
                        advanceSequence();
                    }
                } else if (currentSong.fileType.compareToIgnoreCase("M") == 0) {
                    stopMonitorThread();
                    stopSingleAndHide();
                    if (currentSong.sourceId.compareTo("1") == 0) {
                        if (startOnlineMvPlayback(audioPath2, videoPath)) {
                            playCount++;
                        } else {
                            menu.setPendingSong(null, false);
                            advanceSequence();
                        }
                    } else {
                        if (playVideoFile(audioPath2, videoPath)) {
                            playCount++;
                        } else {
                            advanceSequence();
                        }
                    }
                } else {
                    playing = false;
                    hideVideo();
                    if (currentSong.sourceId.compareTo("1") == 0) {
                        playMtv(videoPath, true);
                    } else {
                        playMtv(videoPath, false);
                    }
                }

                // These flags are cleared even when a reload failed, so a later replay key is
                // accepted.
                pausedByUser = false;
                autoResume = false;
                isEnding = false;
                return;
            }

            // Reached while the song is still loading.
            menu.showNotice("歌檔讀取中,稍後再試", 3000L);
        } else {
            menu.showNotice("無效按鍵", 3000L);
        }
    }

    /**
     * Sets guideSinging from the song and the request and returns the code shared with
     * setGuideSinging: 0 when the song has no vocal track or has a blank guide channel, 1 when
     * guide vocals were requested, 2 for music only. It changes no f instance.
     */
    private int resolveVocalMode(SongEntry songInfo, boolean vocalRequested) {
        int vocalMode = 0;

        if (songInfo.vocal.compareTo("1") == 0) {
            if (songInfo.guideSingChannel.compareTo(" ") == 0) {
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
     * Downloads the lyric font and checks its MD5 against the LYRIC_FONT_MD5 string resource,
     * ignoring case. Result codes: 0 success, -1 download failed, -2 digest not computed, -3
     * mismatch, in which case the file is deleted.
     */
    private int downloadLyricFont(String destPath, String sourceUrl) {
        int result = 0;

        if (downloadFileWithProgress(destPath, sourceUrl, "下載字型檔案中...", 100, 0)) {
            String md5 = calculateMd5(new File(destPath));
            if (md5 != null) {
                if (md5.compareToIgnoreCase(getString(com.Pelrotix.Pelrotix.R.string.LYRIC_FONT_MD5)) != 0) {
                    result = -3;
                    new File(destPath).delete();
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

    /**
     * Hex MD5 of a file, or null on any failure.
     */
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
            // The file is read in 8 KB chunks. read returns -1 at end of file, which ends the
            // loop.
            while ((bytesRead = is.read(buffer)) > 0) {
                md.update(buffer, 0, bytesRead);
            }

            byte[] digest = md.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            // BigInteger drops leading zero digits, so %32s pads to 32 characters and the spaces
            // become '0'. A digest whose first byte is 0x0a yields 31 hex digits and gains one
            // leading zero.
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

    /**
     * Builds a JSON array holding {"sid": queue index, "SongID": song number} for each non-null
     * queued song and broadcasts it. An empty queue sends "[]". Without a service nothing is sent.
     */
    public static void sendSongList() {
        JSONArray jsonSongList = new JSONArray();

        if (playlist != null && playlist.getSize() > 0) {
            for (int i = 0; i < playlist.getSize(); i++) {
                try {
                    SongEntry song = playlist.getRecordAt(i);
                    if (song != null) {
                        JSONObject jsonSong = new JSONObject();
                        jsonSong.put("sid", i);
                        jsonSong.put("SongID", song.songNo);
                        jsonSongList.put(jsonSong);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (service != null) service.broadcastMessage(jsonSongList.toString());
    }

    /**
     * Deletes the queue entry at songIndex through the menu, and rebroadcasts the list only when
     * the deletion succeeded.
     */
    public static void handleSongListRequest(int songIndex) {
        if (menu.deleteSongAt(songIndex)) {
            sendSongList();
        }
    }

    /**
     * Adds the given song id to the playlist through the menu.
     */
    public static void showMenuMessage(String songId) {
        menu.addSongToPlaylist(songId);
    }

    /**
     * Logs a MediaPlayer error as two lines. The what code is logged by name for UNKNOWN and
     * SERVER_DIED, the extra code by name for IO, MALFORMED, TIMED_OUT and UNSUPPORTED, and any
     * other value as a number.
     */
    final void logMediaError(String tag, int what, int extra) {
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

    /**
     * Online type 2 loader. It stores the lyrics file, the two track URLs, the background video
     * and its start offset in songPath, vocalPath, audioPath, videoPath and startPosition, then
     * starts a SongLoadWithSubtitleRunnable thread and returns at once.
     */
    private void startPlayback(String action, String actionDesc, String entityType, String resultMsg, int timeoutSecs) {
        songPath = action;
        vocalPath = actionDesc;
        audioPath = entityType;
        videoPath = resultMsg;
        startPosition = timeoutSecs;

        SongLoadWithSubtitleRunnable loadTask = new SongLoadWithSubtitleRunnable(this);
        Thread loadThread = new Thread(loadTask);
        loadThread.start();
    }

	/**
	 * Starts a queued song, returning false with a notice on any setup failure. currentSong is set
	 * first, so on failure it still points at this song until the caller's advanceSequence clears
	 * it. True means the media started or a loader thread was launched.
	 */
	private boolean playSong(SongEntry song) {
		String mtvPath,mp3Path,dlsfPath,mpdPath,mpcPath;
		
		currentSong = song;
			
        // An empty song number marks a user-made song, which is titled with a fixed prefix instead
        // of a number.
        if (song.songNo.length()==0)
            songTitle  = "自建歌曲 " + song.songName + " " + song.singer;
        else
		    songTitle  = song.songNo + " , " + song.songName + " " + song.singer;
		
        // Per-song flags are reset before any path is resolved.
        playing = false;
	    ended = false;
		finishing = false;
		paused2 = false;	
		networkSlow = false;
        isBusy = true;
        
        hasVideo = true;
        
        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.download_sd_path);
        
        // defaultVocalOn is true only when vocal is "1", the guide channel is not blank, and
        // setting 0 is non-zero.
        if (song.vocal.compareTo("1") == 0){
            if (song.guideSingChannel.compareTo(" ") == 0)
                defaultVocalOn = false;
			else if (playbackOptions.getValueById(0)==0)
				defaultVocalOn = false;
			else
				defaultVocalOn = true;

        }else{
        	defaultVocalOn = false;
        }
        
    	// Source 1 asks the server for the song's file locations using the stored account.
    	if (song.sourceId.compareTo("1")==0){ //在線播放
    		if (networkChecker.isNetworkAvailable()== false){
				menu.showNotice("網路故障,無法播放: " + songTitle,5000);
				return false;
			}
    		String response = menuSettings.getOnlineSongData(accountId,accountKey,song.songNo);
            String songPath;
            try {
                JSONObject json = new JSONObject(response);

                String procResult = json.getString("procresult");
                // Any procresult other than S00001 aborts with a notice. E00008, E00009, E0000A
                // and E00007 have their own messages: signed in on another device, not a paying
                // member, membership expired, song not found.
                if (procResult.compareToIgnoreCase("S00001")!=0){
                    if (procResult.compareToIgnoreCase("E00008") ==0){
						menu.showNotice("已在其他裝置登入,無法播放: " + songTitle,5000);
                        return false;
                    }else if (procResult.compareToIgnoreCase("E00009") ==0){
						menu.showNotice("非付費會員,無法播放: " + songTitle,5000);
						return false;
					}else if (procResult.compareToIgnoreCase("E0000A") ==0){
						menu.showNotice("會員已過期,無法播放: " + songTitle,5000);
						return false;
					}else if (procResult.compareToIgnoreCase("E00007") ==0){
						menu.showNotice("歌曲不存在,無法播放: " + songTitle,5000);
						return false;
					}else{
						menu.showNotice("發生錯誤("+procResult+") 無法播放: " + songTitle,5000);
						return false;
					}
                }
                // songpath is itself JSON text, parsed below. The order history is saved only
                // after a successful reply.
                songPath = json.getString("songpath");
                menuSettings.parseSaveOrderHistory(accountId,song.songNo);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("PELROTIX","PlayUserOrderSong() JSONException! "+response);
				menu.showNotice("伺服器連接失敗: " + songTitle,5000);
				return false;
            }
			String dlsf ;
            String kala;
            String vocal ;
            String bgvideo;
            String mv;
            
            try {
                // The server's FileType replaces the song's stored type before the dispatch below.
                JSONObject json = new JSONObject(songPath);
                dlsf = json.getString("dlsf");
                kala = json.getString("kala");
                vocal = json.getString("vocal");
                bgvideo = json.getString("bgvideo");
                mv = json.getString("mv");
                song.fileType = json.getString("FileType");
                
                logPlayback("Online SongRecord, dlsf: " + dlsf);
                logPlayback("Online SongRecord, kala: " + kala);
                logPlayback("Online SongRecord, vocal: " + vocal);
                logPlayback("Online SongRecord, bgvideo: " + bgvideo);
                logPlayback("Online SongRecord, mv: " + mv);
                logPlayback("Online SongRecord, FileType: " + song.fileType);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("PELROTIX","PlayUserOrderSong() JSONException! "+songPath);
				menu.showNotice("伺服器連接失敗: " + songTitle,5000);
				return false;
            }
            
            String bgPath = "";	            
            int bgStartPlayPos = 0;
            // Only types 1, 2 and C choose a background here. For setting 3, value 2 prefers HD1,
            // then HD2, then the online background. Value 1 prefers the next user background, then
            // HD1, HD2 and online. Any other value uses the online background.
            if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareToIgnoreCase("C")==0 )){             
                switch(playbackOptions.getValueById(3)){
                default:
                    bgPath =  bgvideo;
                    break;
                case 2:
                    if (fileManager.getHd1Storage()!=null) {
                        hddBackground.scanBgFiles(fileManager.getHd1Storage().getPath());
                        bgPath =  hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(),song.bgVideoId);
                        bgStartPlayPos = hddBackground.getCurrentPosition();
                    }else if (fileManager.getHd2Storage()!=null) {
                        onlineBackground.scanBgFiles(fileManager.getHd2Storage().getPath());
                        bgPath =  onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(),song.bgVideoId);
                        bgStartPlayPos = onlineBackground.getCurrentPosition();
                    }else{
						Toast.makeText(this, "硬碟內建背景影片不存在,改播線上背景影片", Toast.LENGTH_LONG).show();
                        bgPath =  bgvideo;
                    }
                    break;
                case 1:
                    bgPath =  cacheManager.getNextVideoPath();
                    if (bgPath==null){
                        if (fileManager.getHd1Storage()!=null) {
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            hddBackground.scanBgFiles(fileManager.getHd1Storage().getPath());
                            bgPath =  hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(),song.bgVideoId);
                            bgStartPlayPos = hddBackground.getCurrentPosition();
                        }else if (fileManager.getHd2Storage()!=null) {
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            onlineBackground.scanBgFiles(fileManager.getHd2Storage().getPath());
                            bgPath =  onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(),song.bgVideoId);
                            bgStartPlayPos = onlineBackground.getCurrentPosition();
                        }else{
							Toast.makeText(this,"自建背景影片不存在,改播放線上背景影片", Toast.LENGTH_LONG).show();
                            bgPath =  bgvideo;
                        }
                    }else{
                        bgStartPlayPos = cacheManager.getPlayVideoPosition();
                    }
                    break;
                }
            }
            // The order is recorded against this device's MAC address.
            if (skipOrderHistory == false){
                networkChecker.saveSongOrderToHistory(networkChecker.getMacAddress(),song.songNo);
            }
            // Type 2 needs both the overlay and the lyrics renderer. dlsf, kala, vocal and the
            // background go into songPath, vocalPath, audioPath and videoPath.
            if (song.fileType.compareTo("2")==0){
                if (overlayView==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                if (lyrics==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }
                startPlayback(dlsf,kala,vocal,bgPath,bgStartPlayPos);
            }else if (song.fileType.compareToIgnoreCase("A") == 0){
                startLoadSong(kala,vocal,mv);
            }else if (song.fileType.compareTo("5")==0){
				menu.showNotice("目前播放: " + songTitle,5000);
                resolveVocalMode(song, defaultVocalOn);
                boolean result = playMtv(mv,true);
                if (result == false){
					menu.showNoticeTimed("播放錯誤: " + songTitle,5000);
					return false;
                }else{
                    videoPath = mv;
                    playCount+=1;
                }

            }else if (song.fileType.compareTo("1")==0)            {
                if (overlayView==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                if (lyrics==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }
                startLoadTrack(dlsf,vocal,bgPath,bgStartPlayPos);
            }else{
				menu.showNoticeTimed("不支援歌曲檔案類型: " + songTitle,5000);
				return false;
            }
        }
        else{ //不在線播放
            String bgPath = "";
            int bgStartPlayPos = 0;
            boolean primaryDisk;
            String directoryPath;

            if (song.sourceId.compareTo("2")==0){
                if (fileManager.getHd1Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,3000);
					return false;
                }
				directoryPath = fileManager.getHd1Storage().getPath();
                
                // For types 1, 2 and 6, the title font is taken from the drive and a background is
                // picked by bgVideoId. With setting 3 equal to 1, the next user background
                // replaces it when one exists.
                if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareTo("6")==0)){                     
                    lyrics.SetTitleFont(directoryPath + "/fonts/BGtr00e.ttf");
                    hddBackground.scanBgFiles(directoryPath);
                    bgPath =  hddBackground.getBgVideoPath(directoryPath,song.bgVideoId);
                    bgStartPlayPos = hddBackground.getCurrentPosition();                   
                    switch(playbackOptions.getValueById(3)){
                    case 0:                        
                        break;
                    case 2:                                              
                        break;
                    case 1:
                        bgPath =  cacheManager.getNextVideoPath();
                        if (bgPath==null){
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            bgPath =  hddBackground.getBgVideoPath(directoryPath,song.bgVideoId);
                            bgStartPlayPos = hddBackground.getCurrentPosition();;
                        }else{
                            bgStartPlayPos = cacheManager.getPlayVideoPosition();
                        }
                        break;
                    }
                }
                primaryDisk = true;

            }else if (song.sourceId.compareTo("3")==0){                
                if (fileManager.getHd2Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,5000);
					return false;
                }
				directoryPath = fileManager.getHd2Storage().getPath();

                if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareTo("6")==0)){                    
                    lyrics.SetTitleFont(directoryPath + "/fonts/BGtr00e.ttf");
                    onlineBackground.scanBgFiles(directoryPath);
                    bgPath =  onlineBackground.getBgVideoPath(directoryPath,song.bgVideoId);
                    bgStartPlayPos = onlineBackground.getCurrentPosition();                    
                    switch(playbackOptions.getValueById(3)){
                    case 0:                       
                        break;
                    case 2:                                                
                        break;
                    case 1:
                        bgPath =  cacheManager.getNextVideoPath();
                        if (bgPath==null){
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            bgPath =  onlineBackground.getBgVideoPath(directoryPath,song.bgVideoId);
                            bgStartPlayPos = onlineBackground.getCurrentPosition();;
                        }else{
                            bgStartPlayPos = cacheManager.getPlayVideoPosition();
                        }
                        break;
                    }
                }
                primaryDisk = false;
            }else if (song.sourceId.compareTo("4")==0){                
				if (fileManager.getUsbStorage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,5000);
					return false;
				}
                directoryPath = fileManager.getUsbStorage().getPath();
                primaryDisk = false;
            } else if(song.sourceId.compareTo("U") == 0){                
                primaryDisk = false;
                directoryPath = "";
            }else if (song.sourceId.compareTo("u")==0){                
                if (fileManager.getHd1Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,3000);
					return false;
                }
                directoryPath = fileManager.getHd1Storage().getPath() + "/user";
                primaryDisk = false;
            } else if (song.sourceId.compareTo("V")==0){                
                if (fileManager.getHd1Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,3000);
					return false;
                }
                String hd1Path = fileManager.getHd1Storage().getPath();
                
                if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareTo("6")==0)){                     
                    lyrics.SetTitleFont(hd1Path + "/fonts/BGtr00e.ttf");
                    hddBackground.scanBgFiles(hd1Path);
                    bgPath =  hddBackground.getBgVideoPath(hd1Path,song.bgVideoId);
                    bgStartPlayPos = hddBackground.getCurrentPosition();
                    
                    switch(playbackOptions.getValueById(3)){
                    case 0:
                        break;
                    case 2:                        
                        break;
                    case 1:
                        bgPath =  cacheManager.getNextVideoPath();
                        if (bgPath==null){
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            bgPath =  hddBackground.getBgVideoPath(hd1Path,song.bgVideoId);
                            bgStartPlayPos = hddBackground.getCurrentPosition();;
                        }else{
                            bgStartPlayPos = cacheManager.getPlayVideoPosition();
                        }
                        break;
                    }
                }

                
                directoryPath = fileManager.getHd1Storage().getPath() + "/user";
                primaryDisk = false;
            } else{
				menu.showNoticeTimed("不支援歌曲來源: " + songTitle,5000);
				return false;
            }
            // Paths follow <dir>/<kind>/<fileName>.<ext>: fileName 00123 gives
            // <dir>/lsf/00123.dlsf and <dir>/mp3/00123.mpa.
            if (song.fileType.compareTo("1")==0){ // single MP3
                if (overlayView==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                if (lyrics==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }


                dlsfPath = directoryPath + "/lsf/" + song.fileName + ".dlsf";
                mp3Path = directoryPath + "/mp3/" + song.fileName + ".mpa";
                resolveVocalMode(song, defaultVocalOn);
                boolean bResult = playSongAsync(dlsfPath,mp3Path,bgPath,bgStartPlayPos,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlaySingleMP3() Error. No:"+song.songNo);
					return false;
                }

            }else if (song.fileType.compareTo("2")==0){ // dual MP3
                if (overlayView==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                if (lyrics==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                // The .mpc file becomes vocalPath (for dualPlayerB) and the .mpd file becomes
                // audioPath (for dualPlayerA).
                dlsfPath = directoryPath + "/lsf/" + song.fileName+".dlsf";
                mpcPath = directoryPath+ "/mpc/" + song.fileName+".mpc";
                mpdPath = directoryPath+ "/mpd/" + song.fileName+".mpd";

                boolean bResult = playVideoWithLyricsAsync(dlsfPath,mpcPath,mpdPath,bgPath,bgStartPlayPos,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayDualMP3() Error. No:"+song.songNo);
					return false;
                }
            }else if (song.fileType.compareTo("6")==0){
				menu.showNoticeTimed("不支援歌曲檔案類型: " + songTitle,5000);
				return false;
            }else if (song.fileType.compareToIgnoreCase("A")==0){

                // For source V the extension is cut off and the track files are looked up as .mp3,
                // so song.mp4 gives mpd/song.mp3, mpc/song.mp3 and mtv/song.mp4. A name without a
                // dot makes substring(0, -1) throw, which is reported as a path error.
                String dwMode = song.sourceId;
                if ((dwMode.compareToIgnoreCase("V")==0)){ // file name carries its own extension
                    String tmpData;
                    tmpData = song.fileName;
                    try {
                        tmpData = tmpData.substring(0, tmpData.lastIndexOf('.'));
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
						menu.showNoticeTimed("檔案路徑錯誤: " + songTitle,3000);
						return false;
                    }

                    mpdPath = directoryPath + "/mpd/" + tmpData+".mp3";
                    mpcPath = directoryPath+ "/mpc/" + tmpData+".mp3";
                    mtvPath = directoryPath+ "/mtv/" + song.fileName;
                }else{
                    mpdPath = directoryPath + "/mpd/" + song.fileName+".mpd";
                    mpcPath = directoryPath+ "/mpc/" + song.fileName+".mpc";
                    mtvPath = directoryPath+ "/mtv/" + song.fileName+".mp4";
                }                

                boolean bResult = playTracksAsync(mpcPath,mpdPath,mtvPath,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayOnlineFileTypeA() Error. No:"+song.songNo);
					return false;
                }
            }
            else if (song.fileType.compareToIgnoreCase("B")==0){
                if (overlayView==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }
                if (lyrics==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                dlsfPath = directoryPath + "/lsf/" + song.fileName+".dlsf";
                mpdPath = directoryPath + "/mpd/" + song.fileName+".mpd";
                mpcPath = directoryPath+ "/mpc/" + song.fileName+".mpc";
                mtvPath = directoryPath+ "/mtv/" + song.fileName+".mp4";
                
                lyrics.SetTitleFont(directoryPath + "/fonts/BGtr00e.ttf");
                boolean bResult = playMvAsync(dlsfPath,mpcPath,mpdPath,mtvPath,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayOnlineFileTypeB() Error. No:"+song.songNo);
					return false;
                }
            } else if (song.fileType.compareToIgnoreCase("C")==0){
                if (overlayView==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                if (lyrics==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                dlsfPath = directoryPath + "/lsf/" + song.fileName+".dlsf";
                mp3Path = directoryPath + "/mp3/" + song.fileName+".mpa";
                mtvPath = directoryPath+ "/mtv/" + song.fileName+".mp4";
                resolveVocalMode(song, defaultVocalOn);
                lyrics.SetTitleFont(directoryPath + "/fonts/BGtr00e.ttf");
                boolean bResult = playSong(dlsfPath,mp3Path,mtvPath,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayOnlineFileTypeC() Error. No:"+song.songNo);
					return false;
                }
            }
			else if (song.fileType.compareToIgnoreCase("M") == 0) {
				mp3Path = directoryPath + "/mp3/" + song.fileName+".mpa";
				mtvPath = directoryPath+ "/mtv/" + song.fileName+".mp4";

				resolveVocalMode(song, defaultVocalOn);
				boolean bResult = playMpdAsync(mp3Path,mtvPath,primaryDisk);
				if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayFileTypeM() Error. No:"+song.songNo);
					return false;
				}
			}
			else if (song.fileType.compareTo("3") == 0 ||
                    song.fileType.compareTo("4") == 0||
                    song.fileType.compareTo("5") == 0||
                    song.fileType.compareTo("7") == 0){ // MPG, VOB, MP4
                // Extensions for drive and USB sources: type 5 uses .mp4, type 3 .vob, types 4 and
                // 7 .mpg. Source U uses fileName as the full path and sets the song number to
                // 00000; other sources take fileName with its own extension under mtv.
                if ((song.sourceId.compareTo("2")==0) || (song.sourceId.compareTo("3")==0) || (song.sourceId.compareTo("4")==0)){
                    if (song.fileType.compareTo("5")==0)
                        mtvPath = directoryPath+ "/mtv/" + song.fileName+".mp4";
                    else if (song.fileType.compareTo("3")==0)
						mtvPath = directoryPath+ "/mtv/" + song.fileName+".vob";
					else
						mtvPath = directoryPath+ "/mtv/" + song.fileName+".mpg";
                }else if (song.sourceId.compareTo("U") == 0){
                    primaryDisk = false;
                    mtvPath = song.fileName;
                    song.songNo = "00000";
                }else if(song.sourceId.compareTo("u") == 0){
                    primaryDisk = false;
                	mtvPath = directoryPath+ "/mtv/" + song.fileName;
                } else{
                    primaryDisk = false;
                	mtvPath = directoryPath+ "/mtv/" + song.fileName;
                	mtvPath = mtvPath.trim();
                }
                 
                resolveVocalMode(song, defaultVocalOn);
                // Plays the MV, passing primaryDisk as the async flag.
                boolean bResult = playSong(mtvPath,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayMTV() Error. No:"+song.songNo);
					return false;
                }
            }
            else{
				menu.showNoticeTimed("不支援歌曲檔案類型: " + songTitle,5000);
				return false;

            }
        }
		return true;
	}

	/**
	 * Sets the lyrics title font, downloading it when absent. Without HD1 it checks font.ttf in
	 * the download folder, then in the app data folder, then downloads into the download folder
	 * and, if that fails, into the app data folder. With HD1 it uses Fonts/BGtr00e.ttf on the
	 * drive or downloads it there.
	 */
	final void checkAndDownloadFont() {
		String fontFile;
		int downloadResult;
		if (fileManager.getHd1Storage() == null) {
			String extraFontDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ getString(R.string.download_sd_path);
			String extraFontPath = extraFontDir + "/font.ttf";
			File fontFileHandle = new File(extraFontPath);
			if (fontFileHandle.exists()) {
				lyrics.SetTitleFont(extraFontPath);
				return;
			}
			String publicFontDir = fileManager.getApplicationDataDir(context);
			if (publicFontDir != null) {
				String publicFontPath = publicFontDir + "/font.ttf";
				fontFileHandle = new File(publicFontPath);
				if (fontFileHandle.exists()) {
					lyrics.SetTitleFont(publicFontPath);
					return;
				}
			}
			fontFile = extraFontDir + "/font.ttf";
			downloadResult = downloadLyricFont(fontFile,
					getString(R.string.url_lyric_font));
			// retry into the public directory when the first download failed
			if (downloadResult != 0 && publicFontDir != null) {
				fontFile = publicFontDir + "/font.ttf";
				downloadResult = downloadLyricFont(fontFile,
						getString(R.string.url_lyric_font));
			}
		} else {
			fontFile = fileManager.getHd1Storage().getPath() + "/Fonts/BGtr00e.ttf";
			File fontFileHandle = new File(fontFile);
			if (fontFileHandle.exists()) {
				lyrics.SetTitleFont(fontFile);
				return;
			}
			downloadResult = downloadLyricFont(fontFile,
					getString(R.string.url_lyric_font));
		}
		// Codes come from downloadLyricFont. Every failure sets a null font, and the notices say
		// the system font is used.
		switch (downloadResult) {
		case -3:
			menu.showNoticeTimed("下載字型檔驗證錯誤,使用系統字型!", 5000L);
			lyrics.SetTitleFont(null);
			break;
		case -2:
			menu.showNoticeTimed("字型檔下載錯誤,使用系統字型!", 5000L);
			lyrics.SetTitleFont(null);
			break;
		case -1:
			menu.showNoticeTimed("字型檔下載失敗,使用系統字型!", 5000L);
			lyrics.SetTitleFont(null);
			break;
		case 0:
			menu.showNotice("字型檔下載完成", 5000L);
			lyrics.SetTitleFont(fontFile);
			break;
		default:
			menu.showNoticeTimed("下載字型錯誤,使用系統字型!", 5000L);
			lyrics.SetTitleFont(null);
			logError("CheckAndDownloadFontFile() Invalid Download Fnot Result");
			break;
		}
	}
	
	/**
	 * Plays the next public-mode video. When that video fails to start, the sequencer returns to
	 * idle state 4 with the deadline reset. When there is no video path it returns false and
	 * leaves the state unchanged.
	 */
	private boolean startPublicMode() {
		pendingSong = null;
		String videoFile = recordStore.nextVideoPath();
		if (videoFile != null) {
			if (playPublicSongMtv(videoFile)) {
				menu.showNotice("[公播模式]", 5000L);
				return true;
			} else {
				menu.setAutoPlay(true);
				menu.setPlaying(true);
				playState = 4;
				deadlineMillis = System.currentTimeMillis();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Plays the next public-mode song, found by number through the menu. HD1 storage must be
	 * present, since its path is read without a null check. Returns true once a loader thread is
	 * started, and false when there is no next song, no match, or no video file.
	 */
	private boolean playMtvSong() {
		String nextSongNo = recordStore.nextSong();
		if (nextSongNo != null) {
			pendingSong = menu.findSong(nextSongNo);
			if (pendingSong != null) {
				String rootPath = fileManager.getHd1Storage().getPath();
				// File names here come from songNo, not fileName: .mp4 for types A and 5, .vob for
				// type 3, .mpg otherwise.
				if (pendingSong.fileType.compareToIgnoreCase("A") == 0) {
					videoPath = rootPath + "/mtv/" + pendingSong.songNo
							+ ".mp4";
				} else if (pendingSong.fileType.compareTo("5") == 0) {
					videoPath = rootPath + "/mtv/" + pendingSong.songNo
							+ ".mp4";
				} else if (pendingSong.fileType.compareTo("3") == 0) {
					videoPath = rootPath + "/mtv/" + pendingSong.songNo
							+ ".vob";
				} else {
					videoPath = rootPath + "/mtv/" + pendingSong.songNo
							+ ".mpg";
				}
				songTitle = pendingSong.songName + " " + pendingSong.singer + " "
						+ pendingSong.songNo;
				if (!openVideoStream(videoPath)) {
					menu.showNoticeTimed("MV檔案不存在: " + songTitle, 5000L);
				} else {
					// Without a descriptor the stream is closed, so the later loaders use the
					// path.
					if (!loadVideoFileDescriptor()) {
						closeVideoInputStream();
					}
					// Type A public songs also need their mpd file, stored in audioPath2.
					if (pendingSong.fileType.compareToIgnoreCase("A") == 0) {
						audioPath2 = rootPath + "/mpd/" + pendingSong.songNo
								+ ".mpd";
						new Thread(new PublicModePrepareTask(this)).start();
					} else {
						new Thread(new PublicFileLoader(this)).start();
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Loader for a single track with a background. It stores the shared paths, then either starts
	 * a SongLoadTask thread and returns true, or plays synchronously and returns that result. The
	 * four loaders below follow the same pattern.
	 */
	private boolean playSongAsync(final String audioFilePath1, final String audioFilePath2, 
			final String videoFile, final int start_time, final boolean bAsyncRead) {
		songPath = audioFilePath1;
		this.audioPath2 = audioFilePath2;
		videoPath = videoFile;
		this.startPosition = start_time;
		if(bAsyncRead) {
			new Thread(new SongLoadTask(this)).start();
		} else {
			menu.showNotice("目前播放: " + songTitle, 5000L);
			return playBackgroundVideo(audioFilePath1, audioFilePath2, videoFile, start_time);
		}
		return true;
	}
	
	/**
	 * Dual-track loader: the two track files become vocalPath and audioPath.
	 */
	private boolean playVideoWithLyricsAsync(final String lyricFile, final String audioFilePath1, 
			final String audioFilePath2, final String videoFile, final int start_time, final boolean bAsyncRead) {
		songPath = lyricFile;
		this.vocalPath = audioFilePath1;
		this.audioPath = audioFilePath2;
		this.videoPath = videoFile;
		this.startPosition = start_time;
		if(bAsyncRead) {
			new Thread(new SongLoadAltTask(this)).start();
		} else {
			menu.showNotice("目前播放: " + songTitle, 5000L);
			return playDualMp3(lyricFile, audioFilePath1, audioFilePath2, videoFile, start_time);
		}
		
		return true;
	}
	
	/**
	 * Type B loader, always with start offset 0.
	 */
	private boolean playMvAsync(final String lyricFile, final String audioFilePath1, 
			final String audioFilePath2, final String videoFile, final boolean bAsyncRead) {
		songPath = lyricFile;
		this.vocalPath = audioFilePath1;
		this.audioPath = audioFilePath2;
		this.videoPath = videoFile;
		this.startPosition = 0;
		if(bAsyncRead) {
			new Thread(new MvReadCheckTask(this)).start();
		} else {
			menu.showNotice("目前播放: " + songTitle, 5000L);
			return playMvFile(lyricFile, audioFilePath1, audioFilePath2, videoFile);
		}
		
		return true;
	}
	
	/**
	 * Type M loader: the single track file becomes audioPath2.
	 */
	private boolean playMpdAsync(final String audioFilePath1,
			final String videoFile, final boolean bAsyncRead) {
		this.audioPath2 = audioFilePath1;
		this.videoPath = videoFile;
		this.startPosition = 0;
		if(bAsyncRead) {
			new Thread(new AltTrackCheckTask(this)).start();
		} else {
			menu.showNotice("目前播放: " + songTitle, 5000L);
			return playVideoFile(audioFilePath1, videoFile);
		}
		
		return true;
	}
	
	/**
	 * Type A loader: the two track files become vocalPath and audioPath.
	 */
	private boolean playTracksAsync(final String audioFilePath1,
			final String audioFilePath2, final String videoFile, final boolean bAsyncRead) {
		this.vocalPath = audioFilePath1;
		this.audioPath = audioFilePath2;
		this.videoPath = videoFile;
		this.startPosition = 0;
		if(bAsyncRead) {
			new Thread(new MvLoadTask(this)).start();
		} else {
			menu.showNotice("目前播放: " + songTitle, 5000L);
			return playBackgroundVideo(audioFilePath1, audioFilePath2, videoFile);
		}
		return true;
	}
	
	/**
	 * Prepares a plain video on the surface. Paths shorter than 12 characters are refused, so
	 * /mnt/a.mpg (10) fails while /sdcard/a.mp4 (13) passes. True means prepare finished or, with
	 * bAsyncPrepare, was started. On failure the player is released and the surface hidden.
	 */
	private boolean playVideoFile(final String videoFilePath, boolean bAsyncPrepare) {
		boolean result = false;
		if (videoFilePath == null) {
			Log.e("PELROTIX", "PlayVideoFile(): File Path == null!");
		} else if (videoFilePath.length() < 12) {
			Log.e("PELROTIX", "PlayVideoFile(): File Path Invalid! " + videoFilePath);
		} else {
			mediaPlayer = new MediaPlayer();
			if(mediaPlayer == null) {
				Log.e("PELROTIX", "PlayVideoFile(): VideoMediaPlayer new MediaPlayer() is null!");
			} else {
				// Buffering updates are listened for only in async mode.
				if(bAsyncPrepare) {
					mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
				}
				mediaPlayer.setOnErrorListener(new VideoMediaPlayerErrorListener2(this));
				mediaPlayer.setOnCompletionListener(new CompletionListener(this));
				mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
				try {
					mediaPlayer.reset();
					videoView.setVisibility(View.VISIBLE);
					mediaPlayer.setDataSource(videoFilePath);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDisplay(videoView.getHolder());
					if(bAsyncPrepare) {
						mediaPlayer.prepareAsync();
					} else {
						mediaPlayer.prepare();
					}
					result = true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Log.e("PELROTIX", "PlayVideoFile() IllegalStateException!");
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("PELROTIX", "PlayVideoFile() IOException! " + videoFilePath);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Log.e("PELROTIX", "PlayVideoFile() IllegalArgumentException!");
				} catch (SecurityException e) {
					e.printStackTrace();
					Log.e("PELROTIX", "PlayVideoFile() SecurityException!");
				}
				
				if(!result) {
					releaseVideoPlayer();
					videoView.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}
	
	/**
	 * Downloads sourceURL to savePath, showing message plus a percentage as the pending text.
	 * Returns false when the network is unavailable, on a caught exception, or when the byte count
	 * differs from Content-Length, so a response without a length (-1) never counts as success.
	 */
	final boolean downloadFileWithProgress(String savePath, String sourceURL, String message, int progress0, int progress1) {
		if (networkChecker.isNetworkAvailable() == false) {
			return false;
		}
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(sourceURL);
			URLConnection connection = url.openConnection();
			connection.connect();
			final int FILE_SIZE = connection.getContentLength();
			input = new BufferedInputStream(url.openStream());
			output = new FileOutputStream(savePath);
			byte data[] = new byte[4096];
			int total = 0;
			int count = 0;
			int ui_progress = 0;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
				// Progress is progress1 + (progress0 * total + 1) / FILE_SIZE: with 45, 45 and
				// 500,000 of 1,000,000 bytes it shows 45 + 22 = 67%.
				ui_progress = progress1 + ((progress0 * total + 1) / FILE_SIZE);
				menu.setPendingSong(message + String.valueOf(ui_progress) + "%", true);
			}

			output.flush();
			output.close();
			input.close();

			if (total == FILE_SIZE) {
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "DownLoadFileWithUI() MalformedURLException! URL:'" + sourceURL + "' could not be parsed as a URL.");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "DownLoadFileWithUI() IOException!");
		} catch (IndexOutOfBoundsException ioobe) {
			ioobe.printStackTrace();
			Log.e("PELROTIX", "DownLoadFileWithUI() IndexOutOfBoundsException!");
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Downloads the two online tracks into fixed temp files: audioUrlB to temp_mpd.mp3 showing
	 * 0-45%, then audioUrlA to temp_mpc.mp3 showing 45-90%. Only when both succeed are vocalPath
	 * and audioPath pointed at them. A failure on the second leaves the first file and returns
	 * false.
	 */
	final boolean prepareTempTracks(String partialDir, String audioUrlA, String audioUrlB) {
		String localAudioPathA = partialDir + "/temp_mpd.mp3";
		if(downloadFileWithProgress(localAudioPathA, audioUrlB, "請稍候! 歌曲準備中...", 45, 0)) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String localAudioPathB = partialDir + "/temp_mpc.mp3";
			if(downloadFileWithProgress(localAudioPathB, audioUrlA, "請稍候! 歌曲準備中...", 45, 45)) {
				
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				vocalPath = localAudioPathB;
				audioPath = localAudioPathA;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets fromCache and the start offset before delegating to playVideoFile; playMtv sets
	 * fromCache false instead.
	 */
	final boolean playWithStart(String videoFilePath, int startSec, boolean bAsyncPrepare) {
		fromCache = true;
		startPosition = startSec;
		return playVideoFile(videoFilePath, bAsyncPrepare);
	}
	
	/**
	 * Type B player. The video comes from videoPath, the two f instances from vocalPath and
	 * audioPath, and the lyrics from songPath; the arguments are not read for paths. The video is
	 * prepared synchronously first, and if that fails nothing else is created.
	 */
	final boolean playMvFile(String path1, String path2, String path3, String path4) {
		// Without a descriptor the stream is closed and videoPath is used as the data source.
		if(!openVideoStream(videoPath)) {
			menu.showNoticeTimed("MV檔案不存在: " + songTitle, 5000L);
			return false;
		} else if(!loadVideoFileDescriptor()) {
			closeVideoInputStream();
		}
		
		mediaPlayer = new MediaPlayer();
		if(mediaPlayer == null) {
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeB() Video MediaPlayer is null!");
			menu.showNoticeTimed("系統錯誤,無法播放背景影片: " + songTitle, 5000L);
			return false;
		}
		
		mediaPlayer.setOnErrorListener(new VideoErrorListener2(this));
		mediaPlayer.setOnCompletionListener(new VideoCompletionListener2(this));
		mediaPlayer.setOnPreparedListener(new VideoPreparedListener2(this));
		boolean isVideoPrepared = false;
		try {
			mediaPlayer.reset();
			videoView.setVisibility(View.VISIBLE);
			if(fileDescriptor != null) {
				mediaPlayer.setDataSource(fileDescriptor);
			} else {
				mediaPlayer.setDataSource(videoPath);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(videoView.getHolder());
			
			mediaPlayer.prepare();
			isVideoPrepared = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeB() Video IllegalStateException!");
			menu.showNoticeTimed("MV影片播放錯誤: " + songTitle, 5000L);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeB() Video IOException! " + videoPath);
			menu.showNoticeTimed("MV影片檔案錯誤: " + songTitle, 5000L);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeB() Video IllegalArgumentException!");
			menu.showNoticeTimed("MV影片播放錯誤: " + songTitle, 5000L);
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeB() Video SecurityException!");
			menu.showNoticeTimed("MV影片播放錯誤: " + songTitle, 5000L);
		}
		
		if(!isVideoPrepared) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			return false;
		}
		
		try {
			
			// The offset is baseOffset + pitchOffset unless featureEnabled: base key setting 3
			// (0.5) after two raise steps (1.0) gives 1.5.
			float pitchShift = 0.0f;
			
			if(!featureEnabled) {
				pitchShift = baseOffset + pitchOffset;
			}
			dualPlayerB = new com.smp.soundtouchandroid.f(0, vocalPath, 1.0f, pitchShift);
			dualPlayerA = new com.smp.soundtouchandroid.f(1, audioPath, 1.0f, pitchShift);
			

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeB() Exception.");
			dualPlayerB = null;
			dualPlayerA = null;
			menu.showNoticeTimed("MP3播放錯誤: " + songTitle, 5000L);
			return false;
		}
		
		dualPlayerB.a(new FileTypeBMpcCallback(this));
		dualPlayerA.a(new FileTypeBMpdCallback(this));
		
		// guideSinging starts from defaultVocalOn and decides both the start order and which
		// instance gets a(1.0f, 1.0f).
		guideSinging = this.defaultVocalOn;
		lyrics.SetSoundTouch(null);
		
		/***Load the Lyrics*/
		if(!lyrics.play(currentSong, songPath, true)) {
			menu.showNoticeTimed("字幕檔案錯誤: " + songTitle, 5000L);
			return false;
		} else {
			overlayView.setVisibility(View.VISIBLE);
		}

		dualThreadB = new Thread(dualPlayerB);
		vocalThread = new Thread(dualPlayerA);
		syncThread = new Thread(new FileTypeBMonitorRunnable(this));


		// The video starts before the two threads, and the instance favoured by guideSinging has
		// its thread started and gets l() first.
		mediaPlayer.start();
		
		if (guideSinging) {
			vocalThread.start();
			dualPlayerA.l();
			dualThreadB.start();
			dualPlayerB.l();
			dualPlayerA.a(1.0f, 1.0f);
			dualPlayerB.a(0.0f, 0.0f);
		} else {
			dualThreadB.start();
			dualPlayerB.l();
			vocalThread.start();
			dualPlayerA.l();
			dualPlayerB.a(1.0f, 1.0f);
			dualPlayerA.a(0.0f, 0.0f);
		}

		// playing is set before the monitor thread starts.
		playing = true;
		syncThread.start();
		
		return true;
	}
	
	/**
	 * Single-track player with a background video. It prepares path3 synchronously at start_time
	 * and posts a SingleMp3StartRunnable after 2 s; path1 and path2 are not read here.
	 */
	final boolean playBackgroundVideo(String path1, String path2, String path3, int start_time) {
		
		
		mediaPlayer = new MediaPlayer();
		if(mediaPlayer == null) {
			Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() Video MediaPlayer is null!");
			menu.showNoticeTimed("系統錯誤,無法播放背景影片: " + songTitle, 5000L);
			return false;
		}
		
		mediaPlayer.setOnErrorListener(new BackgroundErrorListener(this));
		mediaPlayer.setOnPreparedListener(new BackgroundPreparedListener(this));
		boolean isVideoPrepared = false;
		try {
			startPosition = start_time;
			mediaPlayer.reset();
			videoView.setVisibility(View.VISIBLE);
			mediaPlayer.setDataSource(path3);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(videoView.getHolder());
			
			mediaPlayer.prepare();
			isVideoPrepared = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() BgVideo IllegalStateException!");
			menu.showNoticeTimed("背景影片播放錯誤: " + songTitle, 5000L);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() BgVideo IOException! " + videoPath);
			menu.showNoticeTimed("背景影片檔案錯誤: " + songTitle, 5000L);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() BgVideo IllegalArgumentException!");
			menu.showNoticeTimed("背景影片播放錯誤: " + songTitle, 5000L);
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() BgVideo SecurityException!");
			menu.showNoticeTimed("背景影片播放錯誤: " + songTitle, 5000L);
		}
		
		if(!isVideoPrepared) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			return false;
		}
		
		try {
			
			// new Handler() binds to the calling thread's Looper. On a thread without one it
			// throws, and the method returns false with a notice.
			new Handler().postDelayed(new SingleMp3StartRunnable(this), 2000L);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() Exception!");
			menu.showNoticeTimed("系統播放錯誤: " + songTitle, 5000L);
			return false;
		}
		
		return true;
	}

    // Tears down players, lyrics and temporary files; runs only once.
    final void releaseResources() {
        // The guard is loadingSong, set before any teardown; onPause reads the same flag.
        if (this.loadingSong) {
            return;
        }
        this.loadingSong = true;
        // Lyrics and overlay are released first, then the running and playing flags are cleared,
        // the monitor thread is waited for and the video is hidden.
        if (this.lyrics != null) {
            this.lyrics.toStop();
            this.lyrics.releaseBitmaps();
            this.lyrics = null;
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
            this.overlayView.releaseSurface();
            this.overlayView = null;
        }
        this.running = false;
        this.playing = false;
        stopMonitorThread();
        hideVideo();
        // The surface is released after the video player that drew on it.
        this.videoView.getHolder().getSurface().release();
        // n() runs on each f instance directly, without the j() checks and waits used by
        // stopSingleMp3 and releaseSoundStreams.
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
        menu.dispose();
        // menu is static, so the static entry points must not run after this.
        menu = null;
        closeVideoInputStream();
        fileManager.resumeEncryptVideoFile();
        this.hddBackground.resetLists();
        this.onlineBackground.resetLists();
        // File cleanup: the HD1 database, the temp MP3 files, the buffer allocated in initPlayer,
        // and in factory-test mode the extend database.
        fileManager.removeKhd1Db();
        fileManager.removeTempMp3Files();
        fileManager.releaseBuffer();
        if (this.factoryTest) {
            fileManager.removeHd1ExtendDb();
        }
        fileManager = null;
        if (this.backgroundVideo != null) {
            this.backgroundVideo.release();
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // This restores the volume saved in savedVolume, and flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
        // System.gc only asks the runtime for a collection.
        System.gc();
    }

    /**
     * Exit confirmation dialog. The positive button (continue singing) uses ConfirmClickListener
     * and the negative button (stop singing) uses DismissDelayedClickListener.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage("確定不再歡唱了嗎？").setPositiveButton("繼續歡唱", new ConfirmClickListener(this)).setNegativeButton("不唱了", new DismissDelayedClickListener(this)).show();
    }

    /**
     * Sets which dual instance gets a(1.0f, 1.0f) and returns the code shared with
     * resolveVocalMode: 0 when either instance is missing or the song has no guide vocal, 1 when
     * dualPlayerA is favoured, 2 when dualPlayerB is.
     */
    private int setGuideSinging(SongEntry songEntry, boolean z) {
        if (this.dualPlayerA == null || this.dualPlayerB == null) {
            Log.e("PELROTIX", "SetGuideSingOnDualMediaplayer(): SoundStreamAudioPlayer is null!");
            this.guideSinging = false;
            return 0;
        } else if (songEntry.vocal.compareTo("1") != 0) {
            this.guideSinging = false;
            return 0;
        } else if (songEntry.guideSingChannel.compareTo(" ") == 0) {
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
        // The song list is sent only when playQueueItem reports true.
        if (menu.playQueueItem(i)) {
            sendSongList();
        }
    }

    /**
     * Shows str as a 3 s notice.
     */
    public static void showMenuMessage2(String str) {
        menu.showNotice(str, 3000L);
    }

    /**
     * Online type A loader: the three URLs become vocalPath, audioPath and videoPath, with start
     * offset 0, and a SongLoadRunnable thread is started.
     */
    private void startLoadSong(String str, String str2, String str3) {
        this.vocalPath = str;
        this.audioPath = str2;
        this.videoPath = str3;
        this.startPosition = 0;
        new Thread(new SongLoadRunnable(this)).start();
    }

    /**
     * Type M player. The stream is opened from videoPath, and without a descriptor the second
     * argument is the data source; playMpdAsync passes the MV path there. audioPlayer is built
     * from audioPath2.
     */
    final boolean playVideoFile(String video, String audio) {
        boolean res = false;
        if (openVideoStream(this.videoPath)) {
            if (!loadVideoFileDescriptor()) {
                closeVideoInputStream();
            }
            this.mediaPlayer = new MediaPlayer();
            if (this.mediaPlayer == null) {
                Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video MediaPlayer is null!");
                menu.showNoticeTimed("系統錯誤,無法播放背景影片: " + this.songTitle, 5000);
            } else {
                this.mediaPlayer.setOnErrorListener(new VideoMediaPlayerErrorListener(this));
                this.mediaPlayer.setOnCompletionListener(new FileTypeMCompletionListener(this));
                this.mediaPlayer.setOnPreparedListener(new FileTypeMPreparedListener(this));
                boolean ok;
                try {
                    this.mediaPlayer.reset();
                    this.videoView.setVisibility(View.VISIBLE);
                    if (this.fileDescriptor != null) {
                        this.mediaPlayer.setDataSource(this.fileDescriptor);
                    } else {
                        this.mediaPlayer.setDataSource(audio);
                    }
                    // 3 is the value of AudioManager.STREAM_MUSIC.
                    this.mediaPlayer.setAudioStreamType(3);
                    this.mediaPlayer.setDisplay(this.videoView.getHolder());
                    this.mediaPlayer.prepare();
                    ok = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video IllegalStateException!");
                    menu.showNoticeTimed("MV影片播放錯誤: " + this.songTitle, 5000);
                    ok = false;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video IOException! " + audio);
                    menu.showNoticeTimed("MV影片檔案錯誤: " + this.songTitle, 5000);
                    ok = false;
                } catch (IllegalArgumentException e3) {
                    e3.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video IllegalArgumentException!");
                    menu.showNoticeTimed("MV影片播放錯誤: " + this.songTitle, 5000);
                    ok = false;
                } catch (SecurityException e4) {
                    e4.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Video SecurityException!");
                    menu.showNoticeTimed("MV影片播放錯誤: " + this.songTitle, 5000);
                    ok = false;
                }
                // A failed prepare hides the video and returns false.
                if (!ok) {
                    hideVideo();
                } else {
                    try {
                        float pitch = 0.0f;
                        if (!this.featureEnabled) {
                            pitch = this.baseOffset + this.pitchOffset;
                        }
                        logPlayback("FileTypeM PitchSemi:" + pitch + " Base:" + this.baseOffset + " Value:" + this.pitchOffset);
                        this.audioPlayer = new com.smp.soundtouchandroid.f(0, this.audioPath2, 1.0f, pitch);
                    } catch (Exception e9) {
                        e9.printStackTrace();
                        Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeM() Exception.");
                        this.audioPlayer = null;
                        menu.showNoticeTimed("MP3播放錯誤: " + this.songTitle, 5000);
                        return res;
                    }
                    this.audioPlayer.a(new SoundStreamPlaybackListener(this));
                    this.guideSinging = this.defaultVocalOn;
                    // Start order: playbackThread starts, the video seeks to 0, audioPlayer gets
                    // a(0, true) and l(), the video starts, then playing is set and the monitor
                    // thread starts.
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
            menu.showNoticeTimed("MV檔案不存在: " + this.songTitle, 5000);
        }
        return res;
    }

    /**
     * Online type 1 player. It reads audioPath2 and videoPath from the fields and prepares the
     * video asynchronously. On success playbackThread and syncThread are only created here; the
     * thread started is an OnlineSingleMp3Starter.
     */
    private boolean playOnlineMp3(String video, String mp3, String vocal, int keyshift) {
        boolean res = false;
        menu.setPendingSong("歌曲檔案載入中...請稍候!", true);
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
            menu.showNoticeTimed("MP3檔案錯誤: " + this.songTitle, 5000);
            return res;
        }
        this.audioPlayer.a(new SoundStreamListener2(this));
        this.hasVideo = true;
        this.paused2 = false;
        this.bufferCount = 0;
        this.mediaPlayer = new MediaPlayer();
        if (this.mediaPlayer == null) {
            Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3(): Video Mediaplayer Is null.");
            menu.showNoticeTimed("系統錯誤:無法播放 " + this.songTitle, 5000);
            this.audioPlayer = null;
        } else {
            this.mediaPlayer.setOnErrorListener(new VideoErrorListener22(this));
            this.mediaPlayer.setOnPreparedListener(new LoopingOnPreparedListener(this));
            boolean ok;
            try {
                this.startPosition = 0;
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(this.videoPath);
                this.videoView.setVisibility(View.VISIBLE);
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setDisplay(this.videoView.getHolder());
                this.mediaPlayer.prepareAsync();
                ok = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer IllegalStateException!");
                menu.showNoticeTimed("背景影片播放錯誤:" + this.songTitle, 5000);
                ok = false;
            } catch (IOException e2) {
                e2.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer IOException!");
                menu.showNoticeTimed("背景影片檔案錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer IllegalArgumentException!");
                menu.showNoticeTimed("背景影片播放錯誤:" + this.songTitle, 5000);
                ok = false;
            } catch (SecurityException e4) {
                e4.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3() Video MediaPlayer SecurityException!");
                menu.showNoticeTimed("背景影片播放錯誤:" + this.songTitle, 5000);
                ok = false;
            }
            // On failure audioPlayer is dropped as well.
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

    /**
     * Local dual-track player with a background. It prepares bgVideo synchronously at position and
     * posts a DualMp3StartRunnable after 2 s; mp3 and vocal are not read here.
     */
    final boolean playDualMp3(String song, String mp3, String vocal, String bgVideo, int position) {
        boolean res = false;
        this.mediaPlayer = new MediaPlayer();
        if (this.mediaPlayer == null) {
            Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() Video MediaPlayer is null!");
            menu.showNoticeTimed("系統錯誤,無法播放背景影片: " + this.songTitle, 5000);
        } else {
            this.mediaPlayer.setOnErrorListener(new BackgroundVideoErrorListener(this));
            this.mediaPlayer.setOnPreparedListener(new LoopingMediaPreparedListener(this));
            boolean ok;
            try {
                this.startPosition = position;
                this.mediaPlayer.reset();
                this.videoView.setVisibility(View.VISIBLE);
                this.mediaPlayer.setDataSource(bgVideo);
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setDisplay(this.videoView.getHolder());
                this.mediaPlayer.prepare();
                ok = true;
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo IllegalStateException!");
                menu.showNoticeTimed("背景影片播放錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo IOException! " + this.videoPath);
                menu.showNoticeTimed("背景影片檔案錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo IllegalArgumentException!");
                menu.showNoticeTimed("背景影片播放錯誤: " + this.songTitle, 5000);
                ok = false;
            } catch (SecurityException e4) {
                e4.printStackTrace();
                Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() BgVideo SecurityException!");
                menu.showNoticeTimed("背景影片播放錯誤: " + this.songTitle, 5000);
                ok = false;
            }
            if (!ok) {
                releaseVideoPlayer();
                this.videoView.setVisibility(View.GONE);
            } else {
                try {
                    new Handler().postDelayed(new DualMp3StartRunnable(this), 2000);
                    res = true;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() Exception!");
                    menu.showNoticeTimed("系統播放錯誤: " + this.songTitle, 5000);
                }
            }
        }
        return res;
    }

    /**
     * Type C loader. It stores the lyrics, track and video paths; in async mode it starts a
     * SingleTrackCheckTask thread, otherwise it plays at once.
     */
    private boolean playSong(String video, String mp3, String vocal, boolean usePreparedTimer) {
        this.songPath = video;
        this.audioPath2 = mp3;
        this.videoPath = vocal;
        this.startPosition = 0;
        if (usePreparedTimer) {
            new Thread(new SingleTrackCheckTask(this)).start();
            return true;
        }
        menu.showNotice("目前播放: " + this.songTitle, 5000);
        return playBackgroundVideoWithLyrics(video, mp3, vocal);
    }

    /**
     * Plays an MV that carries its own sound. Paths under 12 characters are refused, and a
     * descriptor, when present, takes precedence over mtvPath. playing is set once a player
     * exists.
     */
    final boolean playMtv(String mtvPath, boolean usePreparedTimer) {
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
                if (usePreparedTimer) {
                    this.mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
                }
                this.mediaPlayer.setOnErrorListener(new SongErrorListener(this));
                this.mediaPlayer.setOnCompletionListener(new SongCompletionListener(this));
                this.mediaPlayer.setOnPreparedListener(new MutedStartPreparedListener(this));
                try {
                    this.mediaPlayer.reset();
                    this.videoView.setVisibility(View.VISIBLE);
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

    /**
     * Online type 1 loader. It stores the lyrics file, track URL, background and start offset,
     * then starts a PrepareSongFilesTask thread.
     */
    private void startLoadTrack(String video, String mp3, String vocal, int semitone) {
        this.songPath = video;
        this.audioPath2 = mp3;
        this.videoPath = vocal;
        this.startPosition = semitone;
        new Thread(new PrepareSongFilesTask(this)).start();
    }

    /**
     * Public-mode video prepared synchronously from mtvPath. On failure the player is released and
     * the surface hidden.
     */
    final boolean playPublicSongMtv(String mtvPath) {
        boolean ok = true;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
        this.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        try {
            this.mediaPlayer.reset();
            this.videoView.setVisibility(View.VISIBLE);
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

	/**
	 * Public-mode type A player. The video comes from the descriptor or from videoFile, and
	 * audioPath2 feeds audioPlayer with 0.0 as the last argument, so key settings do not apply.
	 */
	final boolean playPublicSong(String mp3File, String videoFile) {

		boolean errShown = false;
		// VideoMediaPlayer

		mediaPlayer = new MediaPlayer();

		if (null == mediaPlayer) {
			Log.e("PELROTIX", "SoundStreamAudioPlayerPublicSongFileTypeA()"
					+ " Video MediaPlayer is null!");
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("系統錯誤,無法播放公播影片: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		mediaPlayer.setOnErrorListener(new PublicVideoErrorListener(this));
		mediaPlayer
				.setOnCompletionListener(new PublicVideoCompletionListener(this));
		mediaPlayer.setOnPreparedListener(new VideoPreparedListener3(this));

		boolean mediaPrepared = true;
		StringBuilder strBuilder = null;

		try {
			mediaPlayer.reset();
			videoView.setVisibility(View.VISIBLE);
			if (null != fileDescriptor) {
				mediaPlayer.setDataSource(fileDescriptor);
			} else {
				mediaPlayer.setDataSource(videoFile);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(videoView.getHolder());
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerPublicSongFileTypeA()"
					+ " Video IllegalStateException!");
			strBuilder = new StringBuilder();
			strBuilder.append("公播MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerPublicSongFileTypeA()"
					+ " Video IOException! " + videoFile);
			strBuilder = new StringBuilder();
			strBuilder.append("公播MV影片檔案錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerPublicSongFileTypeA()"
					+ " Video IllegalArgumentException!");
			strBuilder = new StringBuilder();
			strBuilder.append("公播MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerPublicSongFileTypeA()"
					+ " Video SecurityException!");
			strBuilder = new StringBuilder();
			strBuilder.append("公播MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		}

		if (mediaPrepared != true) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			errShown = true;
			return !errShown;
		}

		// Audio Player
		try {
			audioPlayer = new com.smp.soundtouchandroid.f(
					0, audioPath2, 1.0f, 0.0f);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerPublicSongFileTypeA()"
					+ " SoundStreamAudioPlayer Exception.");

			audioPlayer = null;
			strBuilder = new StringBuilder();
			strBuilder.append("公播MP3播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			errShown = true;
			return !errShown;
		}

		audioPlayer.a(new SoundStreamCallback(this));
		playbackThread = new Thread(audioPlayer);

		syncThread = new Thread(new BackgroundPlayMonitorTask(this));

		// The media starts only if the state is still 3. If public mode ended while loading,
		// everything is prepared but not started, and the method still returns true.
		if (playState == 3) {
			playbackThread.start();
			mediaPlayer.seekTo(0);
			audioPlayer.a(0L, true);
			audioPlayer.l();
			mediaPlayer.start();
			syncThread.start();
		}

		return !errShown;
	}

	/**
	 * Local type A player. The video comes from the descriptor or from videoFile after opening
	 * videoPath; dualPlayerB is built from vocalPath and dualPlayerA from audioPath, both with the
	 * same offset.
	 */
	final boolean playBackgroundVideo(String mp3File, String mpcFile,
			String videoFile) {

		if (openVideoStream(videoPath) == false) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MV檔案不存在: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		if (loadVideoFileDescriptor() == false) {
			closeVideoInputStream();
		}

		// VideoMediaPlayer

		mediaPlayer = new MediaPlayer();

		if (null == mediaPlayer) {
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeA()"
					+ " Video MediaPlayer is null!");
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("系統錯誤,無法播放背景影片: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		mediaPlayer.setOnErrorListener(new FileTypeAVideoErrorListener(this));
		mediaPlayer
				.setOnCompletionListener(new FileTypeAVideoCompletionListener(this));
		mediaPlayer.setOnPreparedListener(new FileTypeAVideoPreparedListener(this));

		boolean mediaPrepared = true;

		StringBuilder strBuilder = null;
		try {
			mediaPlayer.reset();
			videoView.setVisibility(View.VISIBLE);
			if (null != fileDescriptor) {
				mediaPlayer.setDataSource(fileDescriptor);
			} else {
				mediaPlayer.setDataSource(videoFile);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(videoView.getHolder());
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeA()"
					+ " Video IllegalStateException!");
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeA()"
					+ " Video IOException! " + videoFile);
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片檔案錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeA()"
					+ " Video IllegalArgumentException!");
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeA()"
					+ " Video SecurityException!");
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		}

		if (mediaPrepared != true) {
			hideVideo();
			return false;
		}

		try {
			float offset = 0.0f;
			if (false == featureEnabled) {
				offset = baseOffset + pitchOffset;
			} else {
				offset = 0.0f;
			}
			dualPlayerB = new com.smp.soundtouchandroid.f(
					0, vocalPath, 1.0f, offset);
			dualPlayerA = new com.smp.soundtouchandroid.f(
					1, audioPath, 1.0f, offset);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeA() Exception.");
			dualPlayerB = null;
			dualPlayerA = null;
			strBuilder = new StringBuilder();
			strBuilder.append("MP3播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		dualPlayerB.a(new FileTypeAMpcCallback(this));
		dualPlayerA.a(new FileTypeAMpdCallback(this));

		this.guideSinging = this.defaultVocalOn;
		dualThreadB = new Thread(dualPlayerB);
		vocalThread = new Thread(dualPlayerA);

		syncThread = new Thread(new FileTypeAMonitorRunnable(this));

		// Both threads start and the video seeks to 0, each instance gets a(0L, true), l() runs on
		// A then B, and the video starts; the a(1.0f, 1.0f) and a(0.0f, 0.0f) split is applied
		// after the start.
		vocalThread.start();
		dualThreadB.start();
		mediaPlayer.seekTo(0);
		dualPlayerB.a(0L, true);
		dualPlayerA.a(0L, true);
		dualPlayerA.l();
		dualPlayerB.l();
		mediaPlayer.start();
		// Only one of the two tracks is audible at a time
		if (guideSinging) {
			dualPlayerA.a(1.0f, 1.0f);
			dualPlayerB.a(0.0f, 0.0f);
		} else {
			dualPlayerB.a(1.0f, 1.0f);
			dualPlayerA.a(0.0f, 0.0f);
		}

		this.playing = true;
		syncThread.start();

		return true;
	}

	/**
	 * Online type 2 player. The dual instances come from vocalPath and audioPath and the video
	 * from videoFile, prepared asynchronously from 0. On success a StartOnlineDualMp3Task thread
	 * is started, and the two instance threads and the monitor thread are only created.
	 */
	final boolean playOnlineDualTrack(String mp3File,
			String mpcFile, String mpdFile, String videoFile, int startPos) {

		boolean errShown = false;
		menu.setPendingSong("歌曲檔案載入中...請稍候!", true);

		try {
			float offset = 0.0f;
			if (false == featureEnabled) {
				offset = baseOffset + pitchOffset;
			} else {
				offset = 0.0f;
			}

			dualPlayerB = new com.smp.soundtouchandroid.f(
					0, vocalPath, 1.0f, offset);
			dualPlayerA = new com.smp.soundtouchandroid.f(
					1, audioPath, 1.0f, offset);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineDualMP3()"
					+ " Exception.");
			dualPlayerB = null;
			dualPlayerA = null;
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MP3檔案錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		dualPlayerB.a(new MpcStateListener(this));
		dualPlayerA.a(new MpdStateListener(this));
		guideSinging = defaultVocalOn;
		hasVideo = true;
		paused2 = false;
		bufferCount = 0;

		mediaPlayer = new MediaPlayer();

		if (null == mediaPlayer) {
			Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineDualMP3():"
					+ " Video Mediaplayer Is null.");
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("系統錯誤:").append("無法播放 ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			dualPlayerB = null;
			dualPlayerA = null;
			return false;
		}
		mediaPlayer.setOnErrorListener(new BackgroundVideoErrorListener2(this));
		mediaPlayer.setOnPreparedListener(new BackgroundPreparedListener2(this));

		boolean mediaPrepared = true;
		StringBuilder strBuilder = null;

		try {
			startPosition = 0;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoFile);
			videoView.setVisibility(View.VISIBLE);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(videoView.getHolder());
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineDualMP3()"
					+ " Video MediaPlayer IllegalStateException!");
			strBuilder = new StringBuilder();
			strBuilder.append("背景影片播放錯誤:").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineDualMP3()"
					+ " Video MediaPlayer IOException!");
			strBuilder = new StringBuilder();
			strBuilder.append("背景影片檔案錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineDualMP3()"
					+ " Video MediaPlayer IllegalArgumentException!");
			strBuilder = new StringBuilder();
			strBuilder.append("背景影片播放錯誤:").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineDualMP3()"
					+ " Video MediaPlayer SecurityException!");
			strBuilder = new StringBuilder();
			strBuilder.append("背景影片播放錯誤:").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		}

		if (mediaPrepared != true) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			dualPlayerB = null;
			dualPlayerA = null;
			errShown = true;
			return !errShown;
		}

		dualThreadB = new Thread(dualPlayerB);
		vocalThread = new Thread(dualPlayerA);

		syncThread = new Thread(new MonitorOnlineDualMp3Task(this));
		new Thread(new StartOnlineDualMp3Task(this)).start();

		return !errShown;
	}

	/**
	 * MV loader. It returns true once an MtvLoadTask thread is started, or otherwise the result of
	 * a synchronous playMtv; it returns false when the file cannot be opened.
	 */
	private boolean playSong(String mvFile, boolean mvModel) {
		final boolean fullScreen = true;
		final boolean failed = false;
		this.videoPath = mvFile;
		startPosition = 0;
		if (openVideoStream(videoPath) == false) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MV檔案不存在: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return failed;
		}
		if (loadVideoFileDescriptor() == false) {
			closeVideoInputStream();
		}
		if (mvModel) {
			Thread mtvLoader = new Thread(new MtvLoadTask(this));
			mtvLoader.start();
		} else {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("目前播放: ").append(songTitle);
			menu.showNotice(strBuilder.toString(), 5000);
			return playMtv(videoPath, false);
		}
		return fullScreen;
	}

	// Closes videoInputStream if existing and opens a new one
	private boolean openVideoStream(String videoPath) {
		// Returns false and leaves videoInputStream null when the file cannot be opened; any
		// earlier stream and descriptor are already gone by then.
		boolean videoStreamExisting = true;
		closeVideoInputStream();
		try {
			videoInputStream = new FileInputStream(videoPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "OpenVideoFileInputStream():"
					+ " FileNotFoundException. " + videoPath);
			videoInputStream = null;
			videoStreamExisting = false;
		}
		return videoStreamExisting;
	}

	// Decrypt two MP3 files
	final boolean decryptDualTrack(String file1, String file2) {

		// Decrypts file1 to temp_mpc.mp3 and file2 to temp_mpd.mp3 in the download folder, pausing
		// 250 ms after each. The second is skipped when the first fails, and vocalPath and
		// audioPath change only after both succeed. Fixed names mean each call overwrites the
		// previous temp files.
		boolean success = false;

		String workPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + getString(R.string.download_sd_path);
		String tempMpc = new StringBuilder().append(workPath)
				.append("/temp_mpc.mp3").toString();
		boolean decrypted;

		decrypted = fileManager.decryptFile(tempMpc, file1, 43605);
		if (false == decrypted) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MP3檔案讀取錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 3000);
		} else {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				Log.e("PELROTIX", "DecryptDualMP3File():"
						+ " InterruptedException!");
			}

			String tempMpd = new StringBuilder().append(workPath)
					.append("/temp_mpd.mp3").toString();
			decrypted = fileManager.decryptFile(tempMpd, file2, 43605);
			if (false == decrypted) {
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("MP3檔案讀取錯誤: ").append(songTitle);
				menu.showNoticeTimed(strBuilder.toString(), 3000);
			} else {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Log.e("PELROTIX", "DecryptDualMP3File():"
							+ " InterruptedException!");
				}
				this.vocalPath = tempMpc;
				this.audioPath = tempMpd;

				success = true;
			}
		}
		return success;
	}

	/**
	 * Plays an MV with the single track audioPath2 and lyrics. It needs currentSong, songPath
	 * and overlayView set beforehand.
	 */
	final boolean playBackgroundVideoWithLyrics(String videoFilePath,
			String lyricsFile, String mp3Path) {

		// VideoMediaPlayer
		if (openVideoStream(videoPath) == false) {
			// Paths come from videoPath, songPath and audioPath2; the arguments are not read.
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MV檔案不存在: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		if (loadVideoFileDescriptor() == false) {
			closeVideoInputStream();
		}

		mediaPlayer = new MediaPlayer();

		if (null == mediaPlayer) {
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeC()"
					+ " Video MediaPlayer is null!");
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("系統錯誤,無法播放背景影片: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		mediaPlayer.setOnErrorListener(new MvErrorListener(this));
		mediaPlayer
				.setOnCompletionListener(new PlaybackCompletionListener(this));
		mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));

		boolean mediaPrepared = true;

		StringBuilder strBuilder = null;

		try {
			mediaPlayer.reset();
			videoView.setVisibility(View.VISIBLE);
			if (null != fileDescriptor) {
				mediaPlayer.setDataSource(fileDescriptor);
			} else {
				mediaPlayer.setDataSource(videoPath);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(videoView.getHolder());
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeC()"
					+ " Video IllegalStateException!");
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeC()"
					+ " Video IOException! " + videoPath);
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片檔案錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeC()"
					+ " Video IllegalArgumentException!");
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeC()"
					+ " Video SecurityException!");
			strBuilder = new StringBuilder();
			strBuilder.append("MV影片播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			mediaPrepared = false;
		}

		if (mediaPrepared != true) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			return false;
		}

		// Audio Player
		try {
			float offset = 0.0f;
			if (false == featureEnabled) {
				offset = baseOffset + pitchOffset;
			}
			audioPlayer = new com.smp.soundtouchandroid.f(
					0, audioPath2, 1.0f, offset);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerFileTypeC()"
					+ " Exception.");

			audioPlayer = null;
			strBuilder = new StringBuilder();
			strBuilder.append("MP3播放錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		audioPlayer.a(new SoundStreamPlaybackListener(this));

		// The lyrics get a null SoundTouch source and then start with currentSong and songPath. If
		// they fail, a notice is shown and false is returned.
		lyrics.SetSoundTouch(null);
		if (lyrics.play(currentSong, songPath,
				true) == true) {
			overlayView.setVisibility(View.VISIBLE);

			playbackThread = new Thread(audioPlayer);
			syncThread = new Thread(new FileTypeCMonitorTask(this));

			// Order: the video starts, then playbackThread, then l() on audioPlayer, then the
			// playing flag and the monitor thread.
			mediaPlayer.start();
			playbackThread.start();
			audioPlayer.l();

			playing = true;
			syncThread.start();
			return true;
		} else {
			strBuilder = new StringBuilder();
			strBuilder.append("字幕檔案錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
		}

		return false;
	}

	// Decrypt single MP3
	final boolean decryptSingleTrack(String file) {
		// Decrypts file to temp.mp3 in the download folder and points audioPath2 at it after a 250
		// ms pause. Returns false with a notice when decryption fails.
		final boolean success = false;

		boolean decrypted;

		String workPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + getString(R.string.download_sd_path);
		String tempMp3 = new StringBuilder().append(workPath)
				.append("/temp.mp3").toString();

		decrypted = fileManager.decryptFile(tempMp3, file, 43605);

		if (false == decrypted) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MP3檔案讀取錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 3000);
		} else {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				Log.e("PELROTIX", "DecryptSingleMP3File():"
						+ " InterruptedException!");
			}
			this.audioPath2 = tempMp3;

			return true;
		}
		return success;
	}

	/**
	 * 	Prepare for playing an MV song online: an audio stream plus a background video.
	 */
	final boolean startOnlineMvPlayback(String videoPath, String audioPath2) {
		
		// Online type M player. audioPlayer comes from audioPath2 and the video URL from
		// videoPath, both read from the fields rather than the arguments. The video is prepared
		// asynchronously with info and buffering listeners.
		boolean load = true;
		
        menu.setPendingSong("歌曲檔案載入中...請稍候!", true);
        
		// Set up the audio player.
		try {
        	float finalOffset = 0.0f;
        	
        	if (!featureEnabled)
        		finalOffset = baseOffset + pitchOffset;
        	
        	audioPlayer = new com.smp.soundtouchandroid.f(0, 
							   this.audioPath2,
							   1.0f,	// speed
							   finalOffset);	// pitch in semitones
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM() Exception.");
            audioPlayer = null;
            
            String errMsg = "MP3檔案錯誤: " + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
            
            return false;
        }
		
		audioPlayer.a(new SoundStreamListener(this));

		// Set up the video player.
        guideSinging = defaultVocalOn;
		hasVideo = true;
        paused2 = false;
        networkSlow = false;
        bufferCount = 0;
        
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
        mediaPlayer.setOnBufferingUpdateListener(new BufferingProgressListener(this));
        mediaPlayer.setOnErrorListener(new VideoErrorListener3(this));
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener3(this));
        mediaPlayer.setOnPreparedListener(new LoopingOffPreparedListener(this));
        
        // The first reset and setDataSource only report an IOException; the block below resets and
        // sets the source again before prepareAsync.
        startPosition = 0;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(this.videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): MediaPlayer IOException! " + this.videoPath);
            String errMsg = "MV檔案錯誤: " + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
        }

		try {
			// Set the data source again before preparing.
			startPosition = 0;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(this.videoPath);

	        videoView.setVisibility(View.VISIBLE);
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        mediaPlayer.setDisplay(videoView.getHolder());
	        mediaPlayer.prepareAsync();
        }        
        catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): MediaPlayer IllegalStateException!");
            String errMsg = "MV播放錯誤:" + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
        }
		catch (IOException e) {
		    e.printStackTrace();
		    Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): MediaPlayer IOException! " + this.videoPath);
            String errMsg = "MV檔案錯誤: " + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
		}
		catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): MediaPlayer IllegalArgumentException!");
            String errMsg = "MV播放錯誤:" + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
        }
		catch (SecurityException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): MediaPlayer SecurityException!");
            String errMsg = "MV播放錯誤:" + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
        }

		// On failure audioPlayer is dropped too. On success playbackThread and syncThread are
		// created and an OnlineFileTypeStarter thread is started.
		if (!load) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			audioPlayer = null;
		}
		else {
			playbackThread = new Thread(audioPlayer);
			syncThread = new Thread(new OnlinePlaybackMonitor(this));
			new Thread(new OnlineFileTypeStarter(this)).start();
		}
		
		return load;
	}
	
	/**
	 * 	Prepare for playing an A song online: dual audio streams plus a background video.
	 */
	final boolean startOnlineAudioPlayback(String videoPath, String audioPath2, String bmpPath) {
		
		// Online type A player. The dual instances come from vocalPath and audioPath and the video
		// URL from videoPath, prepared asynchronously with info and buffering listeners.
		boolean load = true;
		
        menu.setPendingSong("歌曲檔案載入中...請稍候!", true);
        
		// Set up the dual audio players.
		try {
			float finalOffset = 0.0f;
	    	
	    	if (!featureEnabled)
	    		finalOffset = baseOffset + pitchOffset;

            dualPlayerB = new com.smp.soundtouchandroid.f(0, 
    							   this.vocalPath,
    							   1.0f,	// speed
    							   finalOffset);
        	
        	dualPlayerA = new com.smp.soundtouchandroid.f(1, 
	    							this.audioPath,
	    							1.0f,	// speed
	    							finalOffset);
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeA() Exception.");
            dualPlayerB = null;
            dualPlayerA = null;
            
            String errMsg = "MP3播放錯誤: " + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
            
            return false;
        }
		
		dualPlayerB.a(new MpcPlayerListener(this));
		dualPlayerA.a(new MpdPlayerListener(this));
		
		// Set up the video player.
		guideSinging = defaultVocalOn;
		hasVideo = true;
        paused2 = false;
        networkSlow = false;
        bufferCount = 0;
        
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnInfoListener(new VideoBufferingInfoListener(this));
        mediaPlayer.setOnBufferingUpdateListener(new SongBufferingUpdateListener(this));
        mediaPlayer.setOnErrorListener(new VideoErrorListener4(this));
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener4(this));
        mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));

		try {
			startPosition = 0;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(this.videoPath);

	        videoView.setVisibility(View.VISIBLE);
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        mediaPlayer.setDisplay(videoView.getHolder());
	        mediaPlayer.prepareAsync();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeA(): MediaPlayer IllegalStateException!");
            String errMsg = "MV播放錯誤:" + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
        }
		catch (IOException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeA(): MediaPlayer IOException! " + this.videoPath);
            String errMsg = "MV檔案錯誤: " + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
        }
		catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeA(): MediaPlayer IllegalArgumentException!");
            String errMsg = "MV播放錯誤:" + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
        }
		catch (SecurityException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeA(): MediaPlayer SecurityException!");
            String errMsg = "MV播放錯誤:" + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
			load = false;
        }

		// On failure both dual instances are dropped. On success their threads and the monitor
		// thread are created and a StartOnlineFileTypeATask thread is started.
		if (!load) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			dualPlayerB = null;
			dualPlayerA = null;
		}
		else {
			dualThreadB = new Thread(dualPlayerB);
			vocalThread = new Thread(dualPlayerA);

			syncThread = new Thread(new MonitorOnlineFileTypeATask(this));
			new Thread(new StartOnlineFileTypeATask(this)).start();
		}
		
		return load;
	}

	/**
	 * Initialize the MV player, Karaoke, etc..
	 */
	private void initPlayer() {
		
		// Initialize application setting
		SharedPreferences sp = this.getSharedPreferences(getString(R.string.shared_preferences_name),  Context.MODE_PRIVATE);
		// Registration values from preferences; the two valid flags default to the character 'N'.
		String kMNo = sp.getString(getString(R.string.shared_preferences_key_KMachineNo),  "");
		String kSNo = sp.getString(getString(R.string.shared_preferences_key_KSerialNo),  "");
		int kBT = sp.getInt(getString(R.string.shared_preferences_key_KB_Type),  0);
		int kV = sp.getInt(getString(R.string.shared_preferences_key_KValid),  'N');
		int kHV = sp.getInt(getString(R.string.shared_preferences_key_KHD_Valid),  'N');
		int registerStatus = sp.getInt(getString(R.string.shared_preferences_key_RegisterStatus),  0);
		int playCount = sp.getInt(getString(R.string.shared_preferences_key_PlayCount),  0);
		int dayRemaining = sp.getInt(getString(R.string.shared_preferences_key_DayRemaining),  0);
		boolean originalHD = sp.getBoolean(getString(R.string.shared_preferences_key_IsOriginalHD),  false);
		// The power-on flag is read and its value is not used.
		sp.getBoolean(getString(R.string.shared_preferences_key_PowerOnFlag), false);
		factoryTest = sp.getBoolean(getString(R.string.shared_preferences_key_FACTORY_TEST), false);
		
		// Use the HDD database only when HDD is valid and its path is set.
		externalStoragePath = sp.getString(getString(R.string.shared_preferences_key_PELROTIX_ExternalStorageDevicePath), "" );
        // 'N' or 'n', or no stored drive path, keeps the database in the download folder.
        if ((kHV == 'N' || kHV == 'n') || externalStoragePath.length() == 0) {
        	dbFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.download_sd_path) + "/" + getString(R.string.download_db_name);
        }
        else {
        	dbFilePath = externalStoragePath + "/data/khd1.db";
        }
		
		accountId = sp.getString(getString(R.string.shared_preferences_key_UserMemberCustID), "");
		accountKey = sp.getString(getString(R.string.shared_preferences_key_UserMemberDeviceID), "");
		
		hdMode = true;
		// hdMode becomes false only when the original-HD preference is false and the board type is
		// 0x31.
		if (originalHD == false && kBT == 0x31) {
			hdMode = false;
		}
		
		// Registration details are copied into platformInfo.
		platformInfo = new PlatformInformationData();
		platformInfo.kMNo = kMNo;
		platformInfo.kSNo = kSNo;
		platformInfo.kBT = kBT;
		platformInfo.kV = kV;
		platformInfo.kHV = kHV;
		platformInfo.RS = registerStatus;
		platformInfo.PCt = playCount;
		platformInfo.DR = dayRemaining;
		
		// Get the real device screen resolution.
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size, passed to the lyrics renderer below.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;

		appConfig = new DeviceModel();
		// Model code: onKeyUp uses it to pick a key map, and the speed and sound-field keys reject
		// model 1001.
		deviceModel = appConfig.getModelCode();
		
		loading = false;
		paused = false;
		isMuted = false;
		
		playerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_kalatechplayer);
		if (playerLayout != null)
			playerLayout.setVisibility(View.VISIBLE);		
		
		// Set up the video surface view.
        videoView = (SurfaceView)findViewById(R.id.surfaceView_kalatechplayerVideo);
        // videoView must exist before any loader runs, since every loader draws to its holder.
        videoHolder = videoView.getHolder();
        surfaceCallback = new VideoSurfaceCallback(this);
        videoHolder.addCallback(surfaceCallback);
		
        // featureEnabled is fixed to false here, so SettingsStore receives 48 instead of kBT.
        featureEnabled = false;

		// backgroundVideo is dropped when isReady() is false.
		backgroundVideo = new MidiController(this);
		if (!backgroundVideo.isReady())
			backgroundVideo = null;
		
		fileManager = new KFManageClass(this);
		// The MAC address from networkChecker, created in onCreate, is used as the storage id.
		fileManager.allocateBuffer();
		
		String uuid = networkChecker.getMacAddress();
		fileManager.setStorageConfig(uuid, kMNo, kSNo, kBT, kV, kHV);		

		playlist = new SongQueue();

		if (featureEnabled){
			playbackOptions = new SettingsStore(this, kBT, kHV);
		}
		else 
		{	
			playbackOptions = new SettingsStore(this, 48, kHV);
		}
		
		String hddPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String pathDefaultSD = hddPath + "/" + getString(R.string.download_sd_path);
		// Setup values are loaded from a file in the download folder.
		String filePath = pathDefaultSD + "/" + getString(R.string.setup_data_filename);
		
		playbackOptions.loadFromFile(filePath);
		
		cacheManager = new InternalBackground();
		        
		// The menu view receives the shared queue, settings and helpers and is added to the layout
		// with media-overlay Z-order.
		menu = new SongMenuView(this, networkChecker, menuSettings, fileManager, playlist, playbackOptions, cacheManager, featureEnabled, factoryTest);
		menu.setMenuListener(new PlayerMenuBridge(this));
		menu.setActionListener(new PlaylistSelectionCallback(this));
		menu.setZOrderMediaOverlay(true);
		playerLayout.addView(menu);
		
		// The lyrics renderer is sized to the screen; its overlay is placed on top and hidden
		// until a song plays.
		if (lyrics == null) {
			lyrics = new KaraokeLyricsNdk(this, mScreenWidth, mScreenHeight);
			lyrics.loadBackground(kBT);
		}
        
        if (overlayView == null) {
            overlayView = new LyricsGlView(this, lyrics);
        }
        overlayView.setZOrderOnTop(true);
		playerLayout.addView(overlayView);
			
		if (overlayView != null)
			overlayView.setVisibility(View.GONE);
        
		// Initialize background video file selector objects.
		hddBackground = new BgVideoSelector();
		onlineBackground = new BgVideoSelector();
		
		fileTrack = new EndingPlaylist();
		recordStore = new PublicPlaylist();
		
		// Start the main loop thread.
		running = true;
		// A PlaybackMonitorRunnable thread is started here, and handler is set to a
		// PlayerMessageHandler.
		pendingTask = new PlaybackMonitorRunnable(this);
		handler = new PlayerMessageHandler(this);
		backgroundThread = new Thread(pendingTask);
		backgroundThread.start();
		
		// Reset the playback state.
		this.hasVideo = true;
		isBusy = true;
		isActive = true;
		playbackThread = null;
		audioPlayer = null;
		vocalThread = null;
		dualPlayerA = null;
		dualThreadB = null;
		dualPlayerB = null;
		// The sequencer starts idle in state 4 with no song.
		playState = 4;
		isPlaying = false;
		isEnding = false;
		autoResume = false;
		playing = false;
		isWaiting = false;
		currentSong = null;
		pendingSong = null;
		songTitle = "";
		// Both volumes default to 10 when setting 5 or 7 is negative, and the music stream is set
		// to the idle volume now.
		savedVolume = playbackOptions.getValueById(5);
		if (savedVolume < 0)       // Negative value means the setting is not initialized.
			savedVolume =  10;       
		lastCode =  playbackOptions.getValueById(7);
		if (lastCode < 0)
			lastCode =  10;
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, lastCode, 0);
		
		// Setting 8 values 0-4 become keyShift; any other value gives 0.
		switch (playbackOptions.getValueById(8)){
		case 0:
			keyShift = 0;
			break;
		case 1:
			keyShift = 1;
			break;
		case 2:
			keyShift = 2;
			break;
		case 3:
			keyShift = 3;
			break;
		case 4:
			keyShift = 4;
			break;
		default:
			keyShift = 0;
			break;
		}
		
		initFlag = 2;
		// The deadline starts 5 s after start-up.
		deadlineMillis = System.currentTimeMillis() + 5000L;

		// An AudioSettingsApplier is posted to run 1 s later.
		new Handler().postDelayed(new AudioSettingsApplier(this), 1000L);
		
		configHelper = new AppUpdater(this);
		// Update check using the APK version reply for this device's MAC.
		configHelper.checkForUpdate(networkChecker.checkApkVersion(networkChecker.getMacAddress()));
		
		// service is reset before binding. Until it is set again, sendSongList sends nothing and
		// onKeyUp uses the model key maps.
		service = null;
		
		bindService(new Intent(this, PelrotixService.class), PelrotixPlayerActivity.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	final void onTrackSelected(String songIndex) {}

	/**
	 * Info-level log line.
	 */
	final void logPlayback(String text) {
		Log.i("PELROTIX", text);
	}

	/**
	 * Guide-vocal key, asking for the opposite of guideSinging. Types 2, A and B switch the dual
	 * instances through setGuideSinging, types 1 and the rest only update guideSinging through
	 * resolveVocalMode, and type 6 cycles centerLevel. The returned code picks the notice: no
	 * guide vocal, guide vocal, music, or the level.
	 */
	private void toggleVocal(){

		if (playState == 3){
			menu.showNotice("[公播模式] 無效按鍵", 3000L);
			return;
		}

		if(!isPlaying || currentSong == null){
			menu.showNotice("無效按鍵", 3000L);
			return;
		}

		if (!playing){
			menu.showNotice("歌檔讀取中,稍後再試", 3000L);
			return;
		}

		boolean newVal = guideSinging ? false : true;
		int response = 0;
		if (currentSong.fileType.compareTo("1") == 0){
			response = resolveVocalMode(currentSong, newVal);
		}
		else if (currentSong.fileType.compareTo("2") == 0){
			response = setGuideSinging(currentSong, newVal);
		}
		else if (currentSong.fileType.compareTo("6") == 0){
			centerLevel++;
			if (centerLevel > 3)			// Cycle as 0->1->2->3->0->...
				centerLevel = 0;
			response = 3;		// 3: vocal level adjusting mode.
		}
		else if (currentSong.fileType.compareTo("A") == 0){
			response = setGuideSinging(currentSong, newVal);
		}
		else if (currentSong.fileType.compareTo("B") == 0){
			response = setGuideSinging(currentSong, newVal);
		}
		else{
			response = resolveVocalMode(currentSong, newVal);
		}

		if (response == 0)
			menu.showNotice("無導唱", 3000L);
		else if (response == 1)
			menu.showNotice("導唱", 3000L);
		else if (response == 2)
			menu.showNotice("音樂", 3000L);
		else if (response == 3)
			menu.showNotice("Vocal Level : " + centerLevel, 3000L);
	}

	final void onStatusText(String text) {}
	
	/**
	 * Raise-key. One step adds 0.5 to pitchOffset, up to +8 steps (+4.0). The new baseOffset +
	 * pitchOffset goes to each f instance present, so base -0.5 and three steps give 1.0. At +8
	 * the key only shows the limit notice.
	 */
	private void raisePitch(){
	    if (playState == 3){
        	menu.showNotice("[公播模式] 無效按鍵", 3000L);
            return;
        }
        
		if(!isPlaying || currentSong == null){
			menu.showNotice("無效按鍵", 3000L);
			return;
		}
		
		int newValue = pitchStep + 1;
		if (newValue > 8){
			menu.showNotice("升調 +8", 3000L);
			return;
		}
		
		pitchStep = newValue;
		pitchOffset += 0.5;
		
        float finalOffset = baseOffset + pitchOffset;
        
        if (dualPlayerB != null) {
        	dualPlayerB.a(finalOffset);
        }

        if (dualPlayerA != null) {
        	dualPlayerA.a(finalOffset);
        }
        if (audioPlayer != null) {
        	audioPlayer.a(finalOffset);
        }
		
		if (pitchStep > 0)
			menu.showNotice("升調 +" + pitchStep, 3000L);
		else if (pitchStep == 0)
			menu.showNotice("標準", 3000L);
		else
			menu.showNotice("降調 " + pitchStep, 3000L);
	}
	
	private void logError(String str){
		Log.e("PELROTIX", str);
	}
	
	/**
	 * Lower-key, the mirror of raisePitch, down to -8 steps (-4.0).
	 */
	private void lowerPitch(){

		if (playState == 3){
			menu.showNotice("[公播模式] 無效按鍵", 3000L);
			return;
		}

		if(!isPlaying || currentSong == null){
			menu.showNotice("無效按鍵", 3000L);
			return;
		}

		int newValue = pitchStep - 1;
		if (newValue < -8){
			menu.showNotice("降調 -8", 3000L);
			return;
		}

		pitchStep = newValue;
		pitchOffset -= 0.5;

		float finalOffset = baseOffset + pitchOffset;
        
        if (dualPlayerB != null) {
        	dualPlayerB.a(finalOffset);
        }

        if (dualPlayerA != null) {
        	dualPlayerA.a(finalOffset);
        }
        if (audioPlayer != null) {
        	audioPlayer.a(finalOffset);
        }
		
		if (pitchStep > 0)
			menu.showNotice("升調 +" + pitchStep, 3000L);
		else if (pitchStep == 0)
			menu.showNotice("標準", 3000L);
		else
			menu.showNotice("降調 " + pitchStep, 3000L);
	}
	
	/**
	 * Male-key preset: pitchStep 2 and pitchOffset 1.0. With featureEnabled the MIDI key becomes
	 * baseKey + 2; otherwise baseOffset + 1.0 goes to the f instances present.
	 */
	private void setMaleKey(){

		if (playState == 3){
			menu.showNotice("[公播模式] 無效按鍵", 3000L);
			return;
		}
		
		if(!isPlaying || currentSong == null){
			menu.showNotice("無效按鍵", 3000L);
			return;
		}
		
		pitchStep = 2;
		pitchOffset = 1.0f;
		
        if (featureEnabled) {
        	int newKey = baseKey + pitchStep;
        	if (backgroundVideo != null)
        		backgroundVideo.setKey(newKey);
        }
        else {
	        float finalOffset = baseOffset + pitchOffset;
	        
	        if (dualPlayerB != null) {
	        	dualPlayerB.a(finalOffset);
	        }

	        if (dualPlayerA != null) {
	        	dualPlayerA.a(finalOffset);
	        }
	        if (audioPlayer != null) {
	        	audioPlayer.a(finalOffset);
	        }
        }

		menu.showNotice("男調", 3000L);
	}


	/**
	 * Returns to idle state 4: the menu gets setAutoPlay and setPlaying, the deadline is reset,
	 * and the session and pause flags are cleared.
	 */
	final void stopPlayback2() {
		if (backgroundVideo!=null) backgroundVideo.displaySongNo("");
		menu.setAutoPlay(true);
		menu.setPlaying(true);

		this.deadlineMillis = System.currentTimeMillis();
		this.playState=4;

		this.isPlaying=false;
		this.pausedByUser=false;
	}


	/**
	 * Tempo up for type 6 songs, rejected on model 1001 unless featureEnabled. The ceiling is the
	 * smaller of displayMode × 1.5 and 160, and the new tempo must stay below it: an original of
	 * 120 gives 180, capped at 160, so the highest reachable tempo is 159.
	 */
	private void speedUp() {

		if (!this.featureEnabled && deviceModel == 1001) {
			menu.showNotice("無效按鍵 本機型無此功能",3000);
		} else {
			if (playState == 3) {
				menu.showNotice("[公播模式] 無效按鍵", 3000);
			} else {
				if (this.isPlaying && this.currentSong != null) {
					if (!this.playing){
						menu.showNotice("歌檔讀取中,稍後再試",3000);
					}else{

						if (this.currentSong.fileType.compareTo("6") == 0) {

							if (displayMode != -1) {
								// tempo may rise to one and a half times the original, at most 160
								final int n3 = 160;
								// Integer arithmetic: 101 + 101 / 2 = 151.
								int n = displayMode + displayMode / 2;
								if (n > n3)
									n = n3;

								int nTempo = this.currentSpeed + 1;
								if (nTempo < n) {
									if (backgroundVideo != null) {
										if (backgroundVideo.setTempo(nTempo)) {
											this.currentSpeed = nTempo;
											lyrics.SetIntermezzoTimer(this.currentSpeed,
													this.lastMode);
											menu.showNotice(
													"加速: 目前速度" + this.currentSpeed + " , 原始速度"
															+ this.displayMode,
													3000);
										}
									}
								} else
									menu.showNotice("加速: " + this.currentSpeed
											+ " 已最大速度.",3000);
							}

						}else {
							menu.showNotice("無效按鍵",3000);
						}
					}
				}else {
					menu.showNotice("無效按鍵",3000);
				}
			}
		}
	}

	/**
	 * Tempo down: the new tempo must stay above displayMode / 2, so an original of 120 allows 61
	 * at the lowest.
	 */
	private void speedDown() {
		if (!featureEnabled && this.deviceModel == 1001) {
			menu.showNotice("無效按鍵 本機型無此功能",3000);
		} else {
			if (this.playState == 3) {
				menu.showNotice("[公播模式] 無效按鍵",3000);
			} else {
				if (this.isPlaying && this.currentSong != null) {
					if (!this.playing){
						menu.showNotice("歌檔讀取中,稍後再試",3000);
					}else {
						if (this.currentSong.fileType.compareTo("6") == 0) {
							if (displayMode != -1) {

								// tempo must stay above half the original
								int n = displayMode >> 1;
								int nTempo = this.currentSpeed - 1;
								if (nTempo > n) {
									if (backgroundVideo != null) {
										if (backgroundVideo.setTempo(nTempo)) {
											currentSpeed = nTempo;
											lyrics.SetIntermezzoTimer(currentSpeed, lastMode);
											menu.showNotice(
													"減速: 目前速度" + this.currentSpeed + " , 原始速度"
															+ this.displayMode,
													3000);
										}
									}
								} else
									menu.showNotice("減速: " + this.currentSpeed
											+ " 已最小速度.",3000);
							}
						}else {
							menu.showNotice("無效按鍵",3000);
						}
					}
				}else {
					menu.showNotice("無效按鍵",3000);
				}
			}
		}
	}

	
	/**
	 * Sequencer step. A current song is stopped, and the next state comes from settings 2 and 1
	 * (ending video, next song, or idle with a prompt). With no song, state 2 moves to state 1 or
	 * to idle. The final switch then plays the next song (1), an ending video (2) or public
	 * content (3).
	 */
	final void startPlayback() {
		menu.setPendingSong(null, false);


		if (this.currentSong != null) {
			// A started song is selected in the menu before it is stopped.
			if (this.playing) {
				menu.selectSong(this.currentSong);
			}
			stopPlayback();

			if(playlist.getSize() > 0){
				switch (this.playbackOptions.getValueById(2)) {
				case 0:
					if (this.playbackOptions.getValueById(1) == 1) this.playState = 1;
					else {
						menu.showNotice("請按 '播放' 繼續播歌!",3000);
						stopPlayback2();
					}
					break;
				case 1:
					this.playState = 2;
					break;
				default:
					this.playState=2;
					Log.e("PELROTIX","SquencePlaySong() SetupClass.ENDING_VIDEO_FIELD_ID Value Error!");
					break;
				}
			}else{
				menu.showNotice("無待播歌曲,請點歌!",3000);
				stopPlayback2();
			}
		}else {

			// Reached after an ending video: either go on to the next song or wait for the Play
			// key.
			switch (this.playState) {
			case 2:
				if (this.playbackOptions.getValueById(1) == 1) this.playState = 1;
				else {
					menu.showNotice("請按 '開始'或'播放' 繼續播歌!",3000);
					stopPlayback2();
				}
				break;
			default:
				break;
			}
		}

		switch (this.playState) {
		// State 1 sets the song volume (0 when muted), resets the key, sets the base key from
		// setting 4 and starts the next selected song. Setting 4 values 0-4 map to baseKey -2..2
		// with baseOffset half of that, so 0 gives -2 and -1.0.
		case 1:
			menu.refreshSongs();
			AudioManager am=(AudioManager)getSystemService(AUDIO_SERVICE);
			if (this.isMuted==false) am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			else am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

			this.pitchStep = 0;
			this.pitchOffset=0.0f;

			int nKey;
			nKey= playbackOptions.getValueById(4);
			switch (nKey) {
			case 0:
				this.baseKey = -2;
				this.baseOffset = -1.0f;
				break;
			case 1:
				this.baseKey = -1;
				this.baseOffset = -0.5f;
				break;
			case 2:
				this.baseKey = 0;
				this.baseOffset = 0.0f;
				break;
			case 3:
				this.baseKey = 1;
				this.baseOffset = 0.5f;
				break;
			case 4:
				this.baseKey = 2;
				this.baseOffset = 1.0f;
				break;
			default:
				this.baseKey = 0;
				this.baseOffset = 0.0f;
				Log.e("PELROTIX", "Setup Item:AUDIO_KEY_FIELD is Invalid!");
				break;
			}

			// The list is broadcast right after the selection is taken.
			SongEntry newsong = menu.takeSelectedSong();
			if (service != null) sendSongList();

			if (newsong != null) {
				// Type 6 songs use bufferState as the sound field; others use keyShift.
				if (backgroundVideo != null) {
					if (newsong.fileType.compareTo("6")==0)
						backgroundVideo.setSoundField(this.bufferState);
					else
						backgroundVideo.setSoundField(this.keyShift);
				}

				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A failed start moves on through advanceSequence.
				if (!playSong(newsong)) {
					advanceSequence();
				}
			} else {
				menu.showNotice("無待播歌曲,請點歌!",3000);
				stopPlayback2();
			}
			break;
		// State 2 sets the idle volume, resets the MIDI key, sound field and vocal mode with 1 ms
		// gaps, then plays an ending video. If none can play, a ResumeMessageRunnable follows
		// after 3 s.
		case 2:
			AudioManager am2=(AudioManager)getSystemService(AUDIO_SERVICE);
			if (this.isMuted==false) am2.setStreamVolume(AudioManager.STREAM_MUSIC, lastCode, 0);
			else am2.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

			if (backgroundVideo!=null) {
				backgroundVideo.setKey(0);
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (backgroundVideo!=null) {
				backgroundVideo.setSoundField(0);
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (backgroundVideo!=null) {
				backgroundVideo.setVocalMode(0);
			}


			if (!playEnding()){
				new Handler().postDelayed(new ResumeMessageRunnable(this), 3000);
			}

			break;
		// State 3 tries a public song first, then a public video, and otherwise goes idle.
		case 3:
			this.busy=false;

			this.endingStarted = false;

			if (!playMtvSong() && !startPublicMode()) {
				menu.setAutoPlay(true);
				menu.setPlaying(true);
				this.playState = 4;
				this.deadlineMillis = System.currentTimeMillis();
			}

			break;
		}
	}

	/**
	 * Shows the next queued song and plays an ending video: the path from requestAdVideo when the
	 * network is up (async prepare with a buffering listener), else the next HD1 ending file (sync
	 * prepare), else returns false. The local playing shadows the field of the same name.
	 */
	private boolean playEnding() {

		boolean playing = false;


		int carrayMode = 0;


		SongEntry song=playlist.getFirstRecord();
		if (song!=null) {
			if (song.songNo.length()>0) {
				menu.showNotice("下一首歌曲: "+song.songNo+" , "+song.songName+" "+song.singer,5000);
			} else {
				menu.showNotice("下一首歌曲: 自建歌曲 "+song.songName+" "+song.singer,5000);
			}
		}

		String path;
		if(networkChecker.isNetworkAvailable()){
			path = networkChecker.requestAdVideo();
			carrayMode = 1;
		}else if(fileManager.getHd1Storage() != null){
			String strMPGPath = fileManager.getHd1Storage().getPath();
			path = this.fileTrack.nextEndingPath(strMPGPath);
		} else return false;

		this.mediaPlayer = new MediaPlayer();
		if (this.mediaPlayer == null) {
			Log.e("PELROTIX", "PlayEnding() VideoMediaPlayer is null.");
		} else {
			if (carrayMode == 1){
				mediaPlayer.setOnBufferingUpdateListener(new SongBufferingListener(this));
			}
			this.mediaPlayer
					.setOnErrorListener(new TransitionErrorListener(this));
			this.mediaPlayer
					.setOnCompletionListener(new TransitionCompletionListener(this));
			this.mediaPlayer
					.setOnPreparedListener(new TransitionPreparedListener(this));
			try {
				this.mediaPlayer.reset();
				videoView.setVisibility(View.VISIBLE);
				this.mediaPlayer.setDataSource(path);
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.mediaPlayer.setDisplay(videoView.getHolder());
				if (carrayMode == 1)
					mediaPlayer.prepareAsync();
				else
					mediaPlayer.prepare();
				logPlayback("PlayEnding(): " + path);
				playing = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "PlayVideoFile() IllegalStateException!");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "PlayVideoFile() IOException! " + path);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "PlayVideoFile() IllegalArgumentException!");
			} catch (SecurityException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "PlayVideoFile() SecurityException!");
			}
			if (!playing) {
				this.releaseVideoPlayer();
				videoView.setVisibility(View.GONE);
			}
		}

		return playing;
	}

	/**
	 * Stores the current background position for the next song. Setting 0 stores it by source (2
	 * into HD1, 3 into HD2), 1 into the user backgrounds, 2 by which storage exists, and 3 stores
	 * nothing.
	 */
	private void saveLastPosition() {
		int pref;
		int nPos;
		if (this.currentSong != null) {
			if (this.mediaPlayer != null) {
				nPos = this.mediaPlayer.getCurrentPosition();
			} else {
				nPos = this.lastPosition;
			}
			pref = playbackOptions.getValueById(3);
			switch (pref) {
			case 0:
				if (this.currentSong.sourceId.compareTo("2") == 0) {
					this.hddBackground.recordLastPosition(nPos);
				} else if (this.currentSong.sourceId.compareTo("3") == 0) {
					this.onlineBackground.recordLastPosition(nPos);
				}
				break;
			case 1:
				this.cacheManager.setVideoPosition(nPos);
				break;
			case 2:
				if (this.fileManager.getHd1Storage() != null) {
					this.hddBackground.recordLastPosition(nPos);
				} else if (this.fileManager.getHd2Storage() != null) {
					this.onlineBackground.recordLastPosition(nPos);
				}
				break;
			case 3:
				break;
			default:
				Log.e("PELROTIX",
						"RecordBgVideoLastPosition(): Invalid Setup Item.(BACKMPEG_VIDEO_SOURCE_FIELD_ID)");
				return;
			}
		}
	}

	/**
	 * Moves past the current song: clears it, makes the same state choice as startPlayback, then
	 * posts a ReloadMessageRunnable when the queue has songs or a NoSongRunnable otherwise, after
	 * 3 s.
	 */
	private void advanceSequence(){

		this.menu.setPendingSong(null, false);

		this.currentSong=null;

		this.pausedByUser=false;

		if(playlist.getSize() > 0){
			switch (this.playbackOptions.getValueById(2)) {
			case 0:
				if (this.playbackOptions.getValueById(1) == 1) this.playState = 1;
				else {
					menu.showNotice("請按 '開始'或'播放' 繼續播歌!",3000);
					stopPlayback2();
				}
				break;
			case 1:
				this.playState = 2;
				break;
			default:
				this.playState=2;
				Log.e("PELROTIX","SquencePlaySong() SetupClass.ENDING_VIDEO_FIELD_ID Value Error!");
				break;
			}

			new Handler().postDelayed(new ReloadMessageRunnable(this), 3000);
		}else{
			new Handler().postDelayed(new NoSongRunnable(this), 3000);
		}
	}

	/**
	 * Female-key preset: pitchStep -2 and pitchOffset -1.0, sent to the f instances whatever
	 * featureEnabled is.
	 */
	private void lowerKey() {

		if (playState == 3) {
			menu.showNotice("[公播模式] 無效按鍵",3000);
		} else {

			if (this.isPlaying && this.currentSong != null) {
				this.pitchStep = -2;
				this.pitchOffset = -1.0f;

				float ojp = baseOffset + pitchOffset;
				if (dualPlayerB != null) dualPlayerB.a(ojp);
				if (dualPlayerA != null) dualPlayerA.a(ojp);
				if (audioPlayer != null) audioPlayer.a(ojp);

				menu.showNotice("女調",3000);
			} else
				menu.showNotice("無效按鍵",3000);
		}
	}

	/**
	 * Standard-key reset: pitchStep, pitchOffset and keyAdjust go to 0. With featureEnabled, the
	 * MIDI key returns to baseKey and a type 6 song's tempo to displayMode; otherwise only
	 * baseOffset remains in the offset sent to the f instances.
	 */
	private void resetKey() {

		if (playState == 3) {
			menu.showNotice("[公播模式] 無效按鍵",3000);
		} else {

			if (this.isPlaying && this.currentSong != null) {
				this.pitchStep = 0;
				this.pitchOffset = 0.0f;
				this.keyAdjust = 0;

				if (this.featureEnabled) {
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int offset = this.baseKey + this.pitchStep;
					if (this.backgroundVideo != null) {
						this.backgroundVideo.setKey(offset);
					}
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (this.currentSong.fileType.compareTo("6") == 0) {
						if (displayMode == -1)
							return;
						if (backgroundVideo != null) {
							if (this.backgroundVideo.setTempo(displayMode)) {
								currentSpeed = displayMode;
								lyrics.SetIntermezzoTimer(this.currentSpeed, this.lastMode);
							}
						}
					}
				} else {
					float ojp = baseOffset + pitchOffset;
					if (audioPlayer != null)
						audioPlayer.a(ojp);
					if (dualPlayerB != null)
						dualPlayerB.a(ojp);
					if (dualPlayerA != null)
						dualPlayerA.a(ojp);
				}

				menu.showNotice("標準模式",3000);
			}else {
				menu.showNotice("無效按鍵",3000);
			}
		}
	}

	/**
	 * Sound-field key, rejected on model 1001 unless featureEnabled. Unless setting 10 is 3, it
	 * only reports the fixed MIDI mode. With 3 it cycles keyShift through 0..2 for other songs or
	 * bufferState through 0..2 for type 6; a keyShift of 3 or 4 from setting 8 wraps straight to
	 * 0.
	 */
	private void cycleSoundMode() {

		if (!this.featureEnabled && this.deviceModel == 1001) {
			menu.showNotice("無效按鍵 本機型無此功能",3000);
		} else {
			if (playState == 3) {
				menu.showNotice("[公播模式] 無效按鍵",3000);
			} else {

				int soundmode = playbackOptions.getValueById(10);
				if (soundmode != 3) {
					switch (soundmode) {
					case 0:
						menu.showNotice("MIDI模式【圓】,音場固定",3000);
						break;
					case 1:
						menu.showNotice("MIDI模式【金】,音場固定",3000);
						break;
					case 2:
						menu.showNotice("MIDI模式【金(加)】,音場固定",3000);
						break;
					default:
						menu.showNotice("MIDI模式【其他】,音場固定",3000);
						break;
					}
				} else {
					boolean isBussy = false;
					if (this.currentSong != null) {
						if (this.currentSong.fileType.compareTo("6") == 0) {
							isBussy = true;
						}
					}
					if (!isBussy) {
						this.keyShift++;
						if (this.keyShift > 2) {
							this.keyShift = 0;
						}
						if (backgroundVideo != null) backgroundVideo.setSoundField(this.keyShift);
						switch (this.keyShift) {
						case 0:
							menu.showNotice("音場模式: 標準",3000);
							break;
						case 1:
							menu.showNotice("音場模式: 民謠",3000);
							break;
						case 2:
							menu.showNotice("音場模式: 搖滾",3000);
							break;
						default:
							break;
						}
					} else {
						this.bufferState++;
						if (this.bufferState > 2) {
							this.bufferState = 0;
						}
						if (backgroundVideo != null) backgroundVideo.setSoundField(this.bufferState);
						switch (this.bufferState) {
						case 0:
							menu.showNotice("音場模式: 標準",3000);
							break;
						case 1:
							menu.showNotice("音場模式: 那卡西",3000);
							break;
						case 2:
							menu.showNotice("音場模式: 電子花車",3000);
							break;
						default:
							break;
						}
					}
				}
			}

		}

	}
	
	/**
	 * Mute toggle. With no song it switches the stream between lastCode and 0. With a song it
	 * switches between savedVolume and 0, and for type 6 also sets the MIDI volume scaled to 0-99:
	 * savedVolume 10 with a stream maximum of 15 gives 66.
	 */
	private void toggleMute() {
	
		AudioManager am=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		int nMaxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		if (this.currentSong == null) {
			if (this.isMuted == true) {
				this.isMuted = false;
				am.setStreamVolume(AudioManager.STREAM_MUSIC, this.lastCode, AudioManager.FLAG_SHOW_UI);
			} else {
				this.isMuted = true;
				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
			}
		} else {

			if (this.isMuted == true) {
				this.isMuted = false;

				if (this.currentSong.fileType.compareTo("6") == 0 && backgroundVideo != null) {
					if (this.savedVolume <= 0)
						backgroundVideo.setVolume(0);
					else
						backgroundVideo.setVolume(savedVolume * 99 / nMaxVolume);
				}
				am.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, AudioManager.FLAG_SHOW_UI);
			} else {
				this.isMuted = true;

				if (this.currentSong.fileType.compareTo("6") == 0 && backgroundVideo != null)
					backgroundVideo.setVolume(0);

				am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
			}
		}

		// The menu is told the new mute state.
		this.menu.onReadyChanged(this.isMuted);

	}
	
	
	/**
	 * Volume up. It clears the mute flag first, then raises lastCode (no song, states 2 or 3) or
	 * savedVolume, capped at 15; the stream volume itself is not set here. The type 6 MIDI volume
	 * is 7 × savedVolume capped at 99, so 15 gives 105, capped to 99.
	 */
	private void volumeUp() {
	
		if (this.isMuted == true) {
			this.isMuted = false;
        	this.menu.onReadyChanged(this.isMuted);
		}

		if (this.currentSong == null) {
			if (this.playState == 2 || this.playState == 3) {
				this.lastCode++;
				if (this.lastCode > 15) {
					this.lastCode = 15;
				}
			} else {
				this.savedVolume++;
				if (this.savedVolume > 15) {
					this.savedVolume = 15;
				}
			}
		} else {
			this.savedVolume++;
			if (this.savedVolume > 15) {
				this.savedVolume = 15;
			}

			if (this.currentSong.fileType.compareTo("6") == 0) {
				int backVolume = 7 * savedVolume;
				if (backVolume > 99)
					backVolume = 99;
				if (backgroundVideo != null)
					backgroundVideo.setVolume(backVolume);
			}
		}

	}
	
	
	/**
	 * Volume down, the mirror of volumeUp with a floor of 0. The type 6 MIDI volume is 7 ×
	 * savedVolume, so 14 gives 98.
	 */
	private void volumeDown() {
		
		if (this.isMuted == true) {
			this.isMuted = false;
        	this.menu.onReadyChanged(this.isMuted);
		}

		if (this.currentSong == null) {
			if (this.playState == 2 || this.playState == 3) {
				this.lastCode--;
				if (this.lastCode < 0) {
					this.lastCode = 0;
				}
			} else {
				this.savedVolume--;
				if (this.savedVolume < 0) {
					this.savedVolume = 0;
				}
			}
		} else {
			this.savedVolume--;
			if (this.savedVolume < 0) {
				this.savedVolume = 0;
			}

			if (this.currentSong.fileType.compareTo("6") == 0) {
				int backVolume = 7 * savedVolume;
				if (backVolume > 99)
					backVolume = 99;
				if (backgroundVideo != null)
					backgroundVideo.setVolume(backVolume);
			}
		}
	}

    /**
     * Start key. With no session and songs queued, it leaves public mode (refusing while a file
     * loads), starts a session in state 1 and calls startPlayback, pausing 100 ms first when the
     * next song is type 6. During a session it only resumes a user pause.
     */
    final void handleStartKey() {
        if (!isPlaying) {
            if (playlist.getSize() > 0) {
                if (!menu.checkFileBusy()) {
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
     * Play/pause toggle. It starts a session like handleStartKey, without the type 6 pause, or
     * pauses or resumes the current song.
     */
    private void togglePlayPause() {
        if (!isPlaying) {
            if (playlist.getSize() > 0) {
                if (!menu.checkFileBusy()) {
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
     * Pause dispatcher keyed on file type, the counterpart of resumeFromPause. It saves the
     * positions resume needs (lastTick, retryCount, lastPosition) and sets pausedByUser;
     * autoResume is set when the menu is not active. Exceptions are logged and leave the flags
     * unchanged.
     */
    private void pausePlayback() {
        if (currentSong.fileType.compareTo("1") == 0) {
            try {
                menu.showNotice("暫停", 3000);
                menu.setPendingFlag(true);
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
                menu.setPendingFlag(true);
                if (guideSinging) {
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
                menu.setPendingFlag(true);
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
                if (currentSong.sourceId.compareTo("1") == 0 && networkSlow) {
                    menu.showNotice("網路狀況不佳,歌曲載入中...請稍候!", 3000);
                } else {
                    menu.showNotice("暫停", 3000);
                    menu.setPendingFlag(true);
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
                if (currentSong.sourceId.compareTo("1") == 0 && networkSlow) {
                    menu.showNotice("網路狀況不佳,歌曲載入中...請稍候!", 3000);
                } else {
                    menu.showNotice("暫停", 3000);
                    menu.setPendingFlag(true);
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
                menu.setPendingFlag(true);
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
                menu.setPendingFlag(true);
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
            try {
                menu.showNotice("暫停", 3000);
                menu.setPendingFlag(true);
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
        // permitAll turns off StrictMode thread checks, so disk or network access on the main
        // thread is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        context = com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity.this;
        setContentView(com.Pelrotix.Pelrotix.R.layout.pelrotix_player);
        // networkChecker and menuSettings must exist before initPlayer, which reads the MAC
        // address and hands both to the menu.
        networkChecker = new NetworkClient(com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity.this);
        networkChecker.initMacAddress();
        menuSettings = new ApiClient(com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity.this);

        // initPlayer runs after setContentView, so the pelrotix_player layout is already set when
        // it runs.
        initPlayer();

    }

    @Override
    public void onDestroy() {
        // Teardown runs before super.onDestroy.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press refreshes the deadline.
        deadlineMillis = System.currentTimeMillis();
        switch (keyCode) {
            // While a session runs and the menu is not active, any arrow key only calls
            // setPlaying(true); otherwise it moves the cursor.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (menu.isActive() == false && isPlaying == true) {
                    menu.setPlaying(true);
                } else {
                    menu.moveCursorUp();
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
                    menu.moveUp();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (menu.isActive() == false && isPlaying == true) {
                    menu.setPlaying(true);
                } else {
                    menu.moveNext();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // The repeat count is kept for the Enter handling in onKeyUp.
                containerState = event.getRepeatCount();
                menu.handleKeyPress(containerState);
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key-up dispatcher. With a running service, every key first calls stopStreaming and then uses
     * one common map; otherwise the map depends on deviceModel (IR, RF, or a notice for unknown
     * models). Cases that return flag (true) skip super.onKeyUp; the rest reach it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;

        if (service != null && service.isRunning()) {
            service.stopStreaming();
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
                case KeyEvent.KEYCODE_VOLUME_UP:
                    volumeUp();
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    volumeDown();
                    break;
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
                    lowerKey();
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
                    menu.confirmSelection();
                    return flag;
                case KeyEvent.KEYCODE_BUTTON_9:
                    menu.toggleActive();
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
                    toggleVocal();
                    break;
                default:
                    break;
            }
        } else {
            // Without a running service, the model selects the key map.
            switch (deviceModel) {
                // The IR map adds letter keys as aliases and puts the tempo keys on CTRL.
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
                            toggleVocal();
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
                            lowerKey();
                            break;
                        case KeyEvent.KEYCODE_BUTTON_SELECT:
                            menu.onSelectKey();
                            return flag;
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
                // The RF map uses media keys for pitch, the key presets, Start and the standard
                // key.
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
                            lowerKey();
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
                            toggleVocal();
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
        flag = super.onKeyUp(keyCode, event);
        return flag;
    }

    @Override
    protected void onPause() {
        paused = true;
        // After releaseResources nothing is stopped or changed here; only the paused flag above is
        // recorded.
        if (loadingSong == false) {
            // While a song plays, it goes back to the head of the queue and is stopped, and the
            // sequencer waits in state 4 with the deadline 5 s ahead.
            if (isPlaying == true) {
                if (currentSong != null) {
                    playlist.prependRecord(currentSong);
                    stopPlayback();
                    menu.setAutoPlay(true);
                    menu.setPlaying(true);
                    menu.updatePaging(0);

                    deadlineMillis = System.currentTimeMillis() + 5000;
                    playState = PLAY_WAITING;
                    isPlaying = false;

                    menu.showNotice("按'開始'或'播放'繼續播歌", 5000);
                }
            } else {

                // Public mode also drops to state 4; the demo media is stopped only when no file
                // is loading.
                if (playState == PLAY_ENDED) {
                    playState = PLAY_WAITING;
                    if (playlist.getSize() > 0)
                        menu.showNotice("請按 '開始'或'播放' 開始播歌!", 5000);
                    else
                        menu.showNotice("無待播歌曲,請點歌!", 5000);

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

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only the paused flag changes; nothing is restarted here.
        paused = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
