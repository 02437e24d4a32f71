/*
 * Holds one stored voice record: the owning user and terminal, the place as latitude, longitude
 * and an address text, and a time stamp. It is a plain mutable bean with no checks or derived
 * values, so the doubles start at 0.0 and the strings at null until set.
 */
package com.obvonix.aizaixian.bean;

/**
 * Stored voice record of a terminal.
 */
public class AudioInfoEntity {

    private String userName;
    private String terminalId;
    private double latitude;
    private double longitude;
    /**
     * Kept as text; no format is parsed or enforced here.
     */
    private String timeStamp;
    /**
     * Stored apart from the coordinates; nothing here keeps the two consistent.
     */
    private String address;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
