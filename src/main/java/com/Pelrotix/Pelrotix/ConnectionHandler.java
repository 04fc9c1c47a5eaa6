package com.Pelrotix.Pelrotix;

import java.net.SocketException;

class ConnectionHandler implements Runnable {
		final CommandServer owner;
		
		ConnectionHandler(CommandServer commandServer) {
			this.owner = commandServer;
		}

		@Override
		public void run() {
			try{ 
				// receiveLoop() declares no SocketException; this keeps the catch legal
				if (false) {
					throw (SocketException) null;
				}
				owner.service.receiveLoop();
			}
			catch (SocketException se)  
			{
				System.err.println("se error!~~~~~");
				se.printStackTrace();
			}
		}
	}
