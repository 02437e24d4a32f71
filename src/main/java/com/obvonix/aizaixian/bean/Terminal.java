/*
 * Models one watch terminal and its settings, which are filled in from typed Parameter updates.
 * setParameter routes each update by its type code. SIM and nickname are stored directly,
 * authorizers are split into four slots, locate params are kept as a raw string, and the course
 * schedule is parsed into a SparseArray keyed by day index. The schedule stays null until
 * setCourseSchedule first runs.
 */
package com.obvonix.aizaixian.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import com.obvonix.aizaixian.util.StringUtils;

import java.util.ArrayList;

public class Terminal {
	
	/**
	 * Type codes compared against the Parameter's type in setParameter; each one chooses which
	 * field an update writes.
	 */
	public static final byte TERMINAL_SIM = 0;		// SIM卡号码
	public static final byte CHILDREN_NICKNAME = 1; 		// 设备昵称
	public static final byte AUTHORIZER = 2;				// 授权人
	public static final byte TIMED_LOCATE_PARAMS = 3;		// 定时定位参数
	public static final byte COURSE_SCHEDULE = 4;			// 内部课程表
	
	/**
	 * The top-level separator is used as a regex, so the dot is escaped; an unescaped "." would
	 * match every character.
	 */
	public static final String COURSE_TOP_PATTERN = "\\.";
	// 最外层数组的正则表达式模式,用.分割数组，表示从周一到周日，每个.之间的部分用;分割
	public static final String COURSE_SECOND_PATTERN = ";";
	// 第二层数组的正则表达式模式
	public static final String REGEX = ",";
	// 字段间用逗号分隔
	public static final int COURSE_MAX_NUMBER = 7;
	// 课程一周有七天
	public static final int ARRAY_MAX_LENGTH = 4;
	// 授权人个数
	public boolean isSelect = false;
	private String TerminalId = "";				// 手表终端号
	private String Authorizer1 = "";			// 授权人昵称
	private String Authorizer2 = "";			// 授权人昵称
	private String Authorizer3 = "";			// 授权人昵称
	private String Authorizer4 = "";			// 授权人昵称
	/**
	 * Public, and also written by setParameter, so it can change without a setter.
	 */
	public String TerminalSim = "";					// 手表SIM卡号
	public String ChildrenNickname = "";			// 孩子昵称
	// 定时定位参数
	private String LocateParams = "00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00";
	private Position PositionWay;				// 定位方式
	private SparseArray<ArrayList<CourseInfo>> CourseSchedule;	// 课程表
	
	// 设置当前定位方式
	public void setPositionWay(Position positionWay) {
		PositionWay = positionWay;
	}
	
	// 获取当前定位方式
	public Position getPositionWay() {
		return PositionWay;
	}
	
	// 获取当前课程表
	public SparseArray<ArrayList<CourseInfo>> getCourseSchedule() {
		// Null until setCourseSchedule has run at least once, either directly or through
		// setParameter.
		return CourseSchedule;
	}
	
	// 获取终端号
	public String getTerminalId() {
		return TerminalId;
	}
	
	// 设置终端号
	public void setTerminalId(String terminalId) {
		TerminalId = terminalId;
	}
	
	// 获取当前授权人
	public String getAuthorizer1() {
		return Authorizer1;
	}

	public String getAuthorizer2() {
		return Authorizer2;
	}

	public String getAuthorizer3() {
		return Authorizer3;
	}

	public String getAuthorizer4() {
		return Authorizer4;
	}

	// 获取当前SIM卡号
	public String getTerminalSim() {
		return TerminalSim;
	}
	
	// 获取当前孩子昵称
	public String getChildrenNickname() {
		return ChildrenNickname;
	}
	
	// 获取当前定位参数
	public String getLocateParams() {
		// Returns the raw timed-locate string, which holds the default comma-separated "00" fields
		// until a TIMED_LOCATE_PARAMS update arrives.
		return LocateParams;
	}
	
	// 设置当前授权人昵称
	public void setAuthorizer(String authorizers) {
		// Reads indexes 0 to 3 of the array that strToArray returns with ARRAY_MAX_LENGTH as its
		// limit, so this relies on that array having four slots.
		String[] dataArray = StringUtils.strToArray(authorizers, REGEX, ARRAY_MAX_LENGTH);
		Authorizer1 = dataArray[0];
		Authorizer2 = dataArray[1];
		Authorizer3 = dataArray[2];
		Authorizer4 = dataArray[3];
	}

	// 设置当前课程表
	public void setCourseSchedule(String para) {
		// Every call replaces the schedule with a fresh SparseArray, so a null or empty argument
		// leaves no days rather than keeping the old data.
		CourseSchedule = new SparseArray<ArrayList<CourseInfo>>();
		if (!TextUtils.isEmpty(para)) {
			// The index of each day string becomes its SparseArray key, so index 0 is the first
			// day; COURSE_MAX_NUMBER is passed as the limit.
			String[] dataArray = StringUtils.strToArray(para, COURSE_TOP_PATTERN,
					COURSE_MAX_NUMBER);
			for (int i = 0; i < dataArray.length; i++) 
			{
				ArrayList<CourseInfo> schedules = new ArrayList<CourseInfo>();

			// An empty day skips parsing but still gets an empty list put below, so each index of
			// dataArray ends up with an entry.
			if (!TextUtils.isEmpty(dataArray[i]))
			{
				/**
				 * 如果某天已经是空白的 那么要进行判断 如果直接解析将会出现错误 这里判断某天是否空白 如果为空白
				 * 则显示的是连续数字
				 */
				if (checkCourseNull(dataArray[i])) {
					// A day whose slots hold only consecutive lesson numbers (see checkCourseNull)
					// is stored as an empty list instead of being parsed.
					CourseSchedule.put(i, schedules);
					continue;
				}

					// 第二层数组解析

					// 将一天的课程拆分成多节
					String[] dataArr = dataArray[i].split(COURSE_SECOND_PATTERN);
					// Each lesson needs at least five comma-separated fields with an integer first
					// field. Otherwise parseInt or the indexing throws, and the update stops with
					// CourseSchedule only partly filled.
					for (String courseInfoText : dataArr) 
					{
						// Field 0 becomes the int lesson number and fields 1 to 4 are passed on as
						// strings; the lesson text is split again for each field.
						CourseInfo courseInfo = new CourseInfo(
								Integer.parseInt(courseInfoText.split(REGEX)[0]),
								courseInfoText.split(REGEX)[1],
								courseInfoText.split(REGEX)[2], courseInfoText
										.split(REGEX)[3], courseInfoText
										.split(REGEX)[4]);
						schedules.add(courseInfo);
					}
				}
				CourseSchedule.put(i, schedules);
			}
		}
	}
	
	/**
	 * 检查某天是否空白
	 */
private boolean checkCourseNull(String courseInfo) {

	boolean check = false;

	// Treats slots as 18 characters apart, so a 35-character day gives (35 + 1) / 18 = 2 slots to
	// check.
	int courseLen = (courseInfo.length() + 1) / 18;
	int add = 0;

	for (int x = 0; x < courseLen; x++) {

		// 前9节
		if (x < 9) {

			// Each of the first nine slots must start with the digit x + 1 (49 is '1'): '1' for
			// slot 0, '2' for slot 1, and so on. Any mismatch returns false, and the day is then
			// parsed normally.
			if (courseInfo.charAt(x * 18) != 49 + x) {
				return check;
			}
		} else {

			// From the tenth slot the number has two digits, compared as the tens and ones of x +
			// 1; for example x = 9 expects "10".
			if (courseInfo.charAt(x * 18 + add) != 48 + (x + 1) / 10
					|| courseInfo.charAt(x * 18 + add + 1) != 48
							+ (x + 1) % 10) {
				return check;
			}
			// Each two-digit number is one character longer, which moves the start of every later
			// slot one more position along.
			add++;
		}

	}

	// Getting here means every checked slot began with its consecutive number, so the day counts
	// as blank; an empty string also returns true because the loop never runs.
	return check = true;
}
		
	// 更新终端参数
	public void setParameter(Parameter para) {
		// Unknown type codes fall through to default and change nothing.
		switch (para.getType()) {
		case TERMINAL_SIM:				// SIM卡号码
			TerminalSim = para.getValue();
			break;
		case CHILDREN_NICKNAME:// 孩子昵称
			ChildrenNickname = para.getValue();
			break;
		case AUTHORIZER:		// 授权人昵称
			setAuthorizer(para.getValue());
			break;
		case TIMED_LOCATE_PARAMS: // 定时定位参数
			LocateParams = para.getValue();
			break;
		case COURSE_SCHEDULE: 	// 内部课程表
			setCourseSchedule(para.getValue());
			break;
		default:
			break;
		}
	}

	@Override
	public String toString() {
		return "Terminal [isSelect=" + isSelect + ", TerminalId="
				+ TerminalId + ", Authorizer1=" + Authorizer1 + ", Authorizer2=" + Authorizer2 + ", Authorizer3=" + Authorizer3 +", Authorizer4=" + Authorizer4
				+ ", TerminalSim=" + TerminalSim + ", ChildrenNickname="
				+ ChildrenNickname + ", LocateParams=" + LocateParams
				+ ", PositionWay=" + PositionWay + ", CourseSchedule="
				+ CourseSchedule + "]";
	}

}
