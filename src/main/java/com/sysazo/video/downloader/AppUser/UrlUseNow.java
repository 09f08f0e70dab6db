/*
 * Turns typed text into loadable URLs, either a direct link or a search query.
 */
package com.sysazo.video.downloader.AppUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUseNow {
    /**
     *@param d_url_string,  this is use for download copied url.
     * */
    public static String UrlWithScheme(String d_url_string) {
        String ph_url = d_url_string.trim().replaceAll(" ", "");
        return ph_url.contains("://") ? ph_url : "http://" + ph_url;
    }


    /**
     *@param d_gserch_query,  this is use for search query.
     * */
    public static String GoogleSearchUrl(String d_gserch_query) {
        // Triple spaces are replaced first, then double ones, so four spaces shrink to two and
        // then to one.
        String ph_query = d_gserch_query
                .trim()
                .replaceAll("   ", " ")
                .replaceAll("  ", " ");
        try {
            // encodes special characters; spaces become '+'
            return "https://google.com/search?q=" + URLEncoder.encode(ph_query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback only turns spaces into '+'; other characters stay unencoded.
            return "https://google.com/search?q=" + ph_query.replaceAll(" ", "+");
        }
    }
}
