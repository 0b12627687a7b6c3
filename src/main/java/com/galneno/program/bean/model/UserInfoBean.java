/*
 * Holds one user's profile: identity and contact values, bank details, a manager's name, mobile,
 * head image and sex, a parent id and mobile, shop id, code and name, and several int flags and
 * codes. Every accessor reads or writes one field directly with no checks or derived values, so
 * related fields such as shopId and shopName agree only if callers set them together. Since every
 * field is an int or a String and the class implements Serializable, a whole profile can go
 * through Java serialization.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p/>
 *   用户信息
 */
public class UserInfoBean implements Serializable {
    /**
     * Kept as an int, so amounts above 2147483647 cannot be stored and fractional amounts cannot
     * be held at all.
     */
    private int achieve;//认购总额
    /**
     * The four bank fields are separate strings; nothing here checks that they describe the same
     * account.
     */
    private String bankAccount;
    private String bankAddr;
    private String bankName;
    private String bankNum;
    private int changeStatus;
    /**
     * hasPwd2 and isRealauth are int flags rather than booleans; any integer is stored, and both
     * read 0 until set.
     */
    private int hasPwd2;
    private String headImg;
    private int id;
    /**
     * Held as a String with no format check, so the value comes back exactly as given.
     */
    private String idCard;
    private int isRealauth;
    /**
     * The mgr fields describe a person other than the user fields around them; mgrSex is an int
     * code whose values come from callers and are not defined here.
     */
    private String mgrHeadImg;
    private String mgrMobile;
    private String mgrName;
    private int mgrSex;
    private String mobile;
    private String name;

    private String nickName;
    /**
     * parentId and parentMobile are stored independently; an unset bean returns 0 and null for
     * them.
     */
    private int parentId;
    private String parentMobile;

    private String shopCode;
    /**
     * shopId, shopCode and shopName are set one by one; none is looked up from another.
     */
    private int shopId;
    private String shopName;

    private int siteId;
    private int status;
    /**
     * status, type and changeStatus are plain int codes with no constants or checks in this class.
     */
    private int type;

    public int getAchieve() {
        return achieve;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankAddr() {
        return bankAddr;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public int getHasPwd2() {
        return hasPwd2;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getIsRealauth() {
        return isRealauth;
    }

    public String getMgrHeadImg() {
        return mgrHeadImg;
    }

    public String getMgrMobile() {
        return mgrMobile;
    }

    public String getMgrName() {
        return mgrName;
    }

    public int getMgrSex() {
        return mgrSex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public int getParentId() {
        return parentId;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public String getShopCode() {
        return shopCode;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setAchieve(int achieve) {
        this.achieve = achieve;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankAddr(String bankAddr) {
        this.bankAddr = bankAddr;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public void setHasPwd2(int hasPwd2) {
        this.hasPwd2 = hasPwd2;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIsRealauth(int isRealauth) {
        this.isRealauth = isRealauth;
    }

    public void setMgrHeadImg(String mgrHeadImg) {
        this.mgrHeadImg = mgrHeadImg;
    }

    public void setMgrMobile(String mgrMobile) {
        this.mgrMobile = mgrMobile;
    }

    public void setMgrName(String mgrName) {
        this.mgrName = mgrName;
    }

    public void setMgrSex(int mgrSex) {
        this.mgrSex = mgrSex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
