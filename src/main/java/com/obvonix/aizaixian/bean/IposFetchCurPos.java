/*
 * Decodes the current position of each terminal, followed by the server's clock, from the reply to
 * a one-zero-byte request. A reply longer than one byte counts as success (code 1). Each terminal
 * record is a 16-byte id plus a fixed 22-byte position, and parsing stops early if a record would
 * run past the data.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class IposFetchCurPos implements IMessageBody{

	private ArrayList<Terminal> mTerminals;
	public ArrayList<Terminal> getmTerminals() {
		return mTerminals;
	}
	private int mResultCode;
	private int mCurrentTime;
	
	public IposFetchCurPos(){
		
	}
	
	public IposFetchCurPos(byte[] data){
		if(data.length!=1){
			int index=0;
			mResultCode = 1;
			mTerminals = new ArrayList<Terminal>();
			int terminalCount = data[index++];//终端数量
			for(int i=0;i<terminalCount;i++){
				// 38 = 16 id + 1 type + 3 date + 3 time + 4 longitude + 4 latitude + 2 speed + 2
				// altitude + 2 heading + 1 battery.
				if(index+38>data.length)
					break;
				Terminal t = new Terminal();
				
				t.setTerminalId(new String(data,index,16));
				index=index+16;
				
				//定位位置
				Position p = new Position();
				//定位类型
				p.LocateType = data[index++];
				// Date and time fill only the first 3 bytes of this new 4-byte buffer, so its last
				// byte is still 0 when they are decoded; the 4-byte coordinates then overwrite all
				// of it.
				byte[] temp = new byte[4];
				//定位日期
				System.arraycopy(data, index, temp, 0, 3);
				index=index+3;
				p.LocateDate = ByteConvert.getDateByBytes(temp);
				//定位时间
				System.arraycopy(data, index, temp, 0, 3);
				index=index+3;
				p.LocateTime = ByteConvert.getTimeByBytes(temp);
				//经度
				System.arraycopy(data, index, temp, 0, 4);
				index=index+4;
				p.Longitude = ByteConvert.getLBByBytes(temp);
				//纬度
				System.arraycopy(data, index, temp, 0, 4);
				index=index+4;
				p.Latitude =  ByteConvert.getLBByBytes(temp);
				//速度
				p.Velocity = ByteConvert.bytesToShort(data,index);
				index=index+2;
				//海拔
				p.Altitude = ByteConvert.bytesToShort(data,index);
				index=index+2;
				//方向
				p.Orientation = ByteConvert.bytesToShort(data,index);
				index=index+2;
				//电池信息
				p.Battery = data[index++];
				
				t.setPositionWay(p);
				mTerminals.add(t);
			}
			// The optional trailing 6 bytes (year since 2000, month, day, hour, minute, second)
			// become epoch seconds in the default time zone. If they are absent, mCurrentTime
			// stays 0.
			if(index+6<=data.length){
				byte[] temp3 = new byte[6];
				System.arraycopy(data, index, temp3, 0, 6);
				GregorianCalendar gc = new GregorianCalendar(temp3[0]+2000,
						temp3[1]-1, temp3[2], temp3[3], temp3[4], temp3[5]);
				mCurrentTime = (int)(gc.getTimeInMillis()/1000);
			}
		}else{
			// A single byte is the result code itself, and mTerminals stays null.
			mResultCode = ByteConvert.bytesToUbyte(data);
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


	public int getmCurrentTime() {
		return mCurrentTime;
	}

}
