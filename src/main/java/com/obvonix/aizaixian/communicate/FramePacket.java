/*
 * Builds and reads one framed packet: three marker bytes, a rolling sequence number, a two-byte
 * user id, a length-prefixed user name, a message code, a two-byte message length, the message
 * body, a 16-byte authenticator and a CR LF trailer. parseFramePacket walks an incoming frame with
 * bounds checks, drops repeats and frames for another user id, acknowledges through NetCommand,
 * then passes the body to parsePropertyPacket. parsePropertyPacket builds a bean chosen by the
 * code and raises a BDSCEvent. toBytes writes the fields set by the username constructor, plus
 * mCode and mMessage, which the caller must assign first. Configs (login, lastPid, User_Id,
 * design_version) is the state shared between reading and writing.
 */
package com.obvonix.aizaixian.communicate;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposAddOrUpdateArea;
import com.obvonix.aizaixian.bean.IposAlarm;
import com.obvonix.aizaixian.bean.IposApplyLeave;
import com.obvonix.aizaixian.bean.IposBindTerminal;
import com.obvonix.aizaixian.bean.IposChangeLeaveState;
import com.obvonix.aizaixian.bean.IposChangeTerminalParams;
import com.obvonix.aizaixian.bean.IposChangeUserInfo;
import com.obvonix.aizaixian.bean.IposDeleteArea;
import com.obvonix.aizaixian.bean.IposDeleteLeave;
import com.obvonix.aizaixian.bean.IposFetchArea;
import com.obvonix.aizaixian.bean.IposFetchCurPos;
import com.obvonix.aizaixian.bean.IposFetchHistoryPos;
import com.obvonix.aizaixian.bean.IposFetchLeave;
import com.obvonix.aizaixian.bean.IposLogin;
import com.obvonix.aizaixian.bean.IposMonitor;
import com.obvonix.aizaixian.bean.IposNotifyPosition;
import com.obvonix.aizaixian.bean.IposNotifySchoolInfo;
import com.obvonix.aizaixian.bean.IposRegist;
import com.obvonix.aizaixian.bean.IposRemoveBind;
import com.obvonix.aizaixian.bean.IposRequestPIN;
import com.obvonix.aizaixian.bean.IposRequestPosition;
import com.obvonix.aizaixian.bean.IposResetPwd;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.util.ByteConvert;

/**
 * <p>
 * 标题：FramePacket
 * </p>
 */
public class FramePacket {
	
	/**
	 * Fixed bytes of a frame: 3 marker + 1 sequence + 2 user id + 1 name length + 1 code + 2
	 * message length + 16 authenticator + 2 CR LF = 28.
	 */
	private static final short MIN_SIZE = 28; // 基本包最小尺寸
	
	/**
	 * 消息序列号 <br>
	 * 循环使用 0~254
	 */
	private byte mPidx;

	/**
	 * 消息类型
	 */
	public byte mCode;
	
	/**
     * 认证域
     */
    public byte[] mAuthenticator = new byte[16];

	private byte mUserNameLength; // 用户名长度

	private byte[] mUserName; // 用户名 ,LoginName
	
	private short mMessageLength; // 消息长度

	/**
	 * 消息的内容
	 */
	public byte[] mMessage;
	
	/**
	 * Static, so every packet built with a user name draws from one counter shared across all
	 * instances.
	 */
	private static int IDX = 0;
    
    public FramePacket(){}
	
	public FramePacket(String username) {

		// Increment before the modulo, so the sequence runs 1, 2 … 254, 0, 1; when IDX is 254 the
		// next value is 255 % 255 = 0.
		IDX = ( ++IDX ) % 255; // 循环使用0~254
		mPidx = ( byte ) IDX;

		// Uses the platform default charset; an empty name leaves mUserName null and toBytes
		// writes one 0 byte in its place.
		byte[] name = username.getBytes();
		mUserNameLength = ( byte )name.length;
		if ( mUserNameLength > 0 )
		{
			mUserName = new byte[mUserNameLength];
			System.arraycopy( name, 0, mUserName, 0, mUserNameLength );
		}
	}

	/**
	 * 解析完整数据包
	 * 
	 * @param data
	 */
	public void parseFramePacket( byte[] data )
	{
	    System.out.println("===================parseFramePacket====================");
		// 从第4个字节开始解析
		int offset = 3;
		// Starts at index 3, past the marker bytes, and needs at least 4 bytes there: sequence,
		// two-byte user id and name length.
		if ( !hasBytes( data, offset, 4 ) )
		{
			return;
		}
		// 解析流水号Pidx
		mPidx = ( byte ) ByteConvert.bytesToUbyte( data, offset );
		offset++;
		// 已登录时丢弃重复流水号的数据包
		if(Configs.login){
		    // Only while logged in, and only against the one previous sequence number, so a repeat
		    // is dropped only when it arrives right after its twin.
		    if(Configs.lastPid == mPidx){
	            return;
	        }else{
	            Configs.lastPid = mPidx;
	        }
		}
		// 解析UserId
		int userid = ByteConvert.bytesToUshort( data, offset );
		offset += 2;
		// 解析用户姓名长度
		mUserNameLength = ( byte ) ByteConvert.bytesToUbyte( data, offset );
		offset++;
		// Mask to 0..255 so a length byte such as 0xC8 counts as 200, not -56.
		int userNameLength = mUserNameLength & 0xFF;
		// The extra byte covers the code that follows the name.
		if ( !hasBytes( data, offset, userNameLength + 1 ) )
		{
			return;
		}
		// 解析用户姓名
		mUserName = new byte[userNameLength];
		System.arraycopy( data, offset, mUserName, 0, userNameLength );
		offset += userNameLength;
		// 解析消息域类型Code
		mCode = ( byte ) ByteConvert.bytesToUbyte( data, offset );
		offset += 1;
		
		// 验证用户ID
		if ( mCode != 0 && mCode != 2 ) // 注册和登录时记录用户ID
		{
			// Only codes 0 and 2 may set Configs.User_Id; every other frame must carry that stored
			// id or is ignored before any ACK.
			if ( Configs.User_Id != userid )
			{
				return;
			}
		}else{
		    Configs.User_Id = userid;
		}

		// 发送ACK数据包
		String userName = new String(mUserName);
		// The ACK is sent before the message length and body are checked, so a frame cut short
		// after the code is still acknowledged but raises no event.
		NetCommand.getInstance().sendACK( mCode, mPidx, userName );

		// 解析消息长度
		if ( !hasBytes( data, offset, 2 ) )
		{
			return;
		}
		mMessageLength = ( short ) ByteConvert.bytesToUshort( data, offset );
		offset += 2;
		int messageLength = mMessageLength & 0xFFFF;
		// Requires the body plus the 16 authenticator bytes; the CR LF trailer is not checked.
		if ( !hasBytes( data, offset, messageLength + mAuthenticator.length ) )
		{
			return;
		}
		// 解析消息域
		mMessage = new byte[messageLength];
		System.arraycopy( data, offset, mMessage, 0, messageLength );
		offset += messageLength;
		// 解析认证域
		System.arraycopy( data, offset, mAuthenticator, 0, mAuthenticator.length );
		
		// 解析命令数据属性包
		parsePropertyPacket( mMessage, mCode );
	}

	/**
	 * Writing the test as length minus offset keeps the sum offset + count from overflowing int.
	 */
	private static boolean hasBytes( byte[] data, int offset, int count )
	{
		return data != null && offset >= 0 && count >= 0 && data.length - offset >= count;
	}

	/**
	 * 序列化为完整数据包
	 * 
	 * @return
	 */
	public byte[] toBytes()
	{
		// Example: name "abc" and a 10-byte message give 28 + 3 + 10 = 41 bytes.
		int size = MIN_SIZE;
		if ( mUserNameLength > 0 )
		{
			size += mUserNameLength;
		}
		else
		{
			size += 1;
		}
		// mMessage must be non-null here. An empty body still takes one filler byte while its
		// length field says 0.
		if ( mMessage.length > 0 )
		{
			size += mMessage.length;
		}
		else
		{
			size += 1;
		}
		
		byte[] output = new byte[size];
		int offset = 0;
		// Pro
		output[offset++] = '$';
		output[offset++] = ( byte ) 0xA0;
		output[offset++] = ( byte ) 0xB0;
		// PIDX
		output[offset++] = mPidx;
		// UserId
		int userid = Configs.design_version;
		// Codes 0 and 2 send Configs.design_version in the user id slot; all other codes send
		// Configs.User_Id, the value parseFramePacket stored.
		if ( mCode != 0 && mCode != 2 )
		{ // 注册和登录使用固定版本号
			userid = Configs.User_Id;
		}
		// Only two bytes are copied, so the id is written as an unsigned short.
		byte[] uid = ByteConvert.ushortToBytes( userid );
		System.arraycopy( uid, 0, output, offset, 2 );
		offset += 2;
		// 用户姓名长度
		output[offset++] = mUserNameLength;
		// 用户姓名
		if ( mUserNameLength > 0 )
		{
			System.arraycopy( mUserName, 0, output, offset, mUserNameLength );
			offset += mUserNameLength;
		}
		else
		{
			output[offset++] = 0;
		}
		// code
		output[offset++] = mCode;
		// 消息长度
		byte[] msgLength = ByteConvert.ushortToBytes( mMessage.length );
		System.arraycopy( msgLength, 0, output, offset, msgLength.length );
		offset += 2;
		// 消息
		if ( mMessage.length > 0 )
		{
			System.arraycopy( mMessage, 0, output, offset, mMessage.length );
			offset += mMessage.length;
		}
		else
		{
			output[offset++] = 0;
		}
		// 认证
		System.arraycopy( mAuthenticator, 0, output, offset, 16 );
		offset += 16;
		// CR LF(0x0D,0x0A)
		output[offset++] = 0x0D;
		output[offset++] = 0x0A;
		return output;
	}
	
	/**
     * 解析属性包，并通知事件
     */
	public final void parsePropertyPacket(byte[] mData, byte code){
	    Object property = null;
	    System.out.println("parsePropertyPacket------------->" + code);
        // Each bean receives the raw body and decodes it in its own constructor.
        switch(code){
        case MessageType.REGIST: //注册
            property = new IposRegist(mData);
            break;
        case MessageType.BIND_TERMINAL: //绑定终端
            property = new IposBindTerminal(mData);
            break;
        case MessageType.LOGIN: //登录
            property = new IposLogin(mData);
            break;
        case MessageType.FETCH_CUR_POS: //定位
            property = new IposFetchCurPos(mData);
            break;
        case MessageType.FETCH_HISTORY_POS: //历史轨迹
            property = new IposFetchHistoryPos(mData);
            break;
        case MessageType.CHANGE_USERINFO: //修改家长信息
            property = new IposChangeUserInfo(mData);
            break;
        case MessageType.CHANGE_TERMINAL_PARAMS: //修改终端参数
            property = new IposChangeTerminalParams(mData);
            break;
        case MessageType.ADD_OR_UPDATE_AREA: //添加或修改终端电子围栏
            property = new IposAddOrUpdateArea(mData);
            break;
        case MessageType.FETCH_AREA: //获取终端安全区域
            property = new IposFetchArea(mData);
            break;
        case MessageType.DELETE_AREA: //删除安全区域
            property = new IposDeleteArea(mData);
            break;
        case MessageType.ALARM: //报警
            property = new IposAlarm(mData);
            break;
        case MessageType.REMOVE_BIND: //解除绑定
            property = new IposRemoveBind(mData);
            break;
        case MessageType.APPLY_LEAVE: //增加请假记录
            property = new IposApplyLeave(mData);
            break;
        case MessageType.FETCH_LEAVE: //获取请假记录
            property = new IposFetchLeave(mData);
            break;
        case MessageType.DELETE_LEAVE: //删除请假记录
            property = new IposDeleteLeave(mData);
            break;
        case MessageType.CHANGE_LEAVE_STATE: //更改请假状态
            property = new IposChangeLeaveState(mData);
            break;
        case MessageType.NOTIFY_SCHOOL_INFO: //学校对比信息通知
            property = new IposNotifySchoolInfo(mData);
            break;
        case MessageType.REQUEST_PIN: //申请临时密码
            property = new IposRequestPIN(mData);
            break;
        case MessageType.RESET_PWD: //重置终端密码
            property = new IposResetPwd(mData);
            break;
        case MessageType.MONITOR: //设备环境监控
            property = new IposMonitor(mData);
            break;
        case MessageType.REQUEST_POSITION: //定位请求
            property = new IposRequestPosition(mData);
            break;
        case MessageType.NOTIFY_POSITION: //定位回应
            property = new IposNotifyPosition(mData);
            break;
        // An unknown code leaves property null, so no event is raised.
        default: 
            System.out.println("属性包类型：未知！！！！！！！！");
            break;
        }
        
        if(property != null){
            // The event carries the code, this packet (for its header fields and authenticator)
            // and the decoded bean.
            NetCommand.getInstance().notifyBDSCEvent(new BDSCEvent(code, this, property));
        }
	}
}
