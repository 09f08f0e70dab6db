/*
 * Returns the first capture group of the first regex match in the text, or "" when nothing
 * matches. The pattern must define at least one group.
 */
package com.sysazo.video.downloader.AppService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Download_Helper {

    public static String getRegexBack(String html, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
}
