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

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This activity drives karaoke playback. A MediaPlayer shows the video while separate audio
 * players play the decrypted MP3 tracks, and monitor threads keep them in step.
 */
public class PelrotixPlayerActivity extends Activity {

	/**
	 * These static fields are shared by every instance of the activity.
	 */
	static PelrotixService service;
	static SongMenuView menu;
	static KFManageClass fileManager;
	static ServiceConnection sc;
	float pitchOffset;
	/**
	 * Volatile fields are read by the player, monitor and loader threads as well as the UI thread.
	 */
	volatile int playState;
	volatile boolean playing;
	int startPosition;
	String videoPath;
	String songTitle;
	String audioPath;
	String vocalPath;
	String audioPath2;
	String lyricsPath;
	SongEntry currentSong;
	LyricsGlView overlayView = null;
	KaraokeLyricsNdk lyrics = null;
	volatile Thread playbackThread = null;
	volatile com.smp.soundtouchandroid.f audioPlayer = null;

	volatile Thread vocalThread = null;
	volatile com.smp.soundtouchandroid.f dualPlayerA = null;
	volatile Thread dualThreadB = null;
	volatile com.smp.soundtouchandroid.f dualPlayerB = null;

	SurfaceView videoView = null;
	volatile MediaPlayer mediaPlayer = null;

	boolean defaultVocalOn;
	Context context;
	volatile boolean hasVideo;
	boolean paused2 = false;
	int bufferCount;
	private FileDescriptor fileDescriptor = null;
	private FileInputStream videoInputStream = null;
	boolean guideSinging;

	Thread syncThread = null;

	private Thread backgroundThread = null;

	Handler handler = null;

	float baseOffset = 0.0f;

	boolean featureEnabled = false;

	/**
	 * Plays a video with a single audio track (audioPath2) at zero pitch offset. Returns false
	 * after showing a notice if either player cannot be set up.
	 */
	private boolean playPublicSong(String mp3File, String videoFile) {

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
			// This method does not open a stream itself. It uses whatever fileDescriptor an
			// earlier call left behind, or videoFile if there is none.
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

		// After a failure the video player is released and the surface hidden before false is
		// returned.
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

		// Playback starts only when playState is 3. In any other state the threads and players are
		// built but left unstarted, and the method still returns true.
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
	 * Plays an MV with the two decrypted tracks, only one of them audible. Video is prepared
	 * synchronously.
	 */
	final boolean playBackgroundVideo(String mp3File, String mpcFile,
			String videoFile) {

		// The stream is opened from the videoPath field, not the videoFile parameter. The
		// parameter is used only when no file descriptor could be loaded.
		if (openVideoStream(videoPath) == false) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MV檔案不存在: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 5000);
			return false;
		}

		// If the descriptor cannot be taken from the stream, the stream is closed and playback
		// falls back to the path.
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
			// A loaded file descriptor takes priority over the path, and it stays open only while
			// videoInputStream does.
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
			releaseBackgroundVideo();
			return false;
		}

		try {
			// The offset is baseOffset plus pitchOffset only while featureEnabled is false. For
			// example, 0.5 + 2.0 gives 2.5; otherwise it is 0. Both tracks get the same value so
			// they stay matched.
			float offset = 0.0f;
			if (false == featureEnabled) {
				offset = baseOffset + pitchOffset;
			} else {
				offset = 0.0f;
			}
			// dualPlayerB reads vocalPath (temp_mpc) and dualPlayerA reads audioPath (temp_mpd).
			// These are the files decrypted from file1 and file2 respectively.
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

		// The guide-vocal choice is reset to the default each time a song starts.
		this.guideSinging = this.defaultVocalOn;
		dualThreadB = new Thread(dualPlayerB);
		vocalThread = new Thread(dualPlayerA);

		syncThread = new Thread(new FileTypeAMonitorRunnable(this));

		// Both audio threads are started before the mediaPlayer is rewound and started, and the
		// volume split is applied last. Keep this order when adding steps.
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

		// Because playing is written before syncThread.start(), the new thread is guaranteed to
		// see true.
		this.playing = true;
		syncThread.start();

		return true;
	}

	/**
	 * Online dual-track play. The video is prepared asynchronously and the tracks are started by a
	 * background task.
	 */
	final boolean playOnlineDualTrack(String mp3File,
			String mpcFile, String mpdFile, String videoFile, int startPos) {

		boolean errShown = false;
		menu.setPendingSong("歌曲檔案載入中...請稍候!", true);

		try {
			// This uses the same offset rule as the other dual-track path, and both players share
			// it.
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
		// Per-song state is reset here: the vocal choice, the video flag, the pause flag and the
		// buffer counter.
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
			// prepareAsync returns before the video is ready, so success here only means the
			// request was accepted. The two audio threads are created below but started elsewhere.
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
			// On failure the two audio players are dropped without ever having been started.
			dualPlayerB = null;
			dualPlayerA = null;
			errShown = true;
			return !errShown;
		}

		dualThreadB = new Thread(dualPlayerB);
		vocalThread = new Thread(dualPlayerA);

		syncThread = new Thread(new MonitorOnlineDualMp3Task(this));
		// Starting the audio and video is left to this background task, so this method returns
		// without waiting for it.
		new Thread(new StartOnlineDualMp3Task(this)).start();

		return !errShown;
	}

	/**
	 * Returns false only when the MV file cannot be opened.
	 */
	private boolean playSong(String mvFile, boolean mvModel) {
		final boolean fullScreen = true;
		final boolean failed = false;
		this.videoPath = mvFile;
		// The start position is reset before each song, even when the file turns out to be
		// missing.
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
		// In MV mode loading runs on its own thread and the method returns true at once. Otherwise
		// the result of playMtv is returned directly.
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
		boolean videoStreamExisting = true;
		// Closing first means at most one video stream is held. On a missing file videoInputStream
		// is left null and false is returned.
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

		boolean success = false;

		// The output names are fixed under the external download folder, so every call overwrites
		// the previous temp files.
		String workPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + getString(R.string.download_sd_path);
		String tempMpc = new StringBuilder().append(workPath)
				.append("/temp_mpc.mp3").toString();
		boolean decrypted;

		// file2 is decrypted only if file1 succeeded, so a first failure leaves file2 untouched.
		decrypted = fileManager.decryptFile(tempMpc, file1, 43605);
		if (false == decrypted) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("MP3檔案讀取錯誤: ").append(songTitle);
			menu.showNoticeTimed(strBuilder.toString(), 3000);
		} else {
			try {
				// An interrupt cuts the pause short. It is logged and decryption carries on.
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
				// vocalPath and audioPath change only when both decryptions succeed. After any
				// failure they keep their earlier values.
				this.vocalPath = tempMpc;
				this.audioPath = tempMpd;

				success = true;
			}
		}
		return success;
	}

	/**
	 * Plays an MV with the single track audioPath2 and lyrics. It needs currentSong, lyricsPath
	 * and overlayView set beforehand.
	 */
	final boolean playBackgroundVideoWithLyrics(String videoFilePath,
			String lyricsFile, String mp3Path) {

		// VideoMediaPlayer
		if (openVideoStream(videoPath) == false) {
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

		// The same failure rule applies here: release, hide, return false.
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

		audioPlayer.a(new PlaybackCompletionListener2(this));

		// The lyrics component is given null here, not the new audioPlayer, before the lyrics are
		// loaded.
		lyrics.setAudioPlayer((com.smp.soundtouchandroid.f) null);
		// Video and audio start only if the lyrics load. If they fail, the prepared mediaPlayer
		// and audioPlayer are left unstarted and the method returns false.
		if (lyrics.loadLyrics(currentSong, lyricsPath,
				true) == true) {
			overlayView.setVisibility(View.VISIBLE);

			playbackThread = new Thread(audioPlayer);
			syncThread = new Thread(new FileTypeCMonitorTask(this));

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
			// audioPath2 is set only on success. A failed decrypt leaves the earlier path in place
			// for the next player built from it.
			this.audioPath2 = tempMp3;

			return true;
		}
		return success;
	}

}
