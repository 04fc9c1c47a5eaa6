package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;
import com.smp.soundtouchandroid.f;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one song at a time. It routes each song to a player by its source (online or a local
 * storage) and by its file type.
 */
public class PelrotixPlayerActivity extends Activity {

    /**
     * These are static, so every instance of this activity shares the same service, menu, file
     * manager and connection.
     */
    static PelrotixService service;
    static SongMenuView menu;
    static KFManageClass fileManager;
    static ServiceConnection serviceConnection;
    String videoPath;
    SongEntry  currentSong;
	String songTitle;
    private ApiClient apiClient;
    boolean defaultVocalOn;
	/**
	 * Volatile so that writes are seen by other threads without locking. playSong resets most of
	 * these before choosing a branch.
	 */
	volatile boolean networkSlow;
    volatile boolean playing;
    Context context;
	volatile boolean isBusy;
	volatile boolean hasVideo;
    LyricsGlView overlayView = null;
    KaraokeLyricsNdk lyrics = null;
    volatile Thread playbackThread = null;
    volatile f dualPlayerA=null;
    boolean paused2 = false;
    volatile boolean finishing = false;
    volatile boolean ended = false;
    private BgVideoSelector hddBackground = null;
    private BgVideoSelector onlineBackground = null;
    private BackgroundVideoManager cacheManager = null;
    private NetworkClient networkChecker = null;
	SettingsStore menuSettings = null;
	/**
	 * Only a successful online type "5" play increments this.
	 */
	private int playCount = 0;
	private boolean skipOrderHistory = false;
	private String accountID = "";
	private String accountKey = "";

	/**
	 * Returns false after showing a notice or logging, and true once playback has been handed off.
	 * currentSong and the reset flags stay set even when it returns false early.
	 */
	private boolean playSong(SongEntry song) {
		String mtvPath,mp3Path,dlsfPath,mpdPath,mpcPath;
		
		currentSong = song;
			
        // An empty songNo gives a title without a number. For example, songNo "12345", name "A",
        // singer "B" gives "12345 , A B".
        if (song.songNo.length()==0)
            songTitle  = "自建歌曲 " + song.songName + " " + song.singer;
        else
		    songTitle  = song.songNo + " , " + song.songName + " " + song.singer;
		
        // Per-song state is reset before any check, so every early return below leaves these
        // values exactly as set here.
        playing = false;
	    ended = false;
		finishing = false;
		paused2 = false;	
		networkSlow = false;
        isBusy = true;
        
        hasVideo = true;
        
        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.download_sd_path);
        
        // Vocals default on only when vocalFlag is exactly "1", vocalInfo is not a single space,
        // and setting 0 is non-zero.
        if (song.vocalFlag.compareTo("1") == 0){
            if (song.vocalInfo.compareTo(" ") == 0)
                defaultVocalOn = false;
			else if (menuSettings.getValueById(0)==0)
				defaultVocalOn = false;
			else
				defaultVocalOn = true;

        }else{
        	defaultVocalOn = false;
        }
        
    	// Source "1" streams from the server. Every other source reads local storage.
    	if (song.source.compareTo("1")==0){ //在線播放
    		// When the network is down, this returns before any request is made.
    		if (networkChecker.isNetworkAvailable()== false){
				menu.showNotice("網路故障,無法播放: " + songTitle,5000);
				return false;
			}
    		String response = apiClient.getOnlineSongData(accountID,accountKey,song.songNo);
            String songPath;
            try {
                JSONObject json = new JSONObject(response);

                String procResult = json.getString("procresult");
                // Result codes are compared case-insensitively. Anything other than S00001 ends
                // with a notice and false. An unrecognised code is shown inside the message.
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
                songPath = json.getString("songpath");
                // This history save happens before songpath is parsed, so a malformed songpath
                // still records the order.
                apiClient.parseSaveOrderHistory(accountID,song.songNo);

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
                // All five path keys and FileType must be present. A missing key throws, and the
                // method returns false.
                JSONObject json = new JSONObject(songPath);
                dlsf = json.getString("dlsf");
                kala = json.getString("kala");
                vocal = json.getString("vocal");
                bgvideo = json.getString("bgvideo");
                mv = json.getString("mv");
                // The server's FileType replaces the entry's own type, and the dispatch below uses
                // it.
                song.fileType = json.getString("FileType");
                
                onSongTitle("Online SongRecord, dlsf: " + dlsf);
                onSongTitle("Online SongRecord, kala: " + kala);
                onSongTitle("Online SongRecord, vocal: " + vocal);
                onSongTitle("Online SongRecord, bgvideo: " + bgvideo);
                onSongTitle("Online SongRecord, mv: " + mv);
                onSongTitle("Online SongRecord, FileType: " + song.fileType);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("PELROTIX","PlayUserOrderSong() JSONException! "+songPath);
				menu.showNotice("伺服器連接失敗: " + songTitle,5000);
				return false;
            }
            
            String bgPath = "";	            
            int bgStartPlayPos = 0;
            // A background is chosen only for types 1, 2 and C. Other types keep an empty path and
            // position 0.
            if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareToIgnoreCase("C")==0 )){             
                // Setting 3 picks the background source. Value 1 uses the cache manager and value
                // 2 uses disk backgrounds. Any other value uses the server's bgvideo.
                switch(menuSettings.getValueById(3)){
                default:
                    bgPath =  bgvideo;
                    break;
                case 2:
                    // The fallback order is hd1, then hd2, then the server's bgvideo. hd2 is
                    // scanned with onlineBackground, not hddBackground.
                    if (fileManager.getHd1Storage()!=null) {
                        hddBackground.scanBgFiles(fileManager.getHd1Storage().getPath());
                        bgPath =  hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(),song.category);
                        bgStartPlayPos = hddBackground.getCurrentPosition();
                    }else if (fileManager.getHd2Storage()!=null) {
                        onlineBackground.scanBgFiles(fileManager.getHd2Storage().getPath());
                        bgPath =  onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(),song.category);
                        bgStartPlayPos = onlineBackground.getCurrentPosition();
                    }else{
						Toast.makeText(this, "硬碟內建背景影片不存在,改播線上背景影片", Toast.LENGTH_LONG).show();
                        bgPath =  bgvideo;
                    }
                    break;
                case 1:
                    bgPath =  cacheManager.getNextVideoPath();
                    // A null path means no cached video. The fallback is then hd1, then hd2, then
                    // bgvideo, and the cache position is used only when a cached path exists.
                    if (bgPath==null){
                        if (fileManager.getHd1Storage()!=null) {
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            hddBackground.scanBgFiles(fileManager.getHd1Storage().getPath());
                            bgPath =  hddBackground.getBgVideoPath(fileManager.getHd1Storage().getPath(),song.category);
                            bgStartPlayPos = hddBackground.getCurrentPosition();
                        }else if (fileManager.getHd2Storage()!=null) {
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            onlineBackground.scanBgFiles(fileManager.getHd2Storage().getPath());
                            bgPath =  onlineBackground.getBgVideoPath(fileManager.getHd2Storage().getPath(),song.category);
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
            if (skipOrderHistory == false){
                networkChecker.saveSongOrderToHistory(networkChecker.getMacAddress(),song.songNo);
            }
            // Types 2 and 1 need both overlayView and lyrics. Types A and 5 start without them.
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
                // videoPath and playCount change only when playMtv succeeds.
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

            // Local sources map to storage as follows. "2" uses hd1 (the only primary disk) and
            // "3" uses hd2. "4" uses USB. "u" uses hd1/user. "U" has no directory and treats
            // fileName as a full path.
            if (song.source.compareTo("2")==0){
                if (fileManager.getHd1Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,3000);
					return false;
                }
				directoryPath = fileManager.getHd1Storage().getPath();
                
                // The disk background is chosen first. Only setting value 1 replaces it with the
                // cache manager. Values 0, 2 and any other value keep the disk choice.
                if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareTo("6")==0)){                     
                    lyrics.setFontPath(directoryPath + "/fonts/BGtr00e.ttf");
                    hddBackground.scanBgFiles(directoryPath);
                    bgPath =  hddBackground.getBgVideoPath(directoryPath,song.category);
                    bgStartPlayPos = hddBackground.getCurrentPosition();                   
                    switch(menuSettings.getValueById(3)){
                    case 0:                        
                        break;
                    case 2:                                              
                        break;
                    case 1:
                        bgPath =  cacheManager.getNextVideoPath();
                        if (bgPath==null){
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            bgPath =  hddBackground.getBgVideoPath(directoryPath,song.category);
                            bgStartPlayPos = hddBackground.getCurrentPosition();;
                        }else{
                            bgStartPlayPos = cacheManager.getPlayVideoPosition();
                        }
                        break;
                    }
                }
                // primaryDisk is true only for source "2".
                primaryDisk = true;

            }else if (song.source.compareTo("3")==0){                
                if (fileManager.getHd2Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,5000);
					return false;
                }
				directoryPath = fileManager.getHd2Storage().getPath();

                if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareTo("6")==0)){                    
                    lyrics.setFontPath(directoryPath + "/fonts/BGtr00e.ttf");
                    onlineBackground.scanBgFiles(directoryPath);
                    bgPath =  onlineBackground.getBgVideoPath(directoryPath,song.category);
                    bgStartPlayPos = onlineBackground.getCurrentPosition();                    
                    switch(menuSettings.getValueById(3)){
                    case 0:                       
                        break;
                    case 2:                                                
                        break;
                    case 1:
                        bgPath =  cacheManager.getNextVideoPath();
                        if (bgPath==null){
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            bgPath =  onlineBackground.getBgVideoPath(directoryPath,song.category);
                            bgStartPlayPos = onlineBackground.getCurrentPosition();;
                        }else{
                            bgStartPlayPos = cacheManager.getPlayVideoPosition();
                        }
                        break;
                    }
                }
                primaryDisk = false;
            }else if (song.source.compareTo("4")==0){                
				// USB songs get no background and no font path.
				if (fileManager.getUsbStorage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,5000);
					return false;
				}
                directoryPath = fileManager.getUsbStorage().getPath();
                primaryDisk = false;
            } else if(song.source.compareTo("U") == 0){                
                primaryDisk = false;
                directoryPath = "";
            }else if (song.source.compareTo("u")==0){                
                if (fileManager.getHd1Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,3000);
					return false;
                }
                directoryPath = fileManager.getHd1Storage().getPath() + "/user";
                primaryDisk = false;
            } else if (song.source.compareTo("V")==0){                
                if (fileManager.getHd1Storage()==null){
					menu.showNoticeTimed("歌曲來源錯誤: " + songTitle,3000);
					return false;
                }
                String hd1Path = fileManager.getHd1Storage().getPath();
                
                if ((song.fileType.compareTo("1")==0) || (song.fileType.compareTo("2")==0) || (song.fileType.compareTo("6")==0)){                     
                    lyrics.setFontPath(hd1Path + "/fonts/BGtr00e.ttf");
                    hddBackground.scanBgFiles(hd1Path);
                    bgPath =  hddBackground.getBgVideoPath(hd1Path,song.category);
                    bgStartPlayPos = hddBackground.getCurrentPosition();
                    
                    switch(menuSettings.getValueById(3)){
                    case 0:
                        break;
                    case 2:                        
                        break;
                    case 1:
                        bgPath =  cacheManager.getNextVideoPath();
                        if (bgPath==null){
							Toast.makeText(this, "自建背景影片不存在,改播放硬碟內建背景影片", Toast.LENGTH_LONG).show();
                            bgPath =  hddBackground.getBgVideoPath(hd1Path,song.category);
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
            if (song.fileType.compareTo("1")==0){ // single MP3
                if (overlayView==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }

                if (lyrics==null){
					menu.showNoticeTimed("歌詞顯示錯誤: " + songTitle,5000);
					return false;
                }


                // Local layout example: fileName "X" gives "<dir>/lsf/X.dlsf" and
                // "<dir>/mp3/X.mpa".
                dlsfPath = directoryPath + "/lsf/" + song.fileName + ".dlsf";
                mp3Path = directoryPath + "/mp3/" + song.fileName + ".mpa";
                // resolveVocalMode runs for types 1, C, M and the video types. It does not run for
                // 2, A or B.
                resolveVocalMode(song, defaultVocalOn);
                boolean bResult = playMpdAsync(dlsfPath,mp3Path,bgPath,bgStartPlayPos,primaryDisk);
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

                dlsfPath = directoryPath + "/lsf/" + song.fileName+".dlsf";
                mpcPath = directoryPath+ "/mpc/" + song.fileName+".mpc";
                mpdPath = directoryPath+ "/mpd/" + song.fileName+".mpd";

                boolean bResult = playDualMpdAsync(dlsfPath,mpcPath,mpdPath,bgPath,bgStartPlayPos,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayDualMP3() Error. No:"+song.songNo);
					return false;
                }
            }else if (song.fileType.compareTo("6")==0){
				// Type 6 is rejected even though a font and background were prepared for it above.
				menu.showNoticeTimed("不支援歌曲檔案類型: " + songTitle,5000);
				return false;
            }else if (song.fileType.compareToIgnoreCase("A")==0){

                String dwMode = song.source;
                // For "V" songs, fileName already has an extension. For example, "S.mp4" gives
                // mpd/S.mp3, mpc/S.mp3 and mtv/S.mp4.
                if ((dwMode.compareToIgnoreCase("V")==0)){ // file name carries its own extension
                    String tmpData;
                    tmpData = song.fileName;
                    try {
                        // With no dot, lastIndexOf returns -1 and substring throws
                        // StringIndexOutOfBoundsException. That exception is an
                        // IndexOutOfBoundsException and is caught here.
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
                
                lyrics.setFontPath(directoryPath + "/fonts/BGtr00e.ttf");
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
                lyrics.setFontPath(directoryPath + "/fonts/BGtr00e.ttf");
                boolean bResult = playMvs(dlsfPath,mp3Path,mtvPath,primaryDisk);
                if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayOnlineFileTypeC() Error. No:"+song.songNo);
					return false;
                }
            }
			else if (song.fileType.compareToIgnoreCase("M") == 0) {
				// Type M runs without the overlayView and lyrics checks.
				mp3Path = directoryPath + "/mp3/" + song.fileName+".mpa";
				mtvPath = directoryPath+ "/mtv/" + song.fileName+".mp4";

				resolveVocalMode(song, defaultVocalOn);
				boolean bResult = playMpaVideoAsync(mp3Path,mtvPath,primaryDisk);
				if (bResult == false){
					Log.e("PELROTIX","DecryptAndPlayFileTypeM() Error. No:"+song.songNo);
					return false;
				}
			}
			else if (song.fileType.compareTo("3") == 0 ||
                    song.fileType.compareTo("4") == 0||
                    song.fileType.compareTo("5") == 0||
                    song.fileType.compareTo("7") == 0){ // MPG, VOB, MP4
                // For sources 2, 3 and 4, the extension comes from the type: "5" gives .mp4, "3"
                // gives .vob, and "4" or "7" gives .mpg. The other sources use fileName as it
                // stands.
                if ((song.source.compareTo("2")==0) || (song.source.compareTo("3")==0) || (song.source.compareTo("4")==0)){
                    if (song.fileType.compareTo("5")==0)
                        mtvPath = directoryPath+ "/mtv/" + song.fileName+".mp4";
                    else if (song.fileType.compareTo("3")==0)
						mtvPath = directoryPath+ "/mtv/" + song.fileName+".vob";
					else
						mtvPath = directoryPath+ "/mtv/" + song.fileName+".mpg";
                }else if (song.source.compareTo("U") == 0){
                    primaryDisk = false;
                    mtvPath = song.fileName;
                    song.songNo = "00000";
                }else if(song.source.compareTo("u") == 0){
                    primaryDisk = false;
                	mtvPath = directoryPath+ "/mtv/" + song.fileName;
                } else{
                    primaryDisk = false;
                	mtvPath = directoryPath+ "/mtv/" + song.fileName;
                	// Only this branch trims the path, which matters when fileName carries
                	// surrounding spaces.
                	mtvPath = mtvPath.trim();
                }
                 
                resolveVocalMode(song, defaultVocalOn);
                boolean bResult = playVideoFile(mtvPath,primaryDisk);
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
}
