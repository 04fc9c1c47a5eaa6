package app.usb.serial;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Stand-in for the karaoke sound module on the USB host port (a device: it is not rebuilt). It
 * attaches itself to Robolectric's UsbManager as a device with one bulk IN and one bulk OUT
 * endpoint and reads the 7-byte commands ('#' ... '@') written to it: it logs each one, keeps the
 * display positions sent by "#VFD", answers "#VER  @" with its version as "#MDvvv@", and takes a
 * firmware upload: "#BOOTL@", then "#0HHHH@" with the size in hex, then the image in transfers of
 * at most 256 bytes, acknowledging each step and every 256 bytes of the image with '*'. Connection, the UsbDeviceConnection shadow
 * that tests name in @Config(shadows = ...), carries the bulk transfers to and from it.
 */
public class SoundModule {
	static SoundModule attached;

	/** Each command received, as text. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	public final byte[] display = new byte[14];
	public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
	public final UsbDevice device;
	private final String version;
	private final LinkedBlockingQueue<Byte> replies = new LinkedBlockingQueue<Byte>();
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
	// -1 takes commands, 0 waits for the image size, above 0 takes that many image bytes
	private int imageSize = -1;

	public SoundModule(Context context, String version) {
		this.version = version;
		UsbInterface uart = new UsbInterface(0, 0, "uart", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
		uart.setEndpoints(new UsbEndpoint[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
		UsbConfiguration configuration = new UsbConfiguration(1, "uart", 0, 50);
		configuration.setInterfaces(new UsbInterface[] {uart});
		device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "sound module", "sound module",
				"1.0", new UsbConfiguration[] {configuration}, "1", false, false, false, false, false)
				.build(new IUsbSerialReader.Default());
		attached = this;
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
	}

	/** The digits shown at positions from (inclusive) to to (exclusive); a blank (15) is a space. */
	public String digits(int from, int to) {
		StringBuilder shown = new StringBuilder();
		for (int i = from; i < to; i++)
			shown.append(display[i] == 15 ? ' ' : (char) ('0' + display[i]));
		return shown.toString();
	}

	synchronized void receive(byte[] data, int length) {
		int taken = 0;
		for (int i = 0; i < length; i++) {
			if (imageSize > 0) {
				// it stores 256 bytes at a time: more in one transfer are lost
				if (taken++ < 256) {
					firmware.write(data[i]);
					if (firmware.size() % 256 == 0 || firmware.size() == imageSize)
						reply("*");
					if (firmware.size() == imageSize)
						imageSize = -1;
				}
			} else if (frame.size() > 0 || data[i] == '#') {
				frame.write(data[i]);
				if (frame.size() == 7) {
					byte[] command = frame.toByteArray();
					frame.reset();
					if (command[6] == '@')
						command(command);
				}
			}
		}
	}

	private void command(byte[] command) {
		String text = new String(command, StandardCharsets.ISO_8859_1);
		commands.add(text);
		if (imageSize == 0) {
			imageSize = text.charAt(1) == '0' ? Integer.parseInt(text.substring(2, 6), 16) : -1;
			firmware.reset();
			if (imageSize > 0)
				reply("*");
		} else if (text.equals("#BOOTL@")) {
			imageSize = 0;
			reply("*");
		} else if (text.equals("#VER  @")) {
			reply("#MD" + version + "@");
		} else if (text.startsWith("#VFD") && command[4] >= 0 && command[4] < display.length) {
			display[command[4]] = command[5];
		}
	}

	private void reply(String text) {
		for (byte b : text.getBytes(StandardCharsets.ISO_8859_1))
			replies.add(b);
	}

	int send(byte[] buffer, int length, int timeout) {
		int count = 0;
		try {
			Byte b = replies.poll(timeout, TimeUnit.MILLISECONDS);
			while (b != null && count < length) {
				buffer[count++] = b;
				b = count < length ? replies.poll() : null;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return count;
	}

	/** Bulk transfers: OUT goes to the attached module, IN takes what it has answered. */
	@Implements(UsbDeviceConnection.class)
	public static class Connection extends ShadowUsbDeviceConnection {
		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				attached.receive(buffer, length);
				return length;
			}
			return attached.send(buffer, length, timeout);
		}
	}
}
