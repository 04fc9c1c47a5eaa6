/*
 * Keeps the list of user songs. Numbered songs live in a 10000-slot array indexed by song number
 * minus 600000. Files ending in .mp4 or .mpg at the top of writable volumes are held as unnumbered
 * scanned songs. A refresh call rebuilds the visible list from both sources, and fillEntries then
 * copies pages of it into SongEntry objects. Numbered songs can be added, edited, removed and
 * serialized to user/mtv/user_song.dat under a chosen folder.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.util.Log;

import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.player.VolumeFinder;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UserSongManager {

    /**
     * Song numbers 600000 to 609999 map to slots 0 to 9999; for example, 600042 uses slot 42.
     */
    private static final int USER_SONG_NO_MIN = 600000;
    private static final int USER_SONG_NO_MAX = 609999;

    private UserSongNode[] songNodes = new UserSongNode[10000];
    /**
     * Results of the last folder scan, or null when no scan has run or the last one found nothing.
     */
    private List<UserSongNode> scannedNodes;
    /**
     * Rebuilt by both refresh methods and read by fillEntries, so it stays empty until a refresh
     * runs.
     */
    private List<UserSongNode> visibleNodes;

    UserSongManager() {
        for (int i = 0; i < songNodes.length; i++) {
            songNodes[i] = null;
        }
        scannedNodes = null;
        visibleNodes = new ArrayList<>();
    }

    // File names are split as "<song name>_<singer>.<ext>"; otherwise the whole name is the song name.
    private UserSongNode createNode(String folderPath, String fileName) {
        String songName;
        String singer = "";
        String[] parts;

        try {
            // A name without a dot gives index -1, substring throws, and the method returns null;
            // scanFolders only passes names ending in .mp4 or .mpg.
            int dotIndex = fileName.lastIndexOf('.');
            String nameWithoutExt = fileName.substring(0, dotIndex);
            parts = nameWithoutExt.split("_");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KARAOKE", "GetUserSongNode() Exception.");
            return null;
        }

        // Names with no underscore, or with more than one, keep the full file name, extension
        // included, as the song name and get an empty singer.
        if (parts.length == 2) {
            songName = parts[0];
            singer = parts[1];
        } else {
            songName = fileName;
        }

        UserSongNode node = new UserSongNode();
        // Number 0 marks a scanned, unnumbered song; fillEntries turns it into an empty songNo and
        // type "U".
        node.No = 0;
        node.SongName = songName;
        node.Singer = singer;
        node.FileName = folderPath + "/" + fileName;
        return node;
    }

    private boolean writeFile(String filePath, UserSongNode[] nodes) {
        boolean success = true;

        if (nodes == null) {
            return false;
        }

        // The first five header bytes are set and the rest stay zero; Java serialization of the
        // whole array follows.
        byte[] header = new byte[16];
        header[0] = 85;  // 'U'
        header[1] = 83;  // 'S'
        header[2] = 68;  // 'D'
        header[3] = 66;  // 'B'
        header[4] = 1;

        // try-with-resources closes the file stream even when serialization throws; any exception
        // makes the method return false.
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(header);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(nodes);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KARAOKE", "UserSongClass:WriteToFile() Exception.");
            success = false;
        }

        return success;
    }

    /**
     * Searches only the top level of each writable volume, matching extensions case-insensitively,
     * so "SONG.MP4" counts. Returns null both when no volume list is available and when nothing
     * matched.
     */
    private List<UserSongNode> scanFolders() {
        List<UserSongNode> result = new ArrayList<>();
        VolumeFinder volumeFinder = new VolumeFinder();
        List<StorageVolume> volumes = volumeFinder.getWritableVolumes();

        if (volumes == null) {
            return null;
        }

        for (int i = 0; i < volumes.size(); i++) {
            String folderPath = volumes.get(i).getPath();
            File folder = new File(folderPath);

            if (!folder.exists() || folder.isFile()) {
                continue;
            }

            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }

            for (File file : files) {
                String fileName = file.getName();
                if (file.isFile()) {
                    String lowerCaseName = fileName.toLowerCase();
                    if (lowerCaseName.endsWith(".mp4")) {
                        UserSongNode node = createNode(folderPath, fileName);
                        if (node != null) {
                            result.add(node);
                        }
                    } else if (lowerCaseName.endsWith(".mpg")) {
                        UserSongNode node = createNode(folderPath, fileName);
                        if (node != null) {
                            result.add(node);
                        }
                    }
                }
            }
        }

        if (result.size() == 0) {
            result = null;
        }
        return result;
    }

    /**
     * Puts numbered songs first, in slot order, then the cached scan results without rescanning;
     * with skipUserNodes true only scanned songs remain. Returns the visible count.
     */
    public int refreshList(boolean skipUserNodes) {
        visibleNodes.clear();

        if (!skipUserNodes) {
            for (int i = 0; i < songNodes.length; i++) {
                UserSongNode node = songNodes[i];
                if (node != null) {
                    visibleNodes.add(node);
                }
            }
        }

        if (scannedNodes != null) {
            for (int i = 0; i < scannedNodes.size(); i++) {
                UserSongNode node = scannedNodes.get(i);
                visibleNodes.add(node);
            }
        }

        return visibleNodes.size();
    }

    /**
     * Copies visibleNodes from startIndex into entries that must already be allocated, stopping at
     * the end of either. With 25 visible songs, 10 entries and startIndex 20, it fills five and
     * returns 5; a negative start fills none.
     */
    public int fillEntries(SongEntry[] entries, int startIndex) {
        int filled = 0;
        int index = startIndex;

        for (int i = 0; i < entries.length; i++) {
            if (index < 0 || index >= visibleNodes.size()) {
                break;
            }

            UserSongNode node = visibleNodes.get(index);

            if (node.No == 0) {
                entries[i].songNo = "";
            } else {
                entries[i].songNo = Integer.toString(node.No);
            }
            entries[i].sourceId = "";
            entries[i].songName = node.SongName;
            entries[i].singer = node.Singer;
            entries[i].fileName = node.FileName;
            entries[i].songWriting = "";
            entries[i].songCompose = "";
            entries[i].vocal = "1";
            entries[i].guideSingChannel = "R";
            entries[i].bgVideoId = "";

            if (node.No == 0) {
                entries[i].songType = "U";
            } else {
                entries[i].songType = "u";
            }

            entries[i].fileType = "5";
            entries[i].isFree = "0";
            entries[i].orderAttribute = "0";

            index++;
            filled++;
        }

        return filled;
    }

    /**
     * Returns the first empty slot as a number string: if slots 0 and 1 are used and 2 is free,
     * the result is "600002"; null when all 10000 slots are taken.
     */
    public String nextFreeSongNo() {
        String result = null;

        for (int i = 0; i < songNodes.length; i++) {
            if (songNodes[i] == null) {
                result = Integer.toString(i + USER_SONG_NO_MIN);
                break;
            }
        }
        return result;
    }

    /**
     * songNo must lie between 600000 and 609999, or the array index throws; an empty slot is only
     * logged, not created.
     */
    public void modifyRecord(int songNo, String songName, String singer) {
        int index = songNo - USER_SONG_NO_MIN;

        if (songNodes[index] != null) {
            songNodes[index].No = songNo;
            songNodes[index].SongName = songName;
            songNodes[index].Singer = singer;
        } else {
            Log.e("KARAOKE", "ModifySongRecord(): No = " + songNo + " is empty user song node!");
        }
    }

    /**
     * node.No must already be in range; any node stored under that number is replaced.
     */
    public void addNode(UserSongNode node) {
        if (node != null) {
            int index = node.No - USER_SONG_NO_MIN;
            songNodes[index] = node;
        }
    }

    /**
     * Uses the same range rule as modifyRecord; an out-of-range number throws rather than
     * returning false.
     */
    public boolean hasNode(int songNo) {
        int index = songNo - USER_SONG_NO_MIN;
        return songNodes[index] != null;
    }

    /**
     * Saves numbered songs in slot order, leaving scanned songs out. With no numbered songs it
     * deletes the existing file instead, returning false if there was none. The user/mtv folder
     * must already exist, or the write fails and returns false.
     */
    public boolean saveToFolder(String folderPath) {
        boolean success = false;
        String filePath = folderPath + "/" + "user" + "/" + "mtv" + "/" + "user_song.dat";
        List<UserSongNode> nodes = new ArrayList<>();

        for (int i = 0; i < songNodes.length; i++) {
            if (songNodes[i] != null) {
                nodes.add(songNodes[i]);
            }
        }

        if (nodes.size() > 0) {
            UserSongNode[] nodeArray = new UserSongNode[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                nodeArray[i] = nodes.get(i);
            }
            success = writeFile(filePath, nodeArray);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                success = file.delete();
            }
        }

        return success;
    }

    /**
     * Returns the number when it is in range, -2 when it parses but lies outside the range, and -1
     * when it is not a number; "700000" gives -2 and "abc" gives -1.
     */
    public int parseSongNo(String songNoStr) {
        int result = -1;
        try {
            int songNo = Integer.valueOf(songNoStr);
            if (songNo >= USER_SONG_NO_MIN && songNo <= USER_SONG_NO_MAX) {
                result = songNo;
            } else {
                Log.e("KARAOKE", "UserSongClass: SongNoStringToInteger() Invalid Song No");
                result = -2;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e("KARAOKE", "UserSongClass: SongNoStringToInteger() NumberFormatException");
            result = -1;
        }
        return result;
    }

    /**
     * Works like refreshList but rescans the volumes first and replaces the cache; a scan that
     * finds nothing sets it to null.
     */
    public int refreshListWithScan(boolean skipUserNodes) {
        visibleNodes.clear();

        if (!skipUserNodes) {
            for (int i = 0; i < songNodes.length; i++) {
                UserSongNode node = songNodes[i];
                if (node != null) {
                    visibleNodes.add(node);
                }
            }
        }

        List<UserSongNode> scanned = scanFolders();
        if (scanned != null) {
            scannedNodes = scanned;
            for (int i = 0; i < scannedNodes.size(); i++) {
                UserSongNode node = scannedNodes.get(i);
                visibleNodes.add(node);
            }
        } else {
            scannedNodes = null;
        }

        return visibleNodes.size();
    }

    public void removeNode(String songNoStr) {
        int songNo = parseSongNo(songNoStr);
        // Both error codes are negative, so an invalid string leaves every slot untouched.
        if (songNo > 0) {
            int index = songNo - USER_SONG_NO_MIN;
            songNodes[index] = null;
        }
    }

    /**
     * Gives the folder that saveToFolder writes into; it does not create it.
     */
    public String userDirPath(String basePath) {
        return basePath + "/" + "user" + "/" + "mtv";
    }
}
