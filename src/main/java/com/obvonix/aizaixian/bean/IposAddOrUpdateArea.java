/*
 * Carries a safe-area add-or-update message in both directions: the no-argument constructor plus
 * setmSafeArea prepare a request, and toBytes packs it into fixed-width fields followed by
 * coordinate pairs. The byte[] constructor reads the reply, where a one-byte reply is a result
 * code and a longer reply counts as success (code 1) and carries the area ID. getmResultMessage
 * turns the stored code into text through Configs.ResultCode.
 */
package com.obvonix.aizaixian.bean;

import com.amap.api.maps.model.LatLng;
import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

public class IposAddOrUpdateArea implements IMessageBody {

	private String mAreaId;

	private SafeArea mSafeArea;

	private int mResultCode;

	/**
	 * 构造 空参构造 用于将bean 转成byte[]
	 */
	public IposAddOrUpdateArea() {

	}

	/**
	 * 构造 1个字节的结果码，或结果码之后的区域ID
	 * 
	 * @param baAddArea
	 */
	public IposAddOrUpdateArea(byte[] baAddArea) {
		if (baAddArea.length == 1) {
			mResultCode = ByteConvert.bytesToUbyte(baAddArea);
		} else {
			mResultCode = 1;
			// The ID follows a leading byte, so a reply longer than one byte must hold at least 37
			// bytes or the String constructor throws.
			mAreaId = new String(baAddArea, 1, 36);
		}
	}

	@Override
	public byte[] toBytes() {
		int index = 0;
		// The fixed part is 107 bytes and each coordinate adds 8 (4 longitude, 4 latitude), so an
		// area with 4 points gives 139 bytes.
		int length = 107 + mSafeArea.getCoordinates().size() * 8;
		byte[] mData = new byte[length];
		// 设置区域ID
		System.arraycopy(mSafeArea.getSafeAreaId().getBytes(), 0, mData,
				index, mSafeArea.getSafeAreaId().length());
		// Each field advances by its fixed width, not by the bytes copied, so a shorter ID leaves
		// the rest of its slot as zero bytes.
		index += 36;
		// 设置旧终端ID
		System.arraycopy(mSafeArea.getOldTerminalId().getBytes(), 0, mData,
				index, mSafeArea.getOldTerminalId().length());
		index += 16;
		// 设置终端ID
		System.arraycopy(mSafeArea.getTerminalId().getBytes(), 0, mData,
				index, mSafeArea.getTerminalId().length());
		index += 16;
		// 设置触发方式
		ByteConvert.ubyteToBytes(mSafeArea.getTriggerWay(), mData, index++);
		// 设置区域名称
		System.arraycopy(StringUtils.getBytes(mSafeArea.getSafeAreaName()), 0,
				mData, index, StringUtils.getBytes(mSafeArea.getSafeAreaName()).length);
		// The name is encoded with StringUtils.getBytes and occupies a 32-byte slot.
		index += 32;
		// 设置区域状态
		mData[index++] = (byte) (mSafeArea.isEnabled() ? 1 : 0);
		// 设置区域坐标点数
		int size = mSafeArea.getCoordinates().size();
		// The point count is written into a single byte.
		ByteConvert.ubyteToBytes(size, mData, index++);
		for (int i = 0; i < size; i++) {
			byte[] longitudeBytes;
			byte[] latitudeBytes;
			LatLng latLng = mSafeArea.getCoordinates().get(i);
			longitudeBytes = ByteConvert.getBytesByLB(latLng.longitude);
			// Only the first four bytes of each ByteConvert.getBytesByLB result are kept, with
			// longitude written before latitude.
			System.arraycopy(longitudeBytes, 0, mData, index, 4);
			index += 4;
			latitudeBytes = ByteConvert.getBytesByLB(latLng.latitude);
			System.arraycopy(latitudeBytes, 0, mData, index, 4);
			index += 4;
		}
		return mData;
	}

	public void setmSafeArea(SafeArea mSafeArea) {
		this.mSafeArea = mSafeArea;
	}

	public SafeArea getmSafeArea() {
		return mSafeArea;
	}

	public String getmAreaId() {
		return mAreaId;
	}

	@Override
	public int getmResultCode() {
		return mResultCode;
	}

	@Override
	public String getmResultMessage() {
		// Codes with no entry fall back to a generic failure text.
		String result = Configs.ResultCode.get(mResultCode);
		return result != null ? result : "请求失败";
	}

}
