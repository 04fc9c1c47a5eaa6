/*
 * Builds and fills a one-table SQLite song catalogue. createEmptyDb opens or creates the file at
 * the constructor's path and creates the SONGDATA table. The insert methods and
 * createUniqueSongNoIndex run only after it succeeds, because each one checks the enabled flag it
 * sets. Rows come either from the SONGDATA table of another database file (mergeSongData) or from
 * lists of SongRecord objects (the two batch methods). Each path writes through one compiled
 * 20-parameter INSERT inside a single transaction on the shared db field, and close releases that
 * handle.
 */
package com.Pelrotix.Pelrotix.ui.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper with schema version 1, but the shown methods read and write through the
 * db field that createEmptyDb opens directly, not through the helper's own database getters.
 */
public class SongDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to the helper as its name, used by createEmptyDb as the file path given to
     * openDatabase, and appended to error logs.
     */
    private String databaseName; // 音乐商店资料库名称
    protected Context context;
    /**
     * Public handle shared by every write method; it is null until createEmptyDb opens it and null
     * again after close.
     */
    public SQLiteDatabase db = null;
    /**
     * Set to true only by createEmptyDb; while it is false, the insert methods return 0 and
     * createUniqueSongNoIndex returns false, so createEmptyDb must run first on each instance.
     */
    private boolean enabled;

    /**
     * Stores the path and context and leaves the instance disabled with no open handle; nothing is
     * opened until createEmptyDb runs.
     */
    public SongDbHelper(Context context, String DBName) {
        super(context, DBName, null, 1);
        this.databaseName = DBName;
        this.context = context;
        this.enabled = false;
        this.db = null;
    }

    /**
     * Copies the SONGDATA rows of the database file at mergeSongDbName into this database and
     * returns how many INSERT statements ran. The source is opened read-only, and any failure to
     * open or query it returns 0. Each target column is looked up by name in a SELECT * result, so
     * a source that lacks a column still merges, with an empty string (or 0 for SongCounter) in
     * its place.
     */
    public int mergeSongData(String mergeSongDbName) {
        int count = 0;
        // Returns before the source is opened, so a disabled instance leaves no source handle
        // behind.
        if (!enabled) {
            Log.e("PELROTIX", "VenderDB CLASS MergeDB(): Database not enable! " + databaseName);
            return 0;
        }

        SQLiteDatabase mergeDB = null;
        Cursor cur;
        try {
            // 查询需Merge资料库的资料
            mergeDB = SQLiteDatabase.openDatabase(mergeSongDbName, null,
                    SQLiteDatabase.OPEN_READONLY);
            cur = mergeDB.rawQuery("SELECT * FROM SONGDATA", null);
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
            Log.e("PELROTIX", "VenderDB CLASS MergeDB(): SQLiteException! Query Source DB Fault");
            // The open may have succeeded before the query failed, so the source handle is closed
            // before returning 0.
            if (mergeDB != null) {
                mergeDB.close();
            }
            return 0;
        }
        if (cur != null) {
            // An empty source table skips the transaction entirely; both the cursor and the source
            // are still closed below and 0 is returned.
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    // getColumnIndex returns -1 for a column the source lacks; each index is
                    // checked against -1 below, so a missing column falls back to a default
                    // instead of throwing.
                    int i_SongId = cur.getColumnIndex("No");
                    int i_SongLanguage = cur.getColumnIndex("SongLanguage");
                    int i_SongNameLength = cur.getColumnIndex("SongNameLength");
                    int i_SongCatalog = cur.getColumnIndex("SongType");
                    int i_SongName = cur.getColumnIndex("SongName");
                    int i_Singer = cur.getColumnIndex("Singer");
                    int i_WaveFileName = cur.getColumnIndex("FileName");
                    int i_MidiWriting = cur.getColumnIndex("SongWriting");
                    int i_MusicianCompose = cur.getColumnIndex("SongCompose");
                    int i_VocalChannel = cur.getColumnIndex("Vocal");
                    int i_GuideSingChannel = cur.getColumnIndex("GuideSingChannel");
                    int i_BgVideoMethod = cur.getColumnIndex("BgVideoID");
                    int i_LoveSong_Int = cur.getColumnIndex("LoveSong");
                    int i_NewSong_Int = cur.getColumnIndex("NewSong");
                    int i_SingerCatalog = cur.getColumnIndex("SingerType");
                    int i_WaveFileType = cur.getColumnIndex("FileType");
                    int i_SongNameSymbol = cur.getColumnIndex("SongNameSymbol");
                    int i_SingerSymbol = cur.getColumnIndex("SingerNameSymbol");
                    int i_SongPlayCount = cur.getColumnIndex("SongCounter");
                    // 开始交易
                    String SQL = "INSERT OR IGNORE INTO SONGDATA (" + "No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose," + "Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter" + ") " + "VALUES(" + "?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?" + ")";
                    // One transaction around all inserts avoids a commit per row. The statement
                    // uses INSERT OR IGNORE, so once createUniqueSongNoIndex has run, a row whose
                    // No already exists is skipped instead of raising an error.
                    db.beginTransaction();
                    try {
                        SQLiteStatement stmt = null;
                        try {
                            // Compiled once and reused for every row; all 20 parameters are
                            // rebound each time.
                            stmt = db.compileStatement(SQL);
                            String _SongID = null;
                            String _LanguageId = null;
                            String _SongNameLen = null;
                            String _SongCata = null;
                            String _SongName = null;
                            String _SingerName = null;
                            String _WaveFileName = null;
                            String _MidiWriting = null;
                            String _MusicCompose = null;
                            String _VocalChannel = null;
                            String _GuideSingChannel = null;
                            String _BgVideoMethod = null;
                            String _LoveSong_Int = null;
                            String _NewSong_Int = null;
                            String _SingerCata = null;
                            String _WavFileType = null;
                            String _SongNameSymbol = null;
                            String _SingerSymbol = null;
                            int _PlayCount = 0;
                            // Bound as SourceID for every merged row, the same value both batch
                            // methods write.
                            String DataStatus = "V";
                            // Fallback bound for any absent or null text column, because
                            // bindString does not accept null.
                            String TempField = "";
                            do {
                                // A row is written only when the source has a No column and the
                                // value is non-null; any other row is skipped and not counted.
                                // Example: with 10 source rows, 2 of them with a null No, count
                                // ends at 8 if nothing fails.
                                if (i_SongId != -1) {
                                    _SongID = cur.getString(i_SongId);
                                    if (_SongID != null) {
                                        stmt.bindString(1, _SongID);
                                        if (i_SongLanguage != -1) {
                                            _LanguageId = cur.getString(i_SongLanguage);
                                            if (_LanguageId == null) {
                                                _LanguageId = TempField;
                                            }
                                        } else {
                                            _LanguageId = TempField;
                                        }
                                        stmt.bindString(2, _LanguageId);
                                        if (i_SongNameLength != -1) {
                                            _SongNameLen = cur.getString(i_SongNameLength);
                                            if (_SongNameLen == null) {
                                                _SongNameLen = TempField;
                                            }
                                        } else {
                                            _SongNameLen = TempField;
                                        }
                                        stmt.bindString(3, _SongNameLen);
                                        if (i_SongCatalog != -1) {
                                            _SongCata = cur.getString(i_SongCatalog);
                                            if (_SongCata == null) {
                                                _SongCata = TempField;
                                            }
                                        } else {
                                            _SongCata = TempField;
                                        }
                                        stmt.bindString(4, _SongCata);
                                        if (i_SongName != -1) {
                                            _SongName = cur.getString(i_SongName);
                                            if (_SongName == null) {
                                                _SongName = TempField;
                                            }
                                        } else {
                                            _SongName = TempField;
                                        }
                                        stmt.bindString(5, _SongName);
                                        if (i_Singer != -1) {
                                            _SingerName = cur.getString(i_Singer);
                                            if (_SingerName == null) {
                                                _SingerName = TempField;
                                            }
                                        } else {
                                            _SingerName = TempField;
                                        }
                                        stmt.bindString(6, _SingerName);
                                        if (i_WaveFileName != -1) {
                                            _WaveFileName = cur.getString(i_WaveFileName);
                                            if (_WaveFileName == null) {
                                                _WaveFileName = TempField;
                                            }
                                        } else {
                                            _WaveFileName = TempField;
                                        }
                                        stmt.bindString(7, _WaveFileName);
                                        if (i_MidiWriting != -1) {
                                            _MidiWriting = cur.getString(i_MidiWriting);
                                            if (_MidiWriting == null) {
                                                _MidiWriting = TempField;
                                            }
                                        } else {
                                            _MidiWriting = TempField;
                                        }
                                        stmt.bindString(8, _MidiWriting);
                                        if (i_MusicianCompose != -1) {
                                            _MusicCompose = cur.getString(i_MusicianCompose);
                                            if (_MusicCompose == null) {
                                                _MusicCompose = TempField;
                                            }
                                        } else {
                                            _MusicCompose = TempField;
                                        }
                                        stmt.bindString(9, _MusicCompose);
                                        if (i_VocalChannel != -1) {
                                            _VocalChannel = cur.getString(i_VocalChannel);
                                            if (_VocalChannel == null) {
                                                _VocalChannel = TempField;
                                            }
                                        } else {
                                            _VocalChannel = TempField;
                                        }
                                        stmt.bindString(10, _VocalChannel);
                                        if (i_GuideSingChannel != -1) {
                                            _GuideSingChannel = cur
                                                    .getString(i_GuideSingChannel);
                                            if (_GuideSingChannel == null) {
                                                _GuideSingChannel = TempField;
                                            }
                                        } else {
                                            _GuideSingChannel = TempField;
                                        }
                                        stmt.bindString(11, _GuideSingChannel);
                                        if (i_BgVideoMethod != -1) {
                                            _BgVideoMethod = cur.getString(i_BgVideoMethod);
                                            if (_BgVideoMethod == null) {
                                                _BgVideoMethod = TempField;
                                            }
                                        } else {
                                            _BgVideoMethod = TempField;
                                        }
                                        stmt.bindString(12, _BgVideoMethod);
                                        if (i_LoveSong_Int != -1) {
                                            _LoveSong_Int = cur.getString(i_LoveSong_Int);
                                            if (_LoveSong_Int == null) {
                                                _LoveSong_Int = TempField;
                                            }
                                        } else {
                                            _LoveSong_Int = TempField;
                                        }
                                        stmt.bindString(13, _LoveSong_Int);
                                        if (i_NewSong_Int != -1) {
                                            _NewSong_Int = cur.getString(i_NewSong_Int);
                                            if (_NewSong_Int == null) {
                                                _NewSong_Int = TempField;
                                            }
                                        } else {
                                            _NewSong_Int = TempField;
                                        }
                                        stmt.bindString(14, _NewSong_Int);
                                        if (i_SingerCatalog != -1) {
                                            _SingerCata = cur.getString(i_SingerCatalog);
                                            if (_SingerCata == null) {
                                                _SingerCata = TempField;
                                            }
                                        } else {
                                            _SingerCata = TempField;
                                        }
                                        stmt.bindString(15, _SingerCata);
                                        // Parameter 16 is SourceID, which is not read from the
                                        // source but always set to DataStatus.
                                        stmt.bindString(16, DataStatus);
                                        if (i_WaveFileType != -1) {
                                            _WavFileType = cur.getString(i_WaveFileType);
                                            if (_WavFileType == null) {
                                                _WavFileType = TempField;
                                            }
                                        } else {
                                            _WavFileType = TempField;
                                        }
                                        stmt.bindString(17, _WavFileType);
                                        if (i_SongNameSymbol != -1) {
                                            _SongNameSymbol = cur.getString(i_SongNameSymbol);
                                            if (_SongNameSymbol == null) {
                                                _SongNameSymbol = TempField;
                                            }
                                        } else {
                                            _SongNameSymbol = TempField;
                                        }
                                        stmt.bindString(18, _SongNameSymbol);
                                        if (i_SingerSymbol != -1) {
                                            _SingerSymbol = cur.getString(i_SingerSymbol);
                                            if (_SingerSymbol == null) {
                                                _SingerSymbol = TempField;
                                            }
                                        } else {
                                            _SingerSymbol = TempField;
                                        }
                                        stmt.bindString(19, _SingerSymbol);
                                        // SongCounter is the only parameter bound as an integer; a
                                        // source without that column gives 0.
                                        if (i_SongPlayCount == -1) {
                                            _PlayCount = 0;
                                        } else {
                                            _PlayCount = cur.getInt(i_SongPlayCount);
                                        }
                                        stmt.bindLong(20, _PlayCount);
                                        // execute does not report whether OR IGNORE dropped the
                                        // row, so count also includes duplicates that were
                                        // skipped.
                                        stmt.execute();
                                        // Clearing the bindings keeps a value from one row from
                                        // carrying over into the next.
                                        stmt.clearBindings();
                                        count++;
                                    }
                                }
                            } while (cur.moveToNext());
                        } catch (SQLiteException sqle) {
                            // An SQLite error on any row ends the loop here, but
                            // setTransactionSuccessful below still runs. The rows inserted before
                            // the failure are therefore committed, and count covers only those
                            // rows.
                            sqle.printStackTrace();
                            Log.e("PELROTIX", "VenderDB CLASS MergeDB(): Insert Record SQLiteException.");
                        } finally {
                            if (stmt != null) {
                                stmt.close();
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        // endTransaction commits when the transaction was marked successful and
                        // rolls back otherwise. Any exception that is not an SQLiteException skips
                        // setTransactionSuccessful and so undoes the whole merge.
                        db.endTransaction();
                    }
                }
            }
            // The cursor is closed only when it is non-null; the source database is closed just
            // after, on every path that reaches this point.
            cur.close();
        }
        mergeDB.close();
        return count;
    }

    /**
     * 入库记录资料(使用己定义的ArrayList资料格式，多笔资料)
     *
     * @param SList
     * @return int, 回传写入count int
     */
    public int batchInsertTextRecords(ArrayList<SongRecord> SList) {
        // Rejects the call on a disabled instance before the list is read.
        if (!enabled) {
            Log.e("PELROTIX", "BatchInsertRecordByTextReocrd() Error,Database not enable! " + databaseName);
            return 0;
        }

        int count = 0;
        // A null or empty list returns 0 without starting a transaction.
        if (SList != null) {
            int ListSize = SList.size();
            if (ListSize > 0) {
                // A plain INSERT rather than INSERT OR IGNORE. With the unique index on No in
                // place, a duplicate raises a constraint error, which is an SQLiteException and is
                // handled below.
                String SQL = "INSERT INTO SONGDATA (" + "No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,"
                        + "Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter" + ") " + "VALUES(" + "?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?" + ")";
                db.beginTransaction();
                try {
                    SQLiteStatement stmt = null;
                    try {
                        stmt = db.compileStatement(SQL);
                        // The same constants go into every row: NewSong is "0" whatever the record
                        // holds, SourceID is "V", and SongCounter is bound as the text "0".
                        String SongCount = "0";
                        String NewSong = "0";
                        String DataStatus = "V";
                        // Loops by index up to the size read above; count rises only after execute
                        // returns, so it equals the number of rows written.
                        for (int i = 0; i < ListSize; i++) {
                            SongRecord SRecord = SList.get(i);
                            // Record fields are bound by position to the column list in the SQL.
                            // bindString throws on null, so every field used here must be
                            // non-null. That exception is not an SQLiteException, so it escapes
                            // the catch below and rolls back the whole batch.
                            stmt.bindString(1, SRecord.songNo);
                            stmt.bindString(2, SRecord.language);
                            stmt.bindString(3, SRecord.singertype);
                            stmt.bindString(4, SRecord.soundtrack);
                            stmt.bindString(5, SRecord.songname);
                            stmt.bindString(6, SRecord.singer);
                            stmt.bindString(7, SRecord.fileName);
                            stmt.bindString(8, SRecord.songWriting);
                            stmt.bindString(9, SRecord.songCompose);
                            stmt.bindString(10, SRecord.vocal);
                            stmt.bindString(11, SRecord.leftrightwords);
                            stmt.bindString(12, SRecord.mood);
                            stmt.bindString(13, SRecord.speed);
                            stmt.bindString(14, NewSong);
                            stmt.bindString(15, SRecord.voicetype);
                            stmt.bindString(16, DataStatus);
                            stmt.bindString(17, SRecord.sMood);
                            stmt.bindString(18, SRecord.midiinstr);
                            stmt.bindString(19, SRecord.midinotename);
                            stmt.bindString(20, SongCount);
                            stmt.execute();
                            stmt.clearBindings();
                            count++;
                        }
                    } catch (SQLiteException sqle) {
                        // The first failing row stops the loop, and the rows before it still
                        // commit because the transaction is marked successful afterward. Example:
                        // in a list of 5 where the fourth No already exists, 3 rows are stored and
                        // 3 is returned.
                        sqle.printStackTrace();
                        Log.e("PELROTIX", "BatchInsertRecordByTextReocrd() SQLiteException!");
                    } finally {
                        if (stmt != null) {
                            stmt.close();
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // Commits when setTransactionSuccessful has run; an exception that escaped
                    // from the inner block reaches here without that mark, and the insert is
                    // rolled back.
                    db.endTransaction();
                }
            }
        }
        return count;
    }

    /**
     * 入库记录资料(使用己定义的ArrayList资料格式，多笔资料)
     *
     * @param SList
     * @return int, 回传写入count int
     */
    public int batchInsertMidiSongs(ArrayList<SongRecord> SList) {
        // Follows the same flow as batchInsertTextRecords: check the flag, skip a null or empty
        // list, run one transaction, and stop at the first SQLite error. It differs only in the
        // constants and record fields bound to some columns.
        if (!enabled) {
            Log.e("PELROTIX", "Vender Class BatchInsertRecordByMidiSongArrayList() Error,Database not enable! " + databaseName);
            return 0;
        }

        int count = 0;
        if (SList != null) {
            int ListSize = SList.size();
            if (ListSize > 0) {
                String SQL = "INSERT INTO SONGDATA (" + "No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,"
                        + "Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,SongCounter"
                        + ") "
                        + "VALUES("
                        + "?,?,?,?,?,?,?,?,?,"
                        + "?,?,?,?,?,?,?,?,?,?,?" + ")";
                db.beginTransaction();
                try {
                    SQLiteStatement stmt = null;
                    try {
                        stmt = db.compileStatement(SQL);
                        // The same constants go into every row: Vocal and GuideSingChannel are
                        // empty strings, SourceID is "V", FileType is "6" and SongCounter is "0";
                        // FileType is not taken from the record.
                        String TempField = "";
                        String DataStatus = "V";
                        String FileTypeValue = "6";
                        String SongPlayCount = "0";
                        // As in the text batch, count rises only after each successful execute.
                        for (int i = 0; i < ListSize; i++) {
                            SongRecord SRecord = SList.get(i);
                            stmt.bindString(1, SRecord.songNo);
                            stmt.bindString(2, SRecord.language);
                            stmt.bindString(3, SRecord.singertype);
                            stmt.bindString(4, SRecord.soundtrack);
                            stmt.bindString(5, SRecord.songname);
                            stmt.bindString(6, SRecord.singer);
                            stmt.bindString(7, SRecord.fileName);
                            stmt.bindString(8, SRecord.songWriting);
                            stmt.bindString(9, SRecord.songCompose);
                            stmt.bindString(10, TempField);
                            stmt.bindString(11, TempField);
                            stmt.bindString(12, SRecord.mood);
                            stmt.bindString(13, SRecord.speed);
                            // Unlike the text batch, NewSong comes from the record, so newSong
                            // must be non-null along with the other bound fields.
                            stmt.bindString(14, SRecord.newSong);
                            stmt.bindString(15, SRecord.voicetype);
                            stmt.bindString(16, DataStatus);
                            stmt.bindString(17, FileTypeValue);
                            stmt.bindString(18, SRecord.midiinstr);
                            stmt.bindString(19, SRecord.midinotename);
                            stmt.bindString(20, SongPlayCount);
                            stmt.execute();
                            stmt.clearBindings();
                            count++;
                        }
                    } catch (SQLiteException sqle) {
                        // The first failing row ends the loop, and the rows written before it are
                        // committed by the setTransactionSuccessful call that follows.
                        sqle.printStackTrace();
                        Log.e("PELROTIX", "BatchInsertRecordByUserImportSongList() SQLiteException!");
                    } finally {
                        if (stmt != null) {
                            stmt.close();
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        return count;
    }

    /**
     * 成功建立资料库回传true 否则为false
     *
     * @return boolean
     */
    public boolean createEmptyDb() {
        // Opens the file at databaseName directly, creating it if absent. The table is created
        // without IF NOT EXISTS, so on a file that already holds SONGDATA the CREATE throws,
        // enabled becomes false and the method returns false, while db stays assigned to the
        // opened handle.
        try {
            db = SQLiteDatabase.openDatabase(databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            // The table itself puts no constraint on No; uniqueness comes only from
            // createUniqueSongNoIndex. SQLite reads the declared lengths only for type affinity
            // and does not truncate longer text.
            db.execSQL("CREATE TABLE SONGDATA ("
                    + "No VARCHAR(6),"
                    + "SongLanguage VARCHAR(1),"
                    + "SongNameLength VARCHAR(1),"
                    + "SongType VARCHAR(1),"
                    + "SongName NVARCHAR(40),"
                    + "Singer NVARCHAR(20),"
                    + "FileName VARCHAR(8),"
                    + "SongWriting NVARCHAR(20),"
                    + "SongCompose NVARCHAR(20),"
                    + "Vocal VARCHAR(1),"
                    + "GuideSingChannel VARCHAR(1),"
                    + "BgVideoID VARCHAR(1),"
                    + "LoveSong BOOL,"
                    + "NewSong BOOL,"
                    + "SingerType VARCHAR(1),"
                    + "SourceID VARCHAR(1),"
                    + "FileType VARCHAR(1),"
                    + "SongNameSymbol VARCHAR(6),"
                    + "SingerNameSymbol VARCHAR(3),"
                    + "SongCounter INTEGER DEFAULT 0"
                    + ")");
            // Only this success path sets enabled, which allows the insert and index methods to
            // run.
            enabled = true;
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
            Log.e("PELROTIX", "Vender CLASS CreateEmptyDB(): SQLite Exception.");
            enabled = false;
        }
        return enabled;
    }

    /**
     * Does nothing; in the shown code the schema is created by createEmptyDb on the db field.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * The version is fixed at 1 in the constructor, and this callback does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the directly opened handle and sets it to null, then lets the helper close any
     * database it opened itself; enabled is left unchanged.
     */
    @Override
    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
        super.close();
    }

    /**
     * Adds a unique index on No, so a second row with the same No is rejected: mergeSongData skips
     * it through OR IGNORE, and the batch methods stop with a constraint error. Because of IF NOT
     * EXISTS, a repeat call returns true without change. Creating the index throws, and the method
     * returns false, when the table already holds duplicate No values, so it has to run before any
     * duplicates are inserted.
     */
    public boolean createUniqueSongNoIndex() {
        if (!enabled) {
            Log.e("PELROTIX", "VenderDB class CreateUniqueIndexOfSongNo(): Database not enable! " + databaseName);
            return false;
        }

        try {
            String SQL = "CREATE UNIQUE INDEX IF NOT EXISTS idx_songid ON SONGDATA (No ASC)";
            db.execSQL(SQL);
            return true;
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
            Log.e("PELROTIX", "VenderDB class CreateUniqueIndexOfSongNo(): SQLiteException! " + databaseName);
            return false;
        }
    }
}
