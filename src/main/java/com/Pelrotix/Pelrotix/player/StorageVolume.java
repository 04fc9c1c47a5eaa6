package com.Pelrotix.Pelrotix.player;

import android.os.StatFs;

public class StorageVolume {

	/** Name of the volume */
	private final String name;
	/** Root path of the volume */
	private final String path;
	/** Indicates whether storage is mounted read-only */
	private final boolean readOnly;
	/** Indicates whether storage is removable or not*/
	private final boolean removable;
	/** Total bytes in the volume */
	private long totalBytes;
	/** Free bytes in the volume at a given moment */
	private long freeBytes;
	
	
	StorageVolume(String name, String path, boolean readOnly, boolean removable) {
		
		// The name is the last path segment, e.g. "/mnt/usb1" gives "usb1". A trailing slash, or a
		// slash only at index 0 as in "/sdcard", falls back to the passed name.
		int lastSlashPosition = path.lastIndexOf('/');

		if (lastSlashPosition > 0) {
			int pos = lastSlashPosition + 1;
			if (pos < path.length()) {
				this.name = path.substring(pos);
			} else {
				this.name = name;
			}

		} else {
			this.name = name;
		}

		this.path = path;
		this.readOnly = readOnly;
		this.removable = removable;

		// Sizes at the time the volume is found; an unreadable path leaves both 0.
		try {
			StatFs stat = new StatFs(path);
			this.totalBytes = stat.getTotalBytes();
			this.freeBytes = stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getName() {
		return name;
	}
	
	
	public String getPath() {
		return path;
	}
	
	
	public boolean isRemovable() {
		return removable;
	}
	
	
	public long getTotalBytes() {
		return totalBytes;
	}
	
	public long getFreeBytes() {
		return freeBytes;
	}
}
