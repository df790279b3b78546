/*
 * Wraps one shared OkHttp client, built once with timeouts and a disk cache, to download files
 * into a directory and to upload one image with signed form fields. Downloads and uploads are
 * queued asynchronously. Their outcome reaches callers through the nested callback classes, whose
 * hooks run on OkHttp's worker threads rather than on the caller's thread. Downloads stream the
 * body to disk and delete the target file if copying fails. The missing-file variant skips the
 * network when the file already exists, and uploads take their body from buildMultipartBody.
 */
package com.app.micaihu.utils;

import android.text.TextUtils;

import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.constant.AppConstants;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Headers;

public class ImageDownloader {
    public static final MediaType MARKDOWN_TYPE = MediaType.parse("text/x-markdown; charset=utf-8");
    private static final MediaType JPG_TYPE = MediaType.parse("image/jpg");

    /**
     * Adds the file as a part named "filename" with image/jpg type, then adds every parameter as a
     * form field, followed by a verifyMsg field computed from those same parameters. It returns
     * null when paramsMap is empty, after the file part has already been set up.
     */
    public static RequestBody buildMultipartBody(HashMap<String, String> paramsMap, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        RequestBody fileBody = RequestBody.create(JPG_TYPE, file);
        builder.setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"filename\"; filename=\"" + file.getName() + "\""),
                        fileBody);

        Object[] arr = paramsMap.keySet().toArray();
        if (arr.length == 0) {
            return null;
        }
        // 排序
        Arrays.sort(arr);

        StringBuffer sb = new StringBuffer();

        try {
            for (int i = arr.length - 1; i >= 0; i--) {
                builder.addFormDataPart(arr[i].toString(), paramsMap.get(arr[i]));
                // Values are URL-encoded as UTF-8 only in the signed string, while the form fields
                // carry the raw values.
                sb.append(arr[i] + "=" + URLEncoder.encode(paramsMap.get(arr[i]).toString(), "utf-8") + "&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The fixed suffix goes after the trailing "&", so the string passed to NumberUtils.sign
        // ends "...&a=1&" followed by the suffix.
        sb.append("YOUR_SIGN_SALT");
        builder.addFormDataPart("verifyMsg", NumberUtils.sign(sb.toString()));

        return builder.build();
    }


    //必须私有
    private ImageDownloader() {
        // The field is always null on first construction, so this builds the client once for the
        // instance.
        if (okHttpClient == null) {
            initClient();
        }
    }

    private static ImageDownloader instance;

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards.
     */
    public static ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    private OkHttpClient okHttpClient;

    private void initClient() {
        File sdcache = new File(AppConstants.CACHE_DIR);
        try {
            // The response cache lives in AppConstants.CACHE_DIR with a limit of 10 * 1024 * 1024
            // = 10,485,760 bytes; the connect timeout is 15 s, and the read and write timeouts are
            // 20 s each.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)

                    .writeTimeout(20, TimeUnit.SECONDS)

                    .readTimeout(20, TimeUnit.SECONDS)

                    .cache(new Cache(sdcache.getAbsoluteFile(), 10 * 1024 * 1024))

                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the URL's body to dirPath/fileName, overwriting any existing file. An empty URL only
     * shows a toast, with no callback. onStart fires before the URL is parsed, so a malformed URL
     * shows a toast after onStart, with no onFailure.
     */
    public void downloadFile(String url, final String dirPath, final String fileName, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showShortText("下载链接为空,下载失败");
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showShortText("下载链接有误,下载失败");
            return;
        }

        // enqueue returns at once and the callbacks below run later on an OkHttp thread, so any UI
        // work in a DownloadCallback has to be posted to the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // Non-2xx responses are closed here and reported as a failure before any
                    // directory or file is created.
                    if (!response.isSuccessful()) {
                        response.close();
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    is = response.body().byteStream();
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        // mkdirs also creates missing parent directories; its result is not
                        // checked, so a failure shows up as an IOException from the
                        // FileOutputStream below.
                        file.mkdirs();
                    }

                    File file2 = new File(file, fileName);
                    fos = new FileOutputStream(file2);
                    // Copies in 2048-byte chunks; read returns -1 only at the end of the stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (callback != null) {
                        callback.onSucess(file2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partly written file so that a later existence check in
                    // downloadFileIfMissing does not take it for a finished download.
                    new File(dirPath, fileName).delete();
                    if (callback != null) {
                        callback.onFailure();
                    }
                } finally {
                    // Runs on every path out of the try, closing whichever streams were opened.
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Does the same download as downloadFile, but an existing dirPath/fileName is reported through
     * onSucess immediately and synchronously, without onStart or any request. Unlike downloadFile,
     * an empty or malformed URL also calls onFailure.
     */
    public void downloadFileIfMissing(String url,
                                      final String dirPath,
                                      final String fileName,
                                      final DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showShortText("下载链接为空,下载失败");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Existence is the only check, so a file of any size or content counts as downloaded.
        File existingFile = new File(dirPath + File.separator + fileName);
        if (existingFile.exists()) {
            if (callback != null) {
                callback.onSucess(existingFile);
            }
            return;
        } else {
            if (callback != null) {
                callback.onStart();
            }
        }

        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Response handling matches downloadFile, including deleting the partial file on an
        // IOException so that the next call downloads it again.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    is = response.body().byteStream();
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File file2 = new File(file, fileName);
                    fos = new FileOutputStream(file2);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (callback != null) {
                        callback.onSucess(file2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(dirPath, fileName).delete();
                    if (callback != null) {
                        callback.onFailure();
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns the shared client configured in initClient.
     */
    public OkHttpClient getClient() {
        return okHttpClient;
    }

    /**
     * Posts the multipart body with token and cv headers. The token is read from the stored user
     * info, so that info must be available when this is called. onStart2 fires before the body or
     * the request is built.
     */
    public void upload(String url, File file, HashMap<String, String> params, final UploadCallback callback) {
        if (callback != null) {
            callback.onStart2();
        }

        RequestBody body = buildMultipartBody(params, file);

        Request request = new Request.Builder().url(url)
                .addHeader("token", UserInfoManager.getInstance().getUserInfo().getToken())
                .addHeader("cv", AppUtils.getVersionName())
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure2();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    // The response is handed over unread and nothing here closes it, so
                    // onResponse2 has to consume or close the body to release the connection.
                    callback.onResponse2(response);
                }
            }
        });
    }

    /**
     * The hooks have empty default bodies, so subclasses override only the ones they need;
     * onSucess receives the file that was written or already present.
     */
    public static abstract class DownloadCallback {
        public void onStart() {

        }

        public void onFailure() {

        }

        public void onSucess(File filePath) {

        }
    }

    /**
     * Follows the same pattern for uploads; onResponse2 receives every HTTP response, including
     * non-2xx ones, because upload does not check the status.
     */
    public static abstract class UploadCallback {
        public void onStart2() {

        }

        public void onFailure2() {

        }

        public void onResponse2(Response response) {

        }
    }
}
