package com.smp.soundtouchandroid;

/**
 * Stand-in for the progress listener of the SoundTouch audio player library, under the short name
 * the app's build of that library gives it. The player f calls it from its own thread.
 */
public interface e {

	/**
	 * Progress of track id: the fraction played, exactly 1.0 when the track ends, and the played
	 * time in microseconds.
	 */
	void a(int id, double fraction, long playedUs);

	/** Track id has ended. */
	void a(int id);

	/** Playback failed. */
	void a(String message);
}
