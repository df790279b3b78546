// Stand-in for the Getui GTC SDK (com.getui.gtc.download.HttpClientHolder): the shared HTTP client of the downloader.
package com.getui.gtc.download;

import com.getui.gtc.base.http.HttpClient;

final class HttpClientHolder {
    static final HttpClient client = new HttpClient();

    private HttpClientHolder() {
    }
}
