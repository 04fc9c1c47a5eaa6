package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class PelrotixPlayerActivity extends Activity {
	private int deviceModel;

	boolean featureEnabled = false;

	SurfaceView videoView = null;
	static PlaylistQueue playlist=null;
	volatile MediaPlayer mediaPlayer = null;

	long deadlineMillis;


	static KFManageClass fileManager=null;

	int displayMode;
	int lastCode;
	int lastPosition;

	static PelrotixService service = null;
	static SongMenuView menu = null;
	static ServiceConnection serviceConnection=null;

	SongEntry currentSong;

	volatile boolean playing;
	volatile boolean paused;
	volatile boolean isPlaying;
	volatile boolean isMuted;
	volatile boolean busy;
	volatile boolean prepared;
	volatile boolean finished;
	volatile boolean stopping;
	volatile boolean loadingSong = false;
	volatile boolean endingStarted = false;
	boolean initialized;

	volatile int playState;

	PlaybackOptions playbackOptions=null;
	String songPath;

	private int currentSpeed;
	int lastMode;
	private int pitchStep;
	float pitchOffset;
	int keyShift;
	private int bufferState;
	int keyAdjust;
	private int baseKey = 0;
	float baseOffset = 0.0F;
	private long lastTimeMillis;

	KaraokeLyricsNdk lyrics = null;
	volatile Thread workerThread = null;
	volatile com.smp.soundtouchandroid.f audioPlayer = null;
	volatile com.smp.soundtouchandroid.f dualPlayerA = null;
	volatile com.smp.soundtouchandroid.f dualPlayerB = null;
	private volatile MediaPlayer audioMediaPlayer = null;
	private SurfaceHolder surfaceHolder = null;
	private SurfaceHolder.Callback surfaceCallback = null;
	boolean surfaceCreated = false;

	MidiController backgroundVideo = null;
	private BackgroundVideo hddBackground = null;
	private BackgroundVideo onlineBackground = null;
	private VideoPathResolver fileTrack = null;
	private CachedBackgroundVideo cacheManager = null;
	private StreamSource networkChecker = null;


	final void stopPlayback2() {
		if (backgroundVideo!=null) backgroundVideo.setSong("");
		menu.setAutoPlay(true);
		menu.setPlaying(true);

		// State 4 means idle. deadlineMillis records when idle began.
		this.deadlineMillis = System.currentTimeMillis();
		this.playState=4;

		this.isPlaying=false;
		this.pausedByUser=false;
	}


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

							// A displayMode of -1 turns off tempo changes for this song, and no
							// notice is shown.
							if (displayMode != -1) {
								// tempo may rise to one and a half times the original, at most 160
								final int n3 = 160;
								int n = displayMode + displayMode / 2;
								if (n > n3)
									n = n3;

								// The limit test is strict, so the top reachable tempo is one
								// below the cap. For example, displayMode 100 gives n = 150 and
								// the speed stops at 149. displayMode 120 gives 180, which is cut
								// to 160, so the speed stops at 159.
								int nTempo = this.currentSpeed + 1;
								if (nTempo < n) {
									if (backgroundVideo != null) {
										// currentSpeed and the lyrics tempo change only when the
										// player accepts the new tempo, so the lyrics stay in step
										// with the audio.
										if (backgroundVideo.setTempo(nTempo)) {
											this.currentSpeed = nTempo;
											lyrics.setTempo(this.currentSpeed,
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
								// This floor is also strict. displayMode 100 gives n = 50, so the
								// lowest speed is 51. An odd 101 also gives n = 50.
								int nTempo = this.currentSpeed - 1;
								if (nTempo > n) {
									if (backgroundVideo != null) {
										if (backgroundVideo.setTempo(nTempo)) {
											currentSpeed = nTempo;
											lyrics.setTempo(currentSpeed, lastMode);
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

	
	final void startPlayback() {
		menu.setPendingSong(null, false);


		if (this.currentSong != null) {
			// The current song is reselected in the menu before stopping, but only if it was
			// actually playing.
			if (this.playing) {
				menu.selectSong(this.currentSong);
			}
			stopPlayback();

			if(playlist.size() > 0){
				// Option 2 chooses what follows a song. A value of 0 goes straight to the next
				// song, or to idle when option 1 is not 1. A value of 1 plays the ending video in
				// state 2. Unknown values log an error and also use state 2.
				switch (this.playbackOptions.getValue(2)) {
				case 0:
					if (this.playbackOptions.getValue(1) == 1) this.playState = 1;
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

			// With no current song, state 2 leads on to the next song only when option 1 equals 1.
			// Otherwise playback goes idle and waits for a key.
			switch (this.playState) {
			case 2:
				if (this.playbackOptions.getValue(1) == 1) this.playState = 1;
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
		case 1:
			menu.refreshSongs();
			AudioManager am=(AudioManager)getSystemService(AUDIO_SERVICE);
			if (this.isMuted==false) am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			else am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

			// The user pitch step is cleared for every new song. The preset key from option 4 is
			// then applied beneath it.
			this.pitchStep = 0;
			this.pitchOffset=0.0f;

			int nKey;
			nKey= playbackOptions.getValue(4);
			// Option 4 values 0..4 map to key -2..2, with an offset of half the key. For example,
			// 3 gives key 1 and offset 0.5. Out-of-range values fall back to 0 and are logged.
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

			SongEntry newsong = menu.takeSelectedSong();
			if (service != null) sendSongList();

			if (newsong != null) {
				if (backgroundVideo != null) {
					// Songs of type "6" use the bufferState sound field, and all others use
					// keyShift. cycleSoundMode keeps the two apart.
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
				// If a song fails to start, the queue moves on instead of stopping.
				if (!playSongOrFail(newsong)) {
					advanceSequence();
				}
			} else {
				menu.showNotice("無待播歌曲,請點歌!",3000);
				stopPlayback2();
			}
			break;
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
				backgroundVideo.setEffect(0);
			}


			// If there is no ending video, the resume runnable is posted after 3 s in its place.
			if (!playEnding()){
				new Handler().postDelayed(new ResumeMessageRunnable(this), 3000);
			}

			break;
		case 3:
			this.busy=false;

			this.endingStarted = false;

			// In state 3 the MTV song is tried first, then the public-mode start. If both fail,
			// playback drops to idle state 4.
			if (!playMtvSongOrFail() && !startPublicModeOrFail()) {
				menu.setAutoPlay(true);
				menu.setPlaying(true);
				this.playState = 4;
				this.deadlineMillis = System.currentTimeMillis();
			}

			break;
		}
	}

	private boolean playEnding() {

		boolean playing = false;


		int carrayMode = 0;


		SongEntry song=playlist.peekNext();
		if (song!=null) {
			if (song.songNumber.length()>0) {
				menu.showNotice("下一首歌曲: "+song.songNumber+" , "+song.songName+" "+song.singerName,5000);
			} else {
				menu.showNotice("下一首歌曲: 自建歌曲 "+song.songName+" "+song.singerName,5000);
			}
		}

		String path;
		// A network source takes priority and is prepared asynchronously, with buffering updates.
		// A local file is prepared synchronously. With neither source, false is returned before
		// any player is made.
		if(networkChecker.isAvailable()){
			path = networkChecker.getUrl();
			carrayMode = 1;
		}else if(fileManager.getLocalVideo() != null){
			String strMPGPath = fileManager.getLocalVideo().getPath();
			path = this.fileTrack.resolve(strMPGPath);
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
				debugLog("PlayEnding(): " + path);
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
			// After any failure during setup, the player is released and the video view hidden, so
			// no half-built player is left behind.
			if (!playing) {
				this.releaseVideoPlayer();
				videoView.setVisibility(View.GONE);
			}
		}

		return playing;
	}

	private void saveLastPosition() {
		int pref;
		int nPos;
		if (this.currentSong != null) {
			if (this.mediaPlayer != null) {
				// The live position is used when a player exists. Otherwise the last recorded
				// position is used.
				nPos = this.mediaPlayer.getCurrentPosition();
			} else {
				nPos = this.lastPosition;
			}
			pref = playbackOptions.getValue(3);
			// Option 3 chooses where the position is stored. Value 0 follows the song's background
			// type. Value 1 uses the cache. Value 2 prefers local over online. Value 3 stores
			// nothing.
			switch (pref) {
			case 0:
				if (this.currentSong.backgroundType.compareTo("2") == 0) {
					this.hddBackground.savePosition(nPos);
				} else if (this.currentSong.backgroundType.compareTo("3") == 0) {
					this.onlineBackground.savePosition(nPos);
				}
				break;
			case 1:
				this.cacheManager.savePosition(nPos);
				break;
			case 2:
				if (this.fileManager.getLocalVideo() != null) {
					this.hddBackground.savePosition(nPos);
				} else if (this.fileManager.getOnlineVideo() != null) {
					this.onlineBackground.savePosition(nPos);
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


	boolean pausedByUser;

	private void advanceSequence(){

		this.menu.setPendingSong(null, false);

		this.currentSong=null;

		this.pausedByUser=false;

		// currentSong is already cleared here. The next step runs only after a 3 s delay, whether
		// or not songs remain.
		if(playlist.size() > 0){
			switch (this.playbackOptions.getValue(2)) {
			case 0:
				if (this.playbackOptions.getValue(1) == 1) this.playState = 1;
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

	private void lowerKey() {

		if (playState == 3) {
			menu.showNotice("[公播模式] 無效按鍵",3000);
		} else {

			if (this.isPlaying && this.currentSong != null) {
				this.pitchStep = -2;
				this.pitchOffset = -1.0f;

				// Female key is a fixed -1.0 added to the preset offset. For example, a preset of
				// 0.5 sends -0.5. It is applied to every player that exists.
				float ojp = baseOffset + pitchOffset;
				if (dualPlayerB != null) dualPlayerB.a(ojp);
				if (dualPlayerA != null) dualPlayerA.a(ojp);
				if (audioPlayer != null) audioPlayer.a(ojp);

				menu.showNotice("女調",3000);
			} else
				menu.showNotice("無效按鍵",3000);
		}
	}

	private void resetKey() {

		if (playState == 3) {
			menu.showNotice("[公播模式] 無效按鍵",3000);
		} else {

			if (this.isPlaying && this.currentSong != null) {
				this.pitchStep = 0;
				this.pitchOffset = 0.0f;
				this.keyAdjust = 0;

				// When featureEnabled is set, the key reset goes to backgroundVideo. Otherwise the
				// sound-touch players get the preset offset alone.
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
						// With displayMode -1 this returns early, so the "standard mode" notice
						// never appears on this path.
						if (displayMode == -1)
							return;
						if (backgroundVideo != null) {
							// Resetting the key also puts the tempo back to displayMode, and the
							// lyrics follow it.
							if (this.backgroundVideo.setTempo(displayMode)) {
								currentSpeed = displayMode;
								lyrics.setTempo(this.currentSpeed, this.lastMode);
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

	private void cycleSoundMode() {

		if (!this.featureEnabled && this.deviceModel == 1001) {
			menu.showNotice("無效按鍵 本機型無此功能",3000);
		} else {
			if (playState == 3) {
				menu.showNotice("[公播模式] 無效按鍵",3000);
			} else {

				int soundmode = playbackOptions.getValue(10);
				// The sound field can be changed only when option 10 is 3. Other values keep the
				// MIDI mode fixed and just report it.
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
						// The sound field cycles 0, 1, 2 and then wraps to 0.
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

	int savedVolume;
	
	private void toggleMute() {
	
		AudioManager am=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		int nMaxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// With no song loaded, unmuting restores lastCode rather than savedVolume.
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

		this.menu.onReadyChanged(this.isMuted);

	}
	
	
	private void volumeUp() {
	
		// Any volume key clears mute first, so the menu indicator is updated before the level
		// changes.
		if (this.isMuted == true) {
			this.isMuted = false;
        	this.menu.onReadyChanged(this.isMuted);
		}

		// Two separate volume levels are kept, each clamped to 0..15. lastCode applies while no
		// song is loaded in states 2 and 3. savedVolume applies to song playback. startPlayback
		// restores one or the other to match its state.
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
				// The background volume is seven times the 0..15 step, capped at 99. For example,
				// 14 gives 98 and 15 gives 105, which is cut to 99.
				int backVolume = 7 * savedVolume;
				if (backVolume > 99)
					backVolume = 99;
				if (backgroundVideo != null)
					backgroundVideo.setVolume(backVolume);
			}
		}

	}
	
	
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
	
	private FileDescriptor fileDescriptor = null;
	private FileInputStream videoInputStream = null;
}
