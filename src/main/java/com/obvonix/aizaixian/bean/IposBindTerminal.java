/*
 * Serializes a terminal-binding request from string fields set through the setters, and parses the
 * binding reply. A single zero byte in the reply means success and is stored as code 1, and any
 * other single byte is a result code. A longer reply stores code 0 and keeps its first byte as a
 * failure count, which getmResultMessage reports as a binding failure.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

public class IposBindTerminal {

	private String userName = "";
	private String psw = "";
	private String chuanhao = "";
	private String shibiema = "";
	private String babyName = "";
	private String simNum = "";
	private int mResultCode;
	private int failureCnt;

	public IposBindTerminal() {

	}

	/**
	 * 解析返回码
	 * 
	 * @param baBindTerminal
	 */
	public IposBindTerminal(byte[] baBindTerminal) {
		if (baBindTerminal.length > 1) {
			mResultCode = 0; // 失败情况在getmResultMessage()中做判断
			// The count is the first byte taken as signed, so values above 127 become negative and
			// the message falls through to the result-code lookup.
			failureCnt = baBindTerminal[0];
		} else {
			if (baBindTerminal[0] == 0) {
				mResultCode = 1;
			} else {
				mResultCode = ByteConvert.bytesToUbyte(baBindTerminal);
			}
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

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

	public String getShibiema() {
		return shibiema;
	}

	public void setShibiema(String shibiema) {
		this.shibiema = shibiema;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		// The name is stored after StringUtils.escapeStr, so toBytes sizes and writes the escaped
		// form.
		this.babyName = StringUtils.escapeStr(babyName);
	}

	public String getSimNum() {
		return simNum;
	}

	public void setSimNum(String simNum) {
		this.simNum = simNum;
	}

	public int getmResultCode() {
		return mResultCode;
	}

	public String getmResultMessage() {
		if (failureCnt > 0) {
			return "绑定失败";
		} else {
			String result = Configs.ResultCode.get(mResultCode);
			return result != null ? result : "请求失败";
		}
	}

	public byte[] toBytes() {
		int pos = 0;
		int len;
		// The 28 fixed bytes are the password length byte, one 0x01 byte, a 16-byte chuanhao slot,
		// an 8-byte shibiema slot, the SIM length byte and the name length byte.
		byte[] mData = new byte[28 + psw.length()
				+ StringUtils.getBytes(babyName).length + simNum.length()];

		len = psw.length();
		mData[pos++] = (byte) len;
		System.arraycopy(psw.getBytes(), 0, mData, pos, len);
		pos += len;
		mData[pos++] = (byte) 0x01;
		len = chuanhao.getBytes().length;
		System.arraycopy(chuanhao.getBytes(), 0, mData, pos, len);
		// chuanhao and shibiema occupy fixed 16- and 8-byte slots whatever their length, and
		// unused bytes stay zero.
		pos += 16;
		System.arraycopy(shibiema.getBytes(), 0, mData, pos, shibiema.getBytes().length);
		pos += 8;
		mData[pos++] = (byte) simNum.length();
		System.arraycopy(StringUtils.getBytes(simNum), 0, mData, pos, simNum.length());
		pos += simNum.length();
		// The name length is the encoded byte count from StringUtils.getBytes, not the character
		// count.
		mData[pos++] = (byte) StringUtils.getBytes(babyName).length;
		System.arraycopy(StringUtils.getBytes(babyName), 0, mData, pos,
				StringUtils.getBytes(babyName).length);
		pos += StringUtils.getBytes(babyName).length;

		return mData;
	}

}
