package com.open.openteach;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.open.openteach.utils.Utils;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class NetStateService extends Service {
	
	/**
	 * Cleared in onDestroy; volatile so that both worker threads see the change.
	 */
	private volatile boolean flag = true;
	private BroadcastThread broadcastThread;
	InetAddress receiveAddress = null;
	/**
	 * Latest socket opened by a BroadcastThread, kept so that onDestroy can close it from the main
	 * thread, which makes a blocked receive throw and end that thread.
	 */
	volatile MulticastSocket receiveMulticast = null;
	DatagramPacket in = new DatagramPacket(new byte[RECEIVE_LENGTH],
			RECEIVE_LENGTH);
	public static final String PING_URL = "books-cloud.example";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public void onCreate() {
		System.out.println("NetStateService oncreate()");
		broadcastThread = new BroadcastThread();
		// MAX_PRIORITY - 3 gives a thread priority of 7.
		broadcastThread.setPriority(Thread.MAX_PRIORITY -3);
		broadcastThread.start();
		new NoticeThread().start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
		MulticastSocket socket = receiveMulticast;
		if (socket != null) {
			socket.close();
		}
	}

	// 广播用于接收未书房发的地址信息
	private class BroadcastThread extends Thread {
		public void run() {
			MulticastSocket receiveMulticast = null;
			try {
				InetAddress receiveAddress = InetAddress.getByName(multicastHost);
				if (!receiveAddress.isMulticastAddress()){
					throw new Exception("请使用多播地址");
				}
				receiveMulticast = new MulticastSocket(localPort);
				// Each thread opens its own socket; publishing it here lets onDestroy close the
				// one currently in use.
				NetStateService.this.receiveMulticast = receiveMulticast;
				receiveMulticast.joinGroup(receiveAddress);
				DatagramPacket in = new DatagramPacket(new byte[RECEIVE_LENGTH],
						RECEIVE_LENGTH);
				while (flag) {
					// Packets are read only while Utils.isWeishufang reports true; otherwise the
					// loop just sleeps one second and checks again.
					if (Utils.isWeishufang(getApplicationContext())) {
						// The length is reset before each receive, because receive shrinks it to
						// the size of the previous packet.
						in.setLength(RECEIVE_LENGTH);
						receiveMulticast.receive(in);
						String content = new String(in.getData(), 0, in.getLength()).trim();
						if(content.startsWith("wsf1234567890")){
							MyShelfActivityNew.weishufangWifiIp = in.getAddress().toString();
							if(MyShelfActivityNew.weishufangWifiIp.startsWith("/")){
								MyShelfActivityNew.weishufangWifiIp = MyShelfActivityNew.weishufangWifiIp.substring(1);
							}
							if(content.contains("&")){
								String[] contents = content.split("&");
								if(contents.length == 2 && !contents[1].equals(MyShelfActivityNew.weishufangWifiIp)){
									MyShelfActivityNew.weishufangWifiIpFromContent = contents[1];
								}
							}
							System.out.println(content + " - " + MyShelfActivityNew.weishufangWifiIp + " - " + MyShelfActivityNew.weishufangWifiIpFromContent);
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				receiveMulticast.close();
			} catch (Exception e) {
				System.out.println("-----------------------BroadcastThread in-----------------------" + e.getMessage());
			} finally {
				if (receiveMulticast != null) {
					receiveMulticast.close();
				}
			}
		}
	}

	private class NoticeThread extends Thread {

		@Override
		public void run() {
			while (flag) {
				try {
					// A fresh receiver with its own socket replaces one that has ended or is
					// waiting or blocked. The old thread is interrupted but not joined.
					if (broadcastThread.getState() == State.WAITING || broadcastThread.getState() == State.BLOCKED || broadcastThread.getState() == State.TERMINATED) {
						broadcastThread.interrupt();
						broadcastThread = new BroadcastThread();
						broadcastThread.start();
						System.out.println("-----------------------BroadcastThread-----------------------");
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	static String multicastHost = "224.0.0.1"; //多播地址
	static int localPort = 55559;
	static final int RECEIVE_LENGTH = 1024;
}
