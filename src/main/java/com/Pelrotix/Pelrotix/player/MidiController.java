/*
 * Drives a sound module over a USB serial port by sending short ASCII commands framed by '#' and
 * '@'. It also keeps a 14-byte display image, which a background thread sends to the module every
 * 50 ms while it has changed. The setters and sendDisplay each take the command slot through
 * waitForCommandSlot, write one command and then clear commandBusy. The display methods only edit
 * displayBuffer and set displayDirty, and the poll thread does the sending. updateFirmware and
 * getFirmwareVersion raise firmwareUpdating so the poll thread leaves the port alone during their
 * exchanges.
 */
package com.Pelrotix.Pelrotix.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.usb.serial.UsbSerialReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MidiController extends Activity{
	private UsbSerialReader midiPort;
	private MidiEventListener eventListener = null;
	private MidiStateListener stateListener = null;
	/**
	 * Scratch frame for the 7-byte display commands; only bytes 4 and 5 change from one position
	 * to the next.
	 */
	private byte[]	cmdBuffer = null;
	/**
	 * Shared receive area of 4096 samples: receiveData clears and fills it, and the firmware steps
	 * read its first sample as the acknowledgement.
	 */
	private short[] receiveBuffer = null;
	private byte[]	displayBuffer = null;
	/**
	 * Copy of display positions 3 to 8, taken by displayTitle and put back by restoreDisplay; it
	 * starts all blank (15).
	 */
	private byte[]	savedDisplayBuffer;
	private byte[]	speedCmdBuffer = null;
	/**
	 * The poll thread reads these flags without locking, hence volatile: polling ends its loop and
	 * firmwareUpdating pauses display sends.
	 */
	private volatile boolean polling;
	private volatile boolean firmwareUpdating;
	private volatile boolean closing;
	private volatile boolean stopped;
	private boolean opened;
	private boolean initialized;
	private boolean displayDirty;
	private boolean displayPending;
	private int  	volume;
	private int		micLevel;
	private String	tag;
	private Thread 	pollThread,	sendThread;
	private Runnable	pollTask,	sendTask;
	/**
	 * Set while a command is on the wire; waitForCommandSlot waits on it, and each caller clears
	 * it once its write ends.
	 */
	private volatile boolean commandBusy;

	/**
	 * Opens the sound module attached on the USB host port and starts the thread that sends the
	 * display whenever it changes. With no module, isReady stays false and every command does
	 * nothing.
	 */
	public MidiController(Context context) {
		tag = "PELROTIX";
		cmdBuffer = new byte[7];
		receiveBuffer = new short[4096];
		displayBuffer = new byte[14];
		savedDisplayBuffer = new byte[] {15, 15, 15, 15, 15, 15};
		speedCmdBuffer = new byte[7];
		// positions 0 to 8 hold digits, 15 is blank
		for (int i = 0; i < 9; i++)
			displayBuffer[i] = 15;
		midiPort = new UsbSerialReader(context);
		// opened is sampled once here, but isReady still checks the port again on every call.
		opened = midiPort.isReady();
		initialized = true;
		// With no port the poll thread is never created, so release has nothing to interrupt or
		// join.
		polling = opened;
		pollTask = new Runnable() {
			public void run() {
				while (polling) {
					// Checked every 50 ms, so a display change reaches the module about one tick
					// later, plus any wait for the command slot.
					if (displayDirty && !firmwareUpdating && isReady())
						sendDisplay();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupt from release ends the thread at once instead of waiting for
						// the next polling check.
						return;
					}
				}
			}
		};
		if (opened) {
			pollThread = new Thread(pollTask);
			pollThread.start();
		}
	}

	/**
	 * Sends the display as one 7-byte command per position: "#VFD", the position, its value and
	 * '@', both as raw bytes like the speed command.
	 */
	private void sendDisplay() {
		if (!waitForCommandSlot())
			return;
		commandBusy = true;
		// The flag is cleared before sending, so a change made while the 14 frames go out sets it
		// again and is sent on the next tick.
		displayDirty = false;
		cmdBuffer[0] = '#';
		cmdBuffer[1] = 'V';
		cmdBuffer[2] = 'F';
		cmdBuffer[3] = 'D';
		cmdBuffer[6] = '@';
		for (int i = 0; i < displayBuffer.length; i++) {
			cmdBuffer[4] = (byte) i;
			cmdBuffer[5] = displayBuffer[i];
			// A short write stops the remaining positions, and because the flag is already clear
			// the partial image is not resent until the display changes again.
			if (midiPort.writeBytes(cmdBuffer, 7) != 7) {
				Log.e(tag, "Uart Command : #VFD Fault!");
				break;
			}
		}
		commandBusy = false;
	}

	/**
	 * Fills positions 3 to 8 from the first i characters of digits, right-aligned, each stored as
	 * its char minus '0'. For example, "1234" puts 1, 2, 3, 4 in positions 5 to 8 and leaves 3 and
	 * 4 at 15, while "12345678" keeps only 3 to 8.
	 */
	private void writeDisplayDigits(String digits, int i) {

		int displayIndex = 8;

		// clear display positions 3 to 8
		displayBuffer[8] = 15;
		displayBuffer[7] = 15;
		displayBuffer[6] = 15;
		displayBuffer[5] = 15;
		displayBuffer[4] = 15;
		displayBuffer[3] = 15;
		int charIndex = i - 1;

		// write the digits right-aligned; leading digits that do not fit are dropped
		while (charIndex >= 0 && displayIndex >= 3) {
			char digit = digits.charAt(charIndex--);
			displayBuffer[displayIndex--] = (byte) (digit - '0');
		}
	}

	/**
	 * Collects samples into receiveBuffer, reading about every millisecond until expectedLength
	 * have arrived, and gives up after readCount reads. It returns true only when the total equals
	 * expectedLength exactly, so an overshoot such as 8 samples for 7 also returns false.
	 */
	private boolean receiveData(int expectedLength, long readCount) {

		int 	totalSamples = 0;
		int		totalReceives = 0;
		int		readSamples = 0;
		short[]	localReceiveBuffer = new short[4096];
		boolean	datareceived;
		long	numberOfrReadTries = 0;
		datareceived = true;
		
		// Zeroing first keeps bytes from an earlier response from passing the frame checks in
		// getFirmwareVersion.
		for (int i = 0; i < receiveBuffer.length; i++)
			receiveBuffer[i] = (short) 0x0000;
		
		while (totalReceives < expectedLength) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			readSamples = midiPort.readSamples(localReceiveBuffer);
			
			for (int i = 0; i < readSamples; i++) {
				receiveBuffer[totalSamples++] = localReceiveBuffer[i];
			}
			totalReceives += readSamples;
			
			numberOfrReadTries++;
			// The try count is checked after each read, so readCount bounds the number of reads
			// rather than the time taken.
			if (numberOfrReadTries >= readCount) {
				Log.e(tag, "Receive Time Out!!");
				return false;
			}
		}
		
		if (totalReceives != expectedLength) {
			Log.e(tag, "Receive Error!! Receive Data Length = " + totalReceives);
			datareceived = false;
		}
		return datareceived;
	}

	/**
	 * Writes the command's bytes and reports whether the port took all of them; the byte count
	 * equals length() because each command built here is ASCII.
	 */
	private boolean sendCommand(String cmdString) {

		boolean		isSuccess = true;
		int 	totalWritten = 0;

		totalWritten = midiPort.writeBytes(cmdString.getBytes(), cmdString.length());
		if (totalWritten != cmdString.length()) {
			Log.e(tag, "Uart Command : " + cmdString + " Fault!");
			isSuccess = false;
		}

		return isSuccess;
	}
	
	/**
	 * Polls commandBusy every 100 ms and gives up after 50 polls, about 5 s. Returns true at once
	 * when the flag is clear. It sets commandBusy before returning true; callers clear it on every path.
	 */
	private synchronized boolean waitForCommandSlot() {

		int waitingCounter = 0;
		boolean result = false;

		// Because the method is synchronized, this check and the set below form one step among its
		// callers, so two callers can't both see the flag clear.
		while(commandBusy) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
			if (++waitingCounter >= 50) {
				Log.e(tag, "Waiting For Send Uart Command Flag TimeOut!!");
				return false;
			}
		}
			
		commandBusy = true;
		result = true;
		
		return result;
	}

	/**
	 * Sends "#EXIT @" when the port is ready and the slot frees within about 5 s, and returns
	 * whether all 7 bytes were written.
	 */
	private boolean sendExitCommand() {

		boolean result = false;
		
		if (isReady()) {
			
			if (waitForCommandSlot()) {
				commandBusy = true;

				if (!sendCommand("#EXIT @")) {
					commandBusy = false;
				} else {
					commandBusy = false;
					result = true;
				}
			}
		}

		return result;
	}
	
	/**
	 * Stops the poll thread first so no display send runs during shutdown. It then resets mic
	 * level and key to 0 and stops playback, 50 ms apart, before sending the exit command and
	 * closing the port.
	 */
	public void release() {
		
		closing = true;
		polling = false;
		if (pollThread != null) {
			// interrupt wakes the thread from its 50 ms sleep, and join waits until it has left
			// the loop.
			pollThread.interrupt();
			try {
				pollThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		setMicLevel(0);
		
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setKey(0);
		
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		stop();
		
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The buffers are dropped only after the poll thread is gone; sendExitCommand below needs
		// only midiPort.
		speedCmdBuffer = null;
		receiveBuffer = null;
		cmdBuffer = null;
		displayBuffer = null;
		savedDisplayBuffer = null;
		eventListener = null;
		stateListener = null;	
		pollTask = null;
		pollThread = null;
		sendThread = null;
		sendTask = null;
		
		sendExitCommand();
		midiPort.close();
		// With midiPort null, isReady is false from here on, so later display and setter calls do
		// nothing.
		midiPort = null;
	}

	public void displaySongNo(String songNo) {

		if (isReady()) {
			// A null number is logged and shown as six blanks.
			if (songNo == null) {
				Log.e(tag, "VFDdisplayInputSongNo() , SongNo == null!");
				songNo = "";
			}
			displayBuffer[9] = 0;//no dots
			displayBuffer[10] = 0x00;
			displayBuffer[11] = 0x00;
			displayBuffer[12] = 0;
			displayBuffer[13] = 0x00;

			writeDisplayDigits(songNo, songNo.length());
			displayDirty = true;
		}
	}

	public boolean setVolume(int vol) {

		String theVolString;
		boolean result = false;

		if (isReady()) {
			
			// The range is 0 to 99, padded to two digits, so 7 becomes "#VOL07@" and 42 becomes
			// "#VOL42@".
			if (vol < 0 || vol >= 100) {
				Log.e(tag, "Midi Set Volume Fault! Volume : 00 ~ 99.");
			} else {
				theVolString = "#VOL";
				theVolString += (vol < 10) ? "0" + Integer.toString(vol) : Integer.toString(vol);
				theVolString += "@";

				// On a slot timeout it returns false without sending, and volume keeps its old
				// value.
				if (!waitForCommandSlot())
					return result;

				commandBusy = true;
				if (!sendCommand(theVolString)) {
					commandBusy = false;
				} else {
					commandBusy = false;
					// volume is stored only after a complete write.
					volume = vol;
					result = true;
				}
			}
		}

		return result;
	}

	public boolean setBeep(boolean on) {

		String quantValue;
		boolean result = false;

		if (isReady()) {
			quantValue = (on) ? "#BEEP1@" : "#BEEP0@";
			if (!waitForCommandSlot())
				return result;
			
			commandBusy = true;
			if (!sendCommand(quantValue)) {
				commandBusy = false;
			} else {
				commandBusy = false;
				result = true;
			}
		}

		return result;
	}

	/**
	 * Shows the title's digits on positions 3 to 8 and snapshots them for restoreDisplay. A
	 * non-empty title sets bytes 9 to 13 to 1, 31, 0, 0, 0x20, and an empty one clears them and
	 * blanks the positions.
	 */
	public void displayTitle(String title) {

		if (isReady()) {
			int i = title.length();
			if (i > 0) {
				displayBuffer[9] = 0x01;
				displayBuffer[10] = 16 + 8 + 4 + 2 + 1;
				displayBuffer[11] = 0;
				displayBuffer[12] = 0;
				displayBuffer[13] = 0x20;
			} else {
				displayBuffer[9] = 0x00;
				displayBuffer[10] = 0x00;
				displayBuffer[11] = 0x00;
				displayBuffer[12] = 0;
				displayBuffer[13] = 0x00;
			}
			
			writeDisplayDigits(title, i);
			savedDisplayBuffer[0] = displayBuffer[3];
			savedDisplayBuffer[1] = displayBuffer[4];
			savedDisplayBuffer[2] = displayBuffer[5];
			savedDisplayBuffer[3] = displayBuffer[6];
			savedDisplayBuffer[4] = displayBuffer[7];
			savedDisplayBuffer[5] = displayBuffer[8];
			displayDirty = true;
			
			// The 300 ms pause spans several 50 ms poll ticks, giving the poll thread time to send
			// the new image before the caller continues.
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void restoreDisplay() {
		if (isReady()) {
			displayBuffer[3] = savedDisplayBuffer[0];
			displayBuffer[4] = savedDisplayBuffer[1];
			displayBuffer[5] = savedDisplayBuffer[2];
			displayBuffer[6] = savedDisplayBuffer[3];
			displayBuffer[7] = savedDisplayBuffer[4];
			displayBuffer[8] = savedDisplayBuffer[5];

			// Position 8 gets the last digit written, so it is non-blank exactly when the saved
			// title had at least one digit. Only then are bytes 9 to 13 set back to the title
			// pattern; otherwise they keep their current values.
			if (displayBuffer[8] != 15) {
				displayBuffer[9] = 0x01;
				displayBuffer[10] = 16 + 8 + 4 + 2 + 1;
				displayBuffer[11] = 0;
				displayBuffer[12] = 0;
				displayBuffer[13] = 0x20;
			}
			displayDirty = true;
		}
	}

	public void displayText(String text) {

		if (isReady()) {
			displayBuffer[9] = 0;
			displayBuffer[10] = 0x00;
			displayBuffer[11] = 0x00;
			displayBuffer[12] = 0;
			displayBuffer[13] = 0x00;

			// Works like displaySongNo for a non-null string, and also raises displayPending.
			writeDisplayDigits(text, text.length());
			displayDirty = true;
			displayPending = true;
		}
	}
	
	public boolean isReady() {
		// midiPort is tested first so calls made after release never touch a null port.
		return (midiPort != null && opened && midiPort.isReady() && initialized);
	}

	public boolean setMicLevel(int level) {

		String theMicString;
		boolean result = false;

		if (isReady()) {
			// The range is 0 to 16, so 5 becomes "#MIC05@" and 16 becomes "#MIC16@"; release sends
			// 0.
			if (level < 0 || level > 16) {
				Log.e(tag, "Midi Set MIC Fault! Volume : 00 ~ 16.");
			} else {
				theMicString = "#MIC";
				theMicString += (level < 10) ? "0" + Integer.toString(level) : Integer.toString(level);
				theMicString += "@";
				
				if (!waitForCommandSlot())
					return result;
				
				commandBusy = true;
				if (!sendCommand(theMicString)) {
					commandBusy = false;
				} else {
					commandBusy = false;
					micLevel = level;
					result = true;
				}
			}
		}
		
		return result;
	}

	public boolean stop() {

		boolean result = false;

		if (isReady()) {
	
			if (waitForCommandSlot()) {
				commandBusy = true;

				try {
					// The 100 ms pause happens while this call holds the slot, before "#STP  @"
					// goes out.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!sendCommand("#STP  @")) {
					commandBusy = false;
				} else {
					commandBusy = false;
					// stopped is set only when all 7 bytes were written.
					stopped = true;
					result = true;
				}
			}
		}

		return result;
	}
	
	public boolean setSoundMode(int mode) {
		
		boolean result = false;
		
		if (isReady()) {
			if (mode < 0 || mode > 3) {
				Log.e(tag, "Midi Set Sound Mode Fault! Mode : 0 ~ 3.");
			} else {
				// Modes 0 to 3 are single digits, so the leading "0" always gives two, and 2
				// becomes "#MOD02@".
				String sDeterminator = "0" + Integer.toString(mode);
				String nCmdString = "#MOD" + sDeterminator + "@";
			
				if (waitForCommandSlot()) {
					commandBusy = true;
					if (!sendCommand(nCmdString)) {
						commandBusy = false;
					} else {
						commandBusy = false;
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	public boolean setSoundField(int mode) {
		
		boolean result = false;
		
		if (isReady()) {
			if (mode < 0 || mode > 2) {
				Log.e(tag, "Midi Set Surround Mode Fault! Mode : 0 ~ 2.");
			} else {
				// Modes 0 to 2 give "#SUR00@" to "#SUR02@".
				String sDeterminator = "0" + Integer.toString(mode);
				
				String nCmdString = "#SUR" + sDeterminator + "@";

				if (waitForCommandSlot()) {

					commandBusy = true;
					if (!sendCommand(nCmdString)) {
						commandBusy = false;
					} else {
						commandBusy = false;
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Sends "#BOOTL@", then a size command, then the image in blocks of up to 256 bytes. After
	 * each send it waits for a reply whose first sample is '*'. It sets commandBusy without
	 * waiting for the slot and, together with firmwareUpdating, keeps the poll thread from sending
	 * the display. Every return path clears both flags.
	 */
	public boolean updateFirmware(String path) {		
		
		byte sndCmdBuffer[] = new byte[256];

		commandBusy = true;
		firmwareUpdating = true;
		try {
			// The flags only block new display sends, so this pause gives a send already under way
			// time to finish before the port is used.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e(tag, "UpdateMidiFirmware(): InterruptedException! Disable Other Polling.");
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}

		File updateFirmwareFile = new File(path);

		if (!updateFirmwareFile.exists()) {
			Log.e(tag, "Midi Firmwar eFile Not Exist! " + path);
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}

		int updateFilesize = (int) updateFirmwareFile.length();
		int tempFileSize = updateFilesize;

		// The size must fit in four hex digits. 65536 itself passes this test, but it formats as
		// "10000", five characters, and is caught by the length check below.
		if (updateFilesize > 65536) {
			Log.e(tag, "Midi Firmware File Size > 64KB! "+ path);
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		
		tempFileSize = updateFilesize;
		String tempSize = String.format("%04X", tempFileSize);
		byte auxSize[] = tempSize.getBytes();
		
		if (auxSize.length > 4) {
			Log.e(tag, "Midi Firmware File Size > 64KB! "+ path);
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		
		byte fwBuffer[] = new byte[updateFilesize];
		
		FileInputStream fileInputstream;
		try {
			fileInputstream = new FileInputStream(updateFirmwareFile);
			fileInputstream.read(fwBuffer, 0, updateFilesize);
			fileInputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(tag,"UpdateMidiFirmware() IOException."+ path);
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		
		/******************************************************
		***  Step 1 : Send '#BOOTL@'
		******************************************************/
		byte cmdBootloader[] = {'#', 'B', 'O', 'O' , 'T', 'L', '@'};
		int totalWritten = midiPort.writeBytes(cmdBootloader, 7);
		if (totalWritten != 7) {
			commandBusy = false;
			firmwareUpdating = false;
			Log.e(tag, "UpdateMidiFirmware(): '#BOOTL@' Send CMD Error");
			return false;
		}
		
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e(tag, "UpdateMidiFirmware(): InterruptedException! Send '#BOOTL@'");
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		
		/******************************************************
		***  Step 2 : Receive '#BOOTL@' ACK
		******************************************************/
		if (0 == midiPort.readSamples(receiveBuffer)) {
			Log.e(tag, "UpdateMidiFirmware(): Receive '#BOOTL@' ACK Length = 0.");
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		if (receiveBuffer[0] != '*') {
			Log.e(tag, "UpdateMidiFirmware(): Invalid '#BOOTL@' ACK.");
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		
		/******************************************************
		***  Step 3 : Send '#sssss@'
		******************************************************/
		
		byte cmdSize[] = new byte[7];
		// The size command is "#0" plus four uppercase hex digits and '@', e.g. 40960 bytes gives
		// "#0A000@" and 600 bytes "#00258@".
		cmdSize[0] = '#';
		cmdSize[1] = '0';
		cmdSize[2] = auxSize[0];
		cmdSize[3] = auxSize[1];
		cmdSize[4] = auxSize[2];
		cmdSize[5] = auxSize[3];
		cmdSize[6] = '@';
		
		totalWritten = midiPort.writeBytes(cmdSize, 7);

		if (totalWritten != 7) {
			commandBusy = false;
			firmwareUpdating = false;
			Log.e(tag, "UpdateMidiFirmware(): '#sssss@' Send File Size Error");
			return false;
		}
		
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e(tag, "UpdateMidiFirmware(): InterruptedException! Send '#sssss@'");
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		
		/******************************************************
		***  Step 4 : Receive '#sssss@' ACK
		******************************************************/
		if (0 == midiPort.readSamples(receiveBuffer)) {
			Log.e(tag, "UpdateMidiFirmware(): Receive '#sssss@' ACK Length = 0.");
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		if (receiveBuffer[0] != '*') {
			Log.e(tag, "UpdateMidiFirmware(): Invalid '#sssss@' ACK.");
			commandBusy = false;
			firmwareUpdating = false;
			return false;
		}
		
		/******************************************************
		***  Step 5 : Send Bin
		******************************************************/
		int leftover = 256;
		int currCount = 0;
		tempFileSize = updateFilesize;
		
		
		// For example, a 600-byte file goes out as blocks of 256, 256 and 88 bytes, each followed
		// by a 50 ms pause and an ACK check.
		while(tempFileSize > 0) {
			if((tempFileSize) > 256) {
				leftover = 256;
			} else {
				leftover = tempFileSize;
			}
			
			// sndCmdBuffer is reused, but only its first leftover bytes are written, so stale
			// bytes from the previous block past that point are never sent.
			for (int _i = 0; _i < leftover; _i++) {
				try {
				sndCmdBuffer[_i] = fwBuffer[0 + currCount + _i];
				} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e(tag, "UpdateMidiFirmware(): ArrayIndexOutOfBoundsException.");
				commandBusy = false;
				firmwareUpdating = false;
				return false;
				}
			}
			
			totalWritten = midiPort.writeBytes(sndCmdBuffer, leftover);
			if (totalWritten != leftover) {
				Log.e(tag, "UpdateMidiFirmware(): Send Firmware Binary Code Fault!");
				commandBusy = false;
				firmwareUpdating = false;
				return false;
			}
			
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(tag, "UpdateMidiFirmware(): InterruptedException! Send Firmware Binary Code Fault.");
				commandBusy = false;
				firmwareUpdating = false;
				return false;
			}
			
			/******************************************************
			***  Step 6 : Receive ACK
			******************************************************/
			if (0 == midiPort.readSamples(receiveBuffer)) {
				Log.e(tag, "UpdateMidiFirmware(): Receive ACK Length = 0.");
				commandBusy = false;
				firmwareUpdating = false;
				return false;
			}
			if (receiveBuffer[0] != '*') {
				Log.e(tag, "UpdateMidiFirmware(): Invalid ACK.");
				commandBusy = false;
				firmwareUpdating = false;
				return false;
			}	
			
			tempFileSize -= leftover;
			currCount += leftover;
		}
		
		commandBusy = false;
		firmwareUpdating = false;
		return true;
	}
	
	/**
	 * Returns "" on any failure. Otherwise it sends "#VER  @", waits 50 ms and collects exactly 7
	 * samples within 65535 reads. It then returns samples 1 to 5 as text, so a reply "#MD123@"
	 * yields "MD123".
	 */
	public String getFirmwareVersion() {

		byte[] localReceiveBuffer = new byte[5];
		String midiVersion = "";

		if (!isReady())
			return midiVersion;
		
		if (!waitForCommandSlot())
			return midiVersion;
		
		commandBusy = true;
		// firmwareUpdating keeps the poll thread from starting a display send while the reply is
		// awaited.
		firmwareUpdating = true;
		if (!sendCommand("#VER  @")) {
			commandBusy = false;
			firmwareUpdating = false;
			return midiVersion;
		}
		
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e(tag, "Midi Command Fault(#VER  @), Thread sleep exception!");
			commandBusy = false;
			firmwareUpdating = false;
			return midiVersion;
		}

		if (!receiveData(7, 65535)) {
			Log.e(tag, "Receive Midi Data Fault");
			commandBusy = false;
			firmwareUpdating = false;
			return midiVersion;
		}
		
		commandBusy = false;
		firmwareUpdating = false;

		if (receiveBuffer[0] == '#' && receiveBuffer[1] == 'M'
				&& receiveBuffer[2] == 'D' && receiveBuffer[6] == '@') {
			// Each sample is cut to its low byte before the five bytes are decoded with the
			// platform charset.
			localReceiveBuffer[0] = (byte) ((int) receiveBuffer[1] & 0xFF);
			localReceiveBuffer[1] = (byte) ((int) receiveBuffer[2] & 0xFF);
			localReceiveBuffer[2] = (byte) ((int) receiveBuffer[3] & 0xFF);
			localReceiveBuffer[3] = (byte) ((int) receiveBuffer[4] & 0xFF);
			localReceiveBuffer[4] = (byte) ((int) receiveBuffer[5] & 0xFF);

			midiVersion = new String(localReceiveBuffer);
		} else {
			Log.e(tag, "GetMidiFirmwareVersion(): Receive Error , Invalid response!");	
		}
		
		return midiVersion;
	}
	
	public boolean setVocalMode(int mode) {

		boolean result = false;

		if (isReady()) {
			if (mode < 0 || mode > 3) {
				Log.e(tag, "Midi Set Vocal Fault! Mode : 0 ~ 3.");
			} else {
				// Modes 0 to 3 give "#VOC00@" to "#VOC03@".
				String MidiDeterminator = "0" + Integer.toString(mode);
				String SendString = "#VOC" + MidiDeterminator + "@";

				if (waitForCommandSlot()) {
					commandBusy = true;
					if (!sendCommand(SendString)) {
						commandBusy = false;
					} else {
						commandBusy = false;
						result = true;
					}
				}
			}
		}

		return result;
	}
	
	public boolean setKey(int key){

		boolean result = false;
		String theKeyString = "";

		if (isReady()) {
			if (key < -8 || key > 8) {
				Log.e(tag, "Midi Set Key Fault! Mode : -8 ~ +8");
			} else {

				theKeyString = "#KEY";
				// Non-negative keys get a leading zero and negative keys keep their minus sign, so
				// each key takes two characters: 3 becomes "#KEY03@" and -3 becomes "#KEY-3@".
				theKeyString += (key >= 0) ? "0" + Integer.toString(key): Integer.toString(key);
				theKeyString += "@";
				
				if (waitForCommandSlot()) {
					commandBusy = true;
					if (!sendCommand(theKeyString)) {
						commandBusy = false;
					} else {
						commandBusy = false;					
						result = true;
					}
				}
			}
		}

		return result;
	}
	
	public boolean setTempo(int speed){

		boolean result = false;

		if (isReady()) {
		
			if (speed > 160) {
				Log.e(tag, "Midi Set Speed Fault! Speed > 160");
			} else {
				
				speedCmdBuffer[0] = '#';
				speedCmdBuffer[1] = 'S';
				speedCmdBuffer[2] = 'P';
				speedCmdBuffer[3] = 'D';
				speedCmdBuffer[4] = '1';
				// The speed goes as one raw byte, not as text, so 120 is sent as 0x78 and 160 as
				// 0xA0.
				speedCmdBuffer[5] = (byte) speed;
				speedCmdBuffer[6] = '@';
				
				if (waitForCommandSlot()) {
					commandBusy = true;
					int totalWritten = midiPort.writeBytes(speedCmdBuffer, 7);
					if (totalWritten != 7) {
						Log.e(tag, "Uart Command : #SPD1m@ Fault!");
						commandBusy = false;
					} else {
						commandBusy = false;
						result = true;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Writes the last two digits of number into positions 0 and 1, padding values below 10 with a
	 * zero, and blanks position 2. For example, 7 gives "07", so the positions hold 0 and 7, while
	 * 123 keeps 2 and 3 and drops the 1.
	 */
	public void displayNumber(int number) {

		if (isReady()) {
			String digits;
			if (number < 10) {
				digits = "0" + Integer.toString(number);
			} else {
				digits = Integer.toString(number);
			}
			int i = digits.length();

			displayBuffer[2] = 15;
			displayBuffer[1] = 15;
			displayBuffer[0] = 15;

			i--;
			int j = 1;

			while ((i >= 0) && (j >= 0)) {
				char digit = digits.charAt(i--);
				displayBuffer[j--] = (byte) (digit - '0');
			}

			displayDirty = true;
			// As in displayTitle, the pause leaves several poll ticks for the new image to be
			// sent.
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
