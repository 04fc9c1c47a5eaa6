/*
 * Manages one SQLite song table, SONGDATA, in a file whose path is given at construction: it opens
 * or creates the file, looks songs up by number or by raw SQL, merges rows from other database
 * files, inserts batches of songs, and updates counters and flags. Query results are not returned
 * as new objects but copied into two preallocated SongEntry buffers: 5000 slots for general
 * results and 1000 for song-number searches, each paired with a count field. Callers then page
 * through a buffer with copyCachedRange or copySearchRange, which only see what the last fill left
 * there. Most database methods first check that openDatabase or createEmptyDb succeeded; the
 * user-song insert, update and delete methods do not. The SongFileOwner and IsFree columns and the
 * unique index on No are added by separate calls, which must run before the inserts and queries
 * that name them.
 */
package com.Pelrotix.Pelrotix.ui.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.Pelrotix.Pelrotix.ui.menu.UserSongNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper but opens its database directly, so the helper's create and upgrade
 * hooks stay empty and schema work is done by explicit calls. The result buffers are reused across
 * calls, so a SongEntry taken from them changes when the next query or copy runs.
 */
public class SongDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Public handle to the open catalogue. It stays null until openDatabase or createEmptyDb
     * succeeds, and close sets it back to null.
     */
    public SQLiteDatabase database;
    protected Context context;
    private String databasePath;
    /**
     * Gate checked by most query and write methods. Only openDatabase and createEmptyDb set it, to
     * true on success and false on SQLiteException; while it is false those methods log and return
     * 0, false or null without touching the database.
     */
    private boolean databaseReady;
    /**
     * Number of valid leading entries in songRecords. It is reset to 0 at the start of querySql,
     * the JSON parser and both copyRecordsTo methods, and copyCachedRange never reads past it.
     */
    private int resultCount;
    /**
     * Number of valid leading entries in searchRecords. Only querySongNo sets it; copySearchRange
     * and findBestSongRecord read it.
     */
    private int searchResultCount;
    /**
     * Shared result buffer of 5000 reusable SongEntry objects. querySql, the JSON loaders and both
     * copyRecordsTo methods overwrite it from index 0 and then set resultCount.
     */
    private SongEntry[] songRecords = null;
    /**
     * Search buffer of 1000 reusable SongEntry objects, filled only by querySongNo. It is kept
     * apart from songRecords, so a number search does not disturb a list already held in
     * songRecords.
     */
    private SongEntry[] searchRecords = null;
    private SongEntry[] cachedRecords = null;
    private SongEntry[] extraRecords = null;
    private SongEntry tempRecord;

    /**
     * Allocates every buffer slot up front, so the fill methods can write fields into existing
     * objects without null checks. The database is not opened here; openDatabase or createEmptyDb
     * must be called before any query.
     */
    public SongDatabaseHelper(Context ctx, String dbPath) {
        // Passes version 1 and no cursor factory to the base helper. The methods in this class
        // never ask the base helper for a database, so onCreate and onUpgrade are not what builds
        // or migrates the table.
        super(ctx, dbPath, null, 1);
        this.context = ctx;
        this.databasePath = dbPath;
        this.databaseReady = false;
        this.database = null;
        // Each slot gets its own SongEntry so that copies into one slot never alias another. The
        // sizes 5000 and 1000 are the hard capacities of the two buffers; close nulls the same
        // number of slots.
        this.songRecords = new SongEntry[5000];
        for (int i = 0; i < 5000; ++i) {
            this.songRecords[i] = new SongEntry();
        }
        this.searchRecords = new SongEntry[1000];
        for (int i = 0; i < 1000; ++i) {
            this.searchRecords[i] = new SongEntry();
        }
        this.tempRecord = new SongEntry();
    }

    /**
     * Copies cursor rows in order into records[0], records[1], and so on, and returns how many
     * rows were copied. An empty cursor, or one that cannot move to its first row, returns 0 and
     * writes nothing. Slots past the returned count keep whatever an earlier fill left, so callers
     * must rely on the count, not on the array length.
     */
    private int readCursorIntoArray(SongEntry[] records, Cursor cursor) {
        int result = 0;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            int arrayLength = records.length;
            int idx = 0;
            do {
                // Capacity guard: rows beyond the buffer are dropped after one log line, not
                // wrapped or resized. For example, 1200 matching rows read into the 1000-slot
                // searchRecords fill slots 0 to 999 and return 1000.
                if (idx >= arrayLength) {
                    Log.e("SONGDB", "CursorToSongRecordArray() , Array Index Out Of Bounds! Index = " + idx + " , BufferLength = " + arrayLength);
                    break;
                }
                this.readCursorRow(records[idx], cursor);
                ++idx;
                ++result;
            } while (cursor.moveToNext());
        }
        return result;
    }

    /**
     * Reads one column of the current cursor row by name and never returns null. When the column
     * is missing from the result set (index -1), the stored value is SQL NULL, or the read throws,
     * the result is a single space. Later code such as findBestSongRecord calls compareTo on these
     * fields and relies on this non-null result.
     */
    private String getColumnString(Cursor cursor, String columnName) {
        // The default is one space, not an empty string, so cursor-filled entries differ from
        // JSON- or list-filled ones, which use empty strings for fields they leave blank.
        String result = " ";
        try {
            int colIdx = cursor.getColumnIndex(columnName);
            if (colIdx >= 0) {
                result = cursor.getString(colIdx);
            }
            if (result == null) {
                result = " ";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SONGDB", "GetRecordFieldContentString() Exception!");
        }
        return result;
    }

    /**
     * Maps fourteen SONGDATA columns by name onto the entry, using getColumnString so a missing or
     * NULL column becomes a single space. The No column goes to songNo. Other table columns, such
     * as SongLanguage or SongCounter, are not read into the entry.
     */
    private void readCursorRow(SongEntry entry, Cursor cursor) {
        entry.songNo = this.getColumnString(cursor, "No");
        entry.songType = this.getColumnString(cursor, "SongType");
        entry.songName = this.getColumnString(cursor, "SongName");
        entry.singer = this.getColumnString(cursor, "Singer");
        entry.fileName = this.getColumnString(cursor, "FileName");
        entry.songWriting = this.getColumnString(cursor, "SongWriting");
        entry.songCompose = this.getColumnString(cursor, "SongCompose");
        entry.vocal = this.getColumnString(cursor, "Vocal");
        entry.guideSingChannel = this.getColumnString(cursor, "GuideSingChannel");
        entry.bgVideoId = this.getColumnString(cursor, "BgVideoID");
        entry.singerType = this.getColumnString(cursor, "SingerType");
        entry.sourceId = this.getColumnString(cursor, "SourceID");
        entry.fileType = this.getColumnString(cursor, "FileType");
        entry.isFree = this.getColumnString(cursor, "IsFree");
    }

    /**
     * Field-by-field copy between two existing entries, used by the range-copy methods to hand
     * buffer contents to caller-owned slots. Only String references are copied; Java strings are
     * immutable, so later changes to the buffer slot do not show through dest.
     */
    private void copyEntry(SongEntry dest, SongEntry src) {
        dest.songNo = src.songNo;
        dest.songType = src.songType;
        dest.songName = src.songName;
        dest.singer = src.singer;
        dest.fileName = src.fileName;
        dest.songWriting = src.songWriting;
        dest.songCompose = src.songCompose;
        dest.vocal = src.vocal;
        dest.guideSingChannel = src.guideSingChannel;
        dest.bgVideoId = src.bgVideoId;
        dest.singerType = src.singerType;
        dest.sourceId = src.sourceId;
        dest.fileType = src.fileType;
        dest.isFree = src.isFree;
    }

    /**
     * Parses a JSON array of song objects into songRecords from index 0 and returns how many
     * entries were filled, which it also stores in resultCount. A null string, an empty string or
     * an empty array returns 0 with the buffer left as it was.
     */
    private int parseSongsFromJson(String jsonString) {
        int count = 0;
        // resultCount is cleared before any parsing, so a failed or empty parse leaves
        // copyCachedRange reporting no rows, even though old entries remain in the buffer.
        this.resultCount = 0;
        if (jsonString == null) {
            return this.resultCount;
        }
        if (jsonString.length() == 0) {
            return this.resultCount;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int size = jsonArray.length();
            if (size <= 0) {
                return this.resultCount;
            }
            while (count < size) {
                // Each array element is read with getString and parsed again as an object. An
                // element that is not a JSON object makes the constructor throw JSONException,
                // which ends the loop through the catch below.
                JSONObject jsonObj = new JSONObject(jsonArray.getString(count));
                // The array index is used directly as the buffer slot, so element 0 goes to
                // songRecords[0] and so on. The loop does not check the element count against the
                // 5000-slot capacity.
                SongEntry entry = this.songRecords[count];
                // The JSON key SongID fills songNo. getString throws JSONException when a key is
                // absent, so all six keys SongID, SongName, Singer, SongType, Vocal and IsFree
                // must be present in every element.
                entry.songNo = jsonObj.getString("SongID");
                entry.songName = jsonObj.getString("SongName");
                entry.singer = jsonObj.getString("Singer");
                entry.songType = jsonObj.getString("SongType");
                entry.vocal = jsonObj.getString("Vocal");
                entry.isFree = jsonObj.getString("IsFree");
                // Fields the JSON does not carry are set to empty strings, so nothing left from an
                // earlier fill of the same slot leaks into this entry.
                entry.fileName = "";
                entry.songWriting = "";
                entry.songCompose = "";
                entry.guideSingChannel = "";
                entry.bgVideoId = "";
                entry.singerType = "";
                // Every JSON-loaded entry is given source "1". findBestSongRecord treats that
                // value as its second choice, but it works only on the search buffer, not on this
                // one.
                entry.sourceId = "1";
                entry.fileType = "";
                this.resultCount++;
                count++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("SONGDB", "JsonStringParser() JSONException!");
        }
        return this.resultCount;
    }

    /**
     * Forwards the entry to the history database's addSongToHistory and returns its result. A null
     * history database gives -1 without any call being made.
     */
    public int lookupEntry(SongHistoryDatabase histDb, SongEntry entry) {
        return histDb == null ? -1 : histDb.addSongToHistory(entry);
    }

    /**
     * Forwards to the history database's addSongRecordToMyFavorite, passing filter first and the
     * entry second, and returns its result unchanged.
     */
    public int lookupEntryBy(SongHistoryDatabase histDb, SongEntry entry, String filter) {
        return histDb.addSongRecordToMyFavorite(filter, entry);
    }

    /**
     * Runs the given SQL text exactly as passed, with no bound arguments, and loads the rows into
     * songRecords. It returns the row count, capped at 5000. It returns 0 when the database is not
     * ready or the SQL fails to compile or run, and in both cases resultCount is also 0.
     */
    public int querySql(String sql) {
        int count = 0;
        this.resultCount = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "QueryBySQLiteSyntax() Error,Database not enable! " + this.databasePath);
            return count;
        }
        Cursor cursor;
        try {
            // rawQuery takes the statement text as given. Callers building it from user input must
            // escape values themselves, because there is no argument array here.
            cursor = this.database.rawQuery(sql, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "QueryBySQLiteSyntax() SQLiteException! SQLiteSyntax: " + sql);
            return count;
        }
        // The cursor is closed right after copying because all later reads go through the buffer.
        // resultCount is what copyCachedRange uses to bound its reads.
        this.resultCount = this.readCursorIntoArray(this.songRecords, cursor);
        cursor.close();
        count = this.resultCount;
        return count;
    }

    /**
     * Looks up rows by song number into searchRecords and returns the count, capped at 1000. When
     * exactMatch is true the query is a prefix LIKE match ordered by No; when it is false it is an
     * equality match ordered by SongType. onlyNative adds a SongFileOwner = '0' filter, which
     * needs the column that addSongFileOwnerColumn creates; without it the query fails and 0 is
     * returned.
     */
    public int querySongNo(String songNo, boolean exactMatch, boolean onlyNative) {
        int count = 0;
        this.searchResultCount = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "QueryBySongNo() Error,Database not enable! " + this.databasePath);
            return count;
        }
        String sql;
        String arg;
        // Example: songNo "123" with exactMatch true binds "123%" and matches "123", "1234" and
        // "123999", sorted by No. With exactMatch false it matches only rows whose No is exactly
        // "123", sorted by SongType, which is the ordering findBestSongRecord then scans.
        if (onlyNative) {
            if (exactMatch) {
                sql = "SELECT * FROM SONGDATA WHERE No LIKE ? AND SongFileOwner = '0' ORDER BY No";
                arg = songNo + "%";
            } else {
                sql = "SELECT * FROM SONGDATA WHERE No = ? AND SongFileOwner = '0' ORDER BY SongType ASC";
                arg = String.valueOf(songNo);
            }
        } else {
            if (exactMatch) {
                sql = "SELECT * FROM SONGDATA WHERE No LIKE ? ORDER BY No";
                arg = songNo + "%";
            } else {
                sql = "SELECT * FROM SONGDATA WHERE No = ? ORDER BY SongType ASC";
                arg = String.valueOf(songNo);
            }
        }
        Cursor cursor;
        try {
            // The number is bound as an argument, not spliced into the SQL. Under LIKE, any % or _
            // characters in songNo still act as wildcards.
            cursor = this.database.rawQuery(sql, new String[]{arg});
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "QueryBySongNo() SQLiteException! SQLiteSyntax: " + sql);
            return count;
        }
        // searchResultCount is set only after a successful query; on the early returns above it
        // was already cleared to 0 at the top of the method.
        this.searchResultCount = this.readCursorIntoArray(this.searchRecords, cursor);
        cursor.close();
        count = this.searchResultCount;
        return count;
    }

    /**
     * Inserts the given entries into SONGDATA inside one transaction and returns how many
     * statements ran. It returns 0 when the database is not ready or the list is null or empty.
     * One compiled statement is reused for every row, with bindings cleared after each execute.
     */
    public int batchInsertRecords(ArrayList<SongEntry> entries) {
        int count = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "BatchInsertRecordByTextReocrd() Error,Database not enable! " + this.databasePath);
            return count;
        }
        if (entries == null) {
            return count;
        }
        int size = entries.size();
        if (size <= 0) {
            return count;
        }
        // Grouping all inserts in one transaction means a single commit at the end instead of one
        // per row. The finally block always ends the transaction, whether or not it was marked
        // successful.
        this.database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            try {
                // SongFileOwner and IsFree are not listed, so rows inserted here get those
                // columns' default values when the columns exist. OR IGNORE skips a row only when
                // it breaks a uniqueness constraint, such as the index from
                // createUniqueSongNoIndex.
                stmt = this.database.compileStatement("INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int idx = 0; idx < size; ++idx) {
                    SongEntry entry = entries.get(idx);
                    // bindString rejects null with IllegalArgumentException, which the
                    // SQLiteException catch below does not handle. In that case the transaction
                    // ends without being marked successful, and none of this call's rows are kept.
                    stmt.bindString(1, entry.songNo);
                    stmt.bindString(2, "");
                    stmt.bindString(3, "");
                    // SongType is always stored as "1" here, whatever entry.songType holds, and
                    // SongLanguage, SongNameLength and SingerType are stored empty.
                    stmt.bindString(4, "1");
                    stmt.bindString(5, entry.songName);
                    stmt.bindString(6, entry.singer);
                    stmt.bindString(7, entry.fileName);
                    stmt.bindString(8, entry.songWriting);
                    stmt.bindString(9, entry.songCompose);
                    stmt.bindString(10, entry.vocal);
                    stmt.bindString(11, entry.guideSingChannel);
                    stmt.bindString(12, entry.bgVideoId);
                    stmt.bindString(13, "0");
                    stmt.bindString(14, "0");
                    stmt.bindString(15, "");
                    stmt.bindString(16, entry.sourceId);
                    stmt.bindString(17, entry.fileType);
                    stmt.bindString(18, "");
                    stmt.bindString(19, "");
                    stmt.bindString(20, "0");
                    // An OR IGNORE skip does not throw, so count includes rows that were ignored.
                    // It counts statements executed, not rows actually added.
                    stmt.execute();
                    stmt.clearBindings();
                    count++;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.e("SONGDB", "BatchInsertRecordByTextReocrd() SQLiteException!");
            }
            // Rows inserted before a failure are still committed
            this.database.setTransactionSuccessful();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            // Closing the statement before ending the transaction releases it even when
            // compileStatement or a bind failed part way, because the finally block runs in both
            // cases.
            this.database.endTransaction();
        }
        return count;
    }

    /**
     * Fills songRecords from index 0 with the list's entries and returns the count, which is also
     * stored in resultCount. A null or empty list resets resultCount to 0 and changes nothing
     * else.
     */
    public int copyRecordsToCache(List<SongEntry> entries) {
        int count = 0;
        this.resultCount = 0;
        if (entries == null || entries.size() == 0) {
            return count;
        }
        for (int idx = 0; idx < entries.size(); ++idx) {
            SongEntry src = entries.get(idx);
            // Entries are copied into existing buffer slots, not stored by reference, so later
            // changes to the caller's list do not affect the buffer. Only six fields come from the
            // source; the rest are blanked, and sourceId is set to "1", the same as in the JSON
            // parser.
            SongEntry dest = this.songRecords[idx];
            dest.songNo = src.songNo;
            dest.songName = src.songName;
            dest.singer = src.singer;
            dest.songType = src.songType;
            dest.vocal = src.vocal;
            dest.isFree = src.isFree;
            dest.fileName = "";
            dest.songWriting = "";
            dest.songCompose = "";
            dest.guideSingChannel = "";
            dest.bgVideoId = "";
            dest.singerType = "";
            dest.sourceId = "1";
            dest.fileType = "";
            this.resultCount++;
        }
        return this.resultCount;
    }

    /**
     * Returns the number of rows in SONGDATA, or only rows with SongFileOwner '0' when onlyNative
     * is set. Three outcomes: the count on success, 0 when the database is not ready, and -1 when
     * the query throws.
     */
    public int queryTotalRecordNum(boolean onlyNative) {
        int count = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "QueryTotalRecordNum() Error,Database not enable! " + this.databasePath);
            return count;
        }
        String sql;
        if (onlyNative) {
            sql = "SELECT COUNT(*) FROM SONGDATA WHERE SongFileOwner = '0'";
        } else {
            sql = "SELECT COUNT(*) FROM SONGDATA";
        }
        try {
            Cursor cursor = this.database.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "QueryTotalRecordNum(): SQLiteException! Syntax:" + sql);
            // -1 lets callers tell a failed count, such as onlyNative before the SongFileOwner
            // column exists, apart from an empty table or a closed database, which give 0.
            count = -1;
        }
        return count;
    }

    /**
     * Copies up to dest.length entries from songRecords, starting at startIdx, into the caller's
     * array, and returns how many were copied. The dest slots must already hold SongEntry objects,
     * since fields are written into them.
     */
    public int copyCachedRange(SongEntry[] dest, int startIdx) {
        int count = 0;
        int destLength = dest.length;
        int srcIdx = startIdx;
        // All three bounds are checked on each pass: room in dest, source index below resultCount,
        // and source index not negative. Example: resultCount 25, a 10-slot dest and startIdx 20
        // copy entries 20 to 24 and return 5. startIdx 30 or -1 returns 0.
        for (int destIdx = 0; destIdx < destLength && srcIdx < this.resultCount && srcIdx >= 0; destIdx++) {
            this.copyEntry(dest[destIdx], this.songRecords[srcIdx]);
            srcIdx++;
            count++;
        }
        return count;
    }

    /**
     * Opened read-write, so the file must already exist. createEmptyDb is the path that creates
     * it.
     */
    public boolean openDatabase() {
        // Success sets databaseReady, which every gated method checks. A failure resets it to
        // false, so a second failed open also disables a database that an earlier call had opened.
        try {
            this.database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            this.databaseReady = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "OpenDataBase() SQLiteException! " + this.databasePath);
            this.databaseReady = false;
        }
        return this.databaseReady;
    }

    /**
     * Adds one to SongCounter for the entry's song number and returns true when a matching row was
     * found and updated. It returns false when the database is not ready, no row has that No, or a
     * SQLite error occurs.
     */
    public boolean incrementPlayCount(SongEntry entry) {
        boolean result = false;
        String sql = "";
        if (!this.databaseReady) {
            Log.e("SONGDB", "UpdateSongPlayCount() Error,Database not enable! " + this.databasePath);
            return result;
        }
        try {
            sql = "SELECT SongCounter FROM SONGDATA WHERE No = ?";
            // The counter is read first and written back in a separate UPDATE, so the new value is
            // computed in Java rather than in SQL.
            Cursor cursor = this.database.rawQuery(sql, new String[]{String.valueOf(entry.songNo)});
            if (cursor != null && cursor.getCount() != 0) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return result;
                }
                int count = cursor.getInt(0);
                cursor.close();
                // The new value is written into the SQL text as a plain integer while No stays
                // bound. Example: a stored SongCounter of 7 produces "SET SongCounter = 8". The
                // UPDATE hits every row with that No, but only the first row's old count is used.
                sql = "UPDATE SONGDATA SET SongCounter = " + (count + 1) + " WHERE No = ?";
                this.database.execSQL(sql, new Object[]{entry.songNo});
                result = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "AddUpSongPlayCount() SQLiteException! SQLiteSyntax:" + sql);
        }
        return result;
    }

    /**
     * Adds one song from a UserSongNode with fixed marker values and returns false only on a
     * SQLite error. An INSERT OR IGNORE that skips a duplicate still returns true. databaseReady
     * is not checked, so this must run after a successful open.
     */
    public boolean insertUserSong(UserSongNode node) {
        boolean result = true;
        // The node's numeric No is turned into its decimal string form, so 1234 is stored as
        // "1234". The SongName, Singer and FileName fields are passed to bindString and must not
        // be null.
        String songNo = Integer.toString(node.No);
        String songName = node.SongName;
        String singer = node.Singer;
        String fileName = node.FileName;
        SQLiteStatement stmt = null;
        try {
            // SongFileOwner is listed, so this insert fails until addSongFileOwnerColumn, or a
            // schema that already has the column, is in place.
            stmt = this.database.compileStatement("INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            stmt.bindString(1, songNo);
            stmt.bindString(2, "");
            stmt.bindString(3, "");
            stmt.bindString(4, "");
            stmt.bindString(5, songName);
            stmt.bindString(6, singer);
            stmt.bindString(7, fileName);
            stmt.bindString(8, "");
            stmt.bindString(9, "");
            stmt.bindString(10, "");
            stmt.bindString(11, "");
            stmt.bindString(12, "");
            stmt.bindString(13, "0");
            stmt.bindString(14, "0");
            stmt.bindString(15, "");
            // SourceID "u" is the marker updateUserSong and deleteUserSong filter on, so only rows
            // inserted here can be changed or removed by those two methods.
            stmt.bindString(16, "u");
            stmt.bindString(17, "5");
            stmt.bindString(18, "");
            stmt.bindString(19, "");
            stmt.bindString(20, "0");
            // SongFileOwner 2 keeps user songs out of every onlyNative query, which asks for owner
            // '0', and out of both removeVendor methods, which ask for owner '1'.
            stmt.bindLong(21, 2);
            stmt.execute();
            stmt.clearBindings();
        } catch (SQLiteException e) {
            e.printStackTrace();
            result = false;
            Log.e("SONGDB", "InsertUserSongRecord() SQLiteException!");
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return result;
    }

    /**
     * Renames and re-credits the row with this number, but only when its SourceID is 'u'. It
     * returns true even when no row matched; false means only that the statement threw.
     */
    public boolean updateUserSong(String songNo, String newName, String newSinger) {
        boolean result = true;
        String sql = "UPDATE SONGDATA SET SongName = ? , Singer = ? WHERE No = ? AND SourceID = 'u'";
        try {
            this.database.execSQL(sql, new Object[]{newName, newSinger, songNo});
        } catch (SQLiteException e) {
            e.printStackTrace();
            result = false;
            Log.e("SONGDB", "ModifyUserSongRecord() SQLiteException! SQLiteSyntax:" + sql);
        }
        return result;
    }

    /**
     * Makes the given numbers the only rows flagged as new: first every row's NewSong is set to
     * '0', then each listed number is set to '1'. A null or empty array returns true and changes
     * nothing, so the old flags stay.
     */
    public boolean markNewSongs(String[] songNos) {
        boolean result = true;
        if (!this.databaseReady) {
            Log.e("SONGDB", "MaskNewSong() Error,Database not enable! " + this.databasePath);
            return false;
        }
        if (songNos != null && songNos.length != 0) {
            // The reset runs before any marking, so a failed reset returns false before any row is
            // set to '1'.
            String sql = "UPDATE SONGDATA SET NewSong = '0'";
            try {
                this.database.execSQL(sql);
            } catch (SQLiteException e) {
                e.printStackTrace();
                result = false;
                Log.e("SONGDB", "SetNewSongFieldOfSongRecord() SQLiteException! SQLiteSyntax: " + sql);
                return result;
            }
            // Each number is updated on its own and outside any transaction. A failing number is
            // logged and skipped, the rest are still marked, and the method still returns true.
            for (int count = 0; count < songNos.length; ++count) {
                sql = "UPDATE SONGDATA SET NewSong = '1' WHERE No = ?";
                try {
                    this.database.execSQL(sql, new Object[]{songNos[count]});
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Log.e("SONGDB", "SetNewSongFieldOfSongRecord() SQLiteException! SQLiteSyntax: " + sql);
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Forwards to the history database's deleteSongRecordFromMyFavorite with altName first and the
     * entry second, and returns its result unchanged.
     */
    public int lookupEntryAlt(SongHistoryDatabase histDb, SongEntry entry, String altName) {
        return histDb.deleteSongRecordFromMyFavorite(altName, entry);
    }

    /**
     * Bulk-inserts MIDI song records in one transaction and returns how many statements ran. Like
     * batchInsertRecords, rows before a SQLite error are kept and OR IGNORE skips still count.
     */
    public int batchInsertMidiSongs(ArrayList<SongRecord> songs) {
        int count = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "BatchInsertRecordByMidiSongArrayList() Error,Database not enable! " + this.databasePath);
            return count;
        }
        if (songs == null) {
            return count;
        }
        int size = songs.size();
        if (size <= 0) {
            return count;
        }
        this.database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            try {
                stmt = this.database.compileStatement("INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int idx = 0; idx < size; ++idx) {
                    SongRecord rec = songs.get(idx);
                    stmt.bindString(1, rec.songNo);
                    // Several SongRecord fields go into columns with other names: singertype into
                    // SongNameLength, soundtrack into SongType, mood into BgVideoID, speed into
                    // LoveSong, voicetype into SingerType, midiinstr into SongNameSymbol and
                    // midinotename into SingerNameSymbol. Readers of those columns must know this
                    // mapping for rows of this kind.
                    stmt.bindString(2, rec.language);
                    stmt.bindString(3, rec.singertype);
                    stmt.bindString(4, rec.soundtrack);
                    stmt.bindString(5, rec.songname);
                    stmt.bindString(6, rec.singer);
                    stmt.bindString(7, rec.fileName);
                    stmt.bindString(8, rec.songWriting);
                    stmt.bindString(9, rec.songCompose);
                    stmt.bindString(10, "");
                    stmt.bindString(11, "");
                    stmt.bindString(12, rec.mood);
                    stmt.bindString(13, rec.speed);
                    stmt.bindString(14, rec.newSong);
                    stmt.bindString(15, rec.voicetype);
                    // SourceID "V" with FileType "6" and SongFileOwner 1 is the combination
                    // removeVendorMidiSongs deletes, and removeVendorDvSongs leaves alone because
                    // it skips FileType '6'.
                    stmt.bindString(16, "V");
                    stmt.bindString(17, "6");
                    stmt.bindString(18, rec.midiinstr);
                    stmt.bindString(19, rec.midinotename);
                    stmt.bindString(20, "0");
                    // Owner 1 marks these rows like the ones mergeVendorDb writes, so onlyNative
                    // queries, which need owner '0', do not return them.
                    stmt.bindLong(21, 1);
                    stmt.execute();
                    stmt.clearBindings();
                    count++;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.e("SONGDB", "BatchInsertRecordByUserImportSongList() SQLiteException!");
            }
            // Rows inserted before a failure are still committed
            this.database.setTransactionSuccessful();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            this.database.endTransaction();
        }
        return count;
    }

    /**
     * Does the same as copyRecordsToCache: it fills songRecords and resultCount, not
     * searchRecords. The result is read back with copyCachedRange, not copySearchRange.
     */
    public int copyRecordsToSearch(List<SongEntry> entries) {
        int count = 0;
        this.resultCount = 0;
        if (entries == null || entries.size() == 0) {
            return count;
        }
        for (int idx = 0; idx < entries.size(); ++idx) {
            SongEntry src = entries.get(idx);
            SongEntry dest = this.songRecords[idx];
            dest.songNo = src.songNo;
            dest.songName = src.songName;
            dest.singer = src.singer;
            dest.songType = src.songType;
            dest.vocal = src.vocal;
            dest.isFree = src.isFree;
            dest.fileName = "";
            dest.songWriting = "";
            dest.songCompose = "";
            dest.guideSingChannel = "";
            dest.bgVideoId = "";
            dest.singerType = "";
            dest.sourceId = "1";
            dest.fileType = "";
            this.resultCount++;
        }
        return this.resultCount;
    }

    /**
     * Pages through searchRecords the way copyCachedRange pages through songRecords, bounded by
     * searchResultCount from the last querySongNo. Example: 3 results, a 10-slot dest and startIdx
     * 0 copy 3 entries and return 3.
     */
    public int copySearchRange(SongEntry[] dest, int startIdx) {
        int count = 0;
        int destLength = dest.length;
        int srcIdx = startIdx;
        for (int destIdx = 0; destIdx < destLength && srcIdx < this.searchResultCount && srcIdx >= 0; destIdx++) {
            this.copyEntry(dest[destIdx], this.searchRecords[srcIdx]);
            srcIdx++;
            count++;
        }
        return count;
    }

    /**
     * Returns the first row with this number whose SourceID is '2' and FileType is one of 3, 4, 5,
     * 7 or A, or null when there is none, the database is not ready, or the query fails.
     */
    public SongEntry queryPublicSongBySongNo(String songNo) {
        SongEntry entry = null;
        if (!this.databaseReady) {
            Log.e("SONGDB", "QueryPublicSongBySongNo() Error,Database not enable! " + this.databasePath);
            return entry;
        }
        String sql = "SELECT * FROM SONGDATA WHERE SourceID = '2' AND FileType IN('3','4','5','7','A') AND No = ?";
        Cursor cursor;
        try {
            cursor = this.database.rawQuery(sql, new String[]{String.valueOf(songNo)});
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "QueryPublicSongBySongNo() SQLiteException! SQLiteSyntax: " + sql);
            return entry;
        }
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // Unlike the buffer-based queries, a fresh SongEntry is built here, so the result
            // stays valid after later queries refill the buffers.
            entry = new SongEntry();
            this.readCursorRow(entry, cursor);
        }
        cursor.close();
        return entry;
    }

    /**
     * Runs querySongNo and picks one of its results. The returned entry is a slot of
     * searchRecords, not a copy, so the next querySongNo overwrites it; callers that keep it
     * should copy it first. It returns null when nothing matched or the database is not ready.
     */
    public SongEntry findBestSongRecord(String songNo, boolean exactMatch, boolean onlyNative) {
        // The return value is ignored because the search count is read back from
        // searchResultCount, which querySongNo always sets.
        this.querySongNo(songNo, exactMatch, onlyNative);
        if (this.searchResultCount == 0) {
            return null;
        }
        // Prefer source 2 with song type 1-3, then source 1, else the first match
        if (this.searchResultCount > 1) {
            for (int idx = 0; idx < this.searchResultCount; ++idx) {
                SongEntry entry = this.searchRecords[idx];
                if (entry.sourceId.compareTo("2") == 0) {
                    if (entry.songType.compareTo("1") == 0) {
                        return entry;
                    }
                    if (entry.songType.compareTo("2") == 0) {
                        return entry;
                    }
                    if (entry.songType.compareTo("3") == 0) {
                        return entry;
                    }
                }
            }
            for (int idx = 0; idx < this.searchResultCount; ++idx) {
                SongEntry entry = this.searchRecords[idx];
                if (entry.sourceId.compareTo("1") == 0) {
                    return entry;
                }
            }
            return this.searchRecords[0];
        }
        return this.searchRecords[0];
    }

    /**
     * Adds the integer SongFileOwner column with default 0 and returns true on success. A second
     * call fails because the column already exists, so false may mean the column is already
     * present rather than that the table cannot be changed.
     */
    public boolean addSongFileOwnerColumn() {
        boolean result = false;
        if (!this.databaseReady) {
            Log.e("SONGDB", "AddSongFileOwnerColumn() Error,Database not enable! " + this.databasePath);
            return result;
        }
        try {
            this.database.execSQL("ALTER TABLE SONGDATA ADD COLUMN SongFileOwner INTEGER DEFAULT 0");
            result = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "AddSongFileOwnerColumn() SQLiteException! " + this.databasePath);
        }
        return result;
    }

    /**
     * Deletes every row whose No matches each given number, one statement per number and outside a
     * transaction. It returns false only when the database is not ready or the array is null;
     * per-number errors are logged and skipped, and an empty array returns true.
     */
    public boolean deleteSongRecords(String[] songNos) {
        boolean result = true;
        if (!this.databaseReady) {
            Log.e("SONGDB", "MaskNewSong() Error,Database not enable! " + this.databasePath);
            return false;
        }
        if (songNos == null) {
            return false;
        }
        for (int count = 0; count < songNos.length; ++count) {
            String sql = "DELETE FROM SONGDATA WHERE No = ?";
            try {
                this.database.execSQL(sql, new Object[]{songNos[count]});
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.e("SONGDB", "DeleteSongRecord() SQLiteException! SQLiteSyntax: " + sql);
            }
        }
        return result;
    }

    /**
     * Delegates to the JSON parser, so the result lands in songRecords and resultCount and is
     * paged with copyCachedRange.
     */
    public int loadSongsFromJson(String jsonString) {
        return this.parseSongsFromJson(jsonString);
    }

    /**
     * Adds IsFree with default 'Y'. As with addSongFileOwnerColumn, calling it when the column
     * already exists fails and returns false.
     */
    public boolean addIsFreeColumn() {
        boolean result = false;
        if (!this.databaseReady) {
            Log.e("SONGDB", "AddIsFreeColumn() Error,Database not enable! " + this.databasePath);
            return result;
        }
        try {
            this.database.execSQL("ALTER TABLE SONGDATA ADD COLUMN IsFree VARCHAR(1) DEFAULT ('Y')");
            result = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "AddIsFreeColumn() SQLiteException! " + this.databasePath);
        }
        return result;
    }

    /**
     * Drops both result buffers and closes the database, then lets the base helper close. After
     * this the buffers are null, so the query and copy methods cannot be used until a new instance
     * is made.
     */
    @Override
    public synchronized void close() {
        this.tempRecord = null;
        for (int i = 0; i < 5000; ++i) {
            this.songRecords[i] = null;
        }
        this.songRecords = null;
        for (int i = 0; i < 1000; ++i) {
            this.searchRecords[i] = null;
        }
        this.searchRecords = null;
        // The database opened by openDatabase or createEmptyDb is not managed by the base helper,
        // so it has to be closed here before super.close().
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }
        super.close();
    }

    /**
     * Same as loadSongsFromJson: both call the same parser into the same buffer.
     */
    public int reloadSongsFromJson(String jsonString) {
        return this.parseSongsFromJson(jsonString);
    }

    /**
     * Creates a unique index on No if it does not exist yet and returns true on success. Once it
     * exists, the OR IGNORE inserts skip an existing number and mergeDb's OR REPLACE overwrites
     * it; without it, only SerialNo is a key and repeated numbers are stored as extra rows.
     * Building it fails, returning false, if the table already has duplicate numbers.
     */
    public boolean createUniqueSongNoIndex() {
        boolean result = false;
        if (!this.databaseReady) {
            Log.e("SONGDB", "CreateUniqueIndexOfSongNo() Error,Database not enable! " + this.databasePath);
            return result;
        }
        try {
            this.database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_songid ON SONGDATA (No ASC)");
            result = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "CreateUniqueIndexOfSongNo() SQLiteException! " + this.databasePath);
        }
        return result;
    }

    /**
     * Copies every SONGDATA row of another database file into this one, keeping existing numbers
     * on conflict, and returns how many inserts ran. It returns 0 when this database is not ready,
     * the source cannot be opened or queried, or the source table is empty.
     */
    public int mergeOnlineDb(String srcDbPath) {
        int count = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "MergeDB() Error,Database not enable! " + this.databasePath);
            return count;
        }
        SQLiteDatabase srcDb = null;
        Cursor cursor;
        try {
            // The source file is only read. It must already hold a SONGDATA table, or the query
            // fails and 0 is returned.
            srcDb = SQLiteDatabase.openDatabase(srcDbPath, null, SQLiteDatabase.OPEN_READONLY);
            cursor = srcDb.rawQuery("SELECT * FROM SONGDATA", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "MergeOnlineDB() SQLiteException! " + ("Query Source DB Fault,SQLiteSyntax: " + "SELECT * FROM SONGDATA"));
            if (srcDb != null) {
                srcDb.close();
            }
            return count;
        }
        // Both the empty-result and null-cursor paths close the source database before returning,
        // so no exit leaves the source file open.
        if (cursor == null) {
            srcDb.close();
            return count;
        }
        // The cursor is placed on the first row here, which the do-while below needs, since it
        // processes the current row before moving on.
        if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            cursor.close();
            srcDb.close();
            return count;
        }
        // Column positions are looked up once by name, so the source may have fewer columns or a
        // different column order. Each lookup that returns -1 makes that field fall back to a
        // default for every row.
        int colNo = cursor.getColumnIndex("No");
        int colLang = cursor.getColumnIndex("SongLanguage");
        int colNameLen = cursor.getColumnIndex("SongNameLength");
        int colSongType = cursor.getColumnIndex("SongType");
        int colSongName = cursor.getColumnIndex("SongName");
        int colSinger = cursor.getColumnIndex("Singer");
        int colFileName = cursor.getColumnIndex("FileName");
        int colSongWriting = cursor.getColumnIndex("SongWriting");
        int colSongCompose = cursor.getColumnIndex("SongCompose");
        int colVocal = cursor.getColumnIndex("Vocal");
        int colGuideSing = cursor.getColumnIndex("GuideSingChannel");
        int colBgVideoId = cursor.getColumnIndex("BgVideoID");
        int colLoveSong = cursor.getColumnIndex("LoveSong");
        int colNewSong = cursor.getColumnIndex("NewSong");
        int colSingerType = cursor.getColumnIndex("SingerType");
        int colSourceId = cursor.getColumnIndex("SourceID");
        int colFileType = cursor.getColumnIndex("FileType");
        int colSongNameSym = cursor.getColumnIndex("SongNameSymbol");
        int colSingerNameSym = cursor.getColumnIndex("SingerNameSymbol");
        int colSongCounter = cursor.getColumnIndex("SongCounter");
        int colIsFree = cursor.getColumnIndex("IsFree");
        // All inserts share one transaction on this database; the source is only read, so nothing
        // is written to it.
        this.database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            try {
                stmt = this.database.compileStatement("INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner,IsFree) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                do {
                    // A row is skipped without a log line when the source has no No column or the
                    // row's No is NULL. Other NULL or missing text fields become empty strings.
                    if (colNo != -1) {
                        String noVal = cursor.getString(colNo);
                        if (noVal != null) {
                            stmt.bindString(1, noVal);
                            String val;
                            if (colLang != -1) {
                                val = cursor.getString(colLang);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(2, val);
                            if (colNameLen != -1) {
                                val = cursor.getString(colNameLen);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(3, val);
                            if (colSongType != -1) {
                                val = cursor.getString(colSongType);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(4, val);
                            if (colSongName != -1) {
                                val = cursor.getString(colSongName);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(5, val);
                            if (colSinger != -1) {
                                val = cursor.getString(colSinger);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(6, val);
                            if (colFileName != -1) {
                                val = cursor.getString(colFileName);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(7, val);
                            if (colSongWriting != -1) {
                                val = cursor.getString(colSongWriting);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(8, val);
                            if (colSongCompose != -1) {
                                val = cursor.getString(colSongCompose);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(9, val);
                            if (colVocal != -1) {
                                val = cursor.getString(colVocal);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(10, val);
                            if (colGuideSing != -1) {
                                val = cursor.getString(colGuideSing);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(11, val);
                            if (colBgVideoId != -1) {
                                val = cursor.getString(colBgVideoId);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(12, val);
                            if (colLoveSong != -1) {
                                val = cursor.getString(colLoveSong);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(13, val);
                            if (colNewSong != -1) {
                                val = cursor.getString(colNewSong);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(14, val);
                            if (colSingerType != -1) {
                                val = cursor.getString(colSingerType);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(15, val);
                            if (colSourceId != -1) {
                                val = cursor.getString(colSourceId);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(16, val);
                            if (colFileType != -1) {
                                val = cursor.getString(colFileType);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(17, val);
                            if (colSongNameSym != -1) {
                                val = cursor.getString(colSongNameSym);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(18, val);
                            if (colSingerNameSym != -1) {
                                val = cursor.getString(colSingerNameSym);
                                if (val == null) {
                                    val = "";
                                }
                            } else {
                                val = "";
                            }
                            stmt.bindString(19, val);
                            // SongCounter is read as an integer and is 0 when the source lacks the
                            // column, so merged rows bring their play counts with them.
                            long counterVal = colSongCounter != -1 ? cursor.getInt(colSongCounter) : 0L;
                            stmt.bindLong(20, counterVal);
                            // Rows merged here get owner 0, which makes them visible to onlyNative
                            // queries and safe from both removeVendor methods.
                            stmt.bindLong(21, 0);
                            // IsFree falls back to "N" when the source has no value, unlike the
                            // 'Y' column default from addIsFreeColumn. This insert names both
                            // SongFileOwner and IsFree, so both columns must already exist.
                            if (colIsFree != -1) {
                                val = cursor.getString(colIsFree);
                                if (val == null) {
                                    val = "N";
                                }
                            } else {
                                val = "N";
                            }
                            stmt.bindString(22, val);
                            stmt.execute();
                            stmt.clearBindings();
                            count++;
                        }
                    }
                } while (cursor.moveToNext());
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.e("SONGDB", "MergeOnlineDB() SQLiteException! Insert Record Fault!");
            }
            // Rows inserted before a failure are still committed
            this.database.setTransactionSuccessful();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            this.database.endTransaction();
        }
        // The cursor and source database are closed only after the transaction has ended, because
        // the cursor is still read while the inserts run.
        cursor.close();
        srcDb.close();
        return count;
    }

    /**
     * Opens the path with CREATE_IF_NECESSARY and makes sure SONGDATA exists, then sets
     * databaseReady to match the outcome. On an existing file with the table, this acts as an open
     * and leaves the data as it is.
     */
    public boolean createEmptyDb() {
        try {
            // A missing file is created. The database is opened read-write.
            this.database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            // The base schema has neither SongFileOwner nor IsFree, and SerialNo is the only key.
            // A freshly created file therefore needs addSongFileOwnerColumn, addIsFreeColumn and
            // createUniqueSongNoIndex before the inserts and queries that use them.
            this.database.execSQL("CREATE TABLE IF NOT EXISTS SONGDATA (No VARCHAR(6),SongLanguage VARCHAR(1),SongNameLength VARCHAR(1),SongType VARCHAR(1),SongName NVARCHAR(40),Singer NVARCHAR(20),FileName VARCHAR(8),SongWriting NVARCHAR(20),SongCompose NVARCHAR(20),Vocal VARCHAR(1),GuideSingChannel VARCHAR(1),BgVideoID VARCHAR(1),LoveSong BOOL,NewSong BOOL,SingerType VARCHAR(1),SourceID VARCHAR(1),FileType VARCHAR(1),SongNameSymbol VARCHAR(6),SingerNameSymbol VARCHAR(3),SongCounter INTEGER DEFAULT 0,SerialNo INTEGER PRIMARY KEY)");
            this.databaseReady = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "CreateEmptyDB() SQLiteException! " + this.databasePath);
            this.databaseReady = false;
        }
        return this.databaseReady;
    }

    /**
     * Merges a source database like mergeOnlineDb, but accepts only song numbers of a set shape
     * and stores each accepted row with owner 1. It returns the number of inserts run, or 0 on the
     * same early-exit conditions as mergeOnlineDb. IsFree is not written, so new rows get the
     * column default when it exists.
     */
    public int mergeVendorDb(String srcDbPath) {
        int count = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "MergeVenderDB() Error,Database not enable! " + this.databasePath);
            return count;
        }
        SQLiteDatabase srcDb = null;
        Cursor cursor;
        try {
            srcDb = SQLiteDatabase.openDatabase(srcDbPath, null, SQLiteDatabase.OPEN_READONLY);
            cursor = srcDb.rawQuery("SELECT * FROM SONGDATA", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "MergeVenderDB() SQLiteException! Query Source DB Fault.");
            if (srcDb != null) {
                srcDb.close();
            }
            return count;
        }
        if (cursor == null) {
            srcDb.close();
            return count;
        }
        if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            cursor.close();
            srcDb.close();
            return count;
        }
        int colNo = cursor.getColumnIndex("No");
        int colLang = cursor.getColumnIndex("SongLanguage");
        int colNameLen = cursor.getColumnIndex("SongNameLength");
        int colSongType = cursor.getColumnIndex("SongType");
        int colSongName = cursor.getColumnIndex("SongName");
        int colSinger = cursor.getColumnIndex("Singer");
        int colFileName = cursor.getColumnIndex("FileName");
        int colSongWriting = cursor.getColumnIndex("SongWriting");
        int colSongCompose = cursor.getColumnIndex("SongCompose");
        int colVocal = cursor.getColumnIndex("Vocal");
        int colGuideSing = cursor.getColumnIndex("GuideSingChannel");
        int colBgVideoId = cursor.getColumnIndex("BgVideoID");
        int colLoveSong = cursor.getColumnIndex("LoveSong");
        int colNewSong = cursor.getColumnIndex("NewSong");
        int colSingerType = cursor.getColumnIndex("SingerType");
        int colSourceId = cursor.getColumnIndex("SourceID");
        int colFileType = cursor.getColumnIndex("FileType");
        int colSongNameSym = cursor.getColumnIndex("SongNameSymbol");
        int colSingerNameSym = cursor.getColumnIndex("SingerNameSymbol");
        int colSongCounter = cursor.getColumnIndex("SongCounter");
        this.database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            try {
                stmt = this.database.compileStatement("INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter,SongFileOwner) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                do {
                    String noVal;
                    if (colNo != -1) {
                        noVal = cursor.getString(colNo);
                        if (noVal == null) {
                            noVal = "";
                        }
                    } else {
                        noVal = "";
                    }
                    // Only six-digit numbers starting with 6 but not with 60 are accepted
                    if (noVal.length() != 6 || noVal.charAt(0) != '6' || noVal.charAt(1) == '0') {
                        Log.e("SONGDB", "MergeVenderDB() Invalid Song No: " + noVal);
                    } else {
                        String val;
                        stmt.bindString(1, noVal);
                        if (colLang != -1) {
                            val = cursor.getString(colLang);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(2, val);
                        if (colNameLen != -1) {
                            val = cursor.getString(colNameLen);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(3, val);
                        if (colSongType != -1) {
                            val = cursor.getString(colSongType);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(4, val);
                        if (colSongName != -1) {
                            val = cursor.getString(colSongName);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(5, val);
                        if (colSinger != -1) {
                            val = cursor.getString(colSinger);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(6, val);
                        if (colFileName != -1) {
                            val = cursor.getString(colFileName);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(7, val);
                        if (colSongWriting != -1) {
                            val = cursor.getString(colSongWriting);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(8, val);
                        if (colSongCompose != -1) {
                            val = cursor.getString(colSongCompose);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(9, val);
                        if (colVocal != -1) {
                            val = cursor.getString(colVocal);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(10, val);
                        if (colGuideSing != -1) {
                            val = cursor.getString(colGuideSing);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(11, val);
                        if (colBgVideoId != -1) {
                            val = cursor.getString(colBgVideoId);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(12, val);
                        if (colLoveSong != -1) {
                            val = cursor.getString(colLoveSong);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(13, val);
                        if (colNewSong != -1) {
                            val = cursor.getString(colNewSong);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(14, val);
                        if (colSingerType != -1) {
                            val = cursor.getString(colSingerType);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(15, val);
                        if (colSourceId != -1) {
                            val = cursor.getString(colSourceId);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(16, val);
                        if (colFileType != -1) {
                            val = cursor.getString(colFileType);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(17, val);
                        if (colSongNameSym != -1) {
                            val = cursor.getString(colSongNameSym);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(18, val);
                        if (colSingerNameSym != -1) {
                            val = cursor.getString(colSingerNameSym);
                            if (val == null) {
                                val = "";
                            }
                        } else {
                            val = "";
                        }
                        stmt.bindString(19, val);
                        long counterVal = colSongCounter != -1 ? cursor.getInt(colSongCounter) : 0L;
                        stmt.bindLong(20, counterVal);
                        // Owner 1 groups these rows with the MIDI batch rows; removeVendorDvSongs
                        // then splits them by FileType, removing only the rows that are not type
                        // 6.
                        stmt.bindLong(21, 1);
                        stmt.execute();
                        stmt.clearBindings();
                        count++;
                    }
                } while (cursor.moveToNext());
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.e("SONGDB", "MergeVenderDB() SQLiteException! Insert Record Fault!");
            }
            // Rows inserted before a failure are still committed
            this.database.setTransactionSuccessful();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            this.database.endTransaction();
        }
        cursor.close();
        srcDb.close();
        return count;
    }

    /**
     * Deletes rows with SourceID 'V' and owner 1 whose FileType is not '6', which leaves rows from
     * batchInsertMidiSongs in place. It returns true when the statement ran, even if nothing
     * matched.
     */
    public boolean removeVendorDvSongs() {
        boolean result = false;
        if (!this.databaseReady) {
            Log.e("SONGDB", "RemoveAllVenderDVsong() Error,Database not enable! " + this.databasePath);
            return result;
        }
        try {
            this.database.execSQL("DELETE FROM SONGDATA WHERE SourceID = 'V' AND SongFileOwner = '1' AND FileType <> '6'");
            result = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "RemoveAllVenderDVsong() SQLite Exception.");
        }
        return result;
    }

    /**
     * Copies every source row into this database with no number check, replacing existing rows
     * that conflict. It returns the number of statements run, or 0 on the same early exits as
     * mergeOnlineDb.
     */
    public int mergeDb(String srcDbPath) {
        int count = 0;
        if (!this.databaseReady) {
            Log.e("SONGDB", "MergeDB() Error,Database not enable! " + this.databasePath);
            return count;
        }
        SQLiteDatabase srcDb = null;
        Cursor cursor;
        try {
            srcDb = SQLiteDatabase.openDatabase(srcDbPath, null, SQLiteDatabase.OPEN_READONLY);
            cursor = srcDb.rawQuery("SELECT * FROM SONGDATA", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "MergeDB() SQLiteException! " + ("Query Source DB Fault,SQLiteSyntax: " + "SELECT * FROM SONGDATA"));
            if (srcDb != null) {
                srcDb.close();
            }
            return count;
        }
        if (cursor == null) {
            srcDb.close();
            return count;
        }
        if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            cursor.close();
            srcDb.close();
            return count;
        }
        int colNo = cursor.getColumnIndex("No");
        int colLang = cursor.getColumnIndex("SongLanguage");
        int colNameLen = cursor.getColumnIndex("SongNameLength");
        int colSongType = cursor.getColumnIndex("SongType");
        int colSongName = cursor.getColumnIndex("SongName");
        int colSinger = cursor.getColumnIndex("Singer");
        int colFileName = cursor.getColumnIndex("FileName");
        int colSongWriting = cursor.getColumnIndex("SongWriting");
        int colSongCompose = cursor.getColumnIndex("SongCompose");
        int colVocal = cursor.getColumnIndex("Vocal");
        int colGuideSing = cursor.getColumnIndex("GuideSingChannel");
        int colBgVideoId = cursor.getColumnIndex("BgVideoID");
        int colLoveSong = cursor.getColumnIndex("LoveSong");
        int colNewSong = cursor.getColumnIndex("NewSong");
        int colSingerType = cursor.getColumnIndex("SingerType");
        int colSourceId = cursor.getColumnIndex("SourceID");
        int colFileType = cursor.getColumnIndex("FileType");
        int colSongNameSym = cursor.getColumnIndex("SongNameSymbol");
        int colSingerNameSym = cursor.getColumnIndex("SingerNameSymbol");
        int colSongCounter = cursor.getColumnIndex("SongCounter");
        this.database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            try {
                // OR REPLACE deletes the old conflicting row and inserts a new one. Columns not
                // listed here, SongFileOwner and IsFree, therefore return to their defaults of 0
                // and 'Y', which also turns a former vendor row (owner 1) into an owner-0 row.
                stmt = this.database.compileStatement("INSERT OR REPLACE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                do {
                    String val;
                    if (colNo != -1) {
                        val = cursor.getString(colNo);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    // A missing or NULL No is bound as an empty string rather than skipped, so
                    // with the unique index all such rows collapse into one row numbered "".
                    stmt.bindString(1, val);
                    if (colLang != -1) {
                        val = cursor.getString(colLang);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(2, val);
                    if (colNameLen != -1) {
                        val = cursor.getString(colNameLen);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(3, val);
                    if (colSongType != -1) {
                        val = cursor.getString(colSongType);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(4, val);
                    if (colSongName != -1) {
                        val = cursor.getString(colSongName);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(5, val);
                    if (colSinger != -1) {
                        val = cursor.getString(colSinger);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(6, val);
                    if (colFileName != -1) {
                        val = cursor.getString(colFileName);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(7, val);
                    if (colSongWriting != -1) {
                        val = cursor.getString(colSongWriting);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(8, val);
                    if (colSongCompose != -1) {
                        val = cursor.getString(colSongCompose);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(9, val);
                    if (colVocal != -1) {
                        val = cursor.getString(colVocal);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(10, val);
                    if (colGuideSing != -1) {
                        val = cursor.getString(colGuideSing);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(11, val);
                    if (colBgVideoId != -1) {
                        val = cursor.getString(colBgVideoId);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(12, val);
                    if (colLoveSong != -1) {
                        val = cursor.getString(colLoveSong);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(13, val);
                    if (colNewSong != -1) {
                        val = cursor.getString(colNewSong);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(14, val);
                    if (colSingerType != -1) {
                        val = cursor.getString(colSingerType);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(15, val);
                    if (colSourceId != -1) {
                        val = cursor.getString(colSourceId);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(16, val);
                    if (colFileType != -1) {
                        val = cursor.getString(colFileType);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(17, val);
                    if (colSongNameSym != -1) {
                        val = cursor.getString(colSongNameSym);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(18, val);
                    if (colSingerNameSym != -1) {
                        val = cursor.getString(colSingerNameSym);
                        if (val == null) {
                            val = "";
                        }
                    } else {
                        val = "";
                    }
                    stmt.bindString(19, val);
                    long counterVal = colSongCounter != -1 ? cursor.getInt(colSongCounter) : 0L;
                    stmt.bindLong(20, counterVal);
                    stmt.execute();
                    stmt.clearBindings();
                    // Every source row adds one to count, since this loop has no skip path. count
                    // only falls short of the source row count when a SQLite error ends the loop
                    // early.
                    count++;
                } while (cursor.moveToNext());
            } catch (SQLiteException e) {
                e.printStackTrace();
                Log.e("SONGDB", "MergeDB() SQLiteException! Insert Record Fault!");
            }
            // Rows inserted before a failure are still committed
            this.database.setTransactionSuccessful();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            this.database.endTransaction();
        }
        cursor.close();
        srcDb.close();
        return count;
    }

    /**
     * Removes the vendor rows that removeVendorDvSongs keeps: SourceID 'V', owner 1 and FileType
     * '6'. It returns true when the statement ran, whether or not any rows matched.
     */
    public boolean removeVendorMidiSongs() {
        boolean result = false;
        if (!this.databaseReady) {
            Log.e("SONGDB", "RemoveAllVenderMIDIsong() Error,Database not enable! " + this.databasePath);
            return result;
        }
        try {
            this.database.execSQL("DELETE FROM SONGDATA WHERE SourceID = 'V' AND SongFileOwner = '1' AND FileType = '6'");
            result = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("SONGDB", "RemoveAllVenderMIDIsong() SQLite Exception.");
        }
        return result;
    }

    /**
     * Removes the row with this number only if it was marked as a user song with SourceID 'u'.
     * Vendor and catalogue rows with the same number are left alone. Returns false only on a
     * SQLite error.
     */
    public boolean deleteUserSong(String songNo) {
        boolean result = true;
        String sql = "DELETE FROM SONGDATA WHERE No = ? AND SourceID = 'u'";
        try {
            this.database.execSQL(sql, new Object[]{songNo});
        } catch (SQLiteException e) {
            e.printStackTrace();
            result = false;
            Log.e("SONGDB", "DeleteUserSongRecord() SQLiteException! SQLiteSyntax:" + sql);
        }
        return result;
    }

    /**
     * Left empty because the table is built by createEmptyDb and the base helper never opens the
     * database in this class.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty because schema changes are applied by the explicit addSongFileOwnerColumn,
     * addIsFreeColumn and createUniqueSongNoIndex calls, not by version numbers.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
