/*
 * Holds the screen width and height as two public ints, both zero until assigned.
 */
package com.obvonix.aizaixian.bean;

/**
 * 屏幕宽高
 */
public class ScreenSize {

	public int screenW = 0;
	public int screenH = 0;
}
