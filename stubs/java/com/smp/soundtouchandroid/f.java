package com.smp.soundtouchandroid;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the SoundTouch audio player of the library, under the short name the app's build of
 * that library gives it. The audio output device and the tempo and pitch engine are not rebuilt:
 * the player opens the file, keeps volume and pitch, and plays on the clock. While playing, the
 * played time advances with the clock; the track ends when it passes the file's length at its MP3
 * bit rate, read from the first frame header (128 kbit/s when there is none). run() is the
 * playback thread and sends the listener's callbacks.
 */
public class f implements Runnable {

	private static final int DEFAULT_KBPS = 128;
	private static final int[] MPEG1_LAYER3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] MPEG2_LAYER3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

	private final int id;
	private final String path;
	private final float tempo;
	private final long lengthUs;
	private float pitchSemi;
	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;
	private e listener;
	private long playedUs;
	private long resumedAtNs;
	private boolean playing;
	private boolean finished;

	/**
	 * Opens the file of track id; a missing file throws FileNotFoundException.
	 */
	public f(int id, String path, float tempo, float pitchSemi) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		this.id = id;
		this.path = path;
		this.tempo = tempo > 0 ? tempo : 1.0f;
		this.pitchSemi = pitchSemi;
		this.lengthUs = readLengthUs(file);
	}

	/**
	 * The audio bytes after an ID3v2 tag, at the bit rate of the first MPEG layer III frame header.
	 */
	private static long readLengthUs(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			byte[] b = new byte[4096];
			long start = 0;
			if (in.read(b, 0, 10) == 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
				start = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
			}
			in.seek(start);
			int n = in.read(b);
			int kbps = DEFAULT_KBPS;
			for (int i = 0; i + 2 < n; i++) {
				int b1 = b[i + 1] & 0xff;
				int index = (b[i + 2] & 0xff) >> 4;
				// sync bits, layer III, no reserved version, bit rate or sample rate
				if ((b[i] & 0xff) == 0xff && (b1 & 0xe6) == 0xe2 && (b1 & 0x18) != 0x08
						&& index > 0 && index < 15 && (b[i + 2] & 0x0c) != 0x0c) {
					kbps = ((b1 & 0x18) == 0x18 ? MPEG1_LAYER3_KBPS : MPEG2_LAYER3_KBPS)[index];
					break;
				}
			}
			return Math.max(0, file.length() - start) * 8000L / kbps;
		} finally {
			in.close();
		}
	}

	public void run() {
		if (!new File(path).isFile()) {
			e target;
			synchronized (this) {
				finished = true;
				playing = false;
				target = listener;
			}
			if (target != null) {
				target.a("FileNotFoundException: " + path);
			}
			return;
		}
		while (true) {
			e target;
			long played;
			boolean end;
			synchronized (this) {
				try {
					while (!playing && !finished) {
						wait();
					}
				} catch (InterruptedException ex) {
					return;
				}
				if (finished) {
					return;
				}
				played = f();
				end = played >= lengthUs;
				if (end) {
					playedUs = lengthUs;
					playing = false;
					finished = true;
				}
				target = listener;
			}
			if (target != null) {
				target.a(id, end ? 1.0 : (double) played / lengthUs, played);
				if (end) {
					target.a(id);
				}
			}
			if (end) {
				return;
			}
			synchronized (this) {
				try {
					wait(100);
				} catch (InterruptedException ex) {
					return;
				}
			}
		}
	}

	/** Starts or resumes playback. */
	public synchronized void l() {
		if (!playing && !finished) {
			resumedAtNs = System.nanoTime();
			playing = true;
			notifyAll();
		}
	}

	/** Pauses playback. */
	public synchronized void m() {
		if (playing) {
			playedUs = f();
			playing = false;
		}
	}

	/** Stops playback for good. */
	public synchronized void n() {
		m();
		finished = true;
		notifyAll();
	}

	/** Whether the track has ended or was stopped. */
	public synchronized boolean j() {
		return finished;
	}

	/** Played time in microseconds. */
	public synchronized long f() {
		if (!playing) {
			return playedUs;
		}
		return Math.min(lengthUs, playedUs + (long) ((System.nanoTime() - resumedAtNs) / 1000.0 * tempo));
	}

	/** Seeks to a played time in microseconds. */
	public synchronized void a(long us, boolean flush) {
		playedUs = Math.max(0, Math.min(lengthUs, us));
		resumedAtNs = System.nanoTime();
	}

	/** Volume of the left and right channel, 0 to 1. */
	public synchronized void a(float left, float right) {
		leftVolume = left;
		rightVolume = right;
	}

	/** Pitch shift in semitones. */
	public synchronized void a(float semitones) {
		pitchSemi = semitones;
	}

	public synchronized void a(e listener) {
		this.listener = listener;
	}
}
