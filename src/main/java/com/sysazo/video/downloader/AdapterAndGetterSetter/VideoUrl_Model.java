/*
 * Holds a video URL string and a size string together. The constructor sets both and the setters
 * can replace them, with no check or conversion on either value.
 */
package com.sysazo.video.downloader.AdapterAndGetterSetter;

public class VideoUrl_Model {

    private String sizeVid;

    public String getSizeVid() {
        return sizeVid;
    }

    public void setSizeVid(String sizeVid) {
        this.sizeVid = sizeVid;
    }

    private String urlVid;

    public String getUrlVid() {
        return urlVid;
    }

    public void setUrlVid(String urlVid) {
        this.urlVid = urlVid;
    }

    public VideoUrl_Model(String urlVid, String sizeVid) {
        this.urlVid=urlVid;
        this.sizeVid=sizeVid;
    }

}
