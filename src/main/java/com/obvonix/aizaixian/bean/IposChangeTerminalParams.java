/*
 * Builds a request that changes terminal parameters, and reads a one-byte result code from the
 * reply. setmPassword, setmTerminalId and setmParams must all be called before toBytes. toBytes
 * writes a length-prefixed password, a 16-byte terminal ID and a parameter count, then each
 * parameter as a type byte, a length byte and its value bytes.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

import java.util.ArrayList;

public class IposChangeTerminalParams implements IMessageBody {

	private ArrayList<Parameter> mParams;
	private String mPassword;
	private String mTerminalId;
	private int mResultCode;

	/**
	 * 请求类型的构造函数，只需要设置参数即可
	 */
	public IposChangeTerminalParams() {

	}

	public void setmPassword(String password) {
		mPassword = password;
	}

	public void setmTerminalId(String TerminalId) {
		mTerminalId = TerminalId;
	}

	public void setmParams(ArrayList<Parameter> mParams) {
		this.mParams = mParams;
	}

	/**
	 * 返回类型的构造函数，解析得到结果码
	 * 
	 * @param bResult
	 */
	public IposChangeTerminalParams(byte[] bResult) {
		mResultCode = ByteConvert.bytesToUbyte(bResult);
	}

	@Override
	public byte[] toBytes() {
		int index = 0;
		int size;
		int passwordLength = mPassword.length();

		// 计算参数数组的长度
		size = passwordLength + 18;
		for (int i = 0; i < mParams.size(); i++) {
			size += 2 + StringUtils.getBytes(mParams.get(i).getValue()).length;
		}
		byte[] array = new byte[size];

		// 添加密码长度值
		array[index++] = (byte) passwordLength;
		// 添加密码
		System.arraycopy(mPassword.getBytes(), 0, array, index, passwordLength);
		index += passwordLength;
		// 添加终端ID
		System.arraycopy(mTerminalId.getBytes(), 0, array, index, 16);
		index += 16;

		// 添加参数个数
		size = mParams.size();
		array[index++] = (byte) size;
		// 添加参数
		for (int i = 0; i < size; i++) {
			Parameter param = mParams.get(i);
			// 添加请求ID
			array[index++] = param.getType();
			// 添加请求参数长度
			int valueLength = StringUtils.getBytes(param.getValue()).length;
			array[index++] = (byte) valueLength;
			// 添加请求参数值
			System.arraycopy(StringUtils.getBytes(param.getValue()), 0, array, index, valueLength);
			index += valueLength;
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
