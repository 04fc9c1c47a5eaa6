/*
 * Copies two playback options onto backgroundVideo, and skips each call while backgroundVideo is
 * null.
 */
package com.Pelrotix.Pelrotix.player;

class AudioSettingsApplier implements Runnable {
    final PelrotixPlayerActivity activity;

    AudioSettingsApplier(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void run() {
        // Option 6 becomes channelIndex and is clamped, so -1 turns into 0 before setMicLevel sees
        // it.
        activity.channelIndex = activity.playbackOptions.getValueById(6);
        if (activity.channelIndex < 0)
            activity.channelIndex = 0;
        if (activity.backgroundVideo != null)
            activity.backgroundVideo.setMicLevel(activity.channelIndex);
        // Option 9 sets the beep: 0 turns it off and 1 turns it on; any other value changes
        // nothing.
        switch (activity.playbackOptions.getValueById(9)) {
            case 0:
                if (activity.backgroundVideo != null)
                    activity.backgroundVideo.setBeep(false);
                break;
            case 1:
                if (activity.backgroundVideo != null)
                    activity.backgroundVideo.setBeep(true);
                break;
        }
    }
}
