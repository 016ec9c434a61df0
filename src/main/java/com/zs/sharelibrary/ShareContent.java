/*
 * The share payload passed between the web page, ShareManager and the platform classes. Gson in
 * WebSrcPresenter.dealWithJS fills the string fields by name from the page's JSON. Both Gson and
 * Java serialization skip the transient image, so it is null after deserialization and must be set
 * again with setImage.
 */
package com.zs.sharelibrary;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容；图片不参与序列化
 */
public class ShareContent implements Serializable {
    private String title;
    private String content;
    private String picUrl;
    private String url;
    private String srpId;
    private String keyword;
    /**
     * An optional thumbnail source; ShareByWeixin attaches a scaled JPEG only when this is
     * non-null.
     */
    private transient Bitmap image;

    /**
     * The no-argument constructor that Gson uses when creating the object.
     */
    public ShareContent() {
    }

    public ShareContent(String title, String content, String picUrl, String url, String srpId, String keyword) {
        this.title = title;
        this.content = content;
        this.picUrl = picUrl;
        this.url = url;
        this.srpId = srpId;
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSrpId() {
        return srpId;
    }

    public void setSrpId(String srpId) {
        this.srpId = srpId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
