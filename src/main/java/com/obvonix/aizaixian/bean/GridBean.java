/*
 * Grid cell data: resource ids for the image and title, plus an arrow flag.
 */
package com.obvonix.aizaixian.bean;

public class GridBean {
    public int image;
    public int title;
    public boolean isShow = false;
}
