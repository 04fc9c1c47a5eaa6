/*
 * Picks ending clips for a song by alternating between the .mp4 files in its ending/0 and ending/a
 * folders, cycling through each list. The lists are read on the first nextEndingPath call and kept
 * until reset(). The state and both indices survive reset.
 */
package com.Pelrotix.Pelrotix.player;

import java.io.File;
import java.io.FilenameFilter;

public class EndingPlaylist {
	
	private String logTag;
	
    /**
     * 0 means the next pick comes from the "0" folder, 1 from the "a" folder.
     */
    private int    state;
    public  boolean enabled;
    /**
     * Both indices start at -1, so the first pick from each list is element 0.
     */
    private int    zeroIndex;
    private int    aIndex;
    private boolean endingsLoaded;
    private String[] zeroEndings;
    private String[] aEndings;
    
    EndingPlaylist() {
    	logTag = "PELROTIX";
    	reset();
    	state = 0;
    	enabled = false;
    	zeroIndex = -1;
    	aIndex = -1;
    }
    
    private String[] listEndingFiles(String dir) 
    {
    	String[] files;
        File endingDir = new File(dir);
        FilenameFilter filter = new Mp4FileFilter(this);
        // list returns null for a missing folder; an empty match is also turned into null, so only
        // null needs testing.
        files = endingDir.list(filter);
        if (files == null || files.length == 0)
        	return null;
        else
        	return files;
	}
    
    private void loadEndings(String songPath) 
    {
    	String path;
    	
    	if (!endingsLoaded) 
    	{
	    	endingsLoaded = true;
	    	path = songPath + "/ending/0";
	    	zeroEndings = listEndingFiles(path);
	    	path = songPath + "/ending/a";
	    	aEndings = listEndingFiles(path);
    	}
    }
    
    // Alternates between the "0" and "a" ending folders, cycling through each
    public String nextEndingPath(String songPath) 
    {
    	String path = "";
    	loadEndings(songPath);
    	switch (state)
    	{
	    	case 0:
	    		// An empty folder returns "" and flips state, so the next call picks from the
	    		// other folder. If both are empty, every call returns "".
	    		if (zeroEndings == null)
	    		{
	    			state = 1;
	    			break;
	    		}
	    		// Example: with "0" holding x and y and "a" holding p, calls return 0/x, a/p, 0/y,
	    		// a/p, then 0/x.
	    		zeroIndex++;
	    		if (zeroIndex >= zeroEndings.length)
	    		{
	    			zeroIndex = 0;
	    		}
	    		path = songPath + "/ending/0/" + zeroEndings[zeroIndex];
	    		state = 1;
	    		break;
	    	case 1:
	    		if (aEndings == null)
	    		{
	    			state = 0;
	    			break;
	    		}
	    		aIndex++;
	    		if (aIndex >= aEndings.length)
	    		{
	    			aIndex = 0;
	    		}
	    		path = songPath + "/ending/a/" + aEndings[aIndex];
	    		state = 0;
	    		break;
    	}
    	return path;
    }
    
    public void reset() 
    {
    	endingsLoaded = false;
    	zeroEndings = null;
    	aEndings = null;
    }
}
