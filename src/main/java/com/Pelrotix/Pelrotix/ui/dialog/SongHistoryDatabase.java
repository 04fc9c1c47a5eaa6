/*
 * Keeps an in-memory list of recently ordered songs and stores it in a SQLite file, along with
 * five favorite tables and a per-song play counter. open() must succeed first: it opens or creates
 * the file at the given path, creates every table, and sets the flag that each data method checks
 * before doing anything. addSongToHistory changes only the in-memory list, which holds at most 50
 * entries. saveHistory copies that list into OrderHistory, replacing its old contents. The
 * favorite and play-count methods write straight to their tables with bound parameters, and
 * close() drops the list and the database handle.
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
import java.util.Objects;

// 点播记录数据库
public class SongHistoryDatabase extends SQLiteOpenHelper
{
    /**
     * Set by open(); every public method below returns early with a failure value
     * while this is false.
     */
    private boolean enabled;			//是否有效标记
    /**
     * File path given to the constructor; open() opens this path, and the log messages include it.
     */
    private String databaseName;		//数据库文件名

    /**
     * Null until open() runs and null again after close(); it is public, so code outside this
     * class can reach it directly.
     */
    public SQLiteDatabase database;	//数据库对象
    /**
     * Ordered oldest first and capped at 50 by addSongToHistory; close() sets it to null.
     */
    private ArrayList<SongEntry> history;	//点播列表

    //检索数据库
    private Cursor querySql(final String sql, final String[] selectionArgs)
    {
        // Turns an SQLiteException into a null return, so each caller must check for null and
        // close any cursor it gets back.
        Cursor cursor;
        try
        {
            cursor = database.rawQuery(sql, selectionArgs);
        }
        catch (SQLiteException e)
        {
            cursor = null;
            e.printStackTrace();
            Log.e("PELROTIX", "QueryBySQLiteSyntax() SQLiteException! SQLiteSyntax: " + sql);
        }
        return cursor;
    }

    //比较两个点歌记录项是否相同
    private boolean isSameEntry(SongEntry entry1, SongEntry entry2)
    {
        boolean result;
        // Objects.equals makes two null fields count as equal; singerType is not compared, so
        // entries that differ only in that field count as the same.
        if (Objects.equals(entry1.songNo, entry2.songNo) &&
                Objects.equals(entry1.songType, entry2.songType) &&
                Objects.equals(entry1.songName, entry2.songName) &&
                Objects.equals(entry1.singer, entry2.singer) &&
                Objects.equals(entry1.fileName, entry2.fileName) &&
                Objects.equals(entry1.songWriting, entry2.songWriting) &&
                Objects.equals(entry1.songCompose, entry2.songCompose) &&
                Objects.equals(entry1.vocal, entry2.vocal) &&
                Objects.equals(entry1.guideSingChannel, entry2.guideSingChannel) &&
                Objects.equals(entry1.bgVideoId, entry2.bgVideoId) &&
                Objects.equals(entry1.sourceId, entry2.sourceId) &&
                Objects.equals(entry1.fileType, entry2.fileType) &&
                Objects.equals(entry1.isFree, entry2.isFree) &&
                Objects.equals(entry1.orderAttribute, entry2.orderAttribute))
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }

    //添加一条收藏
    public int addSongRecordToMyFavorite(String myFavoriteName, SongEntry entry)
    {
        //检查数据库是否已打开
        if (!enabled)
        {
            Log.e("PELROTIX", "AddSongRecordToMyFavorite() Error,Database not enable! " + databaseName);
            return -1;
        }
        String tbName;
        // "1" through "4" pick MyFavorite1 to MyFavorite4, and any other string, "5" included,
        // falls through to MyFavorite5; a null name throws from compareTo.
        if (myFavoriteName.compareTo("1") == 0)
        {
            tbName = "MyFavorite1";
        }
        else if (myFavoriteName.compareTo("2") == 0)
        {
            tbName = "MyFavorite2";
        }
        else if (myFavoriteName.compareTo("3") == 0)
        {
            tbName = "MyFavorite3";
        }
        else if (myFavoriteName.compareTo("4") == 0)
        {
            tbName = "MyFavorite4";
        }
        else
        {
            tbName = "MyFavorite5";
        }
        // Return codes: 1 means the song number is already in the table, 0 means it was inserted,
        // and -1 means the database is disabled or the insert failed.
        int result = 1;

        //查询当前收藏列表中是否已存在该歌曲
        boolean songCodeExist = false;
        // Only No is checked, so an entry with the same number but a different file or source
        // counts as present; if the query fails, the cursor is null, songCodeExist stays false,
        // and the insert is still tried.
        String sqlQuerySongCode = "SELECT No FROM " + tbName + " WHERE No = ?";
        Cursor cursor = querySql(sqlQuerySongCode, new String[]{entry.songNo});
        if (cursor != null)
        {
            if (cursor.getCount() != 0)
            {
                songCodeExist = true;
            }
            cursor.close();
        }

        //若该歌曲已存在于收藏列表,不提示失败而是返回1
        if (!songCodeExist)
        {
            //插入记录
            String sqlInsert = "INSERT INTO " + tbName + " (No,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,SourceID,FileType) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
            // bindString rejects null with an IllegalArgumentException, which this catch does not
            // handle, so all twelve fields must be non-null; isFree and orderAttribute are not
            // stored.
            try (SQLiteStatement stmt = database.compileStatement(sqlInsert))
            {
                stmt.bindString(1, entry.songNo);
                stmt.bindString(2, entry.songType);
                stmt.bindString(3, entry.songName);
                stmt.bindString(4, entry.singer);
                stmt.bindString(5, entry.fileName);
                stmt.bindString(6, entry.songWriting);
                stmt.bindString(7, entry.songCompose);
                stmt.bindString(8, entry.vocal);
                stmt.bindString(9, entry.guideSingChannel);
                stmt.bindString(10, entry.bgVideoId);
                stmt.bindString(11, entry.sourceId);
                stmt.bindString(12, entry.fileType);
                stmt.execute();
                stmt.clearBindings();
                result = 0;
            }
            catch (SQLiteException e)
            {
                result = -1;
                e.printStackTrace();
                Log.e("PELROTIX", "AddSongRecordToMyFavorite() SQLiteException! Insert Record Fault!");
            }
        }
        return result;
    }

    //保存点播列表到数据库
    public void saveHistory()
    {
        //检查数据库是否已打开
        if (!enabled)
        {
            Log.e("PELROTIX", "SaveHistory() Error,Database not enable! " + databaseName);
            return;
        }
        //清空上次记录
        String sqlSyntax = "DELETE FROM OrderHistory";
        try
        {
            database.execSQL(sqlSyntax);
        }
        catch (SQLiteException e2)
        {
            e2.printStackTrace();
            Log.e("PELROTIX", "SaveHistory() SQLiteException! SQLiteSyntax: " + sqlSyntax);
            return;
        }

        //将点播列表中所有记录保存到数据库中
        database.beginTransaction();
        try
        {
            String sqlInsert = "INSERT INTO OrderHistory (SN,No,SongType,SongName,Singer,FileName,SongWriting,SongCompose,Vocal,GuideSingChannel,BgVideoID,SingerType,SourceID,FileType) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            try (SQLiteStatement stmt = database.compileStatement(sqlInsert))
            {
                SongEntry entry;
                for (int i = 0; i < history.size(); i++)
                {
                    entry = history.get(i);
                    // SN holds the 1-based list position: index 0, the oldest entry, is saved with
                    // SN 1.
                    stmt.bindLong(1, i + 1);
                    stmt.bindString(2, entry.songNo);
                    stmt.bindString(3, entry.songType);
                    stmt.bindString(4, entry.songName);
                    stmt.bindString(5, entry.singer);
                    stmt.bindString(6, entry.fileName);
                    stmt.bindString(7, entry.songWriting);
                    stmt.bindString(8, entry.songCompose);
                    stmt.bindString(9, entry.vocal);
                    stmt.bindString(10, entry.guideSingChannel);
                    stmt.bindString(11, entry.bgVideoId);
                    stmt.bindString(12, entry.singerType);
                    stmt.bindString(13, entry.sourceId);
                    stmt.bindString(14, entry.fileType);
                    stmt.execute();
                    stmt.clearBindings();
                }
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                Log.e("PELROTIX", "SaveOrderHistory() SQLiteException! Insert Record Fault!");
            }
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    //更新点播次数
    public boolean updateSongPlayCount(SongEntry entry)
    {
        //检查数据库是否已打开
        if (!enabled)
        {
            Log.e("PELROTIX", "UpdateSongPlayCount() Error,Database not enable! " + databaseName);
            return false;
        }
        //在PlaySongCount表中将对应该歌曲的点唱次数加1
        boolean result = true;
        // No is the primary key, so REPLACE overwrites the song's row: a row with Count 3 is
        // replaced by one with Count 4 from the subquery. SQLite matches the lower-case "no" in
        // the subquery to No.
        String sqlUpdate = "INSERT OR REPLACE INTO PlaySongCount (No,Count) VALUES (?,(select Count + 1 from PlaySongCount where no = ?))";
        try
        {
            database.execSQL(sqlUpdate, new Object[]{entry.songNo, entry.songNo});
        }
        catch (SQLiteException e2)
        {
            e2.printStackTrace();
            result = false;
            Log.e("PELROTIX", "AddUpSongPlayCount() SQLiteException! SQLiteSyntax:" + sqlUpdate);
        }
        return result;
    }

    //添加一条点歌记录
    public int addSongToHistory(SongEntry entry)
    {
        //检查数据库是否已打开
        if (!enabled)
        {
            Log.e("PELROTIX", "AddSongToHistory() Error,Database not enable! " + databaseName);
            return -1;
        }
        //若刚刚添加的记录与这次要添加的记录完全相同，不再添加，返回1
        int result;
        // Only the most recent entry is compared, so a song identical to an older entry is still
        // appended.
        if (history.size() > 0)
        {
            int lastPosition = history.size() - 1;
            if (isSameEntry(history.get(lastPosition), entry))
            {
                return 1;
            }
        }
        SongEntry newEntry;
        //若点播记录达到50条,则删除第一条(保证最早点的在第一条)
        if (history.size() >= 50)
        {
            newEntry = history.remove(0);
        }
        //否则分配空间接收
        else
        {
            newEntry = new SongEntry();
        }
        //保存该条记录
        newEntry.songNo = entry.songNo;
        newEntry.songType = entry.songType;
        newEntry.songName = entry.songName;
        newEntry.singer = entry.singer;
        newEntry.fileName = entry.fileName;
        newEntry.songWriting = entry.songWriting;
        newEntry.songCompose = entry.songCompose;
        newEntry.vocal = entry.vocal;
        newEntry.guideSingChannel = entry.guideSingChannel;
        newEntry.bgVideoId = entry.bgVideoId;
        newEntry.singerType = entry.singerType;
        newEntry.sourceId = entry.sourceId;
        newEntry.fileType = entry.fileType;
        newEntry.isFree = entry.isFree;
        newEntry.orderAttribute = entry.orderAttribute;
        history.add(newEntry);
        result = 0;
        return result;
    }

    //删除一个收藏项目
    public int deleteSongRecordFromMyFavorite(String myFavoriteName, SongEntry entry)
    {
        //检查数据库是否已打开
        if (!enabled)
        {
            Log.e("PELROTIX", "DeleteSongRecordFromMyFavorite() Error,Database not enable! " + databaseName);
            return -1;
        }

        String tbName;
        if (myFavoriteName.compareTo("1") == 0)
        {
            tbName = "MyFavorite1";
        }
        else if (myFavoriteName.compareTo("2") == 0)
        {
            tbName = "MyFavorite2";
        }
        else if (myFavoriteName.compareTo("3") == 0)
        {
            tbName = "MyFavorite3";
        }
        else if (myFavoriteName.compareTo("4") == 0)
        {
            tbName = "MyFavorite4";
        }
        else
        {
            tbName = "MyFavorite5";
        }

        int result = 0;
        // A row is removed only if all four columns match; when no row matches, execSQL still
        // succeeds and 0 is returned.
        String sqlDelete = "DELETE FROM " + tbName + " WHERE No = ? AND SourceID = ? AND FileName = ? AND FileType = ?";
        try
        {
            database.execSQL(sqlDelete, new Object[]{entry.songNo, entry.sourceId, entry.fileName, entry.fileType});
        }
        catch (SQLiteException e)
        {
            result = -1;
            e.printStackTrace();
            Log.e("PELROTIX", "DeleteMyFavorite() SQLiteException! SQLiteSyntax:" + sqlDelete);
        }
        return result;
    }

    @Override
    public synchronized void close()
    {
        // Entries that saveHistory has not written yet are lost here.
        if (history != null)
        {
            history.clear();
            history = null;
        }
        if (database != null)
        {
            // This handle was opened by open() and not through the helper, so it is closed here
            // before super.close().
            database.close();
            database = null;
        }
        super.close();
    }

    //未实现的父类方法
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    //未实现的父类方法
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Passes nulls to the helper; databaseName and history stay null and enabled stays false.
     */
    protected SongHistoryDatabase()
    {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }

    public SongHistoryDatabase(Context context, String dbPath)
    {
        // Version 1; onCreate and onUpgrade are empty because open() creates the tables itself.
        super(context, dbPath, null, 1);
        databaseName = dbPath;
        history = new ArrayList<SongEntry>();
    }

    //打开数据库,不存在则创建
    public boolean open()
    {
        // Shared column list: OrderHistory adds SN first and SingerType, SourceID and FileType at
        // the end, while the favorite tables add only SourceID and FileType.
        String columns = "No VARCHAR(6),SongType VARCHAR(1),SongName NVARCHAR(40),Singer NVARCHAR(20),FileName VARCHAR(8),SongWriting NVARCHAR(20),SongCompose NVARCHAR(20),Vocal VARCHAR(1),GuideSingChannel VARCHAR(1),BgVideoID VARCHAR(1)";
        try
        {
            // CREATE_IF_NECESSARY creates the file when it does not exist; IF NOT EXISTS lets
            // later calls keep existing tables and their rows.
            database = SQLiteDatabase.openDatabase(databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            database.execSQL("CREATE TABLE IF NOT EXISTS OrderHistory (SN INTEGER," + columns + ",SingerType VARCHAR(1),SourceID VARCHAR(1),FileType VARCHAR(1))");
            // A song played for the first time gets no row for the subquery, so Count takes its default 1
            database.execSQL("CREATE TABLE IF NOT EXISTS PlaySongCount (No VARCHAR(6) PRIMARY KEY,Count INTEGER NOT NULL DEFAULT 1)");
            // Creates MyFavorite1 to MyFavorite5, the table names the favorite methods map their
            // name argument to.
            for (int i = 1; i <= 5; i++)
            {
                database.execSQL("CREATE TABLE IF NOT EXISTS MyFavorite" + i + " (" + columns + ",SourceID VARCHAR(1),FileType VARCHAR(1))");
            }
            // Reached only after every CREATE statement succeeds; any SQLiteException leaves the
            // data methods disabled.
            enabled = true;
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            Log.e("PELROTIX", "Open() SQLiteException! " + databaseName);
            enabled = false;
        }
        return enabled;
    }
}
