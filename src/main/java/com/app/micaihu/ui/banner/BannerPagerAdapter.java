/*
 * Looping banner for the header of a list. The images list holds one extra page at each end: a
 * copy of the last real page first and a copy of the first real page last. The adapter hands out
 * those views, maps each page position to a real index that moves the dots and the title, and when
 * scrolling stops on a copy it jumps without animation to the matching real page. Tapping an image
 * opens the NewsEntity stored in its tag.
 */
package com.app.micaihu.ui.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;

import java.util.List;

/**
 * 列表头部的循环轮播图：图片列表首尾各多一张（最后一张、第一张的副本），滑到副本时跳回真实位置；
 * 同步圆点和标题，点击图片打开对应文章（图片的 tag 是 NewsEntity）
 */
public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private final List<ImageView> images;
	private final ViewGroup points;
	private final List<NewsEntity> articles;
	private final TextView titleView;
	private final Activity activity;
	private final ViewPager viewPager;
	/**
	 * Starts at 1, the first real page, because position 0 is the copy of the last page.
	 */
	private int currentPosition = 1;

	public BannerPagerAdapter(List<ImageView> images, ViewGroup points, List<NewsEntity> articles,
	                          TextView titleView, Activity activity, ViewPager viewPager) {
		this.images = images;
		this.points = points;
		this.articles = articles;
		this.titleView = titleView;
		this.activity = activity;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		// The count includes the two copies, so three real banners give five pages.
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = images.get(position);
		// addView fails if the view still has a parent, so the view is removed from its old
		// container before it is added again.
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		imageView.setOnClickListener(this);
		container.addView(imageView);
		// The view itself is returned as the page key, which is what isViewFromObject compares
		// against.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof NewsEntity && activity != null) {
			ArticleRouter.openArticle((NewsEntity) v.getTag(), activity, "1");
		}
	}

	/** 真实条目序号（去掉头部副本） */
	private int realIndex(int position) {
		// With more than one page the two copies are left out; a count of two gives zero real
		// pages, and every position then maps to index 0.
		int realCount = getCount() > 1 ? getCount() - 2 : getCount();
		if (realCount <= 0) {
			return 0;
		}
		if (getCount() <= 1) {
			return position;
		}
		// With five pages (three real ones), positions 0 to 4 map to 2, 0, 1, 2, 0, so each copy
		// takes the index of the page it copies; adding realCount keeps position 0 from giving a
		// negative remainder.
		return ((position - 1) % realCount + realCount) % realCount;
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		int index = realIndex(position);
		if (points != null) {
			for (int i = 0; i < points.getChildCount(); i++) {
				// The dots are expected to follow the order of the real pages: dot i is selected
				// only for real index i.
				points.getChildAt(i).setSelected(i == index);
			}
		}
		// The title is only updated when the real index is within the articles list and that entry
		// is not null.
		if (titleView != null && articles != null && index < articles.size() && articles.get(index) != null) {
			titleView.setText(articles.get(index).getArticleTitle());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The jump waits until scrolling has fully stopped, so the swipe onto a copy finishes its
		// animation first.
		if (state != ViewPager.SCROLL_STATE_IDLE || getCount() <= 1 || viewPager == null) {
			return;
		}
		if (currentPosition == 0) {
			// With no animation, the copy at position 0 is replaced by the real last page at count
			// minus 2, and the copy at the end is replaced by the first real page at position 1.
			viewPager.setCurrentItem(getCount() - 2, false);
		} else if (currentPosition == getCount() - 1) {
			viewPager.setCurrentItem(1, false);
		}
	}
}
