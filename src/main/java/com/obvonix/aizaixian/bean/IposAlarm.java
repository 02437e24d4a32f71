/*
 * Parses an alarm pushed from the server into an AlarmInfo; there is no request form, so toBytes
 * returns null. A one-byte payload is just a result code. Otherwise the code is set to 1 and the
 * payload is read as a 16-byte terminal ID, a type byte and a content-length byte, followed by a
 * body whose layout depends on the type: an area alarm, an SOS position or free text.
 * getmAlarmInfo stays null for one-byte payloads.
 */
package com.obvonix.aizaixian.bean;

import com.amap.api.maps.model.LatLng;
import com.obvonix.aizaixian.util.ByteConvert;

import java.util.ArrayList;

public class IposAlarm implements IMessageBody {
	private AlarmInfo mAlarmInfo;

	/** 结果码，1:解析成功 */
	private int mResultCode;

	@Override
	public byte[] toBytes() {
		return null;
	}

	/**
	 * 构造 解析报警信息
	 * 
	 * @param baAlarm
	 */
	public IposAlarm(byte[] baAlarm) {
		if (baAlarm.length == 1) {
			mResultCode = ByteConvert.bytesToUbyte(baAlarm);
		} else {
			mResultCode = 1;

			int index = 0;
			// This scratch buffer is sized for the largest fixed field, the 36-byte area ID, and
			// is reused for the 16- and 32-byte fields.
			byte[] temp = new byte[36];

			mAlarmInfo = new AlarmInfo();

			// 报警终端ID
			System.arraycopy(baAlarm, index, temp, 0, 16);
			mAlarmInfo.setmTerminalId(new String(temp, 0, 16));
			index += 16;

			// 报警类型
			mAlarmInfo.setmAlarmType(baAlarm[index++]);

			// 报警具体内容长度
			int alarmContentLength = baAlarm[index++] & 0xff;

			// Types other than 1, 2 and 3 leave the alarm with only its terminal ID and type.
			switch (mAlarmInfo.getmAlarmType()) {
			case 1: // 电子围栏
				AreaAlarmInfo areaAlarmInfo = new AreaAlarmInfo();
				// 触发区域ID
				System.arraycopy(baAlarm, index, temp, 0, 36);
				areaAlarmInfo.setAreaId(new String(temp, 0, 36));
				index += 36;

				// 触发区域名称
				System.arraycopy(baAlarm, index, temp, 0, 32);
				areaAlarmInfo.setAreaName(ByteConvert
						.bytesToGB2312String(temp, 0, 32));
				index += 32;

				// 触发方式
				areaAlarmInfo.setTouchWay(baAlarm[index++]);

				// 当前位置经度
				byte[] longitude = new byte[4];
				// The position arrives longitude first, then latitude, and each is four bytes
				// decoded by ByteConvert.getLBByBytes.
				System.arraycopy(baAlarm, index, longitude, 0, 4);
				areaAlarmInfo.setLongitutde(ByteConvert
						.getLBByBytes(longitude));
				index += 4;

				// 当前位置纬度
				byte[] latitude = new byte[4];
				System.arraycopy(baAlarm, index, latitude, 0, 4);
				areaAlarmInfo.setLatitude(ByteConvert.getLBByBytes(latitude));
				index += 4;

				// 区域点数
				int size = baAlarm[index++] & 0xff;
				// The point count is clamped to what the remaining bytes can hold, so a count of
				// 10 with 40 bytes left yields 5 points and a short payload is not read past its
				// end.
				size = Math.min(size, (baAlarm.length - index) / 8);
				// 将区域的经纬度数据放入ArrayList
				ArrayList<LatLng> alCoordinates = new ArrayList<LatLng>();
				for (int i = 0; i < size; i++) {
					byte[] bLongitude, bLatitude;
					double dLongitude, dLatitude;

					bLongitude = new byte[4];
					System.arraycopy(baAlarm, index, bLongitude, 0, 4);
					dLongitude = ByteConvert.getLBByBytes(bLongitude);
					index += 4;

					bLatitude = new byte[4];
					System.arraycopy(baAlarm, index, bLatitude, 0, 4);
					dLatitude = ByteConvert.getLBByBytes(bLatitude);
					index += 4;

					// LatLng takes latitude first, which is the reverse of the wire order.
					LatLng latLng = new LatLng(dLatitude, dLongitude);
					alCoordinates.add(latLng);
				}
				areaAlarmInfo.setAreaPoints(alCoordinates);

				mAlarmInfo.setmAreaAlarmContent(areaAlarmInfo);
				break;
			case 2: // SOS求助
				byte[] sosLongitude = new byte[4];
				System.arraycopy(baAlarm, index, sosLongitude, 0, 4);
				double dLongitude = ByteConvert.getLBByBytes(sosLongitude);
				index += 4;
				byte[] sosLatitude = new byte[4];
				System.arraycopy(baAlarm, index, sosLatitude, 0, 4);
				double dLatitude = ByteConvert.getLBByBytes(sosLatitude);
				index += 4;
				LatLng sosLatLng = new LatLng(dLatitude, dLongitude);
				mAlarmInfo.setmSosAlarmContent(sosLatLng);
				break;
			case 3: // 通用告警
				// The declared text length is clamped to the bytes actually present, so a declared
				// 50 with 20 bytes left reads 20.
				alarmContentLength = Math.min(alarmContentLength,
						baAlarm.length - index);
				byte[] administrator = new byte[alarmContentLength];
				System.arraycopy(baAlarm, index, administrator, 0,
						alarmContentLength);
				String sAdministrator = ByteConvert
						.bytesToGB2312String(administrator);
				mAlarmInfo.setmGeneralAlarmContent(sAdministrator);
				index += alarmContentLength;
				break;
			}
		}
	}

	public AlarmInfo getmAlarmInfo() {
		return mAlarmInfo;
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
