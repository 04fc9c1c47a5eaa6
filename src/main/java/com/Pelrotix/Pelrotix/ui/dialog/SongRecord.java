package com.Pelrotix.Pelrotix.ui.dialog;

/*
 * 歌曲资料: a whole SONGDATA row as read from a song list file and bound by SongDbHelper's inserts.
 */
public class SongRecord {
    public String songNo;
    public String language;
    public String singertype;
    public String soundtrack;
    public String songname;
    public String singer;
    public String fileName;
    public String songWriting;
    public String songCompose;
    public String vocal;
    public String leftrightwords;
    public String mood;
    public String speed;
    public String newSong;
    public String voicetype;
    public String sMood;
    public String midiinstr;
    public String midinotename;

    public SongRecord() {
    }
}
