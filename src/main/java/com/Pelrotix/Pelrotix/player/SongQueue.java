/*
 * Keeps a playlist of at most 50 SongEntry records, recycling entry objects through a pool instead
 * of allocating new ones. Adding a song copies the caller's fields into an entry taken from the
 * pool. Removing or recycling a song puts its entry back into the pool. nextRecord takes the head
 * of the list into current and returns the previous current to the pool on its next call. The
 * volatile busy flag is set for the span of each method except copyRecord and nextRecord.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.util.ArrayList;

public class SongQueue {
    /**
     * The queued entries in play order; index 0 is the next song nextRecord will take.
     */
    private ArrayList<SongEntry> songs = null;
    /**
     * The free entries available for reuse by append and prependRecord.
     */
    private ArrayList<SongEntry> pool = null;
    private volatile boolean busy;
    /**
     * The entry last returned by nextRecord. It is in neither list until the next nextRecord call
     * puts it back into the pool.
     */
    private SongEntry current;

    public SongQueue() {
        songs = new ArrayList<>();
        pool = new ArrayList<>();
        int length = 50;
        for (int i = 0; i < length; i++) {
            pool.add(new SongEntry());
        }
        // The 51st entry covers the current song. For example, 50 appends leave 1 entry in the
        // pool; nextRecord moves one into current, so a further append can still take that spare
        // entry.
        pool.add(new SongEntry());
        current = null;
        busy = false;
    }

    /**
     * Copies field by field so the pooled object keeps its identity; the source entry itself is
     * never stored.
     */
    private void copyRecord(SongEntry cDst, SongEntry cSrc) {
        cDst.songNo = cSrc.songNo;
        cDst.songType = cSrc.songType;
        cDst.songName = cSrc.songName;
        cDst.singer = cSrc.singer;
        cDst.fileName = cSrc.fileName;
        cDst.songWriting = cSrc.songWriting;
        cDst.songCompose = cSrc.songCompose;
        cDst.vocal = cSrc.vocal;
        cDst.guideSingChannel = cSrc.guideSingChannel;
        cDst.bgVideoId = cSrc.bgVideoId;
        cDst.singerType = cSrc.singerType;
        cDst.sourceId = cSrc.sourceId;
        cDst.fileType = cSrc.fileType;
        cDst.isFree = cSrc.isFree;
        cDst.orderAttribute = cSrc.orderAttribute;
    }

    /**
     * Fills caller-supplied entries, which must be non-null, from startIndex onward. It stops at
     * the end of the array or of the queue, whichever comes first, and returns how many were
     * copied. With 5 queued songs, a 3-slot array and startIndex 4, it copies 1. A negative
     * startIndex copies nothing.
     */
    public int copyRange(SongEntry[] songRecords, int startIndex) {
        int count;
        busy = true;
        count = 0;
        for (int i = 0; i < songRecords.length && startIndex < songs.size() && startIndex >= 0; i++, startIndex++) {
            copyRecord(songRecords[i], songs.get(startIndex));
            count += 1;
        }
        busy = false;
        return count;
    }

    /**
     * Returns true whether or not the queue held anything. The entry in current is not touched.
     */
    public boolean recycleAll() {
        busy = true;
        if (!songs.isEmpty()) {
            for (int i = 0; i < songs.size(); i++) {
                SongEntry cRecord = songs.get(i);
                pool.add(cRecord);
            }
            songs.clear();
            busy = false;
            return true;
        } else {
            busy = false;
            return true;
        }
    }

    /**
     * An invalid index makes remove throw before anything changes, so the queue is left as it was
     * and false is returned.
     */
    public boolean moveToFront(int index) {
        SongEntry cRecord;
        busy = true;
        try {
            cRecord = songs.remove(index);
            songs.add(0, cRecord);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "InsertSongRecord() : IndexOutOfBoundsException , Invalid index = " + index + ", size is " + songs.size());
            busy = false;
            return false;
        }
        busy = false;
        return true;
    }

    /**
     * Stores a copy, not cSrc itself. Returns false when the queue already holds 50 songs or the
     * pool is empty.
     */
    public boolean append(SongEntry cSrc) {
        SongEntry cRecord;
        busy = true;
        if (!pool.isEmpty()) {
            if (songs.size() < 50) {
                cRecord = pool.remove(0);
                copyRecord(cRecord, cSrc);
                songs.add(cRecord);
                busy = false;
                return true;
            } else {
                busy = false;
                return false;
            }
        } else {
            busy = false;
            return false;
        }

    }

    /**
     * Returns the live queued object without removing it. Its fields can later be overwritten once
     * it is recycled and reused.
     */
    public SongEntry getFirstRecord() {
        busy = true;
        SongEntry cFirstRecord = null;
        if (songs.size() > 0)
            cFirstRecord = songs.get(0);
        busy = false;
        return cFirstRecord;
    }

    public boolean recycleRecordAt(int index) {
        SongEntry cRecord;
        busy = true;
        try {
            cRecord = songs.remove(index);
            pool.add(cRecord);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "InsertSongRecord() : IndexOutOfBoundsException , Invalid index = " + index + ", size is " + songs.size());
            busy = false;
            return false;
        }
        busy = false;
        return true;
    }

    /**
     * Same limits as append, but the copy goes to the head of the queue and so plays next.
     */
    public boolean prependRecord(SongEntry cSrc) {
        SongEntry cRecord;
        busy = true;
        if (!pool.isEmpty()) {
            if (songs.size() < 50) {
                cRecord = pool.remove(0);
                copyRecord(cRecord, cSrc);
                songs.add(0, cRecord);
                busy = false;
                return true;
            } else {
                busy = false;
                return false;
            }
        } else {
            busy = false;
            return false;
        }
    }

    /**
     * The returned entry stays valid only until the next call, which puts it back into the pool
     * where append may overwrite it. Returns null when the queue is empty.
     */
    public SongEntry nextRecord() {
        if (current != null) {
            pool.add(current);
            current = null;
        }

        if (songs.size() > 0)
            current = songs.remove(0);

        return current;
    }

    /**
     * Returns null for an index outside the queue, instead of throwing.
     */
    public SongEntry getRecordAt(int index) {
        SongEntry cRecord;
        busy = true;
        try {
            cRecord = songs.get(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("KARAOKE_APP", "GetRecord() : IndexOutOfBoundsException , Invalid index = " + index + ", size is " + songs.size());
            busy = false;
            return null;
        }
        busy = false;
        return cRecord;
    }

    public int getSize() {
        int size = 0;
        busy = true;
        size = songs.size();
        busy = false;
        return size;
    }
}
