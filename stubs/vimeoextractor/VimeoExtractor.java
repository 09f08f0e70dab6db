/* Stand-in for the vimeoextractor library, which no registry here serves: a small working replacement written from Webview's call. */
package vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a video's player configuration and hands its progressive streams to the listener, on a
 * thread of its own. The system property vimeo.config.url (a format with %s for the video id)
 * points it at another server.
 */
public class VimeoExtractor {
    private static final VimeoExtractor instance = new VimeoExtractor();
    private static final Pattern VIDEO_ID = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)");

    public static VimeoExtractor getInstance() {
        return instance;
    }

    /** The password of a private video is not supported and is ignored. */
    public void fetchVideoWithURL(final String url, String password, final OnVimeoExtractionListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Matcher matcher = VIDEO_ID.matcher(url);
                    if (!matcher.find()) {
                        throw new IllegalArgumentException("No video id in " + url);
                    }
                    String config = String.format(System.getProperty("vimeo.config.url",
                            "https://player.vimeo.com/video/%s/config"), matcher.group(1));
                    listener.onSuccess(new VimeoVideo(readStreams(config)));
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        }.start();
    }

    private static Map<String, String> readStreams(String config) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(config).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("Player configuration answered " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        JSONArray progressive = new JSONObject(body.toString("UTF-8"))
                .getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        Map<String, String> streams = new HashMap<>();
        for (int i = 0; i < progressive.length(); i++) {
            JSONObject stream = progressive.getJSONObject(i);
            streams.put(stream.getString("quality"), stream.getString("url"));
        }
        return streams;
    }
}
