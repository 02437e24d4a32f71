package com.obvonix.aizaixian.bean;

/*
 * 定时定位参数
 */
public class TimedLocateParams {

}
