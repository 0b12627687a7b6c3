/*
 * Part of the Baidu location SDK stand-in (not rebuilt): location request settings; only whether
 * an address is wanted changes the stand-in's fix.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setCoorType(String coorType) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
