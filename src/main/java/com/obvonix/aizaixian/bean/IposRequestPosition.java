/*
 * Sends a terminal id as a fixed 16-byte body and reads back a one-byte result code.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

public class IposRequestPosition implements IMessageBody
{

	private String termianlId;
	private int mResultCode;

	public void setChuanhao(String chuanhao)
	{
		this.termianlId = chuanhao;
	}

	public IposRequestPosition()
	{
	}

	public IposRequestPosition(byte[] data)
	{
		mResultCode = ByteConvert.bytesToUbyte(data);
	}

	@Override
	public byte[] toBytes()
	{
		byte[] output = new byte[16];
		// Only the first 16 encoded bytes are copied. A shorter id makes arraycopy throw, so
		// setChuanhao must first be given a full-length id.
		System.arraycopy(termianlId.getBytes(), 0, output, 0, 16);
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
