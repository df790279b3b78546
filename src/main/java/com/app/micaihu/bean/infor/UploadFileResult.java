/*
 * Result of a file upload, holding the url of the stored file.
 */
package com.app.micaihu.bean.infor;

/**
 * 上传文件的结果：文件地址
 */
public class UploadFileResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
