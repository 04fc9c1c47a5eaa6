/*
 * Accepts names ending in ".mp4" in any case, such as "End.MP4"; EndingPlaylist uses it to list
 * ending clips.
 */
package com.Pelrotix.Pelrotix.player;

import java.io.File;
import java.io.FilenameFilter;

class Mp4FileFilter implements FilenameFilter 
{
	final EndingPlaylist endingPlaylist;
	
	Mp4FileFilter (EndingPlaylist ep) 
	{
		endingPlaylist = ep;
	}
	
    public boolean accept(File dir, String filename) 
    {
    	return filename.toLowerCase().endsWith(".mp4");
    }
}
