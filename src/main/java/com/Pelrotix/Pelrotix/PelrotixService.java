/*
 * Bound service that handles network clients. onBind creates the shared client address list and
 * starts a CommandServer thread and a DiscoveryResponder thread. receiveLoop reads one JSON line
 * from clientSocket, remembers the sender's IP, and passes the command to handler as a Message
 * whose what is cmdType, with the sender address and the full JSON in its data. The other helpers
 * build JSON replies, send them from separate threads, broadcast to every remembered client, and
 * report this box's MAC and IPv4 address. onUnbind and onDestroy close the sockets.
 */
package com.Pelrotix.Pelrotix;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class PelrotixService extends Service {
	ServerSocket serverSocket = null;
	private ServiceBinder binder = new ServiceBinder(this);
	boolean running = false;
	private Integer commandType = 0;
	Handler handler = new ServiceMessageHandler(this);


	/**
	 * A line that is not JSON or lacks an integer cmdType is printed and dropped without a
	 * message. The return value is false on every path.
	 */
	private Boolean handleCommand(String jsonCommand, String echoAddress) {
        try {
            JSONObject  jsonObj = new JSONObject(jsonCommand);//Parse the json string
            commandType = jsonObj.getInt("cmdType");
            //-----------Reply to handler----------
            Message message;
            Bundle args;
            message = new Message();
            message.what = commandType;
            args = new Bundle();
            // echoaddress is the sender's IP with the leading slash removed, as receiveLoop passes
            // it.
            args.putString("echoaddress", echoAddress);
            args.putString("fullinfo", jsonCommand);
            message.setData(args);
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return false;
	}
	
	/**
	 * Example: buildCommandJson(5, "x") gives {"cmdType":5,"Value":"x"}.
	 */
	final JSONObject buildCommandJson(int cmdType, String value) {
		JSONObject tempJson = new JSONObject();
		try {
			tempJson.put("cmdType",cmdType);
			tempJson.put("Value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempJson;
	}

	/**
	 * Starts a KeyPressThread with the mapped code as a side effect, while the returned JSON
	 * carries type 10485761 and the unmapped code. Example: keyCode 82 starts the thread with 142
	 * and returns Value "82".
	 */
	final JSONObject buildKeyJson(int keyCode) {
		startTimer(mapKeyCode(keyCode));
		return buildCommandJson(10485761, String.valueOf(keyCode));
	}
	
	/**
	 * Each call starts its own ResendingSender thread and returns at once, so sends to different
	 * clients may overlap.
	 */
	final void sendTo(String deviceAddress,int port, String data) 
	{
		ResendingSender resendingSender = new ResendingSender(this, deviceAddress, port, data);
		Thread t = new Thread(resendingSender);
        t.start();
	}
	private static void startTimer(int keyEvent) {
        new KeyPressThread(keyEvent).start();
	}
	
	final void sendEchoTo(String address, String data)
	{
		MessageSender sender = new MessageSender(this,address,data);
		Thread t = new Thread(sender);
		t.start();
	}
	/**
	 * Seven key codes are translated and all others pass through unchanged. Examples: 85 gives
	 * 185; 194 gives 85, not 185, since only one lookup happens; 50 stays 50.
	 */
	private int mapKeyCode(int keyCode) {
		int mapCode = keyCode;
		switch (keyCode) {
			case 82:
				mapCode = 142;
				break;
			case 85:
				mapCode = 185;
				break;
			case 86:
				mapCode = 184;
				break;
			case 99:
				mapCode = 222;
				break;
			case 192:
				mapCode = 183;
				break;
			case 193:
				mapCode = 129;
				break;
			case 194:
				mapCode = 85;
				break;
			default:
				break;
		}
		return mapCode;
	}
	
	/**
	 * Static, so it survives across binds and service instances. onBind creates it, and every
	 * method that indexes it expects that to have happened. Entries are IP strings without the
	 * leading slash.
	 */
	private static ArrayList<String> clientAddresses;
	/**
	 * Linear scan by exact string match; returns false when the list is empty.
	 */
	private boolean isKnownClient(String clientAddress) {
		boolean knownFlag = false;
		if(clientAddresses.size() > 0) {
			for(int i=0; i<clientAddresses.size(); i++) {
				if(clientAddresses.get(i).compareTo(clientAddress) == 0) {
					knownFlag = true;
					break;
				}
			}
		}
		return knownFlag;
	}
	
	private void startListening()
	{
		Thread newServerThread = new Thread(new CommandServer(this));
        newServerThread.start();
	}
	/**
	 * Removes only the first matching entry.
	 */
	final void removeClient(String ipAddress) {
		if(clientAddresses.size() > 0) {
			for(int i=0; i<clientAddresses.size(); i++) {
				if(clientAddresses.get(i).compareTo(ipAddress) == 0) {
					clientAddresses.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Requires clientSocket to be set. The finally block closes the socket after the first line,
	 * so isClosed is then true and the loop ends; each call handles at most one line per socket.
	 * The sender's address is recorded even when the line is null, and any exception is printed
	 * with the socket still closed.
	 */
	final void receiveLoop() {
			//----------Read Loop----------------
			while(!clientSocket.isClosed()) {
				try {
					String inputLine;
					BufferedReader socketReader = new BufferedReader(
	                        new InputStreamReader(clientSocket.getInputStream()));
					inputLine = socketReader.readLine();	
					if(!isKnownClient(clientSocket.getInetAddress().toString().replace("/", ""))) {
						clientAddresses.add(clientSocket.getInetAddress().toString().replace("/", ""));
					}
					if(inputLine != null)//-----Parse Input String-----
					{
						 handleCommand(inputLine, clientSocket.getInetAddress().toString().replace("/", ""));
					}
					}catch(Exception e){
						 System.out.println("Server: Error2");
						 e.printStackTrace();
					}finally{
						try {
							clientSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
			}
		}
	
	final void sendMessageAsync(String data)
	{
		new Thread(new EchoListener(this,data)).start();
	}
	/**
	 * BoxID falls back to an empty string when the MAC lookup fails. When no IPv4 address exists,
	 * getDeviceIp returns null, and org.json's put with a null value leaves DeviceIP out.
	 */
	final String getBoxInfoJson() {
		JSONObject boxInfo = new JSONObject();
		try {
			boxInfo.put("BoxID",getMacAddress());
			boxInfo.put("DeviceIP", getDeviceIp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return boxInfo.toString();
	}
	/**
	 * @see android.app.Service#onBind(Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Created only on the first bind; later binds reuse the list with its remembered clients.
		if(clientAddresses == null) {
			clientAddresses = new ArrayList<String>();
		}
		//-----------Start Listening-----------------
		startListening();
		//--------Start Server Thread----------------
		startServerThread();
		
		return binder;
	}

	/**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Each socket is null-checked, since binding may never have set it.
		if(clientSocket != null) {
			try {
				clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			serverSocket = null;
		}
		super.onDestroy();
	}
	

	
	/**
	 * @see android.app.Service#onStart(Intent,int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	/**
	 * Returns the first non-loopback address whose text form is IPv4, in interface enumeration
	 * order, or null when there is none or the enumeration fails.
	 */
	private String getLocalIpv4()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        String ipv4 = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipv4))
                            return ipv4;
                    }
                }

            }
        }
        catch (SocketException ex)
        {
            Log.e("getLocalInetAddress()", ex.toString());
        }
        return null;
    }
	 /**
	  * Finds the interface carrying the local IPv4 address and formats its hardware address as
	  * colon-separated uppercase hex; e.g. bytes 0x0a and 0xbc give "0A:BC". Any exception,
	  * including a null hardware address, leaves the result empty.
	  */
	 private String getMacAddress() {
	    	String macString="";
			try {
				InetAddress ip = InetAddress.getByName(getLocalIpv4());
				NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ip);
				byte[] mac = networkInterface.getHardwareAddress();
	 
				StringBuffer macB2S = new StringBuffer();
				for (int i = 0; i < mac.length; i++) {
					if (i != 0) {
						macB2S.append(":");
					}
					// Masking turns a negative byte into 0..255, so -1 prints as ff. One-digit
					// values get a leading 0, so 5 prints as 05.
					String strElement = Integer.toHexString(mac[i] & 0xFF);
					if (strElement.length() == 1) {
						macB2S.append(0).append(strElement);
					} else {
						macB2S.append(strElement);
					}
				}
				macString = macB2S.toString();
				macString = macString.toUpperCase();
			} catch (Exception e) {
				      e.printStackTrace();
			}
			return macString;
		}
	    /**
	     * Same scan as getLocalIpv4, but it filters by Inet4Address type instead of parsing text;
	     * returns null when none is found.
	     */
	    private static String getDeviceIp(){
			try {
				for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) 
				{
					NetworkInterface intf = en.nextElement();
					for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();)
					{
					    InetAddress inetAddress = enumIpAddr.nextElement();
					    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
					    {
							return inetAddress.getHostAddress();
					    }
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * The connection receiveLoop reads from. receiveLoop, onUnbind and onDestroy all close it.
		 */
		Socket clientSocket;
		Socket peerSocket;
		String deviceIp;
		private void startServerThread()
		{
			Thread newServerThread = new Thread(new DiscoveryResponder(this));
	        newServerThread.start();
		}
		DatagramSocket receiveSocket;
		DatagramSocket sendSocket;
		/**
		 * Read once per instance from the remote.broadcast.address system property, defaulting to
		 * the limited broadcast address.
		 */
		private final String broadcastAddress = System.getProperty("remote.broadcast.address", "255.255.255.255");
		InetAddress getBroadcastAddress() throws UnknownHostException {
			return InetAddress.getByName(broadcastAddress);
		}		
	    /**
	     * Does nothing before the first bind creates the list; otherwise each remembered client
	     * gets its own sending thread through sendTo.
	     */
	    public void broadcastMessage(String data)
		{
			if(clientAddresses != null) {
				for(int index=0; index<clientAddresses.size(); index++) {
					sendTo(clientAddresses.get(index).toString(), 10485770, data);
				}
			}
		}
	    public void stopStreaming()
	    {
	    	running = false;
	    }

	    public void setDeviceIp(String deviceIp){
	    	this.deviceIp = deviceIp;
	    }

	    public void loadSongRecords(String dbFilePath) {
	    	setDeviceIp(dbFilePath);
	    }
	    
		public boolean isRunning(){
			return running;
		}
	    
		/**
		 * @see android.app.Service#onUnbind(Intent)
		 */
		@Override
		public boolean onUnbind(Intent intent) {
			// Closing the sockets makes any call blocked on them throw. serverSocket is also
			// nulled so onDestroy does not close it again.
			if(clientSocket != null) {
				try {
					clientSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				serverSocket = null;
			}
			if(receiveSocket != null) {
				receiveSocket.close();
			}
			return super.onUnbind(intent);
		}
    
}
