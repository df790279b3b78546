/*
 * Shows a full-screen, swipeable picture gallery for one commodity article, plus a comment bar,
 * share, favourite and save-image actions. onCreate reads the article id from the intent, looks up
 * the views, wires listeners and calls loadDetail. A successful response is stored in detailBean,
 * and bindDetail builds the pager adapter and the "page/total  title" caption. Page changes
 * refresh the caption and shopId; an idle pager on its last item opens the next article. Vertical
 * drags reported by the container shift padding on the pager and both bars and fade the
 * background; on release everything either slides out and the activity finishes, or animates back.
 */
package com.app.micaihu.view.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.news.GalleryEntity;
import com.app.micaihu.bean.news.ImageDetailBean;
import com.app.micaihu.bean.news.RecommendGalleryEntity;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.GalleryView;
import com.app.micaihu.custom.view.HackyViewPager;
import com.app.micaihu.custom.view.VerticalRelativeLayout;
import com.app.micaihu.utils.CommentEditor;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.micaihu.utils.ImageDownloader;
import com.app.micaihu.utils.ShareManager;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.ImageDetailCommentActivity;
import com.app.micaihu.view.newsdetail.view.ImageDetailAboutView;
import com.app.micaihu.view.shop.gallery.GalleryPagerAdapter;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.util.view.ViewHelper;
import com.app.widget.LoadView;
import com.blankj.utilcode.util.ActivityUtils;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityPicDetailActivity extends BaseActivity
		implements View.OnClickListener, ViewPager.OnPageChangeListener,
		ImageDetailAboutView.ImageDetailAboutListener, VerticalRelativeLayout.OnTouchMoveListener,
		GalleryView.DragListener {

	/**
	 * Request code used when opening the comment list with startActivityForResult.
	 */
	public static final int REQUEST_COMMENT = 1;
	public static final int REQUEST_SECOND = 2;
	/**
	 * Message codes that the download callback posts to the handler, so toasts are shown from the
	 * thread that created the handler.
	 */
	private static final int MSG_SAVE_SUCCESS = 1010;
	private static final int MSG_NET_ERROR = 1011;

	private HackyViewPager imagePager;
	private LoadView loadView;
	private ImageView collectButton;
	private ImageView moreButton;
	private ImageView shareButton;
	private TextView contentView;
	private RelativeLayout commentLayout;
	private ImageDetailAboutView aboutImageView;
	private TextView commentButton;
	private TextView commentCountView;
	private TextView shareCountView;
	private LinearLayout bottomLayout;
	private LinearLayout titleLayout;
	private CustomImageView authorAvatar;
	private ImageDetailBean detailBean;
	private String commentCount;
	/**
	 * Index of the selected pager page, set in onPageSelected; downloadCurrentImage uses it to
	 * pick which gallery image to save.
	 */
	private int currentPage = 0;
	private GalleryPagerAdapter adapter;
	private Intent intent;
	private String articleId;
	private String sourceType;
	/**
	 * Release threshold is screenHeight / dragDivisor, using integer division: a 1920 px screen
	 * gives 320 px.
	 */
	private final int dragDivisor = 6;
	/**
	 * Duration in milliseconds shared by every slide, padding and alpha animation here.
	 */
	private final int animDuration = 400;
	/**
	 * Zero until the first onDragMove fills it in; also used as the divisor in
	 * updateBackgroundAlpha.
	 */
	private int screenHeight;
	/**
	 * Set false when a drag starts (state 1) and true when the pager settles (state 2) or goes
	 * idle. A drag that reaches idle without settling, such as pulling past the last page, arrives
	 * at state 0 with this still false.
	 */
	private boolean isDragging;
	private VerticalRelativeLayout containerLayout;
	private static ViewHelper viewHelper;
	private TextView shopNameView;
	private View taobaoView;
	/**
	 * Window options for the save-image dialog, built once in showSaveDialog and reused.
	 */
	private HashMap<String, Object> dialogParams;
	private View dialogView;
	private ImageView leftIcon;
	private TextView titleView;


	/**
	 * Created on the activity's thread, so both toasts run there whatever thread the download
	 * callback uses. The saved path in msg.obj is read but not shown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String path;
			switch (msg.what) {
				case MSG_SAVE_SUCCESS:
					path = (String) msg.obj;
					String text = getResources().getString(R.string.detail_image_down_prompt);
					ToastUtils2.showText(text);
					break;
				case MSG_NET_ERROR:
					String netError = getResources().getString(R.string.neterror);
					ToastUtils2.showText(netError);
					break;
				default:
					break;
			}
		}
	};

	private ShareManager shareHelper;

	/**
	 * Turns download results into handler messages instead of touching views directly.
	 */
	private ImageDownloader.DownloadCallback downloadCallback = new ImageDownloader.DownloadCallback() {

		@Override
		public void onFailure() {
			super.onFailure();
			handler.sendEmptyMessage(MSG_NET_ERROR);
		}

		@Override
		public void onStart() {
			super.onStart();
		}



		@Override
		public void onSucess(File saveFile) {
			super.onSucess(saveFile);
			// A success call without a file is reported the same way as a network failure.
			if (saveFile == null) {
				handler.sendEmptyMessage(MSG_NET_ERROR);
				return;
			}
			// 更新相册的方法
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(saveFile)));
			// The absolute path travels in msg.obj to the MSG_SAVE_SUCCESS branch.
			Message message = Message.obtain();
			message.what = MSG_SAVE_SUCCESS;
			message.obj = saveFile.getAbsolutePath();
			handler.sendMessage(message);
		}

	};
	/**
	 * Shop id of the page currently shown, written by showGalleryItem on every caption refresh.
	 */
	private String shopId;
	/**
	 * True after toggleBars hides the bars; animListener reads it to decide whether the bars end
	 * up visible or gone.
	 */
	private boolean barsHidden;

	/**
	 * Fills the screen from a loaded bean: hides the loader, loads the avatar and sets counts. The
	 * adapter is created on the first call only; later calls just notify it. The pager then
	 * returns to page 0 and refreshHeader draws that page's caption.
	 */
	private void bindDetail(ImageDetailBean bean) {

		loadView.hide();
		ImageLoader.getInstance().loadDrawee(authorAvatar, bean.getAuthorHeadPic());
		setCommentCount(bean.getCommentNum());
		// The share count badge is shown only for a non-empty value other than "0"; it switches to
		// wrap-content size so the number fits.
		if (!TextUtils.isEmpty(bean.getShareNum()) && !"0".equals(bean.getShareNum())) {
			shareCountView.setText(bean.getShareNum());
			shareCountView.setBackgroundResource(R.drawable.detail_comment_count_bg);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				shareCountView.setLayoutParams(layoutParams);
			}

		}
		// Sharing is enabled only once data exists, because shareArticle passes detailBean to the
		// share manager.
		shareButton.setOnClickListener(this);
		// The favourite state lives in the button's tag; toggleCollect reads it back as a Boolean.
		collectButton.setTag(bean.getIsCollect());
		if (adapter == null) {
			adapter = new GalleryPagerAdapter(bean);
			adapter.setListener(this);
			imagePager.setAdapter(adapter);
			imagePager.setPageMargin(ScreenUtils.dpToPx(this, 30.0f));
		} else {
			adapter.notifyDataSetChanged();
		}

		// Keeps three pages on each side of the current one alive.
		imagePager.setOffscreenPageLimit(3);
		// If the pager is already on page 0, onPageSelected does not fire, which is why
		// refreshHeader draws page 0 explicitly.
		imagePager.setCurrentItem(0);
		refreshHeader();
	}

	/**
	 * 更新背景透明度
	 */
	private void updateBackgroundAlpha(float moveY) {
		// Fades linearly with drag distance: with screenHeight 2000, a moveY of -500 gives (2000 -
		// 500) / 2000 = 0.75.
		float alpha = (screenHeight - Math.abs(moveY)) / screenHeight;
		findViewById(R.id.image_bg).setAlpha(alpha);
	}

	/**
	 * 移动回退时，动画处理背景透明度
	 */
	private void animateBackgroundAlpha(float offsetY) {
		final View bgView = findViewById(R.id.image_bg);
		final float currentAlpha = bgView.getAlpha();
		// Uses the same threshold as onDragRelease, so the background fades to 0 when the page
		// slides out and back to 1 when it snaps back. With a 1920 px screen, offset 400 fades out
		// and offset 200 restores.
		if (Math.abs(offsetY) > screenHeight / dragDivisor) {
			ValueAnimator alphaAnim = ValueAnimator.ofFloat(currentAlpha, 0.0f);
			alphaAnim.setDuration(animDuration);
			alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					bgView.setAlpha(value);
				}
			});
			alphaAnim.start();
		} else {
			ValueAnimator alphaAnim = ValueAnimator.ofFloat(currentAlpha, 1.0f);
			alphaAnim.setDuration(animDuration);
			alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					bgView.setAlpha(value);
				}
			});
			alphaAnim.start();
		}
	}

	/**
	 * 移动回退动画的监听
	 */
	com.nineoldandroids.animation.Animator.AnimatorListener animListener = new com.nineoldandroids.animation.Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
		}

		@Override
		public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
		}

		@Override
		public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
			if (!barsHidden && bottomLayout != null && titleLayout != null) {
				if (bottomLayout.getVisibility() == View.GONE) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
				if (titleLayout.getVisibility() == View.GONE) {
					titleLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

			if (barsHidden && bottomLayout != null && titleLayout != null) {
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
				}
				if (titleLayout.getVisibility() == View.VISIBLE) {
					titleLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * fadeOut Activity
	 */
	private void slideOutAndFinish(final View targetView, float offsetY) {

		// Slides the view off screen through its top margin, then finishes with a fade-out
		// transition. This runs only when the view has margin layout params; otherwise no
		// animation starts and finish is not called.
		final int viewHeight = targetView.getHeight();
		ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
		if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {

			final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
			int start = marginParams.topMargin;
			ValueAnimator slideAnim;
			// A positive offset (dragged down) slides the view down by its full height; otherwise
			// it slides up.
			if (offsetY > 0) {
				slideAnim = ValueAnimator.ofInt(start, viewHeight);
			} else {
				slideAnim = ValueAnimator.ofInt(start, -viewHeight);
			}
			slideAnim.setDuration(animDuration);
			slideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int) animation.getAnimatedValue();
					// The bottom margin mirrors the top margin with the opposite sign, so the view
					// moves without changing height.
					marginParams.setMargins(0, value, 0, -value);
					targetView.setLayoutParams(marginParams);

				}
			});
			slideAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

				}

				@Override
				public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

				}

				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

				}

				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					finish();
					overridePendingTransition(0, R.anim.base_alpha_out);
				}
			});
			slideAnim.start();
		}
	}

	// 页尾/页首动画
	private void animatePaddingOut(final View view, final boolean top) {

		// Pushes a bar out of view by lowering its padding by its own height. For a 120 px title
		// bar at paddingTop -30, the padding animates from -30 to -150.
		final int viewHeight = view.getHeight();
		ValueAnimator animator;
		if (top) {
			int value = view.getPaddingTop();
			animator = ValueAnimator.ofInt(value, value - viewHeight);

		} else {
			int value = view.getPaddingBottom();
			animator = ValueAnimator.ofInt(value, value - viewHeight);
		}

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				if (top) {
					// The top bar sets bottom padding to the negated top value so its content
					// shifts rather than shrinks; the bottom bar only changes its bottom padding.
					view.setPadding(0, value, 0, -value);
				} else {
					view.setPadding(0, 0, 0, value);
				}

			}
		});
		// Lets animListener apply the final GONE or VISIBLE state based on barsHidden.
		animator.addListener(animListener);
		animator.setDuration(animDuration);
		animator.start();
	}

	/**
	 * parameter1 holds the article id and parameter2 the source type. The intent is kept in a
	 * field because the comment-list click reuses it.
	 */
	private void readIntentExtras() {

		intent = getIntent();
		if (intent == null) {
			return;
		}
		articleId = intent.getStringExtra("parameter1");
		sourceType = intent.getStringExtra("parameter2");
	}

	/**
	 * Moves content by dY while keeping the total vertical padding constant: top 0 and bottom 0
	 * with dY 15 become 15 and -15.
	 */
	private void shiftPadding(ViewGroup v, int dY) {

		v.setPadding(0, v.getPaddingTop() + dY, 0, v.getPaddingBottom() - dY);
		v.requestLayout();
	}

	/**
	 * 逐渐减少paddingBottom以实现空白skrink
	 */
	private void adjustBottomPadding(ViewGroup v, int dY, int movedDistance) {
		int bottom = v.getPaddingBottom();
		if (dY > 0) {
			if (movedDistance > 0) {
				bottom -= dY;
			} else if (movedDistance < 0) {
				bottom += dY;
			} else {
				bottom = 0;
			}
		} else if (dY < 0) {
			if (movedDistance > 0) {
				bottom -= dY;
			} else if (movedDistance < 0) {
				bottom += dY;
			} else {
				bottom = 0;
			}
		}
		if (bottom > 0) {
			bottom = 0;
		}
		v.setPadding(0, 0, 0, bottom);
		v.requestLayout();
	}

	/**
	 * 逐渐减少paddingTop以实现空白skrink
	 */
	private void adjustTopPadding(ViewGroup v, int dY, int movedDistance) {
		int top = v.getPaddingTop();
		if (dY > 0) {
			if (movedDistance > 0) {
				top -= dY;
			} else if (movedDistance < 0) {
				top += dY;
			} else {
				top = 0;
			}
		} else if (dY < 0) {
			if (movedDistance > 0) {
				top -= dY;
			} else if (movedDistance < 0) {
				top += dY;
			} else {
				top = 0;
			}
		}
		if (top > 0) {
			top = 0;
		}
		v.setPadding(0, top, 0, 0);
		v.requestLayout();
	}

	/**
	 * Must run after initViews. The share, avatar and shop buttons get their listeners elsewhere.
	 */
	private void bindListeners() {

		loadView.setErrorPageClickListener(this);
		commentButton.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		imagePager.addOnPageChangeListener(this);
	}

	private void ensureShareHelper() {
		if (shareHelper == null) {
			shareHelper = new ShareManager(this);
		}
	}

	/**
	 * Must run after setContentView, since every lookup depends on the inflated layout.
	 */
	private void initViews() {
		containerLayout = findViewById(R.id.vrl_container);
		containerLayout.setOnTouchMoveListener(this);
		titleLayout = findViewById(R.id.ll_title);
		View view = findViewById(R.id.view_bg);
		view.setVisibility(View.VISIBLE);
		view.setBackgroundColor(getResources().getColor(R.color.common_black_transparent70per));
		bottomLayout = findViewById(R.id.ll_botm);
		imagePager = findViewById(R.id.hvp_imagecontainer);
		commentButton = findViewById(R.id.tv_comment);
		commentCountView = findViewById(R.id.tv_commentSum);
		shareCountView = findViewById(R.id.tv_shareSum);
		commentLayout = findViewById(R.id.imagedetail_comment_layout);
		collectButton = findViewById(R.id.iv_collect);
		shareButton = findViewById(R.id.iv_share);
		loadView = findViewById(R.id.lv_loadview);
		contentView = findViewById(R.id.tv_content);
		authorAvatar = findViewById(R.id.civ_author);
		authorAvatar.setOnClickListener(this);
		authorAvatar.setVisibility(View.VISIBLE);
		// Sets the width on the existing layout params before the first layout pass, giving the
		// comment entry half the screen width.
		commentButton.getLayoutParams().width = ScreenUtils.getScreenWidth() / 2;
		leftIcon = findViewById(R.id.iv_appleft);
		leftIcon.setImageResource(R.drawable.infor_picture_shut);
		titleView = findViewById(R.id.tv_apptitle);
		moreButton = findViewById(R.id.tv_appright);
		titleView.setVisibility(View.GONE);
		moreButton.setImageResource(R.drawable.detail_menu_white_selector);
		shopNameView = findViewById(R.id.commodity_name);
		taobaoView = findViewById(R.id.tv_goto_taobao);
		taobaoView.setOnClickListener(this);
	}

	/**
	 * Starts a new instance of this activity carrying only parameter1, so no source type is
	 * passed. The current screen stays in the back stack.
	 */
	private void openArticle(String articleId) {

		Intent i = new Intent();
		i.setClass(this, CommodityPicDetailActivity.class);
		i.putExtra("parameter1", articleId);
		startActivity(i);
	}

	/**
	 * Posts the article parameters and parses the response as DataBean<ImageDetailBean>. Each
	 * outcome sets the load view: loading on start, a data error when the server flags one, a
	 * network error when the bean or its gallery list is null, and a retryable error on Volley
	 * failure. A click on the error page calls this method again.
	 */
	private void loadDetail() {

		Map<String, String> map = new HashMap<>();
		buildParams(map);
		// The anonymous TypeToken subclass preserves the full generic type so Gson can parse the
		// nested bean.
		Type typeToken = new com.google.gson.reflect.TypeToken<DataBean<ImageDetailBean>>() {
		}.getType();
		sendPostRequest("http://api.gallery.example/news/galleryDetail", typeToken, map,
				new HttpCallback<DataBean<ImageDetailBean>>() {
			@Override
			public void onSuccess(DataBean<ImageDetailBean> bean) {
				if (!bean.noError()) {
					loadView.showErrorWithMessage(getResources().getString(R.string.dataerror));
				} else {
					detailBean = bean.getData();
					if (detailBean != null && detailBean.getGalleryList() != null) {
						bindDetail(detailBean);
					} else {
						loadView.showErrorWithMessage(getResources().getString(R.string.neterror));
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				loadView.showLoading(null);
			}

			@Override
			public void onError(VolleyError error) {
				loadView.showErrorWithMessage(
						getResources().getString(R.string.neterror_click));
			}
		});
	}

	/**
	 * 获取当前位置的view的padding的值shrink回0
	 */
	private void restorePadding(final ViewGroup v, final boolean pop) {

		int start;
		if (pop) {
			start = v.getPaddingTop();
		} else {
			start = v.getPaddingBottom();
		}
		ValueAnimator animator = ValueAnimator.ofInt(start, 0);
		animator.setDuration(animDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				if (pop) {
					v.setPadding(0, value, 0, -value);
				} else {
					v.setPadding(0, 0, 0, value);
				}
			}
		});
		animator.addListener(animListener);
		animator.start();
	}

	/**
	 * 收藏
	 */
	private void toggleCollect() {
		if (detailBean == null|| detailBean==null) {
			ToastUtils2.showIconText(R.drawable.handle_fail,"操作失败");
			return;
		}
		Object tag = collectButton.getTag();
		if (tag != null && (boolean) tag) {
			if (FavoriteNewsManager.getInstance().removeFavorite(detailBean.getArticleId())) {
				ToastUtils2.showIconText(R.drawable.infor_pop_collection_cancel,"取消收藏");
				collectButton.setImageResource(R.drawable.detail_collect_white_selector);
				collectButton.setTag(false);
			} else {
				ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
			}
		} else {
			if (FavoriteNewsManager.getInstance().addFavorite(detailBean.getArticleId())) {
				ToastUtils2.showIconText(R.drawable.infor_pop_collection_yes, "收藏成功");
				collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
				collectButton.setTag(true);
			} else {
				ToastUtils2.showIconText(R.drawable.handle_fail, "操作失败");
			}
		}
	}

	// 评论数
	private void setCommentCount(String commentCount) {

		if (commentCountView != null) {
			if (TextUtils.isEmpty(commentCount) || TextUtils.equals("0", commentCount)) {
				commentCountView.setVisibility(View.GONE);
			} else {
				commentCountView.setVisibility(View.VISIBLE);
				commentCountView.setText(commentCount);
			}
		}
	}

	private void clearContent() {
		contentView.setText("");
	}

	// 温馨提醒：自己手动创建SpannableString 和 TextView.BufferType.SPANNABLE
	private void showGalleryItem(int position, List<GalleryEntity> list) {

		String pageSum = String.valueOf(position + 1) + "/" + list.size() + "  " + list.get(position).getGalleryTitle();
		String pageCurrent = String.valueOf(position + 1) + "/" + detailBean.getGalleryList().size() + "  ";
		String part1 = "";
		part1 += String.valueOf(position + 1);
		SpannableString sp = new SpannableString(pageSum);
		sp.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_18), 0, part1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 给图集第i页的数字加上特殊样式
		sp.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_14), part1.length(), pageCurrent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// i/j和后面图集
		sp.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_16), pageCurrent.length(), pageSum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (contentView != null) {
			contentView.setText(sp, TextView.BufferType.SPANNABLE);
		}
		if (shopNameView != null) {
			shopNameView.setText(list.get(position).getShopName());
		}
		// Updated on every caption refresh, so the shop actions always refer to the visible page.
		shopId=list.get(position).getShopId();
	}

	/**
	 * Draws page 0's caption only when a comment count and a non-empty gallery are both present.
	 * It also sets the favourite selection from the bean.
	 */
	private void refreshHeader() {
		if (detailBean != null && !TextUtils.isEmpty(detailBean.getCommentNum())
				&& detailBean.getGalleryList() != null && detailBean.getGalleryList().size() > 0) {
			commentCount = detailBean.getCommentNum();
			detailBean.getIsCollect();
			int pageIndex = 0;
			commentCountView.setText(commentCount);
			// Uses the selected state here, while toggleCollect works with the tag and image
			// resource.
			collectButton.setSelected(detailBean.getIsCollect());
			showGalleryItem(pageIndex, detailBean.getGalleryList());
		}
	}

	private void shareArticle() {

		ensureShareHelper();
		// Passes the whole loaded bean to the share dialog; shareButton gets its listener only
		// after loading, but the title-bar button can call this earlier.
		shareHelper.show(detailBean,"1");
	}

	private CommentCallback commentListener;
	/**
	 * The callback is created once and reused. On success it parses the badge text (0 if not
	 * numeric) and adds one, so "12" becomes "13", and it re-shows a hidden badge.
	 */
	private void openComment() {
		if (commentListener == null) {
			commentListener = new CommentCallback() {

				@Override
				public void commentSuccess(NewsComment comment) {
					if (commentCountView != null) {
						int currentSum = NumberUtils.parseInt(commentCountView.getText().toString(), 0);
						commentCountView.setText(currentSum + 1 + "");
						if (commentCountView.getVisibility() == View.GONE) {
							commentCountView.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void commentStart() {

				}

				@Override
				public void commentFail(VolleyError error) {

				}
			};

		}
		// 评论
		CommentEditor.getInstance().showCommentEditor(this, tagName, articleId, null, commentListener);
	}

	/*
	 * 图片下载
	 */
	private void downloadCurrentImage() {

		if (detailBean == null || detailBean.getGalleryList() == null || detailBean.getGalleryList().isEmpty()) {
			return;
		}
		String imageName = detailBean.getGalleryList().get(currentPage).getGalleryUrl();
		imageName = detailBean.getGalleryList().get(currentPage).getGalleryUrl()
				.substring(imageName.lastIndexOf("/") + 1);
		imageName += ".jpg";
		ImageDownloader.getInstance().downloadFile(detailBean.getGalleryList().get(currentPage).getGalleryUrl(),
				AppConstants.IMAGE_SAVE_DIR, imageName, downloadCallback);
		String toastText = "开始下载";
		ToastUtils2.showText(toastText);
	}

	/**
	 * barsHidden flips before the animations start, so animListener sees the new value in both its
	 * start and end callbacks.
	 */
	private void toggleBars() {

		if (!barsHidden) {
			barsHidden = true;
			animatePaddingOut(bottomLayout, false);
			animatePaddingOut(titleLayout, true);
		} else {
			barsHidden = false;
			restorePadding(bottomLayout, false);
			restorePadding(titleLayout, true);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * States 0, 1 and 2 are the ViewPager idle, dragging and settling states. The next article
	 * opens only on the adapter's last item, and only when idle follows a drag with no settle
	 * phase.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (detailBean == null) {
			return;
		}
		switch (state) {
			case 0:
				// viewpager完全静止，没有即将进行的滑动操作
				if (imagePager.getCurrentItem() == imagePager.getAdapter().getCount() - 1) {
					if (!isDragging && !TextUtils.isEmpty(detailBean.getNextArticleId())) {
						// 跳转到下一篇
						openArticle(detailBean.getNextArticleId());
					}
				}
				isDragging = true;
				break;
			case 1:
				// 用户开始拖动
				isDragging = false;
				break;
			case 2:
				// 正在滑向最终位置
				isDragging = true;
				break;
		}

	}

	@Override
	public void onPageSelected(int position) {

		// Recorded before the null checks, so the index stays current even while data is missing.
		currentPage = position;
		if (detailBean == null) {
			return;
		}
		if (detailBean.getGalleryList() == null || detailBean.getGalleryList().size() <= 0) {
			return;
		}
		int size = detailBean.getGalleryList().size();
		// Positions past the gallery list belong to the adapter's recommendation page, which hides
		// the caption and avatar.
		if (position <= size - 1) {
			List<GalleryEntity> list = detailBean.getGalleryList();
			contentView.setVisibility(View.VISIBLE);
			showGalleryItem(position, list);
			if (authorAvatar.getVisibility() == View.GONE) {
				authorAvatar.setVisibility(View.VISIBLE);
			}
		} else {
			// 此处代表显示相关文章
			ImageDetailAboutView rView = adapter.getRecommendView();
			// Kept so onChangeClicked can refresh this view's recommendations later.
			aboutImageView = rView;
			if (rView != null) {
				rView.setOnImageDetailAboutClickListener(this);
			}
			contentView.setVisibility(View.GONE);
			authorAvatar.setVisibility(View.GONE);
			clearContent();
		}
	}

	@Override
	public void onDragMove(int dy, int movedDistance) {

		// The height is read here on first use, so onDragRelease and the alpha helpers have it
		// once any drag has been reported.
		if (screenHeight == 0) {
			screenHeight = ScreenUtils.getScreenHeight();
		}
		// Each move fades the background, shifts the pager, and pulls both bars out by the same
		// step.
		updateBackgroundAlpha(movedDistance);
		shiftPadding(imagePager, dy);
		adjustTopPadding(titleLayout, dy, movedDistance);
		adjustBottomPadding(bottomLayout, dy, movedDistance);
	}

	@Override
	public void onDragRelease(int movedDistance) {

		// With a 1920 px screen (threshold 320), releasing at 400 slides the pager out and
		// finishes, while releasing at 200 animates the pager and bars back. Both paths animate
		// the background alpha.
		if (Math.abs(movedDistance) > screenHeight / dragDivisor) {
			slideOutAndFinish(imagePager, movedDistance);
			animatePaddingOut(titleLayout, true);
			animatePaddingOut(bottomLayout, false);
			animateBackgroundAlpha(movedDistance);
		} else {
			// pop is true because shiftPadding changed top and bottom padding together, so the
			// mirrored restore returns both to 0.
			restorePadding(imagePager, true);
			restorePadding(titleLayout, true);
			restorePadding(bottomLayout, false);
			animateBackgroundAlpha(movedDistance);
		}
	}

	@Override
	public void onChangeClicked() {
		if (TextUtils.isEmpty(articleId)) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("articleId", articleId);
		Type dataType = new com.google.gson.reflect.TypeToken<DataBean<List<RecommendGalleryEntity>>>() {
		}.getType();
		sendGetRequest("http://api.gallery.example/news/galleryList", dataType, params,
				new HttpCallback<DataBean<List<RecommendGalleryEntity>>>() {
			@Override
			public void onSuccess(DataBean<List<RecommendGalleryEntity>> bean) {
				if (!bean.noError()) {
					DialogManager.getInstance().dismissLoading();
					String netErrorText = getResources().getString(R.string.neterror);
					ToastUtils2.showText(netErrorText);
				} else {
					List<RecommendGalleryEntity> list = bean.getData();
					DialogManager.getInstance().dismissLoading();
					if (list != null && list.size() > 0) {
						aboutImageView.updateGallery(list);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				DialogManager.getInstance().dismissLoading();
				String netErrorText = getResources().getString(R.string.neterror);
				ToastUtils2.showText(netErrorText);
			}

			@Override
			public void onStart() {
				super.onStart();
				DialogManager.getInstance().showLoading(CommodityPicDetailActivity.this);
			}
		});
	}

	@Override
	public void gridViewClick(View view) {
		if (view.getTag(R.id.aboutImageGridView) instanceof RecommendGalleryEntity) {
			String relatedId = ((RecommendGalleryEntity) view.getTag(R.id.aboutImageGridView)).getArticleId();
			if (!TextUtils.isEmpty(relatedId)) {
				openArticle(relatedId);
			}
		}
	}

	@Override
	public void onNextClicked() {
		if (detailBean == null) {
			return;
		}
		String nextId = detailBean.getNextArticleId();
		if (!TextUtils.isEmpty(nextId)) {
			openArticle(nextId);
		}
	}

	/**
	 * Clears the map first. A missing article id shows a toast and leaves the map empty.
	 * sourceType is added only when present, and uid only when the user info manager's hasTask
	 * returns true.
	 */
	public void buildParams(Map<String, String> map) {
		map.clear();
		if (TextUtils.isEmpty(articleId)) {
			ToastUtils2.showText(getResources().getString(R.string.neterror));
			return;
		}
		map.put("articleId", articleId);
		if (!TextUtils.isEmpty(sourceType)) {
			map.put("sourceType", sourceType);
		}
		if (UserInfoManager.getInstance().hasTask()) {
			map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
			//如果主页面寸在
			super.onBackPressed();
		} else {
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onClick(View v) {

		if (v == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.error_page:
				loadDetail();
				break;
			case R.id.tv_comment:
				openComment();
				break;
			case R.id.imagedetail_comment_layout:
				if (TextUtils.isEmpty(articleId)) {
					return;
				}
				// The launch intent, when present, is retargeted to the comment screen and carries
				// all its extras; a fresh intent is built only when none exists.
				if (intent == null) {
					Intent commentIntent = new Intent();
					commentIntent.setClass(this, ImageDetailCommentActivity.class);
					commentIntent.putExtra("parameter1", articleId);
					startActivityForResult(commentIntent, REQUEST_COMMENT);
				} else {
					intent.setClass(this, ImageDetailCommentActivity.class);
					startActivityForResult(intent, REQUEST_COMMENT);
				}
				break;
			case R.id.iv_share:
				shareArticle();
				break;
			// The title-bar menu button shares as well.
			case R.id.tv_appright:
				shareArticle();
				break;
			case R.id.iv_collect:
				toggleCollect();
				break;
			case R.id.tv_cancel:
				DialogManager.getInstance().dismissAlert();
				break;
			// Closes the dialog before starting the download of the current page.
			case R.id.tv_save:
				DialogManager.getInstance().dismissAlert();
				downloadCurrentImage();
				break;
			case R.id.civ_author:
				if (detailBean != null) {
					// Uses the top activity as the launching context.
					MyHomepageDynamicActivity.launch(ActivityUtils.getTopActivity(), detailBean.getAuthorId());
				}
				break;
			case R.id.tv_goto_taobao:
				if (!TextUtils.isEmpty(shopId) && !isFinishing()) {

				}
				break;
			default:
				break;
		}
	}

	@Override
	public void openShopLink() {

		if(!TextUtils.isEmpty(shopId)&&!isFinishing()){

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useBaseLayout = false;
		super.onCreate(savedInstanceState);
		fullScreen = true;
		readIntentExtras();
		setContentView(R.layout.activity_commoditypic);
		StatusBarUtils.setStatusBarColor(this,R.color.common_bg_color_8,R.color.common_bg_color_8);
		initViews();
		bindListeners();
		loadDetail();
	}

	/**
	 * 弹出保存图片的对话框
	 */
	@Override
	public void showSaveDialog() {
		if (dialogView == null) {
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save_image, null);
			TextView cancelSave = dialogView.findViewById(R.id.tv_cancel);
			TextView saveImage = dialogView.findViewById(R.id.tv_save);
			cancelSave.setOnClickListener(this);
			saveImage.setOnClickListener(this);
		}
		// 展示popwindow
		if (dialogParams == null) {
			dialogParams = new HashMap<>();
			dialogParams.put("anim", R.style.dialogWindowAnim);
			dialogParams.put("local", Gravity.BOTTOM);
		}
		DialogManager.getInstance().showCustomDialog(dialogView, this,
				dialogParams);
	}
}
