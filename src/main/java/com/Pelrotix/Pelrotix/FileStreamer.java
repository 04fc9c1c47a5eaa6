package com.Pelrotix.Pelrotix;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

class FileStreamer implements Runnable {
	final EchoListener owner;
	private final Socket socket;	
	
	DataOutputStream dos;
	FileInputStream fis;
	byte[] buffer;
	int count;

	FileStreamer(EchoListener owner, Socket socket) {
		this.owner = owner;
		this.socket = socket;
		this.buffer = new byte[512];
		this.count = 0;
	}

	@Override
	public void run() {
		try {
			this.dos = new DataOutputStream(this.socket.getOutputStream());
			this.fis = new FileInputStream(new File(this.owner.service.deviceIp));
			
			while ((count = fis.read(buffer)) > -1) {
					dos.write(buffer, 0, count);
					dos.flush();				
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) 
					dos.close();
				if (fis != null) 
					fis.close();
				socket.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}
}
