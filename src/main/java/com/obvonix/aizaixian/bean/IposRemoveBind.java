/*
 * Builds an unbind request listing terminal ids and decodes its reply. Unlike the other bodies
 * here it does not implement IMessageBody. setList must be called before toBytes.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

import java.util.Iterator;
import java.util.List;

/**
 * 解除绑定
 * 
 * */
public class IposRemoveBind
{

	private int mResultCode;
	public List<Terminal> list;
	private int failureCnt;

	public void setList(List<Terminal> list)
	{
		this.list = list;
	}

	public int getmResultCode()
	{
		return mResultCode;
	}

	public String getmResultMessage()
	{

		String result;
		if (failureCnt > 0)
			result = "解除绑定失败";
		else
		{
			result = Configs.ResultCode.get(mResultCode);
			if (result == null)
				result = "请求失败";
		}
		return result;
	}

	public IposRemoveBind()
	{
	}

	public IposRemoveBind(byte[] data)
	{

		// A multi-byte reply puts a failure count in its first byte and forces the code to 0,
		// which makes the message the unbind-failure text. A lone zero byte maps to code 1. An
		// empty array throws at data[0].
		if (data.length > 1)
		{
			mResultCode = 0;
			failureCnt = data[0];
		}
		else if (data[0] == 0)
		{
			mResultCode = 1;
		}
		else
		{
			mResultCode = ByteConvert.bytesToUbyte(data);
		}
	}

	public byte[] toBytes()
	{
		byte[] output;
		if (list.isEmpty())
		{
			output = new byte[] { 0 };
		}
		else
		{
			// One count byte, then 16 bytes per terminal id, so two terminals give 33 bytes. Each
			// id must encode to at least 16 bytes.
			output = new byte[1 + list.size() * 16];
			int index = 0;
			output[index++] = (byte) list.size();
			Iterator<Terminal> i = list.iterator();
			while (i.hasNext())
			{
				Terminal ter = i.next();
				String str = ter.getTerminalId();
				System.arraycopy(str.getBytes(), 0, output, index, 16);
				index += 16;
			}
		}

		return output;
	}

}
