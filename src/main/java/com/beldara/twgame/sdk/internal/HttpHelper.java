/*
 * Blocking HTTP GET helpers over HttpURLConnection, with redirects followed and 30-second connect
 * and read timeouts. downloadFile streams a response into a temporary file in a directory and
 * renames it to its final name. request reads a text body and the server's Date header. Both
 * return null on an IOException, and both block, so on Android they must run off the main thread.
 */
package com.beldara.twgame.sdk.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    /**
     * Only HTTP 200 counts as success, and body is filled only in that case; date is set on every
     * response that request returns.
     */
    public static class HttpResponse {
        public HttpResponse(int statusCode) {
            this.statusCode = statusCode;
        }
        public int statusCode;
        public long date;
        public String body;
        public boolean isSuccess() {
            return statusCode == HttpURLConnection.HTTP_OK;
        }
    }

    /**
     * Downloads into a temporary file inside dir and renames it to fileName when complete.
     */
    public synchronized static File downloadFile(String httpUrl, File dir, String fileName, String tmpFileName) {
        // The method is synchronized on the class, so concurrent downloads run one after another.
        InputStream istream = null;
        HttpURLConnection httpUrlConnection = null;
        RandomAccessFile raf = null;

        try {
            File file = new File(dir, tmpFileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Any earlier temp file is deleted and recreated empty, so localLength is 0 and the
            // seek below starts writing at offset 0.
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
            long localLength = file.length();

            URL url = new URL(httpUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setInstanceFollowRedirects(true); // 设置自动处理重定向
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setConnectTimeout(30000);
            httpUrlConnection.setReadTimeout(30000);
            httpUrlConnection.connect();
            istream = httpUrlConnection.getInputStream();
            int responseCode = httpUrlConnection.getResponseCode();
            // A status other than 200 skips the write and the rename and falls through to return
            // null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                raf = new RandomAccessFile(file, "rw");
                raf.seek(localLength);
                byte[] buffer = new byte[8 * 1024];
                int len = -1;
                while ((len = istream.read(buffer, 0, buffer.length)) > 0) {
                    raf.write(buffer, 0, len);
                }
                raf.close();
                httpUrlConnection.disconnect();
                File newFile = new File(dir, fileName);
                // The returned File names fileName inside dir whether or not renameTo reported
                // success.
                file.renameTo(newFile);
                return newFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each resource is closed in its own guarded block, and close failures are ignored so
            // the others are still released.
            if (istream != null)
                try {
                    istream.close();
                } catch (IOException e) {
                }
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                }
            if (httpUrlConnection != null)
                httpUrlConnection.disconnect();
        }
        return null;
    }

    public static HttpResponse request(String httpUrl) {
        InputStream is = null;
        HttpURLConnection httpUrlConnection = null;

        try {
            URL url = new URL(httpUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setInstanceFollowRedirects(true); // 设置自动处理重定向
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setConnectTimeout(30000);
            httpUrlConnection.setReadTimeout(30000);
            httpUrlConnection.connect();

            is = httpUrlConnection.getInputStream();

            // getInputStream above throws for error statuses such as 404, so those reach the catch
            // and return null. A response with a non-200 code comes back only for statuses that do
            // not throw.
            HttpResponse response = new HttpResponse(httpUrlConnection.getResponseCode());
            // If the Date header is missing or cannot be parsed, the device's current time is used
            // instead.
            response.date = httpUrlConnection.getHeaderFieldDate("Date", System.currentTimeMillis());
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufr = new BufferedReader(isr);
            if (response.isSuccess()) {
                String line;
                StringBuilder builder = new StringBuilder();
                // readLine strips line terminators, so a body of "a\nb" is stored as "ab".
                while ((line = bufr.readLine()) != null)
                    builder.append(line);
                response.body = builder.toString();
            }
            return response;
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
            if (httpUrlConnection != null)
                httpUrlConnection.disconnect();
        }
    }
}
