package com.Pelrotix.Pelrotix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

class ResendingSender implements Runnable {
	final PelrotixService service;
	private final String host;
	private final int code;
	private final String payload;

	ResendingSender(PelrotixService service, String host, int code, String payload) {
		this.service = service;
		this.host = host;
		this.code = code;
		this.payload = payload;
	}

	@Override
	public void run() {
		Socket peerSocket = null;
		try {
			peerSocket = new Socket(this.host, 28081);
			peerSocket.setSoTimeout(5000);
			
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(peerSocket.getOutputStream()));
			JSONObject jsonObject = this.service.buildCommandJson(this.code, this.payload);
			writer.write(String.valueOf(jsonObject) + "\n");
			writer.flush();		
		} catch (UnknownHostException e1) {
			this.service.removeClient(this.host);
			e1.printStackTrace();
		} catch (IOException e2) {
			this.service.removeClient(this.host);
			e2.printStackTrace();
		} finally {
			try {
				if (peerSocket != null) {
					peerSocket.close();
					peerSocket = null;
				}
			} catch (IOException e3) {
				e3.printStackTrace();
			}
		}
	}
}
