// Stand-in for the Getui GTC SDK's HTTP client (com.getui.gtc.base.http): runs a request over HttpURLConnection.
package com.getui.gtc.base.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    public Call newCall(Request request) {
        return new Call(request);
    }

    public static final class Call {
        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        public Response execute() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setRequestMethod(request.method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                conn.disconnect();
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            return new Response(new Response.Body(conn.getInputStream()));
        }
    }
}
