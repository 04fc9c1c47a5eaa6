package com.Pelrotix.Pelrotix.ui.dialog;

/*
 * 歌曲记录: one SONGDATA row as the menus, the queue and the history use it. The field order is
 * the one SongDatabaseHelper.copyEntry and SongHistoryDatabase.addSongToHistory copy.
 */
public class SongEntry {
    public String songNo;
    public String songType;
    public String songName;
    public String singer;
    public String fileName;
    public String songWriting;
    public String songCompose;
    public String vocal;
    public String guideSingChannel;
    public String bgVideoId;
    public String singerType;
    public String sourceId;
    public String fileType;
    public String isFree;
    public String orderAttribute;

    public SongEntry() {
    }
}
