package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SettingsStore store(int panel) {
        return new SettingsStore(RuntimeEnvironment.getApplication(), panel, 'N');
    }

    @Test
    public void setupIsSavedAndLoadedAgain() {
        String path = new File(tmp.getRoot(), "setup.dat").getPath();
        SettingsStore saved = store('0');
        saved.setItemValue(2, 1);
        assertTrue(saved.saveToFile(path));
        SettingsStore loaded = store('0');
        assertTrue(loaded.loadFromFile(path));
        assertEquals(1, loaded.getValueById(3));
        loaded.resetToDefaults();
        assertEquals(0, loaded.getValueById(3));
    }

    @Test
    public void otherFormatsAndOutOfRangeValuesAreNotTaken() throws Exception {
        String path = new File(tmp.getRoot(), "setup.dat").getPath();
        assertFalse(store('0').loadFromFile(path));
        SettingsStore other = store('1');
        assertTrue(other.saveToFile(path));
        assertFalse(store('0').loadFromFile(path));

        SettingsStore saved = store('0');
        saved.setItemValue(2, 5);
        assertEquals(1, saved.getItemValue(2));
        assertTrue(saved.saveToFile(path));
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            f.seek(3 + 6);
            f.write(9);
        }
        SettingsStore loaded = store('0');
        assertTrue(loaded.loadFromFile(path));
        assertEquals(0, loaded.getValueById(3));
    }
}
