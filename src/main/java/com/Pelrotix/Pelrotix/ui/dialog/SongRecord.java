package com.Pelrotix.Pelrotix.ui.dialog;

/*
 * 歌曲资料: a whole SONGDATA row as read from a song list file and bound by SongDbHelper's inserts.
 */
public class SongRecord {
    public String songNo;
    public String songLanguage;
    public String songNameLength;
    public String songType;
    public String songName;
    public String singer;
    public String fileName;
    public String songWriting;
    public String songCompose;
    public String vocal;
    public String guideSingChannel;
    public String bgVideoId;
    public String loveSong;
    public String newSong;
    public String singerType;
    public String fileType;
    public String songNameSymbol;
    public String singerNameSymbol;

    public SongRecord() {
    }
}
