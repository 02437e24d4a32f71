/*
 * Sends the password to log in and decodes the reply into the shared terminal list and an account
 * name. The reply constructor replaces the static Configs.Terminals with the terminals it reads,
 * so other code that reads that list sees the latest login. Any exception while parsing, such as a
 * truncated reply, leaves mResultCode at 0.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.StringUtils;

import java.util.ArrayList;

public class IposLogin implements IMessageBody{
	/**
	 * 发送登录请求时使用的构造方法
	 */
	public IposLogin(){
		
	}
	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}
	private String mPassword;
	private String mName = "";
	private int mResultCode;
	
	/**
	 * 构造方法
	 * @param data 服务器返回的原始数据
	 */
	public IposLogin(byte[] data){
		int index = 0;
		
		try {
			System.out.println("===============receive messgebody=================");
			System.out.println(StringUtils.bytesToHexString(data));
			//如果 data 长度为 1 ，则说明登录请求出现了差错，返回了相关resultCode
			if(data.length!=1){
				mResultCode = 1;//将mResultCode置为1
				// The first byte of a successful reply is skipped and its value is not kept.
				index++;//跳过首字节
				int terminalCount = data[index++];//终端数量
				Configs.Terminals = new ArrayList<Terminal>();//新建终端数组
				for(int i=0;i<terminalCount;i++){
					Terminal t = new Terminal();//新建终端
					t.setTerminalId(new String(data,index,16));
					index += 16;//跳过终端标识码
					// Each terminal is followed by a parameter count and then that many
					// type/length/content entries.
					int paramCount = data[index++];
					for (int j = 0; j < paramCount; j++) {
						byte type = data[index++];// type
						// The parameter length is two bytes, high byte first: bytes 0x01, 0x02
						// give 258.
						int len = (data[index++] << 8 & 0xFF00)+(data[index++] & 0xFF);// 大小端解析
						System.out.println("length--->"+len);
						byte[] temp = new byte[len];// 参数内容
						System.arraycopy(data, index, temp, 0, len);// 系统工具类 拷贝
						Parameter parameter = new Parameter(type, ByteConvert.bytesToGB2312String(temp));
						t.setParameter(parameter);
						index+=len;
					}
					Configs.Terminals.add(t);
				}
				// The name length is an unsigned byte at the current index, and the name follows
				// in GB2312.
				int nameLength = ByteConvert.bytesToUbyte(data, index++);//账号经营名称底层节点名称
				byte[] temp = new byte[nameLength];
				System.arraycopy(data, index, temp, 0, nameLength);
				mName = ByteConvert.bytesToGB2312String(temp);
			}
			//否则，返回第一个字节的值，即mResultCode
			else {
				mResultCode = ByteConvert.bytesToUbyte(data);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// The code is forced to 0 here, and Configs.Terminals may already hold a partly filled
			// list.
			mResultCode = 0;
		}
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
	public String getmName() {
		return mName;
	}

	@Override
	public byte[] toBytes() {
		//密码字节长度+1因为用字节记录了密码的长度
		byte[] password = mPassword.getBytes();
		int byteLength = password.length+1;
		byte[] bsData = new byte[byteLength];
		int index = 0;
		int passwordLength = password.length;
		bsData[index++]=(byte) passwordLength;
		System.arraycopy(password, 0, bsData, index, passwordLength);
		return bsData;
	}
}
