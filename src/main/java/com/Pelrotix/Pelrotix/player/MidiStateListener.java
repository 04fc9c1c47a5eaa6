/*
 * Empty interface declaring no methods; MidiController keeps a field of this type.
 */
package com.Pelrotix.Pelrotix.player;

public interface MidiStateListener {}
