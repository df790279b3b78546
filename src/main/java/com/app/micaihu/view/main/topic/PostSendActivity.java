/*
 * Composes and sends a forum post with a title, content and up to MAX_IMAGES images. Picked images
 * go into imagePaths for upload and imageUris for the preview grid, kept at matching indices. send
 * guards with the sending flag, then uploadNext uploads images one at a time, appending each
 * returned URL to uploadedUrls. Once every image has a URL, sendPost submits the post, posts one
 * event chosen by destination and closes the page. Any failure goes through onSendFailed, which
 * clears the flag and re-enables the button.
 */
package com.app.micaihu.view.main.topic;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.UploadFileResult;
import com.app.micaihu.bean.topic.PostItemBean;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.ImageDownloader;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.main.topic.postlist.ImageGridAdapter;
import com.app.micaihu.view.main.view.PhotoPickerConfig;
import com.app.utils.common.ToastUtils2;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import lib.mvp.BaseActivity;
import okhttp3.Response;

/**
 * 发帖：标题、内容、最多 9 张图片。图片逐张上传后发出帖子；
 * 参数 MilitaryConfig.IntentKeys.ID 为军团 id 时发到军团，IntentKeys.ANSWER 为 true 时是问答频道的提问，
 * "parameter1" 为 true 时是晒单帖
 */
public class PostSendActivity extends BaseActivity {
    private static final int REQUEST_PICK = 101;
    private static final int MAX_IMAGES = 9;
    private static final String URL_UPLOAD = "http://api.forum.example/topic/uploadImage";
    private static final String URL_SEND = "http://api.forum.example/topic/sendPost";

    private EditText titleInput;
    private EditText contentInput;
    private TextView sendButton;
    /**
     * Raw file paths used for upload; imageUris holds the same images at the same indices as URIs
     * for the grid adapter, which keeps a reference to imageUris.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private final ArrayList<String> imageUris = new ArrayList<>();
    /**
     * URLs returned by the upload endpoint, in the order of imagePaths; its size is also the index
     * of the next image to upload.
     */
    private final List<String> uploadedUrls = new ArrayList<>();
    private ImageGridAdapter imageAdapter;
    private String armyId;
    private boolean isAnswer;
    private boolean isShaidan;
    /**
     * True from the start of a send until onSendFailed resets it, so taps during a send are
     * ignored; success finishes the activity instead of resetting it.
     */
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_send;
    }

    @Override
    protected void handleArguments(@NonNull Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            armyId = intent.getStringExtra(MilitaryConfig.IntentKeys.ID);
            isAnswer = intent.getBooleanExtra(MilitaryConfig.IntentKeys.ANSWER, false);
            // All three extras default to off: no army id, not a question, isShaidan false.
            isShaidan = intent.getBooleanExtra("parameter1", false);
        }
    }

    @Override
    protected void initView() {
        titleInput = findViewById(R.id.etTitle);
        contentInput = findViewById(R.id.etContent);
        sendButton = findViewById(R.id.tvSend);
        GridView imageGrid = findViewById(R.id.gvImages);
        imageAdapter = new ImageGridAdapter(imageUris, this);
        imageGrid.setAdapter(imageAdapter);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivAddPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to the remaining slots: with 7 images already chosen,
                // setCount gets 2.
                if (imagePaths.size() >= MAX_IMAGES) {
                    ToastUtils2.showText("最多选择" + MAX_IMAGES + "张图片");
                    return;
                }
                EasyPhotos.createAlbum(PostSendActivity.this, true, PhotoPickerConfig.getInstance())
                        .setFileProviderAuthority(MilitaryConfig.fileProviderAuthority)
                        .setCount(MAX_IMAGES - imagePaths.size())
                        .start(REQUEST_PICK);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
        if (photos == null) {
            return;
        }
        for (Photo photo : photos) {
            // The cap is checked again for each photo, so a larger result stops at MAX_IMAGES;
            // null photos and empty paths are skipped.
            if (photo != null && !TextUtils.isEmpty(photo.path) && imagePaths.size() < MAX_IMAGES) {
                imagePaths.add(photo.path);
                imageUris.add(photo.path.contains("://") ? photo.path : "file://" + photo.path);
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void send() {
        if (sending) {
            return;
        }
        // When UserInfoManager reports hasTask as false, quick login is started instead and
        // nothing is sent.
        if (!UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().startQuickLogin(this);
            return;
        }
        // A post needs text content or at least one image; a title alone is rejected.
        if (TextUtils.isEmpty(contentInput.getText().toString().trim()) && imagePaths.isEmpty()) {
            ToastUtils2.showText("请输入内容");
            return;
        }
        sending = true;
        sendButton.setEnabled(false);
        // Cleared so a retry after a failure uploads every image again from the first.
        uploadedUrls.clear();
        uploadNext();
    }

    /** 逐张上传图片，全部完成后发帖 */
    private void uploadNext() {
        // Finished when every image has a URL; with no images this holds at once and the post is
        // sent directly.
        if (uploadedUrls.size() >= imagePaths.size()) {
            sendPost();
            return;
        }
        // The next image is the one at index uploadedUrls.size(): after two successful uploads,
        // imagePaths.get(2).
        File file = new File(imagePaths.get(uploadedUrls.size()));
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        ImageDownloader.getInstance().upload(URL_UPLOAD, file, params, new ImageDownloader.UploadCallback() {
            @Override
            public void onFailure2() {
                onSendFailed(getString(R.string.neterror));
            }

            @Override
            public void onResponse2(Response response) {
                // A parse exception, an error flag, missing data or an empty URL all end in the
                // same failure message; the exception is only printed.
                String url = null;
                try {
                    if (response.body() != null) {
                        DataBean<UploadFileResult> bean = GsonUtils.fromJson(response.body().string(),
                                new TypeToken<DataBean<UploadFileResult>>() {
                                }.getType());
                        if (bean != null && bean.noError() && bean.getData() != null) {
                            url = bean.getData().getUrl();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    onSendFailed("图片上传失败");
                    return;
                }
                // uploadNext ends in sendPost, which reads the EditText fields, so the chain
                // continues on the UI thread through ThreadUtils.
                uploadedUrls.add(url);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadNext();
                    }
                });
            }
        });
    }

    private void sendPost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        params.put("title", titleInput.getText().toString().trim());
        params.put("content", contentInput.getText().toString().trim());
        params.put("imgList", TextUtils.join(",", uploadedUrls));
        // Question posts take precedence: isAnswer gives "3" even if isShaidan is also set,
        // isShaidan alone gives "2", otherwise "1".
        params.put("type", isAnswer ? "3" : isShaidan ? "2" : "1");
        // gid is sent only when an army id was passed in.
        if (!TextUtils.isEmpty(armyId)) {
            params.put("gid", armyId);
        }
        HttpCallback<DataBean<PostItemBean>> callback = new HttpCallback<DataBean<PostItemBean>>() {
            @Override
            public void onSuccess(DataBean<PostItemBean> response) {
                // A server-side error shows the message from getNnderstoodMsg and re-enables
                // sending.
                if (!response.noError()) {
                    onSendFailed(response.getNnderstoodMsg());
                    return;
                }
                // Exactly one notification goes out, in the same priority: army, then question,
                // otherwise a Bundle on the greenrobot EventBus with type 2, the new post and the
                // isShaidan flag under "postTitle".
                if (!TextUtils.isEmpty(armyId)) {
                    LiveEventBus.get(MilitaryConfig.SuccessEvents.ARMY_TOPIC_SUCCESS).post(true);
                } else if (isAnswer) {
                    LiveEventBus.get(MilitaryConfig.SuccessEvents.QUESTION_SUCCESS).post(true);
                } else {
                    Bundle event = new Bundle();
                    event.putInt("type", 2);
                    event.putSerializable("post", response.getData());
                    event.putBoolean("postTitle", isShaidan);
                    EventBus.getDefault().post(event);
                }
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                onSendFailed(getString(R.string.neterror));
            }
        };
        RequestHelper.sendMappedRequest(URL_SEND, new TypeToken<DataBean<PostItemBean>>() {
        }.getType(), getTag(), params, callback);
    }

    /**
     * Posts to the UI thread because it is reached from upload callbacks as well as request
     * callbacks.
     */
    private void onSendFailed(final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sending = false;
                sendButton.setEnabled(true);
                ToastUtils2.showText(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Requests sent under this page's tag are cancelled before teardown.
        RequestHelper.cancelRequest(getTag());
        super.onDestroy();
    }
}
