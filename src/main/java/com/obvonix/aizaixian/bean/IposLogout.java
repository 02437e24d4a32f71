/*
 * Logout body that sends one zero byte and ignores any reply, so its code is always 0 and its
 * message null.
 */
package com.obvonix.aizaixian.bean;

public class IposLogout implements IMessageBody{
	
	public IposLogout(){}
	
	public IposLogout(byte[] data){
		
	}

	@Override
	public byte[] toBytes() {
		byte[] rtn = new byte[1];
		rtn[0] = (byte)0;
		return rtn;
	}

	@Override
	public int getmResultCode() {
		return 0;
	}

	@Override
	public String getmResultMessage() {
		return null;
	}

}
