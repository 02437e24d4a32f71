/*
 * Decodes a school-notice body into a SchoolInfo. A one-byte body is only a result code. Otherwise
 * isComplete first walks both length-prefixed fields to confirm the whole body is present, and
 * only then are the fields read in order and the code set to 1. A short or truncated body leaves
 * mSchoolInfo null and the code at 0.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

import java.util.GregorianCalendar;

public class IposNotifySchoolInfo implements IMessageBody
{

	private int mResultCode;

	private SchoolInfo mSchoolInfo;

	public SchoolInfo getmSchoolInfo()
	{
		return mSchoolInfo;
	}

	public IposNotifySchoolInfo()
	{
	}

	public IposNotifySchoolInfo(byte[] data)
	{
		int index = 0;
		if (data.length == 1)
		{
			mResultCode = ByteConvert.bytesToUbyte(data);
		}
		else if (isComplete(data))
		{
			mResultCode = 1;

			mSchoolInfo = new SchoolInfo();

			byte[] temp = new byte[36];
			System.arraycopy(data, index, temp, 0, 36);
			mSchoolInfo.setInfoId(ByteConvert.bytesToGB2312String(temp));
			index += 36;

			temp = new byte[16];
			System.arraycopy(data, index, temp, 0, 16);
			mSchoolInfo.setTerminalId(ByteConvert.bytesToGB2312String(temp));
			index += 16;

			mSchoolInfo.setInfoType(data[index++]);

			temp = new byte[6];
			System.arraycopy(data, index, temp, 0, 6);
			index += 6;
			// The six bytes are year offset from 2000, month, day, hour, minute and second. The
			// month is reduced by one because GregorianCalendar counts months from zero.
			mSchoolInfo.setPubTime(new GregorianCalendar(temp[0] + 2000, temp[1] - 1, temp[2], temp[3], temp[4],
					temp[5]));

			temp = new byte[6];
			System.arraycopy(data, index, temp, 0, 6);
			index += 6;
			mSchoolInfo.setInfoTime(new GregorianCalendar(temp[0] + 2000, temp[1] - 1, temp[2], temp[3], temp[4],
					temp[5]));

			// Masking with 255 reads the length prefix as 0–255 rather than as a negative byte.
			int length = data[index++] & 255;
			temp = new byte[length];
			System.arraycopy(data, index, temp, 0, length);
			index += length;
			mSchoolInfo.setInfoContent(ByteConvert.bytesToGB2312String(temp));

			mSchoolInfo.setInfoState(data[index++]);

			length = data[index++] & 255;
			temp = new byte[length];
			System.arraycopy(data, index, temp, 0, length);
			index += length;
			mSchoolInfo.setInfoAuthor(ByteConvert.bytesToGB2312String(temp));

		}
	}

	private static boolean isComplete(byte[] data)
	{
		// The fixed part is 65 bytes: 36 id, 16 terminal, 1 type and two 6-byte times. For
		// example, a content length of 10 and an author length of 4 move index from 65 to 76, then
		// 77, then 82, so at least 82 bytes are required.
		int index = 65;
		if (data.length <= index)
			return false;
		index += 1 + (data[index] & 255);
		index += 1;
		if (data.length <= index)
			return false;
		index += 1 + (data[index] & 255);
		return data.length >= index;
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
