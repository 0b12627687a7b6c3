/*
 * One notice row. The id, title, summary, time and type are read-only. The comment count, like
 * count and like flag have setters, so the list can update a row in place without parsing it
 * again.
 */
package com.galneno.program.bean.model;

/**
 * 公告列表项
 */
public class NoticeListBean {
    private int id;
    private String title;
    private String summary;
    private String time;// 毫秒时间戳
    private String typeName;// 公告 / 楼市 / 传记 / 喜报 / 活动 / 置顶
    /**
     * Gson leaves this count at 0 when the key is missing.
     */
    private int commentNum;
    private int likeNum;
    private int isLike;// 1 已点赞

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
