/*
 * Builds a body of five length-prefixed strings: pwd, chuanHao, num, type and allStr. num and type
 * are fixed at 1 and 3. It reads back a one-byte result code.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

public class IposSetModel
{

	private String type = "3";
	private String num = "1";
	public String pwd = "";
	public String chuanHao = "";
	public String allStr = "";
	public IposSetModel()
	{

	}

	public IposSetModel(byte[] data)
	{
		mResultCode = ByteConvert.bytesToUbyte(data);
	}

	private int mResultCode;

	public int getmResultCode()
	{
		return mResultCode;
	}

	public String getmResultMessage()
	{
		String result = Configs.ResultCode.get(mResultCode);
		if (result == null)
			result = "请求失败";
		return result;
	}

	public byte[] toBytes()
	{
		int index = 0;
		// The 7 extra bytes are the five length prefixes plus the one-char num and type. Sizes
		// come from String.length(), so each string must encode to one byte per char for the
		// layout to line up.
		byte[] output = new byte[pwd.length() + chuanHao.length() + 7 + allStr.length()];

		int length = pwd.length();
		output[index++] = (byte) length;
		System.arraycopy(pwd.getBytes(), 0, output, index, length);
		index += length;

		length = chuanHao.length();
		output[index++] = (byte) length;
		System.arraycopy(chuanHao.getBytes(), 0, output, index, length);
		index += length;

		length = num.length();
		output[index++] = (byte) length;
		System.arraycopy(num.getBytes(), 0, output, index, length);
		index += length;

		length = type.length();
		output[index++] = (byte) length;
		System.arraycopy(type.getBytes(), 0, output, index, length);
		index += length;

		length = allStr.length();
		output[index++] = (byte) length;
		System.arraycopy(allStr.getBytes(), 0, output, index, length);

		return output;
	}
}
