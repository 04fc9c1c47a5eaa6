/*
 * Maps the menu's PlayerControl calls onto the activity. Each setter forwards to backgroundVideo
 * only when it is non-null. setLayout, setPosition and setSpeed first store values in the
 * activity's channelIndex or keyShift, so those values are kept even without backgroundVideo. The
 * two queries return false or an empty string when backgroundVideo is null.
 */
package com.Pelrotix.Pelrotix.player;

import com.Pelrotix.Pelrotix.ui.menu.PlayerControl;

class PlayerMenuBridge implements PlayerControl {
    PlayerMenuBridge(PelrotixPlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean containsSong(String song) {
        // containsSong gives the result of backgroundVideo.updateFirmware for the song string.
        return this.activity.backgroundVideo == null ? false : this.activity.backgroundVideo.updateFirmware(song);
    }

    @Override
    public String getSongNo() {
        return this.activity.backgroundVideo == null ? "" : this.activity.backgroundVideo.getFirmwareVersion();
    }

    @Override
    public void setLayout(int mode, int left, int right, int volume, int threshold, boolean fullscreen) {
        // right is stored as channelIndex and sent as the mic level, threshold is stored as
        // keyShift and sent as the sound field, and fullscreen sets the beep.
        this.activity.channelIndex = right;
        this.activity.keyShift = threshold;
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setMicLevel(right);
            this.activity.backgroundVideo.setSoundField(threshold);
            this.activity.backgroundVideo.setBeep(fullscreen);
        }

    }

    @Override
    public void setPosition(int newPosition) {
        // This writes the same channelIndex and mic level that setLayout takes from its right
        // argument.
        this.activity.channelIndex = newPosition;
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setMicLevel(newPosition);
        }

    }

    @Override
    public void setRepeat(int repeatMode) {
        if(this.activity.backgroundVideo != null) {
            // repeatMode is passed on unchanged as the sound mode.
            this.activity.backgroundVideo.setSoundMode(repeatMode);
        }

    }

    @Override
    public void setShuffle(boolean shuffleMode) {
        if(this.activity.backgroundVideo != null) {
            // shuffleMode drives the same beep setting that setLayout takes from fullscreen.
            this.activity.backgroundVideo.setBeep(shuffleMode);
        }

    }

    @Override
    public void setSinger(String singer) {
        if(this.activity.backgroundVideo != null) {
            // An empty singer restores the normal display instead of showing blank text; singer
            // must not be null, because length() is called on it.
            if(singer.length() > 0) {
                this.activity.backgroundVideo.displayText(singer);
            } else {
                this.activity.backgroundVideo.restoreDisplay();
            }
        }

    }

    @Override
    public void setSpeed(int speed) {
        // speed shares keyShift and the sound field with setLayout's threshold argument.
        this.activity.keyShift = speed;
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setSoundField(speed);
        }

    }

    @Override
    public void setTitle(String title) {
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.displayTitle(title);
        }

    }

    @Override
    public void setVolume(int volumeLevel) {
        if(this.activity.backgroundVideo != null) {
            // volumeLevel is only shown as a number on backgroundVideo; the activity does not
            // store it.
            this.activity.backgroundVideo.displayNumber(volumeLevel);
        }

    }

    final PelrotixPlayerActivity activity;
}
