/*
 * Holds the area part of an alarm: the area id and name, a TouchWay code, a longitude and latitude
 * pair and a list of LatLng points. All fields are set through plain setters with no checks, and
 * toString prints every one of them.
 */
package com.obvonix.aizaixian.bean;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public class AreaAlarmInfo {

    private String AreaId, AreaName;

    /**
     * Stays 0 until set; this class defines no values for it.
     */
    private int TouchWay;
    private double Longitutde, Latitude;
    /**
     * Kept by reference, and null until setAreaPoints runs.
     */
    private ArrayList<LatLng> AreaPoints;

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String mAreaId) {
        this.AreaId = mAreaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String mAreaName) {
        this.AreaName = mAreaName;
    }

    public int getTouchWay() {
        return TouchWay;
    }

    public void setTouchWay(int mTouchWay) {
        this.TouchWay = mTouchWay;
    }

    public double getLongitutde() {
        return Longitutde;
    }

    public void setLongitutde(double mLongitutde) {
        this.Longitutde = mLongitutde;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double mLatitude) {
        this.Latitude = mLatitude;
    }

    public ArrayList<LatLng> getAreaPoints() {
        return AreaPoints;
    }

    public void setAreaPoints(ArrayList<LatLng> mAreaPoints) {
        this.AreaPoints = mAreaPoints;
    }

    public String toString() {
        return "AreaAlarmInfo [AreaId=" + AreaId + ", AreaName=" + AreaName + ", TouchWay=" + TouchWay + ", Longitutde=" + Longitutde + ", Latitude=" + Latitude +
                ", AreaPoints=" + AreaPoints + "]";
    }
}
