/*
 * Holds one record of nine values, six ints and three Strings, behind getters and setters that
 * store and return each value unchanged with no checks. Every field is an int or a String, and the
 * class implements Serializable, so a whole instance can go through Java serialization as is.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

public class AuthRecordBean implements Serializable
{
    /**
     * The int fields read 0 until set, so a 0 cannot be told apart from a value that was never
     * filled in.
     */
    private int authId;
    private int authType;
    private String empId;
    private int id;
    private int isValid;
    /**
     * Kept as text: nothing here parses or checks its format, so any string, null included, is
     * accepted and returned unchanged.
     */
    private String operateTime;
    private String remark;
    private int status;
    private int userId;

    public int getAuthId()
    {
        return this.authId;
    }


    public int getAuthType()
    {
        return this.authType;
    }


    public String getEmpId()
    {
        return this.empId;
    }


    public int getId()
    {
        return this.id;
    }


    public int getIsValid()
    {
        return this.isValid;
    }


    public String getOperateTime()
    {
        return this.operateTime;
    }


    public String getRemark()
    {
        return this.remark;
    }


    public int getStatus()
    {
        return this.status;
    }


    public int getUserId()
    {
        return this.userId;
    }


    public void setAuthId(int authId)
    {
        this.authId = authId;
    }


    public void setAuthType(int authType)
    {
        this.authType = authType;
    }


    public void setEmpId(String empId)
    {
        this.empId = empId;
    }


    public void setId(int id)
    {
        this.id = id;
    }


    public void setIsValid(int isValid)
    {
        this.isValid = isValid;
    }


    public void setOperateTime(String operateTime)
    {
        this.operateTime = operateTime;
    }


    public void setRemark(String remark)
    {
        this.remark = remark;
    }


    public void setStatus(int status)
    {
        this.status = status;
    }


    public void setUserId(int userId)
    {
        this.userId = userId;
    }
}
