package com.Pelrotix.Pelrotix;

import java.io.IOException;
import java.net.ServerSocket;

class CommandServer implements Runnable {
	final PelrotixService service;

	CommandServer(PelrotixService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.serverSocket = new ServerSocket(28080);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try{
            while (!service.serverSocket.isClosed()) { 
            	
            	service.clientSocket = service.serverSocket.accept(); 
                new Thread(new ConnectionHandler(this)).start();
            }
        }catch(IOException e){ 
            System.out.println("Server: Error1"); 
            e.printStackTrace();
        }
	}
}
