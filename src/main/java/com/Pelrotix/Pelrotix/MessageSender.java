package com.Pelrotix.Pelrotix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

class MessageSender implements Runnable {
	final PelrotixService service;
	private final String host;
	private final String message;

	MessageSender(PelrotixService service, String host, String message) {
		this.service = service;
		this.host = host;
		this.message = message;
	}

	@Override
	public void run() {
		Socket peerSocket = null;
		try {
			peerSocket = new Socket(host, 28081);
			peerSocket.setSoTimeout(5000);
			
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(peerSocket.getOutputStream()));
			JSONObject jsonObject = this.service.buildCommandJson(12582913, this.message);
			writer.write(String.valueOf(jsonObject) + "\n");
			writer.flush();		
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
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
