/*
 * Immutable record of one lesson's name, start and end time text, and teacher.
 */
package com.obvonix.aizaixian.bean;

/**
 * 一节课：课程名,开始时间,结束时间,教师（节次由列表位置给出）
 */
public class CourseInfo {
	private String courseName;
	private String startTime;
	private String endTime;
	private String teacher;

	/**
	 * The number argument is accepted but not stored, so no getter returns it; list order supplies
	 * the lesson number.
	 */
	public CourseInfo(int number, String courseName, String startTime, String endTime, String teacher) {
		this.courseName = courseName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.teacher = teacher;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getTeacher() {
		return teacher;
	}
}
