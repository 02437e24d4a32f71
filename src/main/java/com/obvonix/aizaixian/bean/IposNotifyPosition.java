/*
 * Decodes a body carrying one terminal's location fix. A one-byte body is only a result code. A
 * body of 38 or more bytes is read field by field into terminalID and a Position, and the result
 * code is set to 1. Any other length leaves the code at 0 and both fields null.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

public class IposNotifyPosition implements IMessageBody
{

	private String terminalID;
	private Position position;
	private int mResultCode;

	public String getTerminalID()
	{
		return terminalID;
	}

	public Position getPosition()
	{
		return position;
	}
	
	public IposNotifyPosition(byte[] data)
	{
		int index = 0;
		if (data.length == 1)
		{
			mResultCode = ByteConvert.bytesToUbyte(data);
		}
		else if (data.length >= 38)
		{
			// Long layout: 16-byte id, then 1 type, 3 date, 3 time, 4 longitude, 4 latitude, 2
			// velocity, 2 altitude, 2 orientation and 1 battery, 38 bytes in all.
			mResultCode = 1;
			byte[] temp = new byte[16];
			System.arraycopy(data, index, temp, 0, 16);
			terminalID = ByteConvert.bytesToGB2312String(temp);
			index += 16;
			position = new Position();
			position.LocateType = data[index++];
			// The 4-byte buffer is shared. Date and time fill only its first three bytes, so the
			// fourth keeps its zero from allocation. The 4-byte coordinates then overwrite the
			// whole buffer.
			temp = new byte[4];
			System.arraycopy(data, index, temp, 0, 3);
			index += 3;
			position.LocateDate = ByteConvert.getDateByBytes(temp);
			System.arraycopy(data, index, temp, 0, 3);
			index += 3;
			position.LocateTime = ByteConvert.getTimeByBytes(temp);
			System.arraycopy(data, index, temp, 0, 4);
			index += 4;
			position.Longitude = ByteConvert.getLBByBytes(temp);
			System.arraycopy(data, index, temp, 0, 4);
			index += 4;
			position.Latitude = ByteConvert.getLBByBytes(temp);
			position.Velocity = ByteConvert.bytesToShort(data, index);
			index += 2;
			position.Altitude = ByteConvert.bytesToShort(data, index);
			index += 2;
			position.Orientation = ByteConvert.bytesToShort(data, index);
			index += 2;
			position.Battery = data[index++];
			
		}
	}
	
	@Override
	public byte[] toBytes()
	{
		return null;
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
