/*
 * Wraps a single DatagramSocket that sends frames to one fixed host and port and, on its own
 * thread, receives datagrams and passes each one to FramePacket.parseFramePacket. NetCommand
 * creates it once, submits run to its thread pool, and calls sendData from its sender loop and
 * from sendACK.
 */
package com.obvonix.aizaixian.communicate;

import android.util.Log;

import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.util.CommonUtils;
import com.obvonix.aizaixian.util.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 实现UDP Client功能	
 * 使用方法，直接调用 client.sendData(data);  data为发送数据
 */
public class UdpClient implements Runnable {
	private final static String TAG = UdpClient.class.getName();
	
	private DatagramSocket mSocket = null;
	private String mHost = null;
	private int mPort;

	public UdpClient(String host, int port) {
		try {
			mHost = host;
			mPort = port;
			mSocket = new DatagramSocket();
		} catch (SocketException e) {
			// If the socket cannot be created the error is only logged, and mSocket stays null.
			CommonUtils.printLogInfo(TAG,"UdpClient", e.getMessage());
		}		 
	}
	
	public UdpClient() {
		this("203.0.113.10", 8889);
		
	}
	
	
	/**
	 * Null data is ignored. The host name is resolved again on every call, and send errors are
	 * logged rather than thrown, so the caller's loop keeps running.
	 */
	public void sendData(byte[] data) {
		if (data != null) {
			try {
				// 将服务器地址封装到地址对象中
				InetAddress addr = InetAddress.getByName(mHost);
				// 将需要发送的数据封装到数据包中
				DatagramPacket dataPacket = new DatagramPacket(data, data.length, addr,
						mPort);
				mSocket.send(dataPacket); // 发送
				CommonUtils.printLogInfo(TAG, "sendData:OK", StringUtils.bytesToHexString(data));
			} catch (UnknownHostException e) {
				CommonUtils.printLogInfo(TAG, "sendData", e.getMessage());
			} catch (IOException e) {
				CommonUtils.printLogInfo(TAG, "sendData", e.getMessage());
			}
		}
	}
	

	@Override
	public void run() {
		while (true) {
			try {
					// 65535 bytes covers the largest UDP payload, so no incoming datagram is
					// truncated. A fresh buffer is used for each receive.
					byte[] recvDataBuffer = new byte[65535];
					System.out.println("===============receive start1=================");
					// 将接收到的数据存放到封装实体对象中
					DatagramPacket recvPacket = new DatagramPacket(recvDataBuffer,
							recvDataBuffer.length);
					/*
					 * 接收发送端所发送过来的实体对象数据，
					 * receive方法是阻塞式接收，只有接收到数据后才会向下运行
					 */
					mSocket.receive(recvPacket);
					System.out.println("===============receive start=================" + recvPacket.getOffset()+" "+ recvPacket.getLength());
					// The packet is built with the two-argument constructor, whose offset is 0.
					// The copy below uses getOffset either way.
					if(recvPacket.getOffset() != 0) {
						Log.e("aa", "=====================================offset != 0");
					}
					// Copies exactly the received length, so the parser never sees stale or
					// padding bytes from the buffer.
					byte[] data = new byte[recvPacket.getLength()];

					System.arraycopy(recvPacket.getData(), recvPacket.getOffset(), data, 0, recvPacket.getLength());
					System.out.println("===============receive: " + StringUtils.bytesToHexString(data));
					
					FramePacket dataPacket = new FramePacket();
					dataPacket.parseFramePacket(data);
			}  catch (IOException e) {
				// Receive errors are logged and the loop keeps going, so this thread never ends on
				// its own.
				CommonUtils.printLogInfo(TAG, "recieveData", e.getMessage());
			}				
		}
	}
}
