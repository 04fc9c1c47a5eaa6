/*
 * Setters for a player's volume, layout, title, shuffle, repeat, singer, position and speed, plus
 * a song lookup and a song-number getter.
 */
package com.Pelrotix.Pelrotix.ui.menu;

public interface PlayerControl {
    void setVolume(int i);

    void setLayout(int i, int i2, int i3, int i4, int i5, boolean z);

    void setTitle(String str);

    void setShuffle(boolean z);

    void setRepeat(int i);

    void setSinger(String str);

    void setPosition(int i);

    boolean containsSong(String str);

    void setSpeed(int i);

    String getSongNo();
}
