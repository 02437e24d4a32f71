/*
 * Pairs an int type with an update content string; both are set in the constructor, can be changed
 * through setters, and are printed by toString.
 */
package com.obvonix.aizaixian.bean;

public class UpdateInfoEntity 
{
	//构造函数
	public UpdateInfoEntity(int type, String updateContent)
	{
		mType = type;
		mUpdateContent=updateContent;
	}
		
	private int mType;
	private String mUpdateContent;
	
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	public String getmUpdateContent() {
		return mUpdateContent;
	}
	public void setmUpdateContent(String mUpdateContent) {
		this.mUpdateContent = mUpdateContent;
	}
	@Override
	public String toString() {
		return "UpdateInfoEntity [mType=" + mType + ", mUpdateContent="
				+ mUpdateContent + "]";
	}
	
	
	
}
