/*
 * Builds the user background video list from <externalDir>/user/backmpeg (SourceID "2") and from
 * the BgVideo folder of each volume VolumeFinder returns (SourceID "4"), and keeps a shuffled play
 * order over it. loadUserBgVideos fills the shared state (userVideos, playOrder, playIndex,
 * selectedVideo) that the other public methods read, so call it first. A video the user picks is
 * serialized to user_select.dat and restored on the next load; while a video is selected,
 * getNextVideoPath ignores the play order.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class InternalBackground {
	/**
	 * Merged list with the /user/backmpeg videos first, then the USB ones; the indices taken by
	 * selectVideo, deleteVideo and getVideoNode refer to this order.
	 */
	private List<UserBgVideoNode> userVideos = null;
	/**
	 * When set, getNextVideoPath returns this node every time; after loadUserBgVideos it is an
	 * element of userVideos.
	 */
	private UserBgVideoNode selectedVideo = null;
	/**
	 * Path of user_select.dat; null when no external directory was given, in which case
	 * selectVideo saves nothing.
	 */
	private String selectedPath = null;
	/**
	 * Permutation of indices into userVideos, of the same length; playIndex is the next slot to
	 * use.
	 */
	private int[] playOrder = null;
	private int playIndex = 0;

	InternalBackground(){
	}

	/**
	 * Not recursive: only plain files whose names end in .mp4 or .mpg, in any case, are kept, each
	 * tagged with src_id. Returns null rather than an empty list when the path is missing, is a
	 * file, or holds no such video.
	 */
	private List<UserBgVideoNode> scanVideoFiles(String path, final String src_id){
		File rootDir = new File(path);
		if (rootDir.exists() && !rootDir.isFile()) {
			// list all backgrounds
			File[] directory = rootDir.listFiles();
			List<UserBgVideoNode> videos = new ArrayList<UserBgVideoNode>();
			for(File file: directory){
				String name = file.getName();
				if(file.isFile()){
					if(name.toLowerCase().endsWith(".mp4")){
						final UserBgVideoNode node = new UserBgVideoNode();
						node.FileName = name;
						node.AbsoluteFilePath = path + "/" + name;
						node.SourceID = src_id;
						videos.add(node);
					}
					else if(name.toLowerCase().endsWith(".mpg")){
						final UserBgVideoNode node = new UserBgVideoNode();
						node.FileName = name;
						node.AbsoluteFilePath = path + "/" + name;
						node.SourceID = src_id;
						videos.add(node);
					}
				}
			}
			if(videos.size() == 0){
				return null;
			}
			return videos;
		}
		else{
			return null;
		}
	}

	/**
	 * Overwrites the file with one serialized node; returns false if opening or writing throws
	 * IOException.
	 */
	private boolean saveNode(String path, UserBgVideoNode objNode){
		boolean result = false;

		try (FileOutputStream fos = new FileOutputStream(path)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(objNode);
			oos.close();

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("KTVPLAYER", "UserBackgroundVideoClass:WriteToFile() IOException.");
		}

		return result;
	}

	/**
	 * Tags the videos with SourceID "2" and returns them in a new list, or null when the folder
	 * yields none.
	 */
	private List<UserBgVideoNode> loadBackmpegVideos(String externalDir){
		String dirPath = externalDir + "/user/backmpeg";
		List<UserBgVideoNode> nodes = scanVideoFiles(dirPath, "2");

		if(nodes != null){
			List<UserBgVideoNode> retlst = new ArrayList<UserBgVideoNode>();
			for(int i=0; i<nodes.size(); i++){
					retlst.add(nodes.get(i));
			}
			return retlst;
		}
		else{
			return null;
		}
	}

	/**
	 * Returns null when the file is missing or reading fails. resolveClass lets through only
	 * String and classes to which UserBgVideoNode is assignable; any other class makes readObject
	 * throw InvalidClassException, an IOException, so null comes back.
	 */
	private UserBgVideoNode readSelectedNode(String filePath){
		UserBgVideoNode node = null;

		try{
			File f = new File(filePath);
			if(f.exists()){
				FileInputStream fis = new FileInputStream(f);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							Class<?> cls = super.resolveClass(desc);
							if (cls != String.class && !cls.isAssignableFrom(UserBgVideoNode.class)) {
								throw new InvalidClassException(desc.getName(), "Unexpected class in selection file");
							}
							return cls;
						}
					};

					// Read selected bg object
					node = (UserBgVideoNode) ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("KTVPLAYER", "UserBackgroundVideoClass:ReadFile() IOException. " + filePath);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("KTVPLAYER", "UserBackgroundVideoClass:ReadFile() ClassNotFoundException. " + filePath);
		}

		return node;
	}

	/**
	 * Needs playOrder at least as long as userVideos. It starts from 0..n-1, and for more than two
	 * videos it draws without replacement, each step picking a random slot below a shrinking
	 * bound. With three videos, r=0.5 picks 1 from [0,1,2], then r=0.9 picks slot 1 of [0,2],
	 * giving 2, then 0, so the order is [1,2,0].
	 */
	private void shufflePlayOrder(){
		if(userVideos == null || userVideos.size() == 0 || playOrder == null){
			return;
		}

		// Start with the natural order
		for(int i=0; i<userVideos.size(); i++){
			playOrder[i] = i;
		}

		try{
			if(userVideos.size() > 2){
				List<Integer> rands = new ArrayList<Integer>();
				int selected = 0;
				for(int i=0; i<userVideos.size(); i++){
					rands.add(Integer.valueOf(i));
				}
				int max_bound = userVideos.size();
				for(int i=0; i<userVideos.size(); i++){
					double r = Math.random();
					selected = (int)(r * max_bound);

					playOrder[i] = rands.get(selected).intValue();
					rands.remove(selected);
					max_bound--;
				}
			}
		}
		catch(IndexOutOfBoundsException ex){
			ex.printStackTrace();
			Log.e("KTVPLAYER", "RandomPlayList(): IndexOutOfBoundsException!");
		}
		catch(UnsupportedOperationException ex2){
			ex2.printStackTrace();
			Log.e("KTVPLAYER", "RandomPlayList(): UnsupportedOperationException!");
		}
	}


	/**
	 * Returns the volumes that contain a BgVideo entry, or null when none do or the finder
	 * returned null.
	 */
	private List<StorageVolume> findUsbBgDirs(){
		// Keep only the volumes that have a /BgVideo folder.
		VolumeFinder vf = new VolumeFinder();
		List<StorageVolume> sv = vf.getWritableVolumes();
		List<StorageVolume> retval = null;

		if(sv != null){
			retval = new ArrayList<StorageVolume>();
			for(int i=0; i<sv.size(); i++){
				String strPath = sv.get(i).getPath() + "/" + "BgVideo";
				File file = new File(strPath);
				if(file.exists()){
					retval.add(sv.get(i));
				}
			}
			if(retval.size() == 0){
				retval = null;
			}
		}

		return retval;
	}

	/**
	 * Concatenates the videos from each such volume's BgVideo folder; returns null when none are
	 * found or any exception occurs.
	 */
	private List<UserBgVideoNode> listUsbBgVideos(){
		List<UserBgVideoNode> retlst = null;
		try{
			// Collect the videos in the /BgVideo folder of every volume that has one.
			List<StorageVolume> sv = findUsbBgDirs();
			if(sv != null){
				retlst = new ArrayList<UserBgVideoNode>();
				for(int i=0; i<sv.size(); i++){
					String strPath = sv.get(i).getPath() + "/" + "BgVideo";
					List<UserBgVideoNode> stl = scanVideoFiles(strPath, "4");
					if(stl != null){
						for(int j=0; j<stl.size(); j++){
							retlst.add(stl.get(j));
						}
					}
				}
				if(retlst.size() == 0){
					retlst = null;
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			Log.e("KTVPLAYER", "ListUserBgVideoFileOnUsbDisk() Exception.");
			retlst = null;
		}

		return retlst;
	}


	public int getPlayVideoPosition(){
		if(selectedVideo != null){
			return selectedVideo.PlayVideoPosition;
		}
		else{
			return 0;
		}
	}
	
	/**
	 * The selection file is read before listing so the saved node can be matched against the fresh
	 * list by SourceID and case-insensitive file name. The match takes over Default "1" and the
	 * saved PlayVideoPosition and becomes selectedVideo; with no match the selection is dropped,
	 * and if several nodes match, all get Default "1" and the last one is kept. With externalDir
	 * null, the earlier selectedVideo is matched instead. Returns the merged count, or 0 with all
	 * state cleared on any exception.
	 */
	public int loadUserBgVideos(String externalDir){
		try{
			List<UserBgVideoNode> mpl = null;
			// First, get file list from /user/backmpeg in the external directory.
			if(externalDir != null){
				selectedPath = externalDir + "/user/backmpeg" + "/" + "user_select.dat";
				selectedVideo = readSelectedNode(selectedPath);
				mpl = loadBackmpegVideos(externalDir);
			}
			else{
				selectedPath = null;
			}
			
			// Second, get file list on /BgVideo external USB Disk. Support .mp4, .mpg.
			List<UserBgVideoNode> usbl = listUsbBgVideos();

			// Third, clear userVideos
			if(userVideos != null){
				userVideos.clear();
				userVideos = null;
			}
			if(mpl == null && usbl == null){
				userVideos = null;
				selectedVideo = null;
				playOrder = null;
				playIndex = 0;
			}
			else{
				// Fourth, merge 2 list to userVideos.
				userVideos = new ArrayList<UserBgVideoNode>();
				if(mpl != null){
					for(int i=0; i<mpl.size(); i++){
						userVideos.add(mpl.get(i));
					}
				}
				if(usbl != null){
					for(int i=0; i<usbl.size(); i++){
						userVideos.add(usbl.get(i));
					}
				}

				// Last, create play order.
				playOrder = new int[userVideos.size()];
				playIndex = 0;
				shufflePlayOrder();	// random play order
			}
			
			// re-check selected video
			if(userVideos == null){
				selectedVideo = null;
			}
			
			if(selectedVideo != null){
				UserBgVideoNode matchNode = null;
				for(int i=0; i<userVideos.size(); i++){
					if(userVideos.get(i).SourceID.compareTo(selectedVideo.SourceID) == 0 && userVideos.get(i).FileName.compareToIgnoreCase(selectedVideo.FileName) == 0){
						// force the matched node selected.
						matchNode = userVideos.get(i);
						matchNode.Default = "1";
						matchNode.PlayVideoPosition = selectedVideo.PlayVideoPosition;
					}
				}
				// assign the matched node to selectedVideo.
				selectedVideo = matchNode;
			}
			
			// Done!
			if(userVideos != null){
				return userVideos.size();
			}
			else{
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("KTVPLAYER", "ListUserBgVideo() Exception.");
			
			userVideos = null;
			selectedVideo = null;
			playOrder = null;
			playIndex = 0;
			return 0;
		}
	}

	/**
	 * Marks only the chosen node with Default "1", makes it the fixed video for getNextVideoPath,
	 * and writes it to user_select.dat when selectedPath is set; an out-of-range index only logs.
	 */
	public void selectVideo(int selected){
		if(userVideos == null || userVideos.size() == 0){
			return;
		}

		if(selected >= 0 && selected < userVideos.size()){
			// remove default atributes
			for(int i=0; i<userVideos.size(); i++){
				userVideos.get(i).Default = "";
			}
			// set the designated one default.
			userVideos.get(selected).Default = "1";

			// assign the user selected node.
			selectedVideo = userVideos.get(selected);

			// Persist the selection.
			if(selectedPath != null){
				saveNode(selectedPath, selectedVideo);
			}
		}
		else{
			Log.e("KTVPLAYER", "SetUserSelectBgVideo(): Index Out Of Bounds.");
		}
	}

	/**
	 * With a selection, the same path comes back on every call and playIndex does not move.
	 * Otherwise the shuffled order is walked cyclically, e.g. with playOrder [2,0,1] and playIndex
	 * 2, video 1 is returned and playIndex wraps to 0. Returns null when nothing is loaded or the
	 * file no longer exists.
	 */
	public String getNextVideoPath(){
		if(userVideos == null || userVideos.size() == 0){
			return null;
		}

		String strPath = null;
		if(selectedVideo != null){
			strPath = selectedVideo.AbsoluteFilePath;
		}
		else{
			int selectedIndex = playOrder[playIndex];
			playIndex++;
			if(playIndex >= playOrder.length){
				playIndex = 0;
			}
			strPath = userVideos.get(selectedIndex).AbsoluteFilePath;
		}

		File f = new File(strPath);
		if(!f.exists()){
			strPath = null;
		}

		return strPath;
	}

	/**
	 * Changes only the in-memory node; user_select.dat is written only by selectVideo.
	 */
	public void setVideoPosition(int ms){
		if(selectedVideo != null){
			selectedVideo.PlayVideoPosition = ms;
		}
	}

	/**
	 * Removes the entry first and draws a new play order at the new size, since the old indices
	 * could point past the list; the selection is cleared when it is the removed node. Then
	 * deletes the file, treating a missing file as success.
	 */
	public boolean deleteVideo(int index){
		if(userVideos == null || userVideos.size() == 0){
			return false;
		}

		if(index >= 0 && index < userVideos.size()){
			String fileToDelete;
			try{
				fileToDelete = userVideos.get(index).AbsoluteFilePath;

				if(selectedVideo == userVideos.get(index)){
					selectedVideo = null;
				}

				// First delete item in userVideos
				userVideos.remove(index);
				playOrder = new int[userVideos.size()];
				playIndex = 0;
				shufflePlayOrder();
			}
			catch(UnsupportedOperationException ex2){
				ex2.printStackTrace();
				Log.e("KTVPLAYER", "DeleteUserBgVideoFile() UnsupportedOperationException.");
				return false;
			}

			// Second delete physical file.
			File f = new File(fileToDelete);
			boolean result = false;
			if(f.exists()){
				result = f.delete();
			}
			else{
				result = true;	// a missing file counts as deleted.
			}

			return result;
		}
		else{
			Log.e("KTVPLAYER", "DeleteUserBgVideoFile(): Index Out Of Bounds.");
			return false;
		}
	}

	/**
	 * Returns null when nothing is loaded or the index is out of range; the latter case is also
	 * logged.
	 */
	public UserBgVideoNode getVideoNode(int index) {
		UserBgVideoNode node = null;
		try{
			if(userVideos != null && userVideos.size() != 0){
				node = userVideos.get(index);
			}
		}
		catch(IndexOutOfBoundsException ex){
			ex.printStackTrace();
			Log.e("KTVPLAYER", "GetUserBgVideoNode() IndexOutOfBoundsException.");
		}
		return node;
	}
}
