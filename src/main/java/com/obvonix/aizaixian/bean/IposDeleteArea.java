/*
 * Sends a 36-byte safe-area id to delete that area and reads back the one-byte result code;
 * getmResultMessage turns the code into text.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

public class IposDeleteArea implements IMessageBody{
	
	public void setAreaId(String id){
		AreaId = id;
	}
	public String getAreaId(){
		return AreaId;
	}

	private String AreaId;
	private int mResultCode;
	public IposDeleteArea(){
		
	}
	/**
	 * 接收该bean的构造方法
	 * @param data
	 */
	public IposDeleteArea(byte[] data){
		mResultCode = ByteConvert.bytesToUbyte(data);
	}
	
	@Override
	public byte[] toBytes() {
		// The id must encode to at least 36 bytes in the platform charset, otherwise
		// System.arraycopy throws; anything past 36 bytes is dropped.
		byte[] rtn = new byte[36];
		System.arraycopy(AreaId.getBytes(), 0, rtn, 0, 36);
		return rtn;
	}
	
	@Override
	public int getmResultCode() {
		return mResultCode;
	}
	
	@Override
	public String getmResultMessage() {
		String rtn = Configs.ResultCode.get(mResultCode);
		if (rtn == null)
			return "请求失败";
		return rtn;
	}
}
