/*
 * Carries one comment on a notice: its ids, text, time and like count, plus brokerName,
 * brokerHead, isLike and isSelf. Each accessor only reads or writes its own field, so nothing
 * keeps like_num and isLike in step and callers must update both together.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p>
 * 公告评论Bean
 */

public class CommentBeanModel implements Serializable {

    private int id;
    private int gg_id;// 公告id
    private int broker_id;// 用户id
    private String content;// 评论内容
    private String create_time;// 评论时间
    /**
     * Stored apart from isLike; changing one through its setter leaves the other untouched.
     */
    private int like_num;// 点赞数
    private String brokerName;
    private String brokerHead;
    private int isLike;
    /**
     * The only boolean field here; it reads false until setIsSelf is called and is read through
     * isSelf() rather than a get-prefixed method.
     */
    private boolean isSelf;

    public String getBrokerHead() {
        return brokerHead;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public int getBroker_id() {
        return broker_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getGg_id() {
        return gg_id;
    }

    public int getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLike_num() {
        return like_num;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setBrokerHead(String brokerHead) {
        this.brokerHead = brokerHead;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public void setBroker_id(int broker_id) {
        this.broker_id = broker_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setGg_id(int gg_id) {
        this.gg_id = gg_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
}
