package com.Pelrotix.Pelrotix.player;

import com.Pelrotix.Pelrotix.ui.menu.PlayerControl;

/**
 * Forwards PlayerControl calls to backgroundVideo. Every call does nothing when it is null, apart
 * from fields stored on the activity.
 */
class PlayerMenuBridge implements PlayerControl {
    PlayerMenuBridge(PelrotixPlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean containsSong(String song) {
        // With no backgroundVideo, nothing is contained and the song number is an empty string.
        return this.activity.backgroundVideo == null ? false : this.activity.backgroundVideo.containsSong(song);
    }

    @Override
    public String getSongNo() {
        return this.activity.backgroundVideo == null ? "" : this.activity.backgroundVideo.getSongNo();
    }

    @Override
    public void setLayout(int mode, int left, int right, int volume, int threshold, boolean fullscreen) {
        // Only right and threshold are used here. mode, left and volume are ignored.
        this.activity.channelIndex = right;
        // threshold is stored as keyShift and passed on as speed, the same as setSpeed does.
        this.activity.keyShift = threshold;
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setPosition(right);
            this.activity.backgroundVideo.setSpeed(threshold);
            this.activity.backgroundVideo.setShuffle(fullscreen);
        }

    }

    @Override
    public void setPosition(int newPosition) {
        this.activity.channelIndex = newPosition;
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setPosition(newPosition);
        }

    }

    @Override
    public void setRepeat(int repeatMode) {
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setRepeat(repeatMode);
        }

    }

    @Override
    public void setShuffle(boolean shuffleMode) {
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setShuffle(shuffleMode);
        }

    }

    @Override
    public void setSinger(String singer) {
        if(this.activity.backgroundVideo != null) {
            // An empty string calls clearSinger. A null singer throws NullPointerException on
            // length().
            if(singer.length() > 0) {
                this.activity.backgroundVideo.setSinger(singer);
            } else {
                this.activity.backgroundVideo.clearSinger();
            }
        }

    }

    @Override
    public void setSpeed(int speed) {
        this.activity.keyShift = speed;
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setSpeed(speed);
        }

    }

    @Override
    public void setTitle(String title) {
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setTitle(title);
        }

    }

    @Override
    public void setVolume(int volumeLevel) {
        if(this.activity.backgroundVideo != null) {
            this.activity.backgroundVideo.setVolume(volumeLevel);
        }

    }

    final PelrotixPlayerActivity activity;
}
