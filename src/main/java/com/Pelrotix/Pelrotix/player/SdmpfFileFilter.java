/*
 * Accepts names ending in ".sdmpf" in any case, such as "Song.SDMPF"; the directory argument is
 * ignored.
 */
package com.Pelrotix.Pelrotix.player;

import java.io.File;
import java.io.FilenameFilter;

class SdmpfFileFilter implements FilenameFilter 
{
	final KFManageClass kfMan;
	
	SdmpfFileFilter(KFManageClass kfManageObject) 
	{
		kfMan = kfManageObject;
	}
	
    public boolean accept(File dir, String filename) 
    {
    	return filename.toLowerCase().endsWith(".sdmpf");
    }
}
