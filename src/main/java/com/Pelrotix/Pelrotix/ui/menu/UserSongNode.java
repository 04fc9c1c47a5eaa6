package com.Pelrotix.Pelrotix.ui.menu;

import java.io.Serializable;

/*
 * 自建歌曲节点: one user song, written to user/mtv/user_song.dat by UserSongManager.
 */
public class UserSongNode implements Serializable {
    private static final long serialVersionUID = 0L;

    public int No;
    public String SongName;
    public String Singer;
    public String FileName;

    public UserSongNode() {
    }
}
