/*
 * Sends a one-byte type request and decodes a reply holding a remaining count, a wait time and a
 * 36-byte ID.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

public class IposRequestPIN implements IMessageBody
{

	private int mResultCode;
	private byte type;
	private byte remainingNumber;
	private byte waitTime;
	private byte[] ID = new byte[36];

	public IposRequestPIN()
	{
	}

	public IposRequestPIN(byte[] data)
	{
		// One byte is only a result code. A reply of 38 or more bytes holds 1 + 1 + 36 bytes of
		// data. Any other length keeps code 0 and zeroed fields.
		if (data.length == 1)
			mResultCode = ByteConvert.bytesToUbyte(data);
		else if (data.length >= 38)
		{
			mResultCode = 1;
			int idx = 0;
			remainingNumber = data[idx++];
			waitTime = data[idx++];
			System.arraycopy(data, idx, ID, 0, 36);
		}
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	public byte getRemainingNumber()
	{
		return remainingNumber;
	}

	public byte getWaitTime()
	{
		return waitTime;
	}

	/**
	 * Returns the internal array, which is allocated up front and so is never null.
	 */
	public byte[] getID()
	{
		return ID;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] output = new byte[1];
		output[0] = type;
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
