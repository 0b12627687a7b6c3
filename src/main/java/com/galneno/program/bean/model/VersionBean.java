/*
 * Describes one release entry: a version name and number, notes, creation time, file size and file
 * URL, plus int codes force, osType and platform. Accessors only store and return values.
 * versionNum is the only numeric version value, while versionName is free text.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

public class VersionBean implements Serializable {
    private String content;
    private String createTime;
    /**
     * fileSize is a String, so no unit or number is parsed from it here.
     */
    private String fileSize;
    private String fileUrl;
    /**
     * An int rather than a boolean: any integer can be stored, and it reads 0 until setForce is
     * called.
     */
    private int force;
    private int id;
    private int osType;
    private int platform;
    private String versionName;
    private int versionNum;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getForce() {
        return force;
    }

    public int getId() {
        return id;
    }

    public int getOsType() {
        return osType;
    }

    public int getPlatform() {
        return platform;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }
}
