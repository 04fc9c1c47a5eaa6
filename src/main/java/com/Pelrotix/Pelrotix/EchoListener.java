package com.Pelrotix.Pelrotix;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class EchoListener implements Runnable {
	final PelrotixService service;
	private final String address;

	EchoListener(PelrotixService service, String address) {
		this.service = service;
		this.address = address;
	}

	@Override
	public void run() {
		ServerSocket listenSocket = null;
		try {
			listenSocket = new ServerSocket(28082);

			Message msg = new Message();
			msg.what = 12582922;
			Bundle data = new Bundle();
			data.putString("echoaddress", address);
			msg.setData(data);
			this.service.handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Serve a single connection, then close the listening socket
		try {
			if (listenSocket != null) {
				Socket clientSocket = listenSocket.accept();
				new Thread(new FileStreamer(this, clientSocket)).start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (listenSocket != null) {
				try {
					listenSocket.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
