/*
 * Holds a terminal id, a nickname and a checked flag for one spinner row; the id is fixed at
 * construction and the other two can change.
 */
package com.obvonix.aizaixian.bean;

public class TerminalSpinnerItem {

	private String TerminalId;
	private String Nickname;
	private boolean IsChecked;
	
	/**
	 * This is the only place TerminalId is set, since it has no setter.
	 */
	public TerminalSpinnerItem(String terminalId, String nickname,
			boolean isChecked) {
		super();
		TerminalId = terminalId;
		Nickname = nickname;
		IsChecked = isChecked;
	}

	public String getTerminalId() {
		return TerminalId;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public boolean isIsChecked() {
		return IsChecked;
	}

	public void setIsChecked(boolean isChecked) {
		IsChecked = isChecked;
	}

	@Override
	public String toString() {
		return "TerminalSpinnerItem [TerminalId=" + TerminalId + ", Nickname="
				+ Nickname + ", IsChecked=" + IsChecked + "]";
	}
}
