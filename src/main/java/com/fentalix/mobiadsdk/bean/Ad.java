package com.fentalix.mobiadsdk.bean;

import java.io.Serializable;

/**
 * One ad of a sense id, as the ad server sends it. Travels to the ad activities as the
 * serialized "ad" of the intent's "bundle" extra.
 */
public class Ad implements Serializable {
    private String id;
    //广告图片
    private String adimageUrl;
    //点击类型：1下载apk，2打开h5页面
    private String adclickType;
    //apk下载地址
    private String addownUrl;
    //h5页面地址
    private String adreturnUrl;
    //激励视频地址
    private String advideoUrl;
    //激励视频缓存文件
    private String advideoPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdimageUrl() {
        return adimageUrl;
    }

    public void setAdimageUrl(String adimageUrl) {
        this.adimageUrl = adimageUrl;
    }

    public String getAdclickType() {
        return adclickType;
    }

    public void setAdclickType(String adclickType) {
        this.adclickType = adclickType;
    }

    public String getAddownUrl() {
        return addownUrl;
    }

    public void setAddownUrl(String addownUrl) {
        this.addownUrl = addownUrl;
    }

    public String getAdreturnUrl() {
        return adreturnUrl;
    }

    public void setAdreturnUrl(String adreturnUrl) {
        this.adreturnUrl = adreturnUrl;
    }

    public String getAdvideoUrl() {
        return advideoUrl;
    }

    public void setAdvideoUrl(String advideoUrl) {
        this.advideoUrl = advideoUrl;
    }

    public String getAdvideoPath() {
        return advideoPath;
    }

    public void setAdvideoPath(String advideoPath) {
        this.advideoPath = advideoPath;
    }
}
