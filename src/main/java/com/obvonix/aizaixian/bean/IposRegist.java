/*
 * Builds a registration request body and reads its reply. Every setter must run before toBytes,
 * which dereferences each field. The reply constructor takes the whole body as one unsigned result
 * code.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

/**
 * 注册
 * 
 * */
public class IposRegist implements IMessageBody {

	private String mMobile;
	private String mPassword;
	private String mName;
	private byte[] id;
	private String pin;
	private int mResultCode;

	public void setmMobile(String mMobile) {
		this.mMobile = mMobile;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public void setmName(String mName) {
		// Stores the form returned by StringUtils.escapeStr, so toBytes sends the escaped name.
		this.mName = StringUtils.escapeStr(mName);
	}

	public void setID(byte[] id) {
		this.id = id;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	@Override
	public int getmResultCode() {
		return mResultCode;
	}

	@Override
	public String getmResultMessage() {
		String result = Configs.ResultCode.get(mResultCode);
		if (result == null)
			result = "请求失败";
		return result;
	}

	public IposRegist() {
	}

	public IposRegist(byte[] data) {
		mResultCode = ByteConvert.bytesToUbyte(data);

	}

	@Override
	public byte[] toBytes() {

		byte[] password = mPassword.getBytes();
		// The 45 + 1 covers four length bytes, the 36-byte id and the 6-byte pin. Mobile length is
		// counted in chars, which equals its byte count only for single-byte text. Example: an
		// 11-char mobile, 6-byte password and 6-byte name give 11 + 46 + 6 + 6 = 69.
		byte[] output = new byte[mMobile.length() + 45 + 1 + password.length
				+ "".length() + StringUtils.getBytes(mName).length];
		int index = 0;
		int byteLen = mMobile.length();
		output[index++] = (byte) byteLen;
		System.arraycopy(mMobile.getBytes(), 0, output, index, byteLen);
		index += byteLen;
		byteLen = password.length;
		output[index++] = (byte) byteLen;
		System.arraycopy(password, 0, output, index, byteLen);
		index += byteLen;
		// The third field is always sent empty: its length byte is 0 and no bytes follow it.
		byteLen = "".length();
		output[index++] = (byte) byteLen;
		System.arraycopy("".getBytes(), 0, output, index, byteLen);
		index += byteLen;
		byteLen = StringUtils.getBytes(mName).length;
		output[index++] = (byte) byteLen;
		System.arraycopy(StringUtils.getBytes(mName), 0, output, index, byteLen);
		index += byteLen;
		// id must hold at least 36 bytes and the pin must encode to at least 6 bytes, or arraycopy
		// throws. Longer values are cut.
		System.arraycopy(id, 0, output, index, 36);
		index += 36;
		System.arraycopy(StringUtils.getBytes(pin), 0, output, index, 6);
		index += 6;

		return output;
	}

}
