/*
 * Full-screen image gallery. A ViewPager shows the URLs passed in the intent starting at a given
 * index, a caption shows the title and "current/total", and a button downloads the current image.
 * Page changes update position, which both the caption and the download read. Download results
 * come back through imageDownloadCallback, which passes them as messages to handler so the toasts
 * are shown from the handler's thread.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.GalleryView;
import com.app.micaihu.custom.view.HackyViewPager;
import com.app.micaihu.utils.ImageDownloader;
import com.app.micaihu.view.newsdetail.adapter.ImagePagerAdapter;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;

/** 图集预览activity */
public class ImageShowActivity extends BaseActivity implements
        android.view.View.OnClickListener,
        androidx.viewpager.widget.ViewPager.OnPageChangeListener, GalleryView.DragListener {
	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper. The toasts therefore run there whatever thread the download callback uses.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success shows a fixed prompt text and failure a fixed network message.
			case MSG_DOWNLOAD_SUCCESS:
				try {
					String localFile = (String) msg.obj;
					ToastUtils2.showText(getResources().getString(R.string.detail_image_down_prompt));
				} catch (Exception e) {
				}
				break;
			case MSG_DOWNLOAD_FAILED:
				ToastUtils2.showText("下载失败,网络异常");
				break;
			default:
				break;
			}
		}

	};
	private ImageDownloader.DownloadCallback imageDownloadCallback = new ImageDownloader.DownloadCallback() {
		@Override
		public void onSucess(File arg0) {
			super.onSucess(arg0);
			// A null file is treated the same as a failed download.
			if (arg0 == null) {
				handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				return;
			}
			// The media-scanner broadcast asks the system to index the saved file so it shows up
			// in gallery apps.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(arg0)));
			Message msg = Message.obtain();
			msg.what = MSG_DOWNLOAD_SUCCESS;
			msg.obj = arg0.getAbsolutePath();
			handler.sendMessage(msg);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFailure() {
			super.onFailure();
			handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
		}
	};
    private boolean isPageIdle;
    private static final int MSG_DOWNLOAD_SUCCESS = 1010;

    private static final int MSG_DOWNLOAD_FAILED = 1011;
    private String title;
    private HackyViewPager viewPager;
    private TextView descView;
    private TextView titleView;
    private ImageView downloadButton;

    private Intent intent;
    private ArrayList<String> imageUrls;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Index of the page currently shown. It starts from the intent's parameter2 and then follows
     * onPageSelected.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place when the base setup runs.
        useBaseLayout = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsimagedetail);
        StatusBarUtils.setStatusBarColor(this,R.color.common_bg_color_8, R.color.common_bg_color_8);
        intent = getIntent();
        if (intent != null) {
             // parameter1 is the URL list and parameter2 the start index, 0 if absent; the title
             // defaults to "". A missing intent or an empty list shows a toast and closes the
             // screen before any view is set up.
             imageUrls = intent.getStringArrayListExtra("parameter1");
             position = intent.getIntExtra("parameter2", 0);
            title = intent.getStringExtra("title")!=null?intent.getStringExtra("title"):"";
            if (imageUrls == null || imageUrls.size() <= 0) {
                ToastUtils2.showText(getResources().getString(R.string.neterror));
                finish();
                return;
            }

        } else {
            ToastUtils2.showText(getResources().getString(R.string.neterror));
            finish();
            return;
        }
        initViews();
        showImages();
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0 as the enter animation means the screen underneath appears without one while
        // this screen fades out.
        overridePendingTransition(0, R.anim.base_alpha_out);
    }
    /** 布局初始化 */
    private void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.hvp_imagecontainer);
        descView = (TextView) findViewById(R.id.tv_desc);
        titleView = (TextView) findViewById(R.id.tv_apptitle);
        downloadButton = (ImageView) findViewById(R.id.tv_appright);
        titleView.setVisibility(View.GONE);
        downloadButton.setImageResource(R.drawable.imagedetail_download_selector);
        downloadButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }
    /**
     * Builds "title\ncurrent/total" in three text sizes. For title "Cats", position 2 and 5
     * images, the text is "Cats\n3/5" and the ranges are 0–5 (size 16, the title and newline), 5–7
     * (size 18, "3/") and 7–8 (size 14, "5").
     */
    private void updateTitle(int position) {
        String text = title +"\n"+ (position + 1)+"/"+imageUrls.size();
        String tag0 = title+"\n";
        String tag1 = title +"\n"+ (position + 1)+"/";
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_16), 0, tag0.length(),
        						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_18), tag0.length(), tag1.length(),
        						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_14), tag1.length(), text.length(),
        						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (descView != null) {
            descView.setText(styledText, TextView.BufferType.SPANNABLE);
        }
    }
    /** 展示图片列表 */
    private void showImages() {
        if (viewPager != null) {
            // The adapter is created once, with the drag listener and a 30 dp page margin; later
            // calls only notify it.
            if (pagerAdapter == null) {
                pagerAdapter = new ImagePagerAdapter(imageUrls);
                pagerAdapter.setDragListener(this);
                viewPager.setAdapter(pagerAdapter);
                viewPager
                        .setPageMargin(ScreenUtils
                        		.dpToPx(this, 30.0F));
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            // ViewPager does not report onPageSelected for the page that is already current, such
            // as index 0 on first display, so the caption is set directly afterwards.
            viewPager.setCurrentItem(position);
        }
        if (descView != null) {
        	updateTitle(position);
        }
    }
	@Override
	public void onPhotoTap() {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
        // Idle and settling both count as idle; only dragging clears isPageIdle.
        switch (arg0) {
        case androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE:
            isPageIdle = true;
            break;
        case androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING:
            isPageIdle = false;
            break;
        case androidx.viewpager.widget.ViewPager.SCROLL_STATE_SETTLING:
            isPageIdle = true;
            break;
        default:
            break;
        }
	}
	@Override
	public void onPageSelected(int arg0) {
       // Keeps position in step with the visible page for both the caption and the download
       // button.
       position=arg0;
       updateTitle(position);
	}
	@Override
	public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
                case R.id.tv_appright: {
                    // The file name is the URL's last path segment plus ".jpg", so ".../a/b123"
                    // gives "b123.jpg" and ".../x.png" gives "x.png.jpg". It is saved under
                    // AppConstants.IMAGE_SAVE_DIR.
                    String imagePath = imageUrls.get(position).substring(imageUrls.get(position).lastIndexOf("/") + 1)+ ".jpg";
					ImageDownloader.getInstance().downloadFile(imageUrls.get(position),
							AppConstants.IMAGE_SAVE_DIR, imagePath, imageDownloadCallback);
                }
                break;
                default:
                break;
        }
	}

}
