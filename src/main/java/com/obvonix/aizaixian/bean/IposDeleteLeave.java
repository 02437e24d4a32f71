/*
 * Sends a 36-byte leave id to delete that leave request and reads back a one-byte result code,
 * which is mapped to text through Configs.ResultCode.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

public class IposDeleteLeave implements IMessageBody{
	
	public void setmLeaveId(String mLeaveId){
		this.mLeaveId = mLeaveId;
	}

	private String mLeaveId;
	private int mResultCode;
	public IposDeleteLeave(){
		
	}
	/**
	 * 接收该bean的构造方法
	 * @param data
	 */
	public IposDeleteLeave(byte[] data){
		mResultCode = ByteConvert.bytesToUbyte(data);
	}
	
	@Override
	public byte[] toBytes() {
		// Exactly 36 bytes of the id encoded by StringUtils.getBytes are copied. A shorter
		// encoding makes System.arraycopy throw, and a longer one is cut.
		byte[] rtn = new byte[36];
		System.arraycopy(StringUtils.getBytes(mLeaveId), 0, rtn, 0, 36);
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
