/*
 * Pairs a number string with a code string; both start empty rather than null.
 */
package com.obvonix.aizaixian.bean;

public class CodeBean {
    public String stringNo = "";
    public String code = "";
}
