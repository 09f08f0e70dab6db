/*
 * Reports whether a list already holds an entry with the same video URL string.
 */
package com.sysazo.video.downloader.AppUser;

import com.sysazo.video.downloader.AdapterAndGetterSetter.VideoUrl_Model;

import java.util.ArrayList;

public class VideoExist {

    /**
     * @param url_video, use for check video exists url link
     * @param lst_exist_video, use for check video url exists in this list
     * @return boolean
     **/
    public static boolean UrlExist(ArrayList<VideoUrl_Model> lst_exist_video, VideoUrl_Model url_video) {
        if (lst_exist_video.size() > 0) {
            for (int i = 0; i < lst_exist_video.size(); i++) {
                // Uses exact string equality, so a difference in case or a trailing character
                // counts as a different URL.
                if (lst_exist_video.get(i).getUrlVid().equals(url_video.getUrlVid()))
                    return true;
            }
        }
        return false;
    }
}
