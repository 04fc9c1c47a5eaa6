package com.Pelrotix.Pelrotix.ui.dialog;

/*
 * 同步歌曲资料: a whole SONGDATA row as the server sends it (JSON keys are the column names).
 */
public class SyncSongRecord {
    public String songNo;
    public String songLanguage;
    public String songNameLength;
    public String songType;
    public String songName;
    public String singer;
    public String fileName;
    public String songWriter;
    public String songCompose;
    public String vocal;
    public String guideSingChannel;
    public String bgVideoId;
    public String loveSong;
    public String newSong;
    public String singerType;
    public String sourceId;
    public String fileType;
    public String songNameSymbol;
    public String singerNameSymbol;
    public String isFree;

    public SyncSongRecord() {
    }
}
