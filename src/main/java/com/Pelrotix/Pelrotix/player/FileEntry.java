/*
 * Mutable record of one file, with name, path, order, index and length, plus selected and loaded
 * flags that start false.
 */
package com.Pelrotix.Pelrotix.player;

public class FileEntry 
{
	final KFManageClass kfMan;
	
	public String name;
	public String path;
	public int order;
	public int index;
	public long length;
	public boolean selected;
	public boolean loaded;
	
	public FileEntry(KFManageClass kfManageObject) 
	{
		kfMan = kfManageObject;
		selected = false;
		loaded = false;
	}
}
