/*
 * Parses the server's list of safe areas into SafeArea objects with their coordinate points; the
 * outgoing request is a single zero byte. A one-byte reply is a bare result code. A longer reply
 * is treated as success and decoded record by record, stopping at the first record that would run
 * past the end of the data.
 */
package com.obvonix.aizaixian.bean;

import com.amap.api.maps.model.LatLng;
import com.obvonix.aizaixian.util.ByteConvert;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class IposFetchArea implements IMessageBody {
	private int mResultCode;
	private ArrayList<SafeArea> mSafeAreas;
	
	public ArrayList<SafeArea> getmSafeAreas(){
		return mSafeAreas;
	}
	
	/**
	 * 构造方法
	 */
	public IposFetchArea(){
	}
	
	/**
	 * 接受该bean的构造方法
	 * @param data 原数据
	 */
	public IposFetchArea(byte[] data){
		int index = 0;
		
		//若长度只为1，说明请求失败或是没有安全区域数据，此时mResultCode已经承载了ResultCode这个值
		if (data.length == 1) {
			mResultCode = ByteConvert.bytesToUbyte(data);
			// A bare code of 0 is turned into 1, so the caller sees the same code as on the
			// success path.
			if (mResultCode == 0)
				mResultCode = 1;
		}
		//否则，说明返回了安全区域数据
		else {
			mResultCode = 1;//将mResultCode置为1
			mSafeAreas = new ArrayList<SafeArea>();//新建安全区域数组
			// The count is read as a signed byte.
			int areaCount = data[index++];//安全区域数量
			for (int i = 0; i < areaCount; i++) {
				// 94 is the fixed part of one record: 36 id + 16 terminal id + 3 flag bytes + 6
				// date + 32 name + 1 point count.
				if (index + 94 > data.length)
					break;
				SafeArea sf = new SafeArea();//创建新的安全区域
				sf.setSafeAreaId(new String(data,index,36));//ID
				index += 36;
				sf.setTerminalId(new String(data,index,16));//终端标识码
				index += 16;
				sf.setEnabled(data[index++] == 1 ? true : false);//是否启用
				sf.setTriggerWay(data[index++]);//触发方式
				sf.setTriggered(data[index++] == 1 ? true : false);//是否已被触发
				byte[] temp5 = new byte[6];
				System.arraycopy(data, index, temp5, 0, 6);
				index += 6;
				// The date bytes hold the year as an offset from 2000 and a 1-based month, so a
				// month byte of 3 becomes Calendar month 2 (March).
				sf.setTriggerDate(new GregorianCalendar(temp5[0]+2000,
						temp5[1]-1, temp5[2], temp5[3], temp5[4], temp5[5]));//触发日期时间
				byte[] temp = new byte[32];//安全区域名最大长度为32
				System.arraycopy(data, index, temp, 0, 32);
				index += 32;
				sf.setSafeAreaName(ByteConvert.bytesToGB2312String(temp));//安全区域名
				int pointCount = data[index++];//坐标点数量
				// Each point takes 8 bytes, 4 for longitude then 4 for latitude. A truncated point
				// list ends parsing, and this area is not added.
				if (pointCount > 0 && index + pointCount * 8 > data.length)
					break;
				byte[] temp1 = new byte[4];
				ArrayList<LatLng> latLngs = new ArrayList<LatLng>();//经纬度数组
				for (int j = 0; j < pointCount; j++) {
					System.arraycopy(data, index, temp1, 0, 4);
					double logitude = ByteConvert.getLBByBytes(temp1);
					index += 4;
					System.arraycopy(data, index, temp1, 0, 4);
					double latitude = ByteConvert.getLBByBytes(temp1);
					index += 4;
					// LatLng takes latitude first, so the two decoded values go in reverse of
					// their order in the data.
					latLngs.add(new LatLng(latitude, logitude));
				}
				sf.setCoordinates(latLngs);
				index += 4;//跳过4个字节
				mSafeAreas.add(sf);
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
