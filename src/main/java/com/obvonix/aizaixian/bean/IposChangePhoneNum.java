/*
 * Builds a request that replaces a terminal's phone numbers, and reads a one-byte result code from
 * the reply. toBytes writes eight length-prefixed fields in a fixed order: pwd, chuanHao, num,
 * type, then phone1 to phone4, with a comma appended to the first three numbers.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

public class IposChangePhoneNum {
	
	 
	/**
	 * These constants are sent as the type and num fields, with num written before type.
	 */
	private String type="2";
	private String num="4";

	
	public String pwd="";
	public String chuanHao="";
	public String phone1="";
	public String phone2="";
	public String phone3="";
	public String phone4="";

	public IposChangePhoneNum() {

	}

	private int mResultCode;

	/**
	 * 构造 1个字节的结果码
	 * 
	 * @param bdata
	 */
	public IposChangePhoneNum(byte[] bdata) {
		mResultCode = ByteConvert.bytesToUbyte(bdata);
	}

	public int getmResultCode() {
		return mResultCode;
	}

	public String getmResultMessage() {
		String result = Configs.ResultCode.get(mResultCode);
		return result != null ? result : "请求失败";
	}

	public byte[] toBytes() {
		int pos = 0;
		int len;

		// The 13 fixed bytes are the 8 length bytes, the single characters of num and type, and
		// the three commas.
		byte[] mData = new byte[13+pwd.length()+chuanHao.length()+phone1.length()+phone2.length()
				+phone3.length()+phone4.length()];

		len=pwd.length();
		mData[pos++]=(byte) len;
		System.arraycopy(pwd.getBytes(), 0, mData, pos, len);
		pos+=len;
		
		len=chuanHao.length();
		mData[pos++]=(byte) len;
		System.arraycopy(chuanHao.getBytes(), 0, mData, pos, len);
		pos+=len;
		
		len=num.length();
		mData[pos++]=(byte) len;
		System.arraycopy(num.getBytes(), 0, mData, pos, len);
		pos+=len;
		
		len=type.length();
		mData[pos++]=(byte) len;
		System.arraycopy(type.getBytes(), 0, mData, pos, len);
		pos+=len;
		
		// The length includes the appended comma, so an 11-digit number is sent with length 12.
		len=(phone1+",").length()	;
		mData[pos++]=(byte) len;
		System.arraycopy((phone1+",").getBytes(), 0, mData, pos, len);
		pos+=len;
		
		len=(phone2+",").length()	;
		mData[pos++]=(byte) len;
		System.arraycopy((phone2+",").getBytes(), 0, mData, pos, len);
		pos+=len;
		
		len=(phone3+",").length()	;
		mData[pos++]=(byte) len;
		System.arraycopy((phone3+",").getBytes(), 0, mData, pos, len);
		pos+=len;
		
		// The last number is sent without a comma.
		len=phone4.length()	;
		mData[pos++]=(byte) len;
		System.arraycopy(phone4.getBytes(), 0, mData, pos, len);
		pos+=len;

		return mData;
	}




}
