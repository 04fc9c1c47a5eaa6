package com.Pelrotix.Pelrotix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

class DiscoveryResponder implements Runnable {

	final PelrotixService service;
	
	public DiscoveryResponder(PelrotixService service) {
		this.service = service;
		try {
			service.sendSocket = new DatagramSocket();
			service.receiveSocket = new DatagramSocket(18089);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			byte[] recBuffer; 
			DatagramPacket receiveMessage;
			if (service.receiveSocket == null || service.sendSocket == null) {
				System.out.println("SendThread error!!!");
				return;
			}
			while (true) {
				recBuffer = new byte[1024];
				receiveMessage = new DatagramPacket(recBuffer,recBuffer.length);
				service.receiveSocket.receive(receiveMessage);
				String message = new String(receiveMessage.getData()).trim();
				
				if (message.compareTo("Arkvue_WiFi_RC") == 0) {
					byte[] sendMessage = service.getBoxInfoJson().getBytes();
					DatagramPacket sendPacket = new DatagramPacket(sendMessage,sendMessage.length,service.getBroadcastAddress(),18090);
					service.sendSocket.send(sendPacket);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} 
		} catch (IOException e1) {
			System.out.println("SendThread error!!!");
		} finally {
			if (service.sendSocket != null) {
				service.sendSocket.close();
				service.sendSocket = null;
			}
			
			if (service.receiveSocket != null) {
				service.receiveSocket.close();
				service.receiveSocket = null;
			}			
		}
	}
}
