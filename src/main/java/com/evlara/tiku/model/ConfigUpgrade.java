package com.evlara.tiku.model;

/**
 * Upgrade information; versionCode is the value compared, and version is only for display.
 */
public class ConfigUpgrade {

    public String downloadUrl;
    public String uuid; //唯一标识符
    public String msg; //内容

    public String version; //显示的版本号
    public int versionCode; //判断版本号
    public String size; //包大小

    public String createdAt; //创建的时间
    public boolean forceUpgrade; //是否强制更新

}
