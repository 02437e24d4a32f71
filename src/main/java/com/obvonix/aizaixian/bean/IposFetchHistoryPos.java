/*
 * Requests a terminal's track between two times and decodes the returned list of positions. The
 * caller sets mTerminalId, mStartTime and mEndTime directly before toBytes. The reply constructor
 * sets mTerminalId again from the data and fills mPositions. A one-byte reply is a bare result
 * code; a longer one is success (code 1), and each position is a fixed 22-byte record.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

import java.util.ArrayList;
import java.util.Calendar;

public class IposFetchHistoryPos implements IMessageBody{
	
	public Calendar mStartTime,mEndTime;
	public String mTerminalId;
	public ArrayList<Position> mPositions;
	
	private int mResultCode;
	
	public ArrayList<Position> getmPositions() {
		return mPositions;
	}

	public String getmTerminalId() {
		return mTerminalId;
	}

	public IposFetchHistoryPos(){
		
	}
	/**
	 * 接收该bean的构造方法
	 * @param data
	 */
	public IposFetchHistoryPos(byte[] data){
		//若长度为1，说明获取历史位置失败或是没有数据
		if(data.length==1){
			mResultCode = ByteConvert.bytesToUbyte(data);
		}else{//否则，说明获取历史轨迹成功了
			mResultCode = 1;//将resultcode置为1，同获取当前位置一样，以成功为默认状况
			int index=0;
			mPositions = new ArrayList<Position>();//position数组
			// 17 bytes are needed for the 16-byte terminal id and the point count. Shorter data
			// leaves an empty list and a null terminal id.
			if (data.length < index + 17)
				return;
			mTerminalId = new String(data,index,16);//terminalId
			index += 16;
			// Masking makes the count unsigned, 0 to 255.
			int pointCount = data[index++]&0xFF;//坐标点数量
			for (int i = 0; i < pointCount; i++) {
				// 22 = 1 type + 3 date + 3 time + 4 + 4 coordinates + 2 speed + 2 altitude + 2
				// heading + 1 battery. A partial record ends the loop.
				if (index + 22 > data.length)
					break;
				Position p = new Position();//position
				p.LocateType = data[index++];//定位类型
				byte[] temp = new byte[4];
				// Only 3 of the 4 buffer bytes are written for date and time, and the fourth is
				// still 0 because the coordinates are copied later.
				System.arraycopy(data, index, temp, 0, 3);
				index += 3;
				p.LocateDate = ByteConvert.getDateByBytes(temp);//定位日期
				System.arraycopy(data, index, temp, 0, 3);
				index += 3;
				p.LocateTime = ByteConvert.getTimeByBytes(temp);//定位时间
				System.arraycopy(data, index, temp, 0, 4);
				index += 4;
				p.Longitude = ByteConvert.getLBByBytes(temp);//经度
				System.arraycopy(data, index, temp, 0, 4);
				index += 4;
				p.Latitude = ByteConvert.getLBByBytes(temp);//纬度
				p.Velocity = ByteConvert.bytesToShort(data, index);//速度
				index += 2;
				p.Altitude = ByteConvert.bytesToShort(data, index);//海拔
				index += 2;
				p.Orientation = ByteConvert.bytesToShort(data, index);//方向
				index += 2;
				p.Battery = data[index++];//电池状态
				mPositions.add(p);
			}
		} 
	}
	
	@Override
	public byte[] toBytes() {
		int index = 0;
		// 26 bytes: 16 for the terminal id, then year, month, day, hour and minute for the start,
		// then the same for the end. Seconds are not sent.
		byte[] rtn = new byte[   16
		                         +1//年
				                 +1//月
				                 +1//day
				                 +1//时
				                 +1//分
				                 +1//年
				                 +1//月
				                 +1//日
				                 +1//时
				                 +1//分
		                         ];
		// mTerminalId must encode to at least 16 bytes, otherwise arraycopy throws.
		System.arraycopy(mTerminalId.getBytes(), 0, rtn, index, 16);
		index += 16;
		// The year is stored as an offset from 2000, and the month is converted from Calendar's
		// 0-based value to 1-based, so Calendar month 0 is written as 1.
		rtn[index++]=(byte)(mStartTime.get(Calendar.YEAR)-2000);
		rtn[index++]=(byte)(mStartTime.get(Calendar.MONTH)+1);
		rtn[index++]=(byte)(mStartTime.get(Calendar.DATE));
		rtn[index++]=(byte)(mStartTime.get(Calendar.HOUR_OF_DAY));
		rtn[index++]=(byte)(mStartTime.get(Calendar.MINUTE));
		rtn[index++]=(byte)(mEndTime.get(Calendar.YEAR)-2000);
		rtn[index++]=(byte)(mEndTime.get(Calendar.MONTH)+1);
		rtn[index++]=(byte)(mEndTime.get(Calendar.DATE));
		rtn[index++]=(byte)(mEndTime.get(Calendar.HOUR_OF_DAY));
		rtn[index++]=(byte)(mEndTime.get(Calendar.MINUTE));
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
