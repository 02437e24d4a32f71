/*
 * Decodes the list of leave requests returned by the server; the request itself is a single zero
 * byte. A one-byte reply is a bare result code. A longer one is success (code 1), followed by an
 * unsigned leave count and variable-length records that carry length-prefixed GB2312 reason and
 * reply text. A record that would run past the data ends parsing and is not added.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class IposFetchLeave implements IMessageBody {
	
	private int mResultCode;
	
	public IposFetchLeave(){
		
	}
	private ArrayList<ApplyLeaveEntity> mLeaves;
	public ArrayList<ApplyLeaveEntity> getmLeaves(){
		return mLeaves;
	}
	
	/**
	 * 接收请假列表的构造方法
	 * @param data
	 */
	public IposFetchLeave(byte[] data){
		if(data.length==1){
			mResultCode = ByteConvert.bytesToUbyte(data);
		}else{
			mResultCode = 1;
			int index = 0;
			int leaveCount = data[index++] & 0xFF;//请假总数
			mLeaves = new ArrayList<ApplyLeaveEntity>();//请假数组
			for (int i = 0; i < leaveCount; i++) {
				// 66 is the fixed head of a record: 36 id + 16 terminal id + 1 type + 6 start + 6
				// end + 1 reason length.
				if (index + 66 > data.length)
					break;
				ApplyLeaveEntity al = new ApplyLeaveEntity();//创建新的请假
				byte[] temp = new byte[36];
				System.arraycopy(data, index, temp, 0, 36);
				index += 36;
				al.setLeaveId(ByteConvert.bytesToGB2312String(temp));//请假ID
				temp = new byte[16];
				System.arraycopy(data, index, temp, 0, 16);
				index += 16;
				al.setTerminalId(ByteConvert.bytesToGB2312String(temp));//TerminalId
				al.setLeaveType(data[index++]);//请假类型
				temp = new byte[6];
				System.arraycopy(data, index, temp, 0, 6);
				index += 6;
				// Each time is 6 bytes, with the year as an offset from 2000 and a 1-based month,
				// hence the +2000 and -1.
				al.setStartTime(new GregorianCalendar(temp[0]+2000,
						temp[1]-1, temp[2], temp[3], temp[4], temp[5]));//请假开始时间
				temp = new byte[6];
				System.arraycopy(data, index, temp, 0, 6);
				index += 6;
				al.setEndTime(new GregorianCalendar(temp[0]+2000,
						temp[1]-1, temp[2], temp[3], temp[4], temp[5]));//请假结束时间
				int countOfByteDef = data[index++]&0xFF;//请假原因的字节长度
				// The extra 2 bytes are the state byte and the reply-length byte that follow the
				// reason.
				if (index + countOfByteDef + 2 > data.length)
					break;
				// A zero length stores an empty string rather than null.
				if (countOfByteDef > 0) {
					temp = new byte[countOfByteDef];
					System.arraycopy(data, index, temp, 0, countOfByteDef);
					al.setReason(ByteConvert.bytesToGB2312String(temp));//请假原因
					index += countOfByteDef;
				} else {
					al.setReason("");
				}
				al.setState(data[index++]);//请假状态
				countOfByteDef = data[index++]&0xFF;
				// The reply length is checked on its own because it is only known at this point.
				if (index + countOfByteDef > data.length)
					break;
				if (countOfByteDef > 0) {
					temp = new byte[countOfByteDef];
					System.arraycopy(data, index, temp, 0, countOfByteDef);
					al.setReply(ByteConvert.bytesToGB2312String(temp));//批复
					index += countOfByteDef;
				} else {
					al.setReply("");
				}

				mLeaves.add(al);
			}
		}
	}

	@Override
	public byte[] toBytes() {
		byte[] rtn = new byte[1];
		rtn[0] = 0;
		return rtn;
	}
	
	@Override
	public int getmResultCode() {
		return mResultCode;
	}
	
	@Override
	public String getmResultMessage() {
		String rtn = Configs.ResultCode.get(mResultCode);
		if (rtn == null)
			return "请求失败";
		return rtn;
	}
}
