/*
 * Builds a request in steps. AddParam collects name and value pairs, Execute encodes and sends
 * them and stores the body, and getResponse returns that body, which is null until an Execute
 * completes. Parameters accumulate across calls, so a second Execute sends the first call's pairs
 * too.
 */
package com.renrania.garbhsanskar.retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends the added parameters form-encoded to the url and keeps the reply's body. When the system
 * property server.url is set (e.g. http://127.0.0.1:8080), it takes the place of the url's scheme
 * and host, so every call goes to that server.
 */
public class RestClient {

    private final String url;
    /**
     * Pairs keep their insertion order, and pairs with duplicate names are all sent.
     */
    private final ArrayList<String[]> params = new ArrayList<>();
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /**
     * A null value, such as a token not issued yet, goes out empty.
     */
    public void AddParam(String name, String value) {
        params.add(new String[]{name, value == null ? "" : value});
    }

    public String getResponse() {
        return response;
    }

    public void Execute(RequestMethod method) throws IOException {
        StringBuilder form = new StringBuilder();
        for (String[] param : params) {
            if (form.length() != 0) {
                form.append('&');
            }
            // Each name and value is URL-encoded as UTF-8, so a space becomes "+" and "&" becomes
            // "%26". For example, ("q", "a b") gives q=a+b.
            form.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        String target = serverUrl(url);
        // For GET the form joins any existing query. For example, ".../x?a=1" plus b=2 gives
        // ".../x?a=1&b=2", while ".../x" gives ".../x?b=2".
        if (method == RequestMethod.GET && form.length() != 0) {
            target += (target.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        // A connection waits up to 15 s and each read up to 30 s; after that a timeout exception,
        // which is an IOException, leaves Execute.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (method == RequestMethod.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // For a status of 400 or above the body is read from the error stream, so the server's
            // error text still lands in response instead of getInputStream throwing. A null stream
            // leaves response as "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole body is read, so a multi-byte UTF-8
            // character split across two 4096-byte reads is still decoded correctly.
            response = body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static String serverUrl(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
