package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** User background videos in user/backmpeg: listed, one chosen (kept across starts), deleted. */
@RunWith(RobolectricTestRunner.class)
public class InternalBackgroundTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chosenBackgroundPlaysUntilItIsDeleted() throws Exception {
        File dir = tmp.newFolder("user", "backmpeg");
        File party = new File(dir, "party.mp4");
        File sea = new File(dir, "sea.MPG");
        assertTrue(party.createNewFile() && sea.createNewFile() && new File(dir, "notes.txt").createNewFile());
        String hd1 = tmp.getRoot().getPath();

        InternalBackground backgrounds = new InternalBackground();
        assertEquals(2, backgrounds.loadUserBgVideos(hd1));
        int chosen = backgrounds.getVideoNode(0).FileName.equals("sea.MPG") ? 0 : 1;
        backgrounds.selectVideo(chosen);
        backgrounds.setVideoPosition(1234);
        backgrounds.selectVideo(chosen);

        InternalBackground afterRestart = new InternalBackground();
        assertEquals(2, afterRestart.loadUserBgVideos(hd1));
        assertEquals(1234, afterRestart.getPlayVideoPosition());
        assertEquals(sea.getPath(), afterRestart.getNextVideoPath());
        assertEquals(sea.getPath(), afterRestart.getNextVideoPath());

        assertTrue(afterRestart.deleteVideo(chosen));
        assertFalse(sea.exists());
        assertEquals(1, afterRestart.loadUserBgVideos(hd1));
        assertEquals(party.getPath(), afterRestart.getNextVideoPath());

        // With none chosen, the videos take turns, also after one is deleted.
        File other = tmp.newFolder("other", "user", "backmpeg");
        assertTrue(new File(other, "a.mp4").createNewFile() && new File(other, "b.mp4").createNewFile());
        InternalBackground unchosen = new InternalBackground();
        assertEquals(2, unchosen.loadUserBgVideos(tmp.getRoot() + "/other"));
        assertTrue(unchosen.deleteVideo(0));
        String left = unchosen.getNextVideoPath();
        assertTrue(new File(left).exists());
        assertEquals(left, unchosen.getNextVideoPath());
    }
}
