/*
 * Imports song records from a JSON reply into a SONGDATA table in a SQLite file.
 * createSongDatabase() must succeed first: it opens or creates the file, creates the table with a
 * unique index on No, and sets the flag that batchInsert checks. batchInsert turns the JSON into
 * records through parseSyncJson, then inserts them in one transaction with INSERT OR IGNORE, so a
 * record whose No is already stored is skipped. close() releases the handle that
 * createSongDatabase opened.
 */
package com.Pelrotix.Pelrotix.ui.dialog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncSongDatabase extends SQLiteOpenHelper
{
    protected Context context;	//Context
    /**
     * False until createSongDatabase() succeeds; batchInsert does nothing while it is false.
     */
    private boolean enabled;		//数据库是否可用
    private String databaseName;	//数据库名称

    /**
     * Null until createSongDatabase() opens the file, and null again after close().
     */
    public SQLiteDatabase database;			//数据库

    public SyncSongDatabase(Context context, String name)
    {
        // Version 1; onCreate and onUpgrade are empty, and createSongDatabase() builds the schema
        // instead.
        super(context, name, null, 1);
        this.context = context;
        this.databaseName = name;
        this.enabled = false;
        this.database = null;
    }

    // 解析JSON数据
    private SyncSongRecord[] parseSyncJson(String jsonString)
    {
        // Null comes back for null or empty input, for a procresult other than success, for an
        // empty array, or for any JSONException. One element missing a key makes the whole batch
        // fail.
        SyncSongRecord[] result = null;

        //参数有效性检查
        if (jsonString == null)
        {
            Log.e("PELROTIX", "ParseJsonStringOfSyncDatabase() Json String Of Sync Database Is Null.");
            return null;
        }
        if (jsonString.length() == 0)
        {
            Log.e("PELROTIX", "ParseJsonStringOfSyncDatabase() Json String Of Sync Database Is Empty.");
            return null;
        }

        try
        {
            // 解析JSON
            JSONObject jOsong = new JSONObject(jsonString);

            // 检查返回的过程结果
            String procRes = jOsong.getString("procresult");
            // Only a procresult equal to S00001, ignoring case, is read as success.
            if (procRes.compareToIgnoreCase("S00001") == 0)
            {
                // songdata is read as a string and parsed again, and each element is re-parsed
                // from getString(i), so the field must hold JSON array text, as in
                // "[{\"No\":...}]".
                String songdata = jOsong.getString("songdata");
                JSONArray jsonArray = new JSONArray(songdata);
                int size = jsonArray.length();
                if (size > 0)
                {
                    result = new SyncSongRecord[size];
                    for (int i = 0; i < size; ++i)
                    {
                        JSONObject jsonObj = new JSONObject(jsonArray.getString(i));
                        SyncSongRecord song = new SyncSongRecord();
                        // getString throws JSONException when a key is missing and turns
                        // non-string values such as numbers into text. The JSON key SongWriter
                        // ends up in the SongWriting column.
                        song.songNo = jsonObj.getString("No");
                        song.songLanguage = jsonObj.getString("SongLanguage");
                        song.songNameLength = jsonObj.getString("SongNameLength");
                        song.songType = jsonObj.getString("SongType");
                        song.songName = jsonObj.getString("SongName");
                        song.singer = jsonObj.getString("Singer");
                        song.fileName = jsonObj.getString("FileName");
                        song.songWriter = jsonObj.getString("SongWriter");
                        song.songCompose = jsonObj.getString("SongCompose");
                        song.vocal = jsonObj.getString("Vocal");
                        song.guideSingChannel = jsonObj.getString("GuideSingChannel");
                        song.bgVideoId = jsonObj.getString("BgVideoID");
                        song.loveSong = jsonObj.getString("LoveSong");
                        song.newSong = jsonObj.getString("NewSong");
                        song.singerType = jsonObj.getString("SingerType");
                        song.sourceId = jsonObj.getString("SourceID");
                        song.fileType = jsonObj.getString("FileType");
                        song.songNameSymbol = jsonObj.getString("SongNameSymbol");
                        song.singerNameSymbol = jsonObj.getString("SingerNameSymbol");
                        song.isFree = jsonObj.getString("IsFree");
                        result[i] = song;
                    }
                }
                // JsonArray为空
                else
                {
                    Log.e("PELROTIX", "ParseJsonStringOfSyncDatabase() JsonArray Is Empty!");
                    result = null;
                }
            }
            // 过程结果不是成功
            else
            {
                Log.e("PELROTIX", "ParseJsonStringOfSyncDatabase() Fault!(" + procRes + ")");
                result = null;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("PELROTIX", "ParseJsonStringOfSyncDatabase() JSONException!");
            result = null;
        }
        return result;
    }

    //通过JSON批量插入记录
    public int batchInsert(String jsonString)
    {
        //检查数据库是否已打开
        int insertCount = 0;
        // A disabled database returns 0, the same value as an empty or unparseable batch.
        if (!enabled)
        {
            Log.e("PELROTIX", "BatchInsertRecordByJsonString() Database not enable! " + this.databaseName);
            return insertCount;
        }

        //解析Json字符串
        SyncSongRecord[] songArray = parseSyncJson(jsonString);
        // When parsing fails, nothing is written and 0 is returned.
        if (songArray != null)
        {
            //使用事务批量插入
            int arraySize = songArray.length;
            this.database.beginTransaction();
            try
            {
                SQLiteStatement stmt = null;
                try
                {
                    // The unique index on No makes a duplicate insert a silent no-op that still
                    // counts. For example, if 3 records come in and one No already exists, 2 rows
                    // are added and 3 is returned.
                    String sqlSyntax = "INSERT OR IGNORE INTO SONGDATA (No,SongLanguage,SongNameLength,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,LoveSong,NewSong,SingerType,SourceID,FileType,SongNameSymbol,SingerNameSymbol,IsFree) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    stmt = this.database.compileStatement(sqlSyntax);

                    // 只有全部插入成功才返回插入条数
                    int count = 0;
                    for (int i = 0; i < arraySize; ++i)
                    {
                        SyncSongRecord song = songArray[i];
                        stmt.bindString(1, song.songNo);
                        stmt.bindString(2, song.songLanguage);
                        stmt.bindString(3, song.songNameLength);
                        stmt.bindString(4, song.songType);
                        stmt.bindString(5, song.songName);
                        stmt.bindString(6, song.singer);
                        stmt.bindString(7, song.fileName);
                        stmt.bindString(8, song.songWriter);
                        stmt.bindString(9, song.songCompose);
                        stmt.bindString(10, song.vocal);
                        stmt.bindString(11, song.guideSingChannel);
                        stmt.bindString(12, song.bgVideoId);
                        stmt.bindString(13, song.loveSong);
                        stmt.bindString(14, song.newSong);
                        stmt.bindString(15, song.singerType);
                        stmt.bindString(16, song.sourceId);
                        stmt.bindString(17, song.fileType);
                        stmt.bindString(18, song.songNameSymbol);
                        stmt.bindString(19, song.singerNameSymbol);
                        stmt.bindString(20, song.isFree);
                        stmt.execute();
                        stmt.clearBindings();
                        ++count;
                    }
                    insertCount = count;
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                    Log.e("PELROTIX", "BatchInsertRecordByTextReocrd() SQLiteException!");
                }
                finally
                {
                    // Closed in finally so the compiled statement is released even when an insert
                    // throws.
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                }
                this.database.setTransactionSuccessful();
            }
            finally
            {
                this.database.endTransaction();
            }
        }
        return insertCount;
    }

    //创建辅助数据库
    public boolean createSongDatabase()
    {
        try
        {
            // OPEN_READWRITE with CREATE_IF_NECESSARY opens the file for writing and creates it if
            // it is missing.
            database = SQLiteDatabase.openDatabase(this.databaseName, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
            String sqlSyntax = "CREATE TABLE IF NOT EXISTS SONGDATA (No VARCHAR(6),SongLanguage VARCHAR(1),SongNameLength VARCHAR(1),SongType VARCHAR(1),SongName NVARCHAR(40),Singer NVARCHAR(20),FileName VARCHAR(8),SongWriting NVARCHAR(20),SongCompose NVARCHAR(20),Vocal VARCHAR(1),GuideSingChannel VARCHAR(1),BgVideoID VARCHAR(1),LoveSong BOOL,NewSong BOOL,SingerType VARCHAR(1),SourceID VARCHAR(1),FileType VARCHAR(1),SongNameSymbol VARCHAR(6),SingerNameSymbol VARCHAR(3),IsFree VARCHAR(1))";
            // 创建表
            database.execSQL(sqlSyntax);
            // Ascending unique index on No; INSERT OR IGNORE relies on it to skip duplicates.
            sqlSyntax = "CREATE UNIQUE INDEX IF NOT EXISTS idx_songid ON SONGDATA (No ASC)";
            database.execSQL(sqlSyntax);
            // Set only after both statements succeed; any SQLiteException leaves batchInsert
            // disabled.
            enabled = true;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("PELROTIX", "CreateMemberSongDatabase() SQLiteException! " + this.databaseName);
            enabled = false;
        }
        return enabled;
    }

    @Override
    public synchronized void close()
    {
        if (database != null)
        {
            // Closes the handle from createSongDatabase(), which the helper does not manage,
            // before super.close().
            this.database.close();
            this.database = null;
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
