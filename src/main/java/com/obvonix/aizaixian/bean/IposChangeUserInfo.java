/*
 * Builds the request body for changing user info and reads back the one-byte reply code. A caller
 * sets the password and the list of update entries, then calls toBytes. The reply is parsed by the
 * byte-array constructor, and getmResultMessage turns the stored code into text through
 * Configs.ResultCode.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

import java.util.ArrayList;

public class IposChangeUserInfo implements IMessageBody {
	private int mResultCode;
	
	public IposChangeUserInfo(){}
	
	/**
	 * The reply carries only a result code, read as an unsigned byte.
	 */
	public IposChangeUserInfo(byte[] data){
		mResultCode = ByteConvert.bytesToUbyte(data);
	}
	
	/**
	 * The layout is a password length byte, the password, an update count byte, then for each
	 * update a type byte, a length byte and the content. The total size is summed first so one
	 * array fits everything. Example: password "abc" and one update of type 1 with content "xy"
	 * gives 2+3+2+2 = 9 bytes: 3,'a','b','c',1,1,2,'x','y'.
	 */
	public byte[] toBytes(){
		int index = 0;
		int length = StringUtils.getBytes(mPassword).length;
		int byteLength = 2+length;
		int countOfUpdate = mUpdateInfos.size();
		for(int i = 0;i<countOfUpdate;i++){
			UpdateInfoEntity uie = mUpdateInfos.get(i);
			byteLength = byteLength+2+StringUtils.getBytes(uie.getmUpdateContent()).length;
		}
		byte[] data = new byte[byteLength];
		data[index++]=(byte) length;
		System.arraycopy(StringUtils.getBytes(mPassword), 0, data, index, length);
		index=index+length;
		data[index++]=(byte) countOfUpdate;
		for(int i = 0; i<countOfUpdate;i++){
			UpdateInfoEntity uie = mUpdateInfos.get(i);
			data[index++] = (byte) uie.getmType();
			length = StringUtils.getBytes(uie.getmUpdateContent()).length;
			data[index++] = (byte) length;
			System.arraycopy(StringUtils.getBytes(uie.getmUpdateContent()), 0, data, index, length);
			index=index+length;
		}
		return data;
	}
	
	private String mPassword;
	public void setmPassword(String mPassword){
		this.mPassword = mPassword;
	}
	public String getmPassword(){
		return mPassword;
	}
	
	private ArrayList<UpdateInfoEntity> mUpdateInfos;
	public void setmUpdateInfos(ArrayList<UpdateInfoEntity> mUpdateInfos){
		this.mUpdateInfos = mUpdateInfos;
	}
	public ArrayList<UpdateInfoEntity> getmUpdateInfos(){
		return mUpdateInfos;
	}

	/**
	 * @return mResultCode
	 */
	public int getmResultCode() {
		return mResultCode;
	}
	
	/**
	 * @return mResultMessage
	 */
	public String getmResultMessage() {
		// Codes with no entry fall back to the fixed "request failed" text instead of null.
		String rtn = Configs.ResultCode.get(mResultCode);
		if (rtn == null)
			return "请求失败";
		return rtn;
	}
}
