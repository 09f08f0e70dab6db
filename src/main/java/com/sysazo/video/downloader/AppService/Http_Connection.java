/*
 * Fetches a URL and returns the response body as text, or null on any failure. makeServiceCall
 * opens the connection and passes its stream to StreamToString, which reads it line by line and
 * closes it.
 */
package com.sysazo.video.downloader.AppService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class Http_Connection {

    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The request is sent as POST with no body written.
            conn.setRequestMethod("POST");

            // read the response
            InputStream in = new BufferedInputStream(
                    conn.getInputStream());
            response = StreamToString(in);
        } catch (MalformedURLException e) {
            // ignored, response stays null
        } catch (ProtocolException e) {
            // ignored, response stays null
        } catch (IOException e) {
            // ignored, response stays null
        } catch (Exception e) {
            // ignored, response stays null
        }

        // Null means no response was read, because every exception is swallowed above, so callers
        // must check for it.
        return response;
    }

    /**
     * Rebuilds the text line by line and closes the stream whatever happens.
     */
    private String StreamToString(InputStream is) {

        BufferedReader buffr_readr= new BufferedReader(new InputStreamReader(is));

        StringBuilder sbilder = new StringBuilder();

        try {
            String strngstream;
            while ((strngstream = buffr_readr.readLine()) != null) {
                // readLine drops the line terminators, so each line gets a '\n' back. As a result,
                // "\r\n" endings become "\n", and non-empty output always ends with a newline.
                sbilder.append(strngstream).append('\n');
            }
        } catch (IOException e) {
            // After a read error, the text gathered so far is still returned.
            e.printStackTrace();
        } finally{
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sbilder.toString();
    }
}
