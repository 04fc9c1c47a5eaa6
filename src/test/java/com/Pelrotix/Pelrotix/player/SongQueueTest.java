package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongQueueTest {
    private static SongEntry song(String no) {
        SongEntry e = new SongEntry();
        e.songNo = no;
        e.fileType = "A";
        e.orderAttribute = "1";
        return e;
    }

    @Test
    public void queueKeepsCopiesOfAtMostFiftySongs() {
        SongQueue queue = new SongQueue();
        SongEntry first = song("900000");
        assertTrue(queue.append(first));
        first.songNo = "changed";
        for (int i = 1; i < 50; i++) {
            assertTrue(queue.append(song("9000" + (i < 10 ? "0" : "") + i)));
        }
        assertFalse(queue.append(song("900050")));
        assertFalse(queue.prependRecord(song("900051")));
        assertEquals(50, queue.getSize());
        assertEquals("900000", queue.getFirstRecord().songNo);
        assertEquals("A", queue.getFirstRecord().fileType);
        assertEquals("1", queue.getFirstRecord().orderAttribute);

        SongEntry playing = queue.nextRecord();
        assertEquals("900000", playing.songNo);
        assertEquals(49, queue.getSize());
        assertTrue(queue.prependRecord(song("800000")));
        assertEquals("800000", queue.getRecordAt(0).songNo);
    }

    @Test
    public void songsMoveLeaveAndArePagedByIndex() {
        SongQueue queue = new SongQueue();
        for (int i = 0; i < 5; i++) {
            queue.append(song("90000" + i));
        }
        assertTrue(queue.moveToFront(3));
        assertEquals("900003", queue.getRecordAt(0).songNo);
        assertFalse(queue.moveToFront(5));
        assertNull(queue.getRecordAt(5));
        assertTrue(queue.recycleRecordAt(0));
        assertFalse(queue.recycleRecordAt(9));

        SongEntry[] page = {new SongEntry(), new SongEntry(), new SongEntry()};
        assertEquals(1, queue.copyRange(page, 3));
        assertEquals("900004", page[0].songNo);
        assertEquals(0, queue.copyRange(page, -1));

        assertTrue(queue.recycleAll());
        assertEquals(0, queue.getSize());
        assertNull(queue.nextRecord());
    }
}
