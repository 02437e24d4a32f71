/*
 * Describes one leave request for a terminal: its type, its start and end times, its reason, and
 * the state and reply it gets back. The constructor fills the request fields, while LeaveId, State
 * and Reply are set afterwards through setters. The constants give the int codes that LeaveType
 * and State hold.
 */
package com.obvonix.aizaixian.bean;

import java.util.Calendar;

public class ApplyLeaveEntity {

    public final static int LEAVE_FOR_PERSONAL_AFFAIRS = 1;
    public final static int SICK_LEAVE = 2;
    /**
     * State codes run from 1 to 4, but a new entity has State 0, which matches none of them until
     * setState runs.
     */
    public final static int STATE_APPLY = 1;
    public final static int STATE_APPROVED = 2;
    public final static int STATE_REFUSED = 3;
    public final static int STATE_OUTDATE = 4;
    private String LeaveId, TerminalId;
    private int LeaveType;
    private Calendar StartTime, EndTime;
    private String Reason;
    private int State;
    private String Reply;

    public ApplyLeaveEntity() {

    }

    public ApplyLeaveEntity(String mTerminalId, int mLeaveType,
                            Calendar mStartTime, Calendar mEndTime, String mReason) {
        super();

        this.TerminalId = mTerminalId;
        this.LeaveType = mLeaveType;
        // The Calendar objects are stored, not copied, so later changes made by the caller or
        // through the getters alter this entity's times.
        this.StartTime = mStartTime;
        this.EndTime = mEndTime;
        this.Reason = mReason;
    }

    public void setLeaveId(String leaveId) {
        this.LeaveId = leaveId;
    }

    public String getLeaveId() {
        return LeaveId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String mTerminalId) {
        this.TerminalId = mTerminalId;
    }

    public int getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(int mLeaveType) {
        this.LeaveType = mLeaveType;
    }

    public Calendar getStartTime() {
        return StartTime;
    }

    public void setStartTime(Calendar mStartTime) {
        this.StartTime = mStartTime;
    }

    public Calendar getEndTime() {
        return EndTime;
    }

    public void setEndTime(Calendar mEndTime) {
        this.EndTime = mEndTime;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String mInfo) {
        this.Reason = mInfo;
    }

    public void setState(int State) {
        this.State = State;
    }

    public int getState() {
        return this.State;
    }

    public void setReply(String reply) {
        this.Reply = reply;
    }

    public String getReply() {
        return Reply;
    }

    public String toString() {
        // The times print through Calendar.toString, which gives its full field dump rather than a
        // short date.
        return "ApplyLeaveEntity [LeaveId=" + LeaveId + ", TerminalId=" + TerminalId + ", LeaveType=" + LeaveType + ", StartTime=" + StartTime + ", EndTime=" + EndTime +
                ", Reason=" + Reason + ", State=" + State + ", Reply=" + Reply + "]";
    }
}
