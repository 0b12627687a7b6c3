/*
 * Part of the Baidu location SDK stand-in (not rebuilt): location request settings; only whether
 * an address is wanted and the scan span change the stand-in's fixes.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    boolean needAddress;
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** 1000 ms or more: a fix every span until stopped; less: one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Ignored here, whereas the Baidu SDK uses it to pick the fixes' coordinate system.
     */
    public void setCoorType(String coorType) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
