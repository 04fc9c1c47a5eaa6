package com.Pelrotix.Pelrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The remote-control service as a remote app on this machine uses it: JSON lines to 28080, replies on 28081. */
@RunWith(RobolectricTestRunner.class)
public class PelrotixServiceTest {
	private ServiceController<PelrotixService> controller;
	private PelrotixService service;
	private ServerSocket client;

	@Before
	public void bind() throws Exception {
		controller = Robolectric.buildService(PelrotixService.class, new Intent()).create().bind();
		service = controller.get();
		for (int i = 0; i < 500 && service.serverSocket == null; i++) {
			Thread.sleep(10);
		}
		if (client == null || client.isClosed()) {
			client = listen("127.0.0.1");
		}
	}

	@After
	public void unbind() throws Exception {
		client.close();
		controller.unbind().destroy();
	}

	private static ServerSocket listen(String address) throws Exception {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, 28081));
		return socket;
	}

	private static void send(String line, String from) throws Exception {
		try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), 28080, InetAddress.getByName(from), 0)) {
			socket.getOutputStream().write((line + "\n").getBytes("UTF-8"));
		}
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(5);
	}

	/** The next line the service sends to this listener, or null after waitMillis. */
	private static String reply(ServerSocket listener, long waitMillis) throws Exception {
		long end = System.currentTimeMillis() + waitMillis;
		listener.setSoTimeout(20);
		while (System.currentTimeMillis() < end) {
			idle();
			try (Socket socket = listener.accept()) {
				return new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			} catch (SocketTimeoutException e) {
				// nothing yet
			}
		}
		return null;
	}

	private static String command(int cmdType, Object value) throws Exception {
		return new JSONObject().put("cmdType", cmdType).put("Value", value).toString();
	}

	@Test
	public void discoveryAnswersTheRemoteAppWithBoxIdAndAddress() throws Exception {
		try (DatagramSocket remote = new DatagramSocket(18090)) {
			remote.setSoTimeout(500);
			InetAddress box = InetAddress.getByName("127.0.0.1");
			byte[] other = "hello".getBytes("UTF-8");
			remote.send(new DatagramPacket(other, other.length, box, 18089));
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			try {
				remote.receive(packet);
				throw new AssertionError("answered another payload");
			} catch (SocketTimeoutException expected) {
				// only the remote app's call is answered
			}
			byte[] call = "Arkvue_WiFi_RC".getBytes("UTF-8");
			remote.send(new DatagramPacket(call, call.length, box, 18089));
			remote.setSoTimeout(5000);
			remote.receive(packet);
			JSONObject info = new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
			assertTrue(info.has("BoxID"));
			assertTrue(info.getString("DeviceIP").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
		}
	}

	@Test
	public void remoteKeyIsBroadcastToEveryClient() throws Exception {
		// The key itself goes on as a real key event (KeyPressThread), which Robolectric does not deliver.
		try (ServerSocket second = listen("127.0.0.2")) {
			send(command(12582913, "hi"), "127.0.0.2");
			assertEquals(command(12582913, "hi"), reply(second, 5000));
			send(command(10485761, 193), "127.0.0.1");
			String keyJson = command(10485761, "193");
			assertEquals(command(10485770, keyJson), reply(client, 5000));
			assertEquals(command(10485770, keyJson), reply(second, 5000));
		}
		assertTrue(service.isRunning());
	}

	@Test
	public void echoAndRelayAnswerTheSender() throws Exception {
		send(command(12582913, "ping"), "127.0.0.1");
		assertEquals(command(12582913, "ping"), reply(client, 5000));
		String relay = command(10485770, "to all");
		send(relay, "127.0.0.1");
		assertEquals(command(10485770, relay), reply(client, 5000));
	}

	@Test
	public void unknownAndMalformedLinesGetNoReply() throws Exception {
		send("not json", "127.0.0.1");
		assertNull(reply(client, 300));
		send("{\"cmdType\":\"key\"}", "127.0.0.1");
		assertNull(reply(client, 300));
		send(command(1, "x"), "127.0.0.1");
		assertNull(reply(client, 300));
		send(command(12582913, "still here"), "127.0.0.1");
		assertEquals(command(12582913, "still here"), reply(client, 5000));
	}

	@Test
	public void failingClientIsDroppedAndSocketsCloseOnUnbind() throws Exception {
		send(command(12582913, "join"), "127.0.0.1");
		assertEquals(command(12582913, "join"), reply(client, 5000));
		client.close();
		service.broadcastMessage("lost");
		Thread.sleep(300);
		client = listen("127.0.0.1");
		service.broadcastMessage("after drop");
		assertNull(reply(client, 300));

		controller.unbind();
		Thread.sleep(200);
		new ServerSocket(28080).close();
		new DatagramSocket(18089).close();
		bind();
	}
}
