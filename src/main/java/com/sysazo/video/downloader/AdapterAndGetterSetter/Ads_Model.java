package com.sysazo.video.downloader.AdapterAndGetterSetter;

/**
 * Holds one listed ad: the app's name, its icon path on the ad host and its package name.
 */
public class Ads_Model {

    private String name;
    private String icon;
    private String pakkage;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPakkage() {
        return pakkage;
    }

    public Ads_Model(String name, String icon, String pakkage) {
        this.name = name;
        this.icon = icon;
        this.pakkage = pakkage;
    }
}
