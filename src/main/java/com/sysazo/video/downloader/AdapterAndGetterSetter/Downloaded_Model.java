package com.sysazo.video.downloader.AdapterAndGetterSetter;

import java.text.DateFormat;
import java.util.Date;

/**
 * Holds one downloaded video file: its name without extension, the extension, the path, the
 * duration in milliseconds and the date it was last modified.
 */
public class Downloaded_Model {

    private String name;
    private String type;
    private String path;
    private long duration;
    private Date modified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name cut to at most length characters.
     */
    public String getShortName(int length) {
        return name.length() > length ? name.substring(0, length) : name;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The modified date as text, for example "Dec 15, 2026".
     */
    public String getModified() {
        return DateFormat.getDateInstance().format(modified);
    }

    public Downloaded_Model(String name, String type, String path, long duration, Date modified) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.modified = modified;
    }
}
