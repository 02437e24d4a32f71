/*
 * Builds a password-reset body from an id, a pin and a new password, and reads back a one-byte
 * result code. All three setters must run before toBytes.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

public class IposResetPwd implements IMessageBody
{

	private byte[] id;
	private String pin;
	private int mResultCode;
	private String mPassword;

	public void setmPassword(String mPassword)
	{
		this.mPassword = mPassword;
	}

	public void setID(byte[] id)
	{
		this.id = id;
	}

	public void setPin(String pin)
	{
		this.pin = pin;
	}

	public IposResetPwd()
	{
	}

	public IposResetPwd(byte[] data)
	{
		mResultCode = ByteConvert.bytesToUbyte(data);
	}

	@Override
	public byte[] toBytes()
	{

		byte[] password = mPassword.getBytes();
		// Layout is a 36-byte id, a 6-byte pin, one length byte, then the password, so an 8-byte
		// password gives 51 bytes. The length byte wraps for passwords longer than 255 bytes.
		byte[] output = new byte[36 + 6 + 1 + password.length];
		int index = 0;
		System.arraycopy(id, 0, output, index, 36);
		index += 36;
		System.arraycopy(StringUtils.getBytes(pin), 0, output, index, 6);
		index += 6;
		int byteLen = password.length;
		output[index++] = (byte) byteLen;
		System.arraycopy(password, 0, output, index, byteLen);
		index += byteLen;

		return output;
	}

	@Override
	public int getmResultCode()
	{
		return mResultCode;
	}

	@Override
	public String getmResultMessage()
	{
		String result = Configs.ResultCode.get(mResultCode);
		if (result == null)
			result = "请求失败";
		return result;
	}
}
