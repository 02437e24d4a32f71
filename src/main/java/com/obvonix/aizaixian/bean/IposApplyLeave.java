/*
 * Builds a leave application request and reads its reply. Callers set an ApplyLeaveEntity with
 * setmLeave, and toBytes then lays out a 16-byte terminal ID, a type byte, start and end times as
 * six one-byte fields each, and a length-prefixed reason. The byte[] constructor treats a one-byte
 * reply as a result code and a longer one as success carrying the new leave ID.
 */
package com.obvonix.aizaixian.bean;

import android.text.TextUtils;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

import java.util.GregorianCalendar;

public class IposApplyLeave implements IMessageBody {

	private ApplyLeaveEntity mLeave;

	private String mLeaveId;

	private int mResultCode;

	public IposApplyLeave() {

	}

	public String getmLeaveId() {
		return mLeaveId;
	}

	public void setmLeave(ApplyLeaveEntity mLeave) {
		this.mLeave = mLeave;
	}

	/**
	 * 构造 1个字节的结果码，或结果码之后的请假ID
	 * 
	 * @param baAddArea
	 */
	public IposApplyLeave(byte[] baAddArea) {
		if (baAddArea.length == 1) {
			mResultCode = ByteConvert.bytesToUbyte(baAddArea);
		} else {
			mResultCode = 1;
			byte[] temp;
			int index = 1;

			temp = new byte[36];
			// The 36-byte leave ID starts after the leading byte, so the reply must be at least 37
			// bytes long.
			System.arraycopy(baAddArea, index, temp, 0, 36);
			mLeaveId = ByteConvert.bytesToGB2312String(temp);
		}
	}

	@Override
	public byte[] toBytes() {
		int index = 0;
		int contentLen;
		int length;
		java.util.Calendar gc;

		// 计算出最后生成的字节数组的长度，之后才能填充数据
		contentLen = StringUtils.getBytes(mLeave.getReason()).length;
		// The 30 fixed bytes are the 16-byte ID, 1 type byte, two 6-byte times and 1 length byte,
		// so a 10-byte reason gives a 40-byte array.
		length = 30 + contentLen;
		byte[] array = new byte[length];

		// 填充学号 16个字节
		System.arraycopy(StringUtils.getBytes(mLeave.getTerminalId()), 0, array, index, 16);
		index += 16;

		// 填充假期类型 1个字节
		array[index++] = (byte) mLeave.getLeaveType();

		// 填充开始时间
		gc = mLeave.getStartTime();
		// The year is sent as an offset from 2000, and Calendar.MONTH is zero-based, so January
		// goes out as 1.
		array[index++] = (byte) (gc.get(GregorianCalendar.YEAR) - 2000);
		array[index++] = (byte) (1 + gc.get(GregorianCalendar.MONTH));
		array[index++] = (byte) (gc.get(GregorianCalendar.DAY_OF_MONTH));
		array[index++] = (byte) (gc.get(GregorianCalendar.HOUR_OF_DAY));
		array[index++] = (byte) (gc.get(GregorianCalendar.MINUTE));
		array[index++] = (byte) (gc.get(GregorianCalendar.SECOND));

		// 填充结束时间
		gc = mLeave.getEndTime();
		array[index++] = (byte) (gc.get(GregorianCalendar.YEAR) - 2000);
		array[index++] = (byte) (1 + gc.get(GregorianCalendar.MONTH));
		array[index++] = (byte) (gc.get(GregorianCalendar.DAY_OF_MONTH));
		array[index++] = (byte) (gc.get(GregorianCalendar.HOUR_OF_DAY));
		array[index++] = (byte) (gc.get(GregorianCalendar.MINUTE));
		array[index++] = (byte) (gc.get(GregorianCalendar.SECOND));

		// 填充请假理由长度
		array[index++] = (byte) contentLen;

		// 填充请假理由内容
		if (!TextUtils.isEmpty(mLeave.getReason())) {
			System.arraycopy(StringUtils.getBytes(mLeave.getReason()), 0, array, index, contentLen);
		}

		return array;
	}

	@Override
	public int getmResultCode() {
		return mResultCode;
	}

	@Override
	public String getmResultMessage() {
		String result = Configs.ResultCode.get(mResultCode);
		return result != null ? result : "请求失败";
	}

}
