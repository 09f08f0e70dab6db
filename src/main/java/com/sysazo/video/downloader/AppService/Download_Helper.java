package com.sysazo.video.downloader.AppService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Download_Helper {

    public static String getRegexBack(String html, String regex) {
        Pattern pp_pattern = Pattern.compile(regex);
        Matcher dmather_w = pp_pattern.matcher(html);
        if (dmather_w.find()) {
            return dmather_w.group(1);
        }
        return "";
    }
}
