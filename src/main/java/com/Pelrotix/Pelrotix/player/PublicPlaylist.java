/*
 * Builds a shuffled public-play rotation for a playlist folder. load reads song entries line by
 * line from public/public.lst and lists the .mp4 and .mpg files under public, then gives each list
 * its own random permutation. nextSong and nextVideoPath hand out entries in that permuted order.
 * After the last entry they wrap to the start without reshuffling. load acts only once per
 * instance, so the getters return null until it has run and found content.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PublicPlaylist {
	/**
	 * Full paths of the matched videos; playOrder holds a permutation of their indices, and
	 * videoIndex is the next position in that permutation.
	 */
	private String[]	videoFiles	= null;
	private int[]		playOrder	= null;
	private int			videoIndex	= 0;
	
	private ArrayList<String>	songList	= null;
	private int[]				songOrder	= null;
	private int					songIndex	= 0;
	
	private boolean	loaded	= false;
	
	PublicPlaylist() {
	}
	
	/**
	 * Returns the names of matching video files in the folder, or null when the folder is missing
	 * or holds no match, so callers test only for null.
	 */
	private String[] listVideoFiles(String path) {
		String[] filelist = null;
		File file = new File(path);
		if (file.exists()) {
			filelist = file.list(new VideoFileFilter(this));
			if (filelist.length == 0) {
				filelist = null;
			}
		}
		return filelist;
	}
	
	/**
	 * Prefixes each matched name with playlist/public/ to form a path, e.g. playlist "/x" and file
	 * "a.mp4" give "/x/public/a.mp4"; null when no video is found.
	 */
	private String[] getPublicVideoPaths(String playlist) {
		String[] videoPaths = null;
		String[] fileNames;
		
		fileNames = listVideoFiles(playlist + "/public");
		if (fileNames != null) {
			videoPaths = new String[fileNames.length];
			try {
				for (int i = 0; i < fileNames.length; i++) {
					videoPaths[i] = playlist + "/public/" + fileNames[i];
				}
			} catch (IndexOutOfBoundsException e) {
				videoPaths = null;
				e.printStackTrace();
				Log.e("PELROTIX", "ListPublicVideoFolder() IndexOutOfBoundsException!");
			}
		}
		return videoPaths;
	}
	
	/**
	 * Reads each line of the list file as one entry, keeping blank lines; returns null when the
	 * file cannot be opened or holds no lines.
	 */
	private ArrayList<String> readPublicList(String playlistKsdx) {
		ArrayList<String> songList = null;
		FileInputStream fis;
		BufferedInputStream bis;
		InputStreamReader isr;
		BufferedReader br;
		String bomType;
		String line;
		byte[] byteBOM;
		
		try {
			fis = new FileInputStream(playlistKsdx);
			if (fis != null) {
				songList = new ArrayList<String>();
				bis = new BufferedInputStream(fis);
				// The mark lets the first bytes be peeked at and rewound, so the reader starts at
				// the beginning again and only the cases that call skip drop those leading bytes.
				bis.mark(4);
				byteBOM = new byte[3];
				bis.read(byteBOM);
				bis.reset();
				if (byteBOM[0] == (byte)0xEF && byteBOM[1] == (byte)0xBB && byteBOM[2] == (byte)0xBF) {
					bomType = "UTF-8";
					bis.skip(3);
				} else if (byteBOM[0] == (byte)0xFF && byteBOM[1] == (byte)0xFE) {
					bomType = "UNICODE";
				} else if (byteBOM[0] == (byte)0xFE && byteBOM[1] == (byte)0xFF) {
					bomType = "UTF-16BE";
					bis.skip(2);
				} else if (byteBOM[0] == (byte)0xFF && byteBOM[1] == (byte)0xFF) {
					bomType = "UTF-16LE";
				} else {
					// No known marker at the start, including a file under three bytes long where
					// the buffer stays zero, falls back to BIG5.
					bomType = "BIG5";
				}
				isr = new InputStreamReader(bis, bomType);
				br = new BufferedReader(isr);
				while (true) {
					line = br.readLine();
					if (line == null) {
						break;
					}
					songList.add(line);
				}
				br.close();
				isr.close();
				bis.close();
				fis.close();
				if (songList.isEmpty()) {
					songList = null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "ReadPublicList() IOException!");
		}
		return songList;
	}
	
	/**
	 * Builds playOrder by drawing a random remaining index at each step and removing it, so every
	 * index appears once. With four files, list [0,1,2,3] and a draw of 0.6 pick index 2, giving
	 * playOrder[0]=2 and leaving [0,1,3]. One or two files keep their natural order, and any
	 * exception also restores natural order; the position then restarts at 0.
	 */
	private void shuffleVideoOrder() {
		int index, j, max;
		List<Integer> list;
		
		if (videoFiles != null) {
			try {
				playOrder = new int[videoFiles.length];
				if (videoFiles.length > 2) {
					list = new ArrayList<Integer>();
					for (int i = 0; i < videoFiles.length; i++) {
						list.add(i);
					}
					max = videoFiles.length;
					for (int i = 0; i < videoFiles.length; i++) {
						index = (int)(Math.random() * max);
						playOrder[i] = list.get(index);
						list.remove(index);
						max--;
					}
				} else {
					for (int i = 0; i < videoFiles.length; i++) {
						playOrder[i] = i;
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "RandomFileNameOfPublicPlayList() IndexOutOfBoundsException!");
				for (j = 0; j < videoFiles.length; j++) {
					playOrder[j] = j;
				}
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "RandomFileNameOfPublicPlayList() UnsupportedOperationException!");
				for (j = 0; j < videoFiles.length; j++) {
					playOrder[j] = j;
				}
			}
			videoIndex = 0;
		}
	}

	/**
	 * Uses the same draw-and-remove permutation as for videos, applied to song positions, and
	 * songIndex restarts at 0.
	 */
	private void shuffleSongOrder() {
		int index, j, max;
		List<Integer> list;
		
		if (songList != null) {
			try {
				songOrder = new int[songList.size()];
				if (songList.size() > 2) {
					list = new ArrayList<Integer>();
					for (int i = 0; i < songList.size(); i++) {
						list.add(i);
					}
					max = songList.size();
					for (int i = 0; i < songList.size(); i++) {
						index = (int)(Math.random() * max);
						songOrder[i] = list.get(index);
						list.remove(index);
						max--;
					}
				} else {
					for (int i = 0; i < songList.size(); i++) {
						songOrder[i] = i;
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "RandomSongNoOfPublicPlayList() IndexOutOfBoundsException!");
				for (j = 0; j < songList.size(); j++) {
					songOrder[j] = j;
				}
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "RandomSongNoOfPublicPlayList() UnsupportedOperationException!");
				for (j = 0; j < songList.size(); j++) {
					songOrder[j] = j;
				}
			}
			songIndex = 0;
		}
	}
	
	/**
	 * Returns the video at the current position of the permutation and advances, wrapping to 0
	 * after the last; with three files the positions run 0,1,2,0 and so on. Returns null before
	 * load or when no video was found.
	 */
	public String nextVideoPath() {
		String path = null;
		
		if (videoFiles != null && videoFiles.length > 0) {
			try {
				path = videoFiles[playOrder[videoIndex]];
				videoIndex++;
				if (videoIndex >= videoFiles.length) {
					videoIndex = 0;
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetPublicPlayVideoFilePath() IndexOutOfBoundsException!");
			}
		}
		return path;
	}
	
	/**
	 * Songs are read before videos, and each list is shuffled only when it was found.
	 */
	public void load(String playlist) {
		if (!loaded) {
			// Set before reading, so later calls return at once even when nothing was found.
			loaded = true;
			songList = readPublicList(playlist + "/public/public.lst");
			if (songList != null) {
				shuffleSongOrder();
			}
			videoFiles = getPublicVideoPaths(playlist);
			if (videoFiles != null) {
				shuffleVideoOrder();
			}
		}
	}
	
	/**
	 * Works like nextVideoPath over the song list and returns the text of the song line.
	 */
	public String nextSong() {
		String songNo = null;
		
		if (songList != null && songList.size() > 0) {
			try {
				songNo = songList.get(songOrder[songIndex]);
				songIndex++;
				if (songIndex >= songList.size()) {
					songIndex = 0;
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetPublicPlaySongNo() IndexOutOfBoundsException!");
			}
		}
		return songNo;
	}
	
	/**
	 * Counts songs when a song list exists, else videos, else 0; the two counts are not added
	 * together.
	 */
	public int getItemCount() {
		if (songList != null) {
			return songList.size();
		} else if (videoFiles != null) {
			return videoFiles.length;
		}
		return 0;
	}
}
