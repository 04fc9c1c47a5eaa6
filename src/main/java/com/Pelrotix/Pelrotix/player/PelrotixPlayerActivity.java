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

public class PelrotixPlayerActivity extends Activity
{
   static PelrotixService service;
   private static String externalStoragePath;
   static String dbFilePath;
   static SongMenuView menu;
   static SongQueue playlist;
   static KFManageClass fileManager;
   static ServiceConnection serviceConnection;
   private volatile boolean loading;
   int displayMode;
   private int currentSpeed;
   int lastMode;
   String videoPath;
   String audioPath;
   String vocalPath;
   String audioPath2;
   String songPath;
   int startPosition;
   long deadlineMillis;
   volatile int playState;
   volatile boolean isPlaying;
   SongEntry currentSong;
   private SongEntry pendingSong;
   String songTitle;
   private volatile boolean loadingSong;
   volatile boolean paused;
   int savedVolume;
   int lastCode;
   private OrderClient menuSettings;
   private PlatformInformationData platformInfo;
   private DeviceModel appConfig;
   private int deviceModel;
   int toneLevel;
   private int savedToneLevel;
   float pitchOffset;
   int baseKey;
   float baseOffset = 0.0F;
   int channelIndex;
   private int bufferState;
   int centerLevel;
   boolean defaultVocalOn;
   boolean guideSinging;
   volatile boolean finishing = false;
   volatile boolean ended = false;
   volatile boolean endingStarted = false;
   boolean pausedByUser;
   volatile boolean networkSlow;
   volatile boolean isEnding;
   private boolean autoResume;
   volatile boolean isMuted;
   volatile boolean playing;
   volatile boolean busy;
   private RelativeLayout playerLayout;
   private int containerState;
   Context context;
   volatile boolean isBusy;
   private long lastTick;
   volatile boolean hasVideo;
   boolean fromCache;
   int bufferCount;
   private int retryCount;
   OverlayView overlayView = null;
   KaraokeLyricsNdk lyrics = null;
   volatile Thread playbackThread = null;
   volatile com.smp.soundtouchandroid.f audioPlayer = null;
   volatile Thread vocalThread = null;
   volatile com.smp.soundtouchandroid.f dualPlayerA = null;
   volatile Thread dualThreadB = null;
   volatile com.smp.soundtouchandroid.f dualPlayerB = null;
   private volatile MediaPlayer audioPlayer2 = null;
   SurfaceView videoView = null;
   private SurfaceHolder videoHolder = null;
   private SurfaceHolder.Callback surfaceCallback = null;
   volatile MediaPlayer mediaPlayer = null;
   boolean paused2 = false;
   private FileDescriptor fileDescriptor = null;
   private FileInputStream videoInputStream = null;
   int lastPosition = 0;
   Thread syncThread = null;
   BackgroundVideoPlayer backgroundVideo = null;
   private Thread backgroundThread = null;
   private Runnable pendingTask = null;
   volatile boolean running = true;
   Handler handler = null;
   private int playCount = 0;
   private int tempCountA = 0;
   private int tempCountB = 0;
   private int tempCountC = 0;
   private int tempCountD = 0;
   long lastTickMs = 0L;
   private boolean factoryTest = false;
   private boolean flagB = true;
   boolean featureEnabled = false;
   private String accountId = "";
   private String accountKey = "";
   private int maxRetries = 9;
   private LocalBackgroundSource hddBackground = null;
   private LocalBackgroundSource onlineBackground = null;
   private EndingPlaylist fileTrack = null;
   private InternalBackground cacheManager = null;
   SongSource recordStore = null;
   private NetworkChecker networkChecker = null;
   PlaybackOptions playbackOptions = null;
   private AppUpdater configHelper = null;


   static {
      System.loadLibrary("sanangeles");
      menu = null;
      playlist = null;
      fileManager = null;
      serviceConnection = new PlayerServiceConnection();
   }

   /**
    * Both positions are captured before either side pauses, so the resume methods can realign
    * them. Requires mediaPlayer and audioPlayer to be non-null.
    */
   private void pauseSingleMp3() {
      retryCount = mediaPlayer.getCurrentPosition();
      lastTick = audioPlayer.f();
      audioPlayer.m();
      mediaPlayer.pause();
   }

   // Video position is in milliseconds, audio position in microseconds: start the side that is
   // behind first and wait out the gap before starting the other.
   private void resumeSingleMp3() {
      // Despite its name, targetMs is the video position scaled by 1000 so it compares with
      // lastTick. Example: video at 5000 ms gives 5,000,000; lastTick 5,250,000 means audio is
      // ahead, so video starts, sleeps 250 ms, then audio starts.
      long targetMs = (long)retryCount * 1000L;
      if(lastTick > targetMs) {
         // Integer division truncates, so a gap under 1000 units gives 0 and no sleep.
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
    * lastTick is read from the guiding player: dualPlayerA when guideSinging, otherwise
    * dualPlayerB. Both players are paused either way.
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

   /**
    * Same alignment as resumeSingleMp3. The player lastTick was read from is always started first,
    * so it is the one that starts at the aligned moment.
    */
   final void resumeDualMp3() {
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
    * Case "1", "2" and "6" match exactly, while "A", "M" and "B" ignore case. For "1", "2" and "6"
    * the players start back to back with no realignment. pausedByUser and autoResume are cleared
    * only after every call succeeds, so after an exception the next play key tries to resume
    * again.
    */
   final void resumeFromPause() {
      if(currentSong.fileType.compareTo("1") == 0) {
         try {
            menu.showMessage("恢復播放", 3000L);
            menu.showPauseIcon(false);
            mediaPlayer.start();
            audioPlayer.l();
            // Lyrics resume at (lastTick + 1) / 1000. For example, 5,000,999 gives 5001.
            lyrics.resume((lastTick + 1L) / 1000L);
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():Sigle-MP3 Exception!");
         }
      } else if(currentSong.fileType.compareTo("2") == 0) {
         try {
            menu.showMessage("恢復播放", 3000L);
            menu.showPauseIcon(false);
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
            menu.showMessage("恢復播放", 3000L);
            menu.showPauseIcon(false);
            mediaPlayer.start();
            // The MIDI branch has no audio position to pass, so it sends -1.
            lyrics.resume(-1L);
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():MIDI Exception!");
         }
      } else if(currentSong.fileType.compareToIgnoreCase("A") == 0) {
         try {
            // For source "1" on a slow network the song stays paused and nothing is resumed. The
            // user has to press again later.
            if(currentSong.sourceType.compareTo("1") == 0 && networkSlow) {
               menu.showMessage("網路狀況不佳,歌曲載入中...請稍候!", 3000L);
            } else {
               menu.showMessage("恢復播放", 3000L);
               menu.showPauseIcon(false);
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
            if(currentSong.sourceType.compareTo("1") == 0 && networkSlow) {
               menu.showMessage("網路狀況不佳,歌曲載入中...請稍候!", 3000L);
            } else {
               menu.showMessage("恢復播放", 3000L);
               menu.showPauseIcon(false);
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
            menu.showMessage("恢復播放", 3000L);
            menu.showPauseIcon(false);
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
            menu.showMessage("恢復播放", 3000L);
            menu.showPauseIcon(false);
            // Same video/audio realignment as resumeSingleMp3, inlined so lyrics can resume
            // afterwards.
            long targetMs = (long)retryCount * 1000L;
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
            menu.showMessage("恢復播放", 3000L);
            menu.showPauseIcon(false);
            mediaPlayer.start();
            pausedByUser = false;
            autoResume = false;
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PELROTIX", "FunctionPauseOFF():MV Exception!");
         }
      } else {
         menu.showMessage("無效按鍵", 3000L);
      }

   }

   /**
    * Requires currentSong to be non-null, and leaves it null. Types "1", "2" and "6" save the last
    * position before stopping. For source "2" the video stream and HDD file are closed only after
    * the players stop.
    */
   private void stopPlayback() {
      onSongTitle("FunctionStop()");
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
         // The monitor thread is stopped before the players it watches are released.
         stopMonitorThread();
         releaseAllPlayers();
         if(currentSong.sourceType.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.closeHddFile();
         }
      } else if(currentSong.fileType.compareToIgnoreCase("M") == 0) {
         stopMonitorThread();
         stopSingleAndHide();
         if(currentSong.sourceType.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.closeHddFile();
         }
      } else if(currentSong.fileType.compareToIgnoreCase("B") == 0) {
         stopAudioModeAndRelease();
         if(currentSong.sourceType.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.closeHddFile();
         }
      } else if(currentSong.fileType.compareToIgnoreCase("C") == 0) {
         resetPlaybackState();
         if(currentSong.sourceType.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.closeHddFile();
         }
      } else {
         hideVideo();
         if(currentSong.sourceType.compareTo("2") == 0) {
            closeVideoInputStream();
            fileManager.closeHddFile();
         }
      }

      pausedByUser = false;
      menu.showPauseIcon(false);
      autoResume = false;
      currentSong = null;
   }

   /**
    * playState 3 rejects every key. `playing` false means the file is still loading, so toggling
    * is refused rather than acting on half-built players.
    */
   final void handlePlayKey() {
      if(playState == 3) {
         menu.showMessage("[公播模式] 無效按鍵", 3000L);
      } else if(isPlaying && currentSong != null) {
         if(!playing) {
            menu.showMessage("歌檔讀取中,稍後再試", 3000L);
         } else if(pausedByUser) {
            resumeFromPause();
         } else {
            pausePlayback();
         }
      } else {
         menu.showMessage("無效按鍵", 3000L);
      }
   }

   final void handleSwitchSongKey() {
      if(playState == 3) {
         menu.showMessage("[公播模式] 無效按鍵", 3000L);
      } else if(!isPlaying) {
         menu.showMessage("無效按鍵", 3000L);
      } else if(currentSong == null) {
         menu.showMessage("無效按鍵", 3000L);
      } else if(!playing) {
         menu.showMessage("歌檔讀取中,稍後再試", 3000L);
      } else {
         menu.showMessage("切歌", 3000L);
         // For these types, switching only raises endingStarted, the same flag stopMonitorThread
         // raises to end syncThread. The song ends through that path instead of being stopped
         // here. Other types start the next song directly.
         if(currentSong.fileType.compareTo("1") == 0 || currentSong.fileType.compareTo("2") == 0 || currentSong.fileType.compareToIgnoreCase("A") == 0 || currentSong.fileType.compareToIgnoreCase("B") == 0 || currentSong.fileType.compareToIgnoreCase("C") == 0 || currentSong.fileType.compareToIgnoreCase("M") == 0) {
            endingStarted = true;
         } else {
            startPlayback();
         }
      }
   }

   /**
    * When option 3 is 1, this key toggles the menu. Otherwise the background video is replaced and
    * restarted at a computed position.
    */
   final void handleBackgroundKey() {
      int addOffset = 0;
      if(playState == 3) {
         menu.showMessage("[公播模式] 無效按鍵", 3000L);
      } else if(isPlaying && currentSong != null) {
         if(!playing) {
            menu.showMessage("歌檔讀取中,稍後再試", 3000L);
         } else if(currentSong.fileType.compareTo("1") == 0 || currentSong.fileType.compareTo("2") == 0 || currentSong.fileType.compareTo("6") == 0) {
            if(playbackOptions.getValueById(3) == 1) {
               if(!menu.isMenuVisible()) {
                  menu.showMenu();
               } else {
                  menu.setMenuVisible(false);
               }
            } else {
               int currentPosition;
               // The position must be read before stop and release. With no player it starts from
               // 0.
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
                  // 8 is View.GONE.
                  videoView.setVisibility(8);
               } else {
                  currentPosition = 0;
               }

               String path = videoPath;
               // For values 0 and 2, sources "2", "3" and "V" rotate to the next background video.
               // The outgoing position is saved and the incoming one's saved position is restored.
               // Other sources reuse videoPath 30000 ms further on. Values 0 and 3 pass addOffset
               // 1 on that path; value 2 passes 0. Unknown values restart videoPath at 0.
               switch(playbackOptions.getValueById(3)) {
                  case 0:
                     if(currentSong.sourceType.compareTo("2") == 0) {
                        hddBackground.savePosition(currentPosition);
                        path = hddBackground.nextVideoPath(fileManager.getHddStorage().getRootPath(), currentSong.songId);
                        currentPosition = hddBackground.getSavedPosition();
                     } else if(currentSong.sourceType.compareTo("3") == 0) {
                        onlineBackground.savePosition(currentPosition);
                        path = onlineBackground.nextVideoPath(fileManager.getOnlineStorage().getRootPath(), currentSong.songId);
                        currentPosition = onlineBackground.getSavedPosition();
                     } else if(currentSong.sourceType.compareTo("V") == 0) {
                        hddBackground.savePosition(currentPosition);
                        path = hddBackground.nextVideoPath(fileManager.getHddStorage().getRootPath(), currentSong.songId);
                        currentPosition = hddBackground.getSavedPosition();
                     } else {
                        path = videoPath;
                        currentPosition += 30000;
                        addOffset = 1;
                     }
                     break;
                  case 1:
                     currentPosition = 0;
                     break;
                  case 2:
                     if(currentSong.sourceType.compareTo("2") == 0) {
                        hddBackground.savePosition(currentPosition);
                        path = hddBackground.nextVideoPath(fileManager.getHddStorage().getRootPath(), currentSong.songId);
                        currentPosition = hddBackground.getSavedPosition();
                     } else if(currentSong.sourceType.compareTo("3") == 0) {
                        onlineBackground.savePosition(currentPosition);
                        path = onlineBackground.nextVideoPath(fileManager.getOnlineStorage().getRootPath(), currentSong.songId);
                        currentPosition = onlineBackground.getSavedPosition();
                     } else if(currentSong.sourceType.compareTo("V") == 0) {
                        hddBackground.savePosition(currentPosition);
                        path = hddBackground.nextVideoPath(fileManager.getHddStorage().getRootPath(), currentSong.songId);
                        currentPosition = hddBackground.getSavedPosition();
                     } else {
                        path = videoPath;
                        currentPosition += 30000;
                     }
                     break;
                  case 3:
                     path = videoPath;
                     currentPosition += 30000;
                     addOffset = 1;
                     break;
                  default:
                     Log.e("PELROTIX", "RecordBgVideoLastPosition(): Invalid Setup Item.(BACKMPEG_VIDEO_SOURCE_FIELD_ID)");
                     currentPosition = 0;
               }

               playWithStart(path, currentPosition, addOffset);
            }
         } else {
            menu.showMessage("無效按鍵", 3000L);
         }
      } else {
         menu.showMessage("無效按鍵", 3000L);
      }

   }

   /**
    * Only a user-paused song is handled here. It is pushed back to the queue front, so it plays
    * again when playback resumes. pushFront must come before stopPlayback, which nulls
    * currentSong.
    */
   final void finishCurrentSong() {
      if(menu.isKeyEnabled() && !enterSongSelectionPrompt()) {
         if(isPlaying) {
            if(pausedByUser) {
               if(currentSong != null) {
                  playlist.pushFront(currentSong);
                  stopPlayback();
                  menu.setIdleMode(true);
                  menu.setMenuVisible(true);
                  menu.setSelection(0);
                  // playState 4 with isPlaying false is the idle state that the start or play key
                  // resumes from.
                  playState = 4;
                  isPlaying = false;
                  menu.showMessage("按\'開始\'或\'播放\'繼續播歌", 5000L);
               } else {
                  menu.showStopHint();
               }
            } else {
               menu.showStopHint();
            }
         } else {
            menu.showIdleHint();
         }
      }

   }

   /**
    * Reset comes before release, and the field is nulled, so repeated calls do nothing.
    */
   final void releaseVideoPlayer() {
      if(mediaPlayer != null) {
         mediaPlayer.reset();
         mediaPlayer.release();
         mediaPlayer = null;
      }

   }

   /**
    * Returns false and clears fileDescriptor when there is no stream or getFD fails. The
    * descriptor is only usable while videoInputStream stays open.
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

   final void closeVideoInputStream() {
      if(videoInputStream != null) {
         onSongTitle("Close Video File Input Stream.");

         try {
            videoInputStream.close();
         } catch (IOException ex) {
            ex.printStackTrace();
            logError("CloseVideoFileInputStream(): FileInputStream.close IOException.");
         } catch (NullPointerException ex) {
            ex.printStackTrace();
            logError("CloseVideoFileInputStream(): FileInputStream NullPointerException.");
         }

         // Both fields are cleared together even if close threw, so no descriptor outlives its
         // stream.
         videoInputStream = null;
         fileDescriptor = null;
      }

   }

   /**
    * Raising endingStarted lets syncThread leave its loop. It gets 400 ms, then a join of up to 1
    * s, so this can block the caller about 1.4 s. The reference is dropped even if the thread is
    * still alive after the timeout.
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
    * stop is called only while playing, since other states can throw IllegalStateException. reset
    * and release are still attempted after a failed stop, and the field is always nulled.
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
      if(videoView.getVisibility() != 8) {
         videoView.setVisibility(8);
      }

   }

   /**
    * The 500 ms pause gives playbackThread time to exit before the liveness check. A thread still
    * alive is interrupted, not joined, and both references are dropped either way.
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
    * Audio is stopped before the video is stopped and hidden.
    */
   private void stopSingleAndHide() {
      stopSingleMp3();
      hideVideo();
   }

}
