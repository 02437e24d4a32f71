/*
 * Builds a monitor request from a password and the chuanhao value and reads back a one-byte result
 * code. It has the same methods as the message bodies but does not implement IMessageBody.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;

public class IposMonitor{
	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getChuanhao() {
		return chuanhao;
	}

	public void setChuanhao(String chuanhao) {
		this.chuanhao = chuanhao;
	}

	private String psw = "";
	private String chuanhao = "";

	private int mResultCode;

	public IposMonitor() {

	}

	public IposMonitor(byte[] data) {
		mResultCode = ByteConvert.bytesToUbyte(data);
	}

	public int getmResultCode() {
		return mResultCode;
	}

	public String getmResultMessage() {
		String rtn = Configs.ResultCode.get(mResultCode);
		if (rtn == null)
			return "请求失败";
		return rtn;
	}

	public byte[] toBytes() {
		//密码长度1字节+密码+串号固定16字节
		int byteLength = psw.length() + 1 + 16;
		byte[] bsData = new byte[byteLength];
		int index = 0;

		// The password must encode to one byte per character, because both the size and the copy
		// length use its character count.
		int passwordLength = psw.length();
		bsData[index++] = (byte) passwordLength;
		System.arraycopy(psw.getBytes(), 0, bsData, index, passwordLength);
		index = index + passwordLength;

		System.arraycopy(chuanhao.getBytes(), 0, bsData, index,
				chuanhao.getBytes().length);

		return bsData;
	}
}
