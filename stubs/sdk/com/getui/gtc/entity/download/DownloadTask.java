// Stand-in for the Getui GTC SDK (com.getui.gtc.entity.download.DownloadTask): a file to download and its key.
package com.getui.gtc.entity.download;

public class DownloadTask {
    public String key;
    public String url;
}
