package com.Pelrotix.Pelrotix.player;

/*
 * 平台信息: the machine's numbers and validity flags read from the shared preferences.
 */
public class PlatformInformationData {
	public String kMNo;
	public String kSNo;
	public int kBT;
	public int kV;
	public int kHV;
	public int RS;
	public int PCt;
	public int DR;

	public PlatformInformationData() {
	}
}
