/* Stand-in for the vimeoextractor library, which no registry here serves: a small working replacement written from Webview's call. */
package vimeoextractor;

import java.util.Map;

/**
 * Unlike the library's VimeoVideo, this one has no title.
 */
public class VimeoVideo {
    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    /** Stream addresses by quality label, such as "720p". */
    public Map<String, String> getStreams() {
        return streams;
    }
}
