/*
 * Holds one notice with its full content: ids, title, author, SEO text, summary, body, int flags
 * such as is_top and status, times kept as strings, and the comment, like and share counts. Every
 * getter returns its field and every setter overwrites it without checks, so each counter is
 * whatever a caller last set.
 */
package com.galneno.program.bean.model;

import java.io.Serializable;

/**
 * com.galneno.program.bean.model
 * <p/>
 * 文章详情
 */
/**
 * com.galneno.program.bean.model
 * <p>
 * 公告Bean
 */

public class NoticeDetailModel implements Serializable {

    private int id;
    private int site_id;
    private String title;// 公告标题
    private int type_id;// 公告类型id
    private String author;
    private String seo_keys;
    private String summary;//摘要
    /**
     * An int flag: nothing here limits it to 0 or 1, so callers decide how other values are read.
     */
    private int is_top;
    private int weight;
    /**
     * The full body text, held apart from summary; getContent returns it exactly as set, null
     * included.
     */
    private String content;

    private String seo_desc;
    /**
     * deploy_time and create_time are separate strings that nothing here parses, compares or keeps
     * in step.
     */
    private String deploy_time;

    private int status;
    /**
     * comment_num, like_num and share_num are plain counters with no increment methods; a caller
     * that records a like must read the value, add one and set it back.
     */
    private int comment_num;
    private String create_time;// 公告创建时间
    private int like_num;// 点赞数
    private int share_num;// 分享数
    /**
     * Kept apart from like_num; setting one does not change the other.
     */
    private int isLike;

    public String getAuthor() {
        return author;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDeploy_time() {
        return deploy_time;
    }

    public int getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getLike_num() {
        return like_num;
    }

    public String getSeo_desc() {
        return seo_desc;
    }

    public String getSeo_keys() {
        return seo_keys;
    }

    public int getShare_num() {
        return share_num;
    }

    public int getSite_id() {
        return site_id;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getType_id() {
        return type_id;
    }

    public int getWeight() {
        return weight;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDeploy_time(String deploy_time) {
        this.deploy_time = deploy_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public void setSeo_desc(String seo_desc) {
        this.seo_desc = seo_desc;
    }

    public void setSeo_keys(String seo_keys) {
        this.seo_keys = seo_keys;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
