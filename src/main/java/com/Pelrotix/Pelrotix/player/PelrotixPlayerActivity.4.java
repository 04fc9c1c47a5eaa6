package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PelrotixPlayerActivity extends Activity {
	String vocalPath, audioPath, audioPath2;
	String songPath, videoPath;
	String songTitle;
	int startPosition;
	Context context;
	static KFManageClass fileManager;
	private RelativeLayout playerLayout;
	static SongMenuView menu;
	LyricsGlView overlayView = null;
	KaraokeLyricsNdk lyrics = null;
	SongEntry currentSong;
	
	private SongEntry pendingSong;
	
	private int pitchStep;
	float pitchOffset;
	volatile int playState;
	private int containerState;
	private int retryCount;
	long deadlineMillis;
	
	boolean guideSinging, defaultVocalOn;
	
	int channelMode;
	
	boolean fromCache;
	boolean featureEnabled = false;

	/**
	 * Font lookup order without storage: an existing font in the download directory, then in the
	 * public directory, then a download into the download directory, then a retry into the public
	 * directory. With storage, only the root Fonts file is checked and downloaded.
	 */
	final void checkAndDownloadFont() {
		String fontFile;
		int downloadResult;
		if (fileManager.getStorage() == null) {
			String extraFontDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ getString(R.string.download_sd_path);
			String extraFontPath = extraFontDir + "/font.ttf";
			File fontFileHandle = new File(extraFontPath);
			if (fontFileHandle.exists()) {
				lyrics.setFontPath(extraFontPath);
				return;
			}
			String publicFontDir = fileManager.getPublicDir(context);
			if (publicFontDir != null) {
				String publicFontPath = publicFontDir + "/font.ttf";
				fontFileHandle = new File(publicFontPath);
				if (fontFileHandle.exists()) {
					lyrics.setFontPath(publicFontPath);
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
			fontFile = fileManager.getStorage().getRootPath() + "/Fonts/BGtr00e.ttf";
			File fontFileHandle = new File(fontFile);
			if (fontFileHandle.exists()) {
				lyrics.setFontPath(fontFile);
				return;
			}
			downloadResult = downloadLyricFont(fontFile,
					getString(R.string.url_lyric_font));
		}
		// Only result 0 uses the downloaded file. Every other result clears the font path so the
		// lyrics fall back to the system font.
		switch (downloadResult) {
		case -3:
			menu.showNoticeTimed("下載字型檔驗證錯誤,使用系統字型!", 5000L);
			lyrics.setFontPath(null);
			break;
		case -2:
			menu.showNoticeTimed("字型檔下載錯誤,使用系統字型!", 5000L);
			lyrics.setFontPath(null);
			break;
		case -1:
			menu.showNoticeTimed("字型檔下載失敗,使用系統字型!", 5000L);
			lyrics.setFontPath(null);
			break;
		case 0:
			menu.showNotice("字型檔下載完成", 5000L);
			lyrics.setFontPath(fontFile);
			break;
		default:
			menu.showNoticeTimed("下載字型錯誤,使用系統字型!", 5000L);
			lyrics.setFontPath(null);
			logError("CheckAndDownloadFontFile() Invalid Download Fnot Result");
			break;
		}
	}
	
	volatile boolean playing;
	
	/**
	 * Returns false without touching the player state when no public video is queued. If the
	 * queued video fails to play, it sets auto-play and playing on the menu, sets playState to 4
	 * and stamps deadlineMillis with the current time.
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
	 * Maps the song's fileType to an extension: "A" (any case) and "5" give .mp4, "3" gives .vob,
	 * anything else gives .mpg. Returns true as soon as the loader thread is started.
	 */
	private boolean playMtvSong() {
		String nextSongNo = recordStore.nextSong();
		if (nextSongNo != null) {
			pendingSong = menu.findSong(nextSongNo);
			if (pendingSong != null) {
				String rootPath = fileManager.getStorage().getRootPath();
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
				songTitle = pendingSong.name + " " + pendingSong.singer + " "
						+ pendingSong.album;
				if (!openVideoStream(videoPath)) {
					menu.showNoticeTimed("MV檔案不存在: " + songTitle, 5000L);
				} else {
					// A failed descriptor load only closes the stream. Playback still goes on.
					if (!loadVideoFileDescriptor()) {
						closeVideoInputStream();
					}
					// Only type "A" songs get a separate .mpd audio track and the
					// PublicModePrepareTask loader.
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
	
	volatile MediaPlayer mediaPlayer = null;
	volatile Thread vocalThread = null;
	volatile Thread dualThreadB = null;
	private FileDescriptor fileDescriptor = null;
	
	volatile com.smp.soundtouchandroid.f dualPlayerA = null;
	volatile com.smp.soundtouchandroid.f dualPlayerB = null;
	
	SurfaceView videoView = null;
	int lastPosition = 0;
	Thread syncThread = null;
	
	static PelrotixService service;
	
	private Thread backgroundThread = null;
	private int baseKey = 0;
	float baseOffset = 0.0f;
	
	/**
	 * The arguments are stored in fields before branching because the async task reads them from
	 * there. In async mode true means only that loading started.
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
	
	private boolean playMvAsync(final String lyricFile, final String audioFilePath1, 
			final String audioFilePath2, final String videoFile, final boolean bAsyncRead) {
		songPath = lyricFile;
		this.vocalPath = audioFilePath1;
		this.audioPath = audioFilePath2;
		this.videoPath = videoFile;
		this.startPosition = 0;
		if(bAsyncRead) {
			new Thread(new FileTypeBLoadTask(this)).start();
		} else {
			menu.showNotice("目前播放: " + songTitle, 5000L);
			return playMvFile(lyricFile, audioFilePath1, audioFilePath2, videoFile);
		}
		
		return true;
	}
	
	private boolean playMpdAsync(final String audioFilePath1,
			final String videoFile, final boolean bAsyncRead) {
		this.audioPath2 = audioFilePath1;
		this.videoPath = videoFile;
		this.startPosition = 0;
		if(bAsyncRead) {
			new Thread(new AltTrackCheckTask(this)).start();
		} else {
			menu.showNotice("目前播放: " + songTitle, 5000L);
			return playMpdVideo(audioFilePath1, videoFile);
		}
		
		return true;
	}
	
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
			return playTracksWithVideo(audioFilePath1, audioFilePath2, videoFile);
		}
		return true;
	}
	
	/**
	 * Paths shorter than 12 characters are rejected before any player is created. Returns true
	 * once prepare has run, or once prepareAsync has been issued.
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
				// The buffering listener is only needed when preparing asynchronously.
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
				
				// On any setup failure the player is released and the surface hidden, so no
				// half-built player stays in mediaPlayer.
				if(!result) {
					releaseVideoPlayer();
					videoView.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}
	
	private NetworkClient networkChecker = null;
	static ServiceConnection serviceConnection;
	
	/**
	 * progress0 is the span of the progress bar this download covers and progress1 is its starting
	 * offset. Returns true only when the byte count read matches the reported content length.
	 */
	private boolean downloadFileWithProgress(String savePath, String sourceURL, String message, int progress0, int progress1) {
		if (networkChecker.isNetworkAvailable() == false) {
			return false;
		}
		try {
			URL url = new URL(sourceURL);
			URLConnection connection = url.openConnection();
			connection.connect();
			final int FILE_SIZE = connection.getContentLength();
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(savePath);
			byte data[] = new byte[4096];
			int total = 0;
			int count = 0;
			int ui_progress = 0;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
				// Example: span 45, offset 45, 500 of 1000 bytes read gives 45 + (22500 + 1) /
				// 1000 = 67, shown as "67%".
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
		}
		return false;
	}
	
	/**
	 * The second download starts only if the first succeeded, and the two share the bar as 0–45
	 * then 45–90. URL B is saved as temp_mpd and becomes audioPath. URL A is saved as temp_mpc and
	 * becomes vocalPath. Neither field changes unless both downloads succeed.
	 */
	private boolean prepareTempTracks(String partialDir, String audioUrlA, String audioUrlB) {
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
	 * fromCache and startPosition are set before playback so the player listeners see them.
	 */
	private boolean playWithStart(String videoFilePath, int startSec, boolean bAsyncPrepare) {
		fromCache = true;
		startPosition = startSec;
		return playVideoFile(videoFilePath, bAsyncPrepare);
	}
	
	private boolean playMvFile(String path1, String path2, String path3, String path4) {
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
			// The opened file descriptor is preferred, and the path is used when no descriptor was
			// loaded.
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
			
			float pitchShift = 0.0f;
			
			// The key shift is applied to the audio only when featureEnabled is false. Otherwise
			// both tracks play at their original pitch.
			if(!featureEnabled) {
				pitchShift = baseOffset + pitchOffset;
			}
			// Track 0 (dualPlayerB) plays vocalPath and track 1 (dualPlayerA) plays audioPath.
			// dualThreadB runs dualPlayerB and vocalThread runs dualPlayerA.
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
		
		guideSinging = this.defaultVocalOn;
		// The lyrics get no SoundTouch player here, so they are not tied to either audio track.
		lyrics.setSoundTouch(null);
		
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


		// Video is started before the audio threads.
		mediaPlayer.start();
		
		// Both tracks always run, and switching is done by volume. With guide singing on,
		// dualPlayerA is at full volume and dualPlayerB is muted. With it off, the volumes are
		// reversed. The audible track's thread is started first.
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

		// playing must be true before the monitor thread starts, so that the monitor sees an
		// active song.
		playing = true;
		syncThread.start();
		
		return true;
	}
	
	private boolean playBackgroundVideo(String path1, String path2, String path3, int start_time) {
		
		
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
			// startPosition is set before prepare so the prepared listener can read it.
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
			
			// The Handler is bound to the calling thread's looper. Audio start is deferred 2
			// seconds after the video has prepared.
			new Handler().postDelayed(new SingleMp3StartRunnable(this), 2000L);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() Exception!");
			menu.showNoticeTimed("系統播放錯誤: " + songTitle, 5000L);
			return false;
		}
		
		return true;
	}
	
	PublicPlaylist recordStore = null;
	
}
