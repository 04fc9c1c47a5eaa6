/*
 * Compares DownloadController objects by the tag in their file info.
 */
package com.Pelrotix.Pelrotix.player;

import java.util.Comparator;

class TagComparator implements Comparator<Object> 
{
	
	final KFManageClass kfMan;
	
	TagComparator(KFManageClass kfManageObject)
	{
		kfMan = kfManageObject;
	}
	
	// Sorts by tag in descending order
	public int compare(Object obj1, Object obj2) 
	{
		DownloadController dc1, dc2;
		dc1 = (DownloadController) obj1;
		dc2 = (DownloadController) obj2;
		// Swapping the arguments gives descending order: tags "a" and "B" compare positive, so "B"
		// sorts first.
		return dc2.getFileInfo().GetTAG().compareToIgnoreCase(dc1.getFileInfo().GetTAG());
	}
}
