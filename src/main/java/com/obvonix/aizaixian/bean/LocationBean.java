/*
 * Serializable holder for one coordinate pair, stored as two public doubles.
 */
package com.obvonix.aizaixian.bean;

import java.io.Serializable;

/** 
 * 位置的实体
 */
public class LocationBean implements Serializable{
	
	public double longitude;//经度
	public double latitude;//纬度

}
