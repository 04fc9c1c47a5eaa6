package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.usb.serial.SoundModule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MidiController's rules on the sound-module stand-in; its jobs through the player are in SoundModuleJobsTest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundModule.Connection.class)
public class MidiControllerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private SoundModule module;
	private MidiController midi;

	@Before
	public void attach() {
		module = new SoundModule(context, "123");
		midi = new MidiController(context);
	}

	@After
	public void release() {
		if (midi.isReady())
			midi.release();
	}

	private void waitForDisplay(String count, String number) throws InterruptedException {
		for (int i = 0; i < 100 && !(module.digits(0, 2) + module.digits(3, 9)).equals(count + number); i++)
			Thread.sleep(20);
		assertEquals(count + "|" + number, module.digits(0, 2) + "|" + module.digits(3, 9));
	}

	@Test
	public void commandsArePaddedToSevenBytes() {
		assertTrue(midi.setVolume(7));
		assertTrue(midi.setMicLevel(16));
		assertTrue(midi.setKey(-3));
		assertTrue(midi.setSoundMode(2));
		assertTrue(midi.setTempo(100));
		assertEquals(Arrays.asList("#VOL07@", "#MIC16@", "#KEY-3@", "#MOD02@", "#SPD1d@"), module.commands);
	}

	@Test
	public void valuesOutOfRangeSendNothing() {
		assertFalse(midi.setVolume(100));
		assertFalse(midi.setVolume(-1));
		assertFalse(midi.setMicLevel(17));
		assertFalse(midi.setKey(9));
		assertFalse(midi.setKey(-9));
		assertFalse(midi.setSoundMode(4));
		assertFalse(midi.setSoundField(3));
		assertFalse(midi.setVocalMode(4));
		assertFalse(midi.setTempo(161));
		assertTrue(module.commands.isEmpty());
	}

	@Test
	public void displayKeepsTheLastSixDigitsAndTheLastTwoOfTheCountAndRestoresTheTitle() throws Exception {
		midi.displaySongNo("1234567");
		midi.displayNumber(123);
		waitForDisplay("23", "234567");
		midi.displayTitle("12345");
		midi.displayText("678");
		waitForDisplay("23", "   678");
		midi.restoreDisplay();
		waitForDisplay("23", " 12345");
	}

	@Test
	public void firmwareMissingOrOver64KIsNotSent() throws Exception {
		File bin = File.createTempFile("md125", ".bin");
		try (FileOutputStream out = new FileOutputStream(bin)) {
			out.write(new byte[65536]);
		}
		assertFalse(midi.updateFirmware(bin.getPath()));
		assertFalse(midi.updateFirmware(bin.getPath() + ".none"));
		assertTrue(module.commands.isEmpty());
	}

	@Test
	public void releaseResetsTheModuleAndClosesThePort() {
		midi.release();
		assertEquals(Arrays.asList("#MIC00@", "#KEY00@", "#STP  @", "#EXIT @"), module.commands);
		assertFalse(midi.isReady());
	}

	@Test
	public void withoutModuleCommandsDoNothing() {
		context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
				.putExtra(UsbManager.EXTRA_DEVICE, module.device));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(midi.isReady());
		assertFalse(midi.setVolume(5));

		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(module.device);
		MidiController none = new MidiController(context);
		assertFalse(none.isReady());
		assertTrue(module.commands.isEmpty());
	}
}
