/*
 * Parses the reply to a leave state change into an ApplyLeaveEntity; it sends nothing, so toBytes
 * returns null. A one-byte reply is a result code. A longer one sets code 1 and reads, in order, a
 * 36-byte leave ID, a 16-byte terminal ID, a type byte, two six-byte times, a length-prefixed
 * reason, a state byte and a length-prefixed reply. Fields are read in strict sequence with a
 * running index, so each length byte must match its text or every later field shifts.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

import java.util.GregorianCalendar;

public class IposChangeLeaveState implements IMessageBody {

	private ApplyLeaveEntity mLeave;

	public IposChangeLeaveState() {

	}

	public ApplyLeaveEntity getmLeave() {
		return mLeave;
	}

	private int mResultCode;

	/**
	 * 构造 获得结果码或请假状态
	 * 
	 * @param baChangeLeaveState -
	 *            更改请假状态的返回结果
	 */
	public IposChangeLeaveState(byte[] baChangeLeaveState) {
		if (baChangeLeaveState.length == 1) {
			mResultCode = ByteConvert.bytesToUbyte(baChangeLeaveState);
		} else {
			mResultCode = 1;
			byte[] temp;
			int index = 0;

			mLeave = new ApplyLeaveEntity();

			// 读ID
			temp = new byte[36];
			System.arraycopy(baChangeLeaveState, index, temp, 0, 36);
			mLeave.setLeaveId(ByteConvert.bytesToGB2312String(temp));
			index += 36;

			// 读学号
			temp = new byte[16];
			System.arraycopy(baChangeLeaveState, index, temp, 0, 16);
			mLeave.setTerminalId(ByteConvert.bytesToGB2312String(temp));
			index += 16;

			// 读假期类型
			mLeave.setLeaveType(baChangeLeaveState[index++]);

			// 读取开始时间
			temp = new byte[6];
			System.arraycopy(baChangeLeaveState, index, temp, 0, 6);
			index += 6;
			// The time bytes are year minus 2000, month 1-12, day, hour, minute and second, and
			// the month is decremented because GregorianCalendar months are zero-based.
			mLeave.setStartTime(new GregorianCalendar(temp[0] + 2000,
					temp[1] - 1, temp[2], temp[3], temp[4], temp[5]));

			// 读取结束时间
			temp = new byte[6];
			System.arraycopy(baChangeLeaveState, index, temp, 0, 6);
			index += 6;
			mLeave.setEndTime(new GregorianCalendar(temp[0] + 2000,
					temp[1] - 1, temp[2], temp[3], temp[4], temp[5]));

			// 获取请假理由长度
			int len = baChangeLeaveState[index++] & 0xff;

			// 读取请假理由
			if (len > 0) {
				temp = new byte[len];
				System.arraycopy(baChangeLeaveState, index, temp, 0, len);
				mLeave.setReason(ByteConvert.bytesToGB2312String(temp));
				index += len;
			} else {
				// A zero length stores an empty string, so the reason and the reply are never left
				// null.
				mLeave.setReason("");
			}

			// 读取请假状态
			mLeave.setState(baChangeLeaveState[index++]);

			// 读取回复长度
			len = baChangeLeaveState[index++] & 0xff;

			// 读取回复理由
			if (len > 0) {
				temp = new byte[len];
				System.arraycopy(baChangeLeaveState, index, temp, 0, len);
				mLeave.setReply(ByteConvert.bytesToGB2312String(temp));
				index += len;
			} else {
				mLeave.setReply("");
			}

		}
	}

	@Override
	public byte[] toBytes() {
		return null;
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
