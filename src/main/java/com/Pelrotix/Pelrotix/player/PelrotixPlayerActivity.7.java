package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.Pelrotix.Pelrotix.DeviceModel;
import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import java.io.IOException;

public class PelrotixPlayerActivity extends Activity
{
	static PelrotixService service;
	private static String externalStoragePath;		// Path of external storage for HDD-related downloaded files.
	static String dbFilePath;						// Path of the song database file.
	static SongMenuView menu;						// Menu UI view.
	static SongQueue playlist; 						// Play list of ordered songs.
	static KFManageClass fileManager;
	static ServiceConnection serviceConnection;

	Context context;

	private volatile boolean isActive;

	// Media sources of the current song.
	String videoUrl;
	String audioUrl2;
	String audioUrl;
	String mvAudioUrl;
	String bmpUrl;

	/**
	 * Reset to 0 before each prepare of the video player.
	 */
	int startPosition;
	long deadlineMillis;
	private long lastTick;

	/**
	 * playState 3 makes the key handlers reject input, and initPlayer starts it at 4.
	 */
	volatile int playState;
	volatile boolean isPlaying;

	SongEntry currentSong;						// Current song's information.
	private SongEntry pendingSong;				// Next song's information.
	String songTitle;							// Current song's name.

	private volatile boolean loading;
	volatile boolean paused;
	volatile boolean isMuted;
	volatile boolean hasVideo;
	volatile boolean isBusy;
	volatile boolean networkSlow;
	volatile boolean isEnding;
	volatile boolean playing;
	volatile boolean isWaiting;
	volatile boolean ended = false;
	private boolean autoResume;
	boolean paused2 = false;

	int savedVolume;
	int lastCode;
	int bufferCount;

	private ApiClient menuSettings;
	private PlatformInformationData platformInfo;	// Platform information, KValid, etc..
	private DeviceModel appConfig;
	private int deviceModel;

	// Key shift values.
	private int pitchStep;
	float pitchOffset;			// Modified by user key.
	int keyShift;
	private int initFlag;
	int centerLevel;
	boolean defaultVocalOn;
	boolean guideSinging;

	private int baseKey = 0;
	/**
	 * Added to pitchOffset to get the pitch sent to the stream players.
	 */
	float baseOffset = 0.0f;

	private RelativeLayout playerLayout;
	SurfaceView videoView = null;
	private SurfaceHolder videoHolder = null;
	private SurfaceHolder.Callback surfaceCallback = null;

	LyricsGlView overlayView = null;		// Overlay view for drawing lyrics.
	KaraokeLyricsNdk lyrics = null;			// Karaoke lyrics.

	// Players / Threads
	volatile MediaPlayer mediaPlayer = null;	// Background video player.
	volatile Thread playbackThread = null;
	volatile com.smp.soundtouchandroid.f audioPlayer = null;    			// Online audio player.
	volatile Thread vocalThread = null;
	volatile com.smp.soundtouchandroid.f dualPlayerA = null;
	volatile Thread dualThreadB = null;
	volatile com.smp.soundtouchandroid.f dualPlayerB = null;
	Thread syncThread = null;

	BackgroundVideoPlayer backgroundVideo = null;

	private Thread backgroundThread = null;
	private Runnable pendingTask = null;
	volatile boolean running = true;
	Handler handler = null;

	private BgVideoSelector hddBackground = null;
	private BgVideoSelector onlineBackground = null;
	private EndingPlaylist fileTrack = null;
	private BackgroundVideoManager cacheManager = null;
	PublicPlaylist recordStore = null;		// Played songs records.
	private NetworkClient networkChecker = null;
	SettingsStore playbackOptions = null;
	private AppUpdater configHelper = null;

	private boolean factoryTest = false;
	private boolean hdMode = true;
	boolean featureEnabled = false;

	private String accountId = "";
	private String accountKey = "";

	/**
	 * 	Prepare for playing an MV song online: an audio stream plus a background video.
	 */
	final boolean startOnlineMvPlayback(String videoPath, String audioPath2) {
		
		boolean load = true;
		
        menu.setPendingSong("歌曲檔案載入中...請稍候!", true);
        
		// Set up the audio player.
		try {
        	float finalOffset = 0.0f;
        	
        	// When featureEnabled is on, the audio stream keeps a zero pitch offset, and the key
        	// is applied through backgroundVideo instead. For example, baseOffset -1.0 and
        	// pitchOffset 1.5 give 0.5 semitones.
        	if (!featureEnabled)
        		finalOffset = baseOffset + pitchOffset;
        	
        	audioPlayer = new com.smp.soundtouchandroid.f(0, 
							   mvAudioUrl,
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
		
		// The listener is attached only after construction succeeded; a failed construction has
		// already returned false.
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
        mediaPlayer.setOnErrorListener(new OnlineMvErrorListener(this));
        mediaPlayer.setOnCompletionListener(new OnlineMvCompletionListener(this));
        mediaPlayer.setOnPreparedListener(new LoopingOffPreparedListener(this));
        
        startPosition = 0;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): MediaPlayer IOException! " + videoUrl);
            String errMsg = "MV檔案錯誤: " + songTitle;
            menu.showNoticeTimed(errMsg, 5000L);
        }

		// Only failures in this block clear load. A failure in the block above just shows a
		// notice, and the source is set again here.
		try {
			// Set the data source again before preparing.
			startPosition = 0;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);

	        // The surface is made visible before setDisplay. On failure it is hidden again below.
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
		    Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): MediaPlayer IOException! " + videoUrl);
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

		// On failure no threads are created, so nothing has started. The player references are
		// dropped so later checks see null.
		if (!load) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			audioPlayer = null;
		}
		else {
			// Only the starter thread is started here. playbackThread and syncThread are created
			// and stored in fields.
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
		
		boolean load = true;
		
        menu.setPendingSong("歌曲檔案載入中...請稍候!", true);
        
		// Set up the dual audio players.
		try {
			float finalOffset = 0.0f;
	    	
	    	if (!featureEnabled)
	    		finalOffset = baseOffset + pitchOffset;

            // Both streams get the same pitch offset so they stay in the same key. If either
            // constructor throws, both references are cleared.
            dualPlayerB = new com.smp.soundtouchandroid.f(0, 
    							   audioUrl,
    							   1.0f,	// speed
    							   finalOffset);
        	
        	dualPlayerA = new com.smp.soundtouchandroid.f(1, 
	    							audioUrl2,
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
        mediaPlayer.setOnErrorListener(new OnlineAudioErrorListener(this));
        mediaPlayer.setOnCompletionListener(new OnlineAudioCompletionListener(this));
        mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));

		try {
			startPosition = 0;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);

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
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeA(): MediaPlayer IOException! " + videoUrl);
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

		if (!load) {
			releaseVideoPlayer();
			videoView.setVisibility(View.GONE);
			dualPlayerB = null;
			dualPlayerA = null;
		}
		else {
			// As in the MV path, only the starter thread is started here. The two audio threads
			// and the monitor are only created.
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
		String kMNo = sp.getString(getString(R.string.shared_preferences_key_KMachineNo),  "");
		String kSNo = sp.getString(getString(R.string.shared_preferences_key_KSerialNo),  "");
		int kBT = sp.getInt(getString(R.string.shared_preferences_key_KB_Type),  0);
		// These validity flags are stored as ints holding a character code, so a missing key
		// defaults to 'N' and counts as not valid.
		int kV = sp.getInt(getString(R.string.shared_preferences_key_KValid),  'N');
		int kHV = sp.getInt(getString(R.string.shared_preferences_key_KHD_Valid),  'N');
		int registerStatus = sp.getInt(getString(R.string.shared_preferences_key_RegisterStatus),  0);
		int playCount = sp.getInt(getString(R.string.shared_preferences_key_PlayCount),  0);
		int dayRemaining = sp.getInt(getString(R.string.shared_preferences_key_DayRemaining),  0);
		// Only an absent key falls back to the default; a stored false and a missing entry look
		// the same here.
		boolean originalHD = sp.getBoolean(getString(R.string.shared_preferences_key_IsOriginalHD),  false);
		sp.getBoolean(getString(R.string.shared_preferences_key_PowerOnFlag), false);
		factoryTest = sp.getBoolean(getString(R.string.shared_preferences_key_FACTORY_TEST), false);
		
		// Use the HDD database only when HDD is valid and its path is set.
		externalStoragePath = sp.getString(getString(R.string.shared_preferences_key_PELROTIX_ExternalStorageDevicePath), "" );
        // The SD-card database is the fallback whenever the HDD flag is 'N' or 'n' or no HDD path
        // is stored; a non-empty path alone is not enough.
        if ((kHV == 'N' || kHV == 'n') || externalStoragePath.length() == 0) {
        	dbFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.download_sd_path) + "/" + getString(R.string.download_db_name);
        }
        else {
        	dbFilePath = externalStoragePath + "/data/khd1.db";
        }
		
		accountId = sp.getString(getString(R.string.shared_preferences_key_UserMemberCustID), "");
		accountKey = sp.getString(getString(R.string.shared_preferences_key_UserMemberDeviceID), "");
		
		hdMode = true;
		// HD mode is turned off only for this one combination: not original HD and board type
		// 0x31. Every other value keeps it on.
		if (originalHD == false && kBT == 0x31) {
			hdMode = false;
		}
		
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
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;

		appConfig = new DeviceModel();
		deviceModel = appConfig.getModelCode();
		
		loading = false;
		paused = false;
		isMuted = false;
		
		playerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_kalatechplayer);
		if (playerLayout != null)
			playerLayout.setVisibility(View.VISIBLE);		
		
		// Set up the video surface view.
        videoView = (SurfaceView)findViewById(R.id.surfaceView_kalatechplayerVideo);
        videoHolder = videoView.getHolder();
        surfaceCallback = new VideoSurfaceCallback(this);
        videoHolder.addCallback(surfaceCallback);
		
        // featureEnabled is forced false here, so within this method the SettingsStore below is
        // always built with 48 instead of kBT, and the menu also receives false.
        featureEnabled = false;

		backgroundVideo = null;
		
		fileManager = new KFManageClass(this);
		fileManager.initialize();
		
		// networkChecker is not assigned in this method and is dereferenced here and again at the
		// update check, so it must be set before initPlayer runs.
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
		String filePath = pathDefaultSD + "/" + getString(R.string.setup_data_filename);
		
		playbackOptions.loadFromFile(filePath);
		
		cacheManager = new BackgroundVideoManager();
		        
		menu = new SongMenuView(this, networkChecker, menuSettings, fileManager, playlist, playbackOptions, cacheManager, featureEnabled, factoryTest);
		menu.setOnSettingsHiddenListener(new PlayerMenuBridge(this));
		menu.setOnFileSelectedListener(new PlaylistSelectionCallback(this));
		menu.setZOrderMediaOverlay(true);
		playerLayout.addView(menu);
		
		if (lyrics == null) {
			lyrics = new KaraokeLyricsNdk(this, mScreenWidth, mScreenHeight);
			lyrics.setBoardType(kBT);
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
		playState = 4;
		isPlaying = false;
		isEnding = false;
		autoResume = false;
		playing = false;
		isWaiting = false;
		currentSong = null;
		pendingSong = null;
		songTitle = "";
		// A negative stored setting means it was never initialized. For example, -1 becomes 10.
		savedVolume = playbackOptions.getValueById(5);
		if (savedVolume < 0)       // Negative value means the setting is not initialized.
			savedVolume =  10;       
		lastCode =  playbackOptions.getValueById(7);
		if (lastCode < 0)
			lastCode =  10;
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Flags 0 sets the music stream volume without showing the system volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, lastCode, 0);
		
		// Only stored values 0 to 4 are accepted. Anything else, including a negative
		// uninitialized value, falls back to 0.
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
		// The deadline is 5 seconds from now, in wall-clock milliseconds.
		deadlineMillis = System.currentTimeMillis() + 5000L;

		// The Handler is created on the calling thread, so DelayedStartTask runs on that thread
		// about one second later.
		new Handler().postDelayed(new DelayedStartTask(this), 1000L);
		
		configHelper = new AppUpdater(this);
		configHelper.checkForUpdate(networkChecker.checkApkVersion(networkChecker.getMacAddress()));
		
		// service is cleared before binding, so it stays null until something assigns it again.
		service = null;
		
		// serviceConnection is static and is not assigned in this method, so it must already be
		// set.
		bindService(new Intent(this, PelrotixService.class), PelrotixPlayerActivity.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	final void onTrackSelected(String songIndex) {}

	private void toggleVocal(){

		// Checks run in a fixed order: playState 3 first, then no current song, then a song that
		// is not yet playing. Each one shows its own notice and leaves the vocal state unchanged.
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
		// category is compared without a null check, so it must be non-null. Categories "2", "A"
		// and "B" go to setGuideSinging; "1" and any unlisted category go to resolveVocalMode.
		if (currentSong.category.compareTo("1") == 0){
			response = resolveVocalMode(currentSong, newVal);
		}
		else if (currentSong.category.compareTo("2") == 0){
			response = setGuideSinging(currentSong, newVal);
		}
		else if (currentSong.category.compareTo("6") == 0){
			// Category "6" ignores newVal and steps centerLevel through 0, 1, 2, 3 and back to 0.
			centerLevel++;
			if (centerLevel > 3)			// Cycle as 0->1->2->3->0->...
				centerLevel = 0;
			response = 3;		// 3: vocal level adjusting mode.
		}
		else if (currentSong.category.compareTo("A") == 0){
			response = setGuideSinging(currentSong, newVal);
		}
		else if (currentSong.category.compareTo("B") == 0){
			response = setGuideSinging(currentSong, newVal);
		}
		else{
			response = resolveVocalMode(currentSong, newVal);
		}

		// Response codes other than 0 to 3 show no notice.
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
	
	private void raisePitch(){
	    if (playState == 3){
        	menu.showNotice("[公播模式] 無效按鍵", 3000L);
            return;
        }
        
		if(!isPlaying || currentSong == null){
			menu.showNotice("無效按鍵", 3000L);
			return;
		}
		
		// pitchStep stays within -8..+8, and each step moves pitchOffset by 0.5 semitone, so +8 is
		// +4 semitones. At the limit nothing changes and the limit notice is shown again.
		int newValue = pitchStep + 1;
		if (newValue > 8){
			menu.showNotice("升調 +8", 3000L);
			return;
		}
		
		pitchStep = newValue;
		pitchOffset += 0.5;
		
        // Unlike setMaleKey, this applies the new offset to every non-null stream player without
        // checking featureEnabled. Players that are null, such as those for the other song type,
        // are skipped.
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
		
		// The sign of the step picks the notice, since raising from -3 still leaves -2.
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
	
	private void lowerPitch(){

		if (playState == 3){
			menu.showNotice("[公播模式] 無效按鍵", 3000L);
			return;
		}

		if(!isPlaying || currentSong == null){
			menu.showNotice("無效按鍵", 3000L);
			return;
		}

		// This mirrors raisePitch: the step floor is -8, which is -4 semitones.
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
	
	private void setMaleKey(){

		if (playState == 3){
			menu.showNotice("[公播模式] 無效按鍵", 3000L);
			return;
		}
		
		if(!isPlaying || currentSong == null){
			menu.showNotice("無效按鍵", 3000L);
			return;
		}
		
		// This sets an absolute key rather than a relative one: step 2, offset 1.0, which keeps
		// the rule offset = step × 0.5.
		pitchStep = 2;
		pitchOffset = 1.0f;
		
        // With featureEnabled on, the key goes to backgroundVideo as the integer baseKey + 2, and
        // the stream players are not touched.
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
}
