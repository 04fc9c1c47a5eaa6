/*
 * Builds a list of mounted storage volumes from the primary external storage directory and the
 * lines of /proc/mounts, then filters it. listMountedVolumes puts the primary volume first when it
 * is mounted, then adds vold or fuse mounts whose mount point it has not seen, each marked
 * removable. Both public methods keep removable volumes whose name is not yet taken, and one of
 * them also requires that the volume root has no pelrotix directory.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class VolumeFinder {

	private static List<StorageVolume> listMountedVolumes() {
		List<StorageVolume> volumes = new ArrayList<StorageVolume>();

		// External
		String internalExternalPath = Environment.getExternalStorageDirectory().getPath();
		boolean isPrimaryExternalRemovable = Environment.isExternalStorageRemovable();
		String externalStorageState = Environment.getExternalStorageState();
		boolean isExternalReadOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only mounts count as present, so a read-only primary volume is still listed, with
		// readOnly set.
		boolean isExternalPresent = externalStorageState.equals(Environment.MEDIA_MOUNTED) || isExternalReadOnly;

		// Filter duplicate paths
		Set<String> validVolumes = new HashSet<String>();

		if (isExternalPresent) {
			// Recording the primary path here lets the /proc/mounts scan skip the same mount
			// point.
			validVolumes.add(internalExternalPath);
			StorageVolume volume = new StorageVolume("", internalExternalPath, isExternalReadOnly, isPrimaryExternalRemovable);
			volumes.add(0, volume);
		}

		BufferedReader bufferedReader = null;

		try {
			bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Only these file-system names decide which lines are parsed; fields are space
				// separated in the order device, mount point, type, options.
				if (line.contains("vfat") || line.contains("fuseblk") || line.contains("fuse")) {

					StringTokenizer tokens = new StringTokenizer(line, " ");
					String device = tokens.nextToken(); //device
					String mountPoint = tokens.nextToken(); //mount point

					if (validVolumes.contains(mountPoint))
						continue;

					tokens.nextToken(); //file system
					List<String> flags = Arrays.asList(tokens.nextToken().split(",")); //flags
					// For example, options "ro,relatime" split into ro and relatime, which gives
					// readonly true; options starting "rw" give false.
					boolean readonly = flags.contains("ro");

					if (line.contains("/dev/block/vold") || line.contains("/dev/fuse")) {
						if (!line.contains("/mnt/secure") && !line.contains("/mnt/asec") && !line.contains("/mnt/obb")  && !line.contains("/mnt/media_rw") && !line.contains("/mnt/shell/emulated")  && !line.contains("/dev/mapper")  && !line.contains("tmpfs")) {
							validVolumes.add(mountPoint);
							// Every volume from this scan is marked removable, and StorageVolume
							// names it after the last segment of its mount point, so "/mnt/extsd"
							// becomes "extsd".
							StorageVolume volume = new StorageVolume(device, mountPoint, readonly, true);
							volumes.add(volume);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {}
			}
		}

		return volumes;
	}
	
	/**
	 * Get removable volumes, without duplicate names
	 */
	public List<StorageVolume> getWritableVolumes() {

		// Returns null only when nothing at all is mounted; when volumes exist but none is
		// removable, the result is an empty list. Only removability and name decide, and read-only
		// state plays no part.
		List<StorageVolume> volumes = listMountedVolumes();

		if (volumes.size() > 0) {

			List<StorageVolume> availableVolums = new ArrayList<StorageVolume>();
			// 	Filter duplicate volumes
			List<String> filteredNames = new ArrayList<String>();
			for (int i = 0; i < volumes.size(); i++) {

				StorageVolume volume = volumes.get(i);
				
				// The first volume with a given name wins, so a removable primary volume, listed
				// first, shadows any later mount with the same last path segment.
				if (volume.isRemovable() && !filteredNames.contains(volume.getName())) {
					filteredNames.add(volume.getName());
					availableVolums.add(volume);
				}
			}	
			return availableVolums;
		}

		return null;
	}
	
	/**
	 * Get volumes without pelrotix folder in the root directory
	 */
	public List<StorageVolume> getVolumesWithoutPelrotixDir() {

		// Unlike getWritableVolumes, this returns null both when nothing is mounted and when no
		// volume qualifies.
		List<StorageVolume> volumes = listMountedVolumes();

		if (volumes.size() > 0) {

			List<StorageVolume> availableVolums = new ArrayList<StorageVolume>();
			// 	Filter duplicate volumes
			List<String> filteredNames = new ArrayList<String>();
			for (int i = 0; i < volumes.size(); i++) {

				StorageVolume volume = volumes.get(i);

				if (volume.isRemovable() && !filteredNames.contains(volume.getName())) {	
					
					File pelrotixDir = new File(volume.getPath() + "/pelrotix");
					// A plain file named pelrotix counts as no folder.
					if (!pelrotixDir.exists() || !pelrotixDir.isDirectory()) {
						// A name is recorded only for volumes that pass the folder test, so a
						// later volume with the same name as a skipped one can still be added.
						filteredNames.add(volume.getName());
						availableVolums.add(volume);
					}
				}
			}	

			return availableVolums.size() == 0 ? null : availableVolums;
		}

		return null;
	}
}
