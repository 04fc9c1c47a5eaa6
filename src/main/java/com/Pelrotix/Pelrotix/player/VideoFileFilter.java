/*
 * Accepts directory entries whose names end in .mp4 or .mpg, in any letter case, when a folder's
 * video files are listed.
 */
package com.Pelrotix.Pelrotix.player;

import java.io.File;
import java.io.FilenameFilter;

class VideoFileFilter implements FilenameFilter {
	final PublicPlaylist owner;
	
	VideoFileFilter(PublicPlaylist owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String filename) {
		String tmp = filename.toLowerCase();

		return (tmp.endsWith(".mp4") || tmp.endsWith(".mpg"));
	}
}
