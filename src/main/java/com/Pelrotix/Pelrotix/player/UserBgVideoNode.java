package com.Pelrotix.Pelrotix.player;

import java.io.Serializable;

/*
 * 自选背景影片节点: one user background video, written to user/backmpeg/user_select.dat by
 * InternalBackground.
 */
public class UserBgVideoNode implements Serializable {
	private static final long serialVersionUID = 0L;

	public String FileName;
	public String AbsoluteFilePath;
	public String SourceID;
	public String Default = "";
	public int PlayVideoPosition;

	public UserBgVideoNode() {
	}
}
