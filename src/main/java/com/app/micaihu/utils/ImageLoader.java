package com.app.micaihu.utils;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.j0;
import androidx.annotation.r;
import androidx.fragment.app.FragmentActivity;

import com.app.micaihu.R;
import com.app.micaihu.utils.rounded.RoundedCornersTransformation;
import com.blankj.utilcode.util.g1;
import com.blankj.utilcode.util.p1;
import com.bumptech.glide.b;
import com.bumptech.glide.load.a;
import com.bumptech.glide.load.p.j_2;
import com.bumptech.glide.load.p.q;
import com.bumptech.glide.load.r.d.e0;
import com.bumptech.glide.load.r.f.c_2;
import com.bumptech.glide.s.g_2;
import com.bumptech.glide.s.h_2;
import com.bumptech.glide.s.l.p;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ImageLoader {
	
	public static boolean isContextDestroyed(ImageView imageView){
		if(imageView == null){
			return true;
		}
		Object contextObj = imageView.getContext();
		if(contextObj instanceof FragmentActivity){
			return ((FragmentActivity)contextObj).isDestroyed();
		}else if(contextObj instanceof Activity){
			return ((Activity)contextObj).isDestroyed();
		}
		return false;
	}

	/**
	 * 加载带placeholder的图片
	 *
	 * @param model       glide 资源
	 * @param placeholder 占位图
	 * @param imageView   图片展示view
	 */
	public static void loadWithPlaceholders(Object model, int placeholder,
			ImageView imageView) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2().j()
					.z0(placeholder).A(placeholder)
					.y(placeholder);
			b.C(p1.a()).x().k(model).a(options).G1(c_2.n())
					.l1(imageView);
		}
	}


	/**
	 * 加载不带各种设置的图片，如占位图
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadImage(Object model, ImageView imageView) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2()
					.s(j_2.a_4).n();
			b.C(imageView.getContext()).k(model).G1(c_2.n())
					.a(options).l1(imageView);
		}
	}


	/**
	 * 加载带异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadWithFallback(Object model, ImageView imageView, @r int fallback) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2()
					.A(fallback).y(fallback)
					.s(j_2.a_4)
					.n();
			b.C(imageView.getContext()).k(model).G1(c_2.n())
					.a(options).l1(imageView);
		}
	}

	/**
	 * 加载带占位图和异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadWithPlaceholderAndError(Object model, ImageView imageView,@r int place,@r int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2()
					.z0(place)
					.A(error).y(error)
					.n();
			b.C(imageView.getContext()).k(model).G1(c_2.n())
					.a(options).l1(imageView);
		}
	}

	/**
	 * 加载圆角图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 * @param radius    圆角大小
	 */
	public static void loadRounded(Object model, ImageView imageView, int radius) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2().M0(new e0(g1.b(radius)));
			b.C(imageView.getContext()).k(model).a(options)
					.l1(imageView);
		}
	}

	/**
	 * 加载圆角带异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 * @param radius    圆角大小
	 */
	public static void loadRoundedWithFallback(Object model, ImageView imageView, int radius, @r int fallback) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2()
					.M0(new e0(g1.b(radius)))
					.y(fallback);
			b.C(imageView.getContext()).k(model).G1(c_2.n())
					.a(options).l1(imageView);
		}
	}

	/**
	 * 加载带占位图和异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadRoundedWithPlaceholders(Object model, ImageView imageView, int radius,@r int place,@r int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2()
					.M0(new e0(g1.b(radius)))
					.z0(place).A(error).y(error);
			b.C(imageView.getContext()).k(model).G1(c_2.n())
					.a(options).l1(imageView);
		}
	}

	/**
	 * 加载图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadGif(Object model, final ImageView imageView) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			b.C(imageView.getContext()).k(model)
					.j()
					.G1(c_2.n())
					.s(j_2.a_4)
					.l1(imageView);
		}
	}

	public interface GifLoopListener {
		void onLoopFinished();
	}

	/**
	 * 加载带占位图的图片
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadWithColorPlaceholder(Object model,
											ImageView imageView,@r int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2()
					.z0(R.color.common_font_color_5).j()
					.A(error).y(error)
					.s(j_2.a_4);
			b.C(imageView.getContext()).k(model).G1(c_2.n())
					.a(options).l1(imageView);
		}
	}

	/**
	 * 加载带占位图的图片
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadCachedWithPlaceholder(Object model,
												ImageView imageView,@r int place,@r int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2()
					.j()
					.z0(place)
					.A(error).y(error)
					.s(j_2.a_4);
			b.C(imageView.getContext()).k(model).G1(c_2.n())
					.a(options).l1(imageView);
		}
	}


	public static void loadNoDiskCache(Object object, ImageView imageView){
		if(imageView != null && object != null){
			if(isContextDestroyed(imageView)){
				return;
			}
			b.C(imageView.getContext()).k(object).G1(c_2.n())
					.s(j_2.a_4)
					.l1(imageView);
		}
	}

	public static void loadGifWithCallback(Object object, final ImageView imageView, final GifLoopListener listener){
		if(imageView != null){
			if(isContextDestroyed(imageView)){
				return;
			}
			h_2 options = new h_2().j();
			b.C(imageView.getContext())
					.x()
					.a(options)
					.k(object)
					.G1(c_2.n())
					.n1(new g_2<com.bumptech.glide.load.r.h.c_2>() {
						@Override
						public boolean c(@j0 q e, Object model, p<com.bumptech.glide.load.r.h.c_2> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean d(com.bumptech.glide.load.r.h.c_2 resource, Object model, p<com.bumptech.glide.load.r.h.c_2> target, a dataSource, boolean isFirstResource) {
							try {
								// Reach the gif decoder via reflection to sum up the frame delays of one loop
								Field field = com.bumptech.glide.load.r.h.c_2.class.getDeclaredField("a");
								field.setAccessible(true);
								Class c = Class.forName("com.bumptech.glide.load.r.h.c$a");
								Field field1 = c.getDeclaredField("frameLoader");
								field1.setAccessible(true);
								Class gClass = Class.forName("com.bumptech.glide.load.r.h.g");
								Field field2 = gClass.getDeclaredField("gifDecoder");
								field2.setAccessible(true);
								Class<?> aClass = Class.forName("com.bumptech.glide.o.a");
								Object o = field.get(resource);
								Object o1 = field1.get(o);
								Object o2 = field2.get(o1);
								Method method = aClass.getDeclaredMethod("getDelay", int.class);
								method.setAccessible(true);

								resource.t(1);
								int count = resource.i();
								int totalDelay = 0;
								for (int i = 0; i < count; i++) {
									int duration = (int) method.invoke(o2, i);
									totalDelay += duration;
								}
								imageView.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onLoopFinished();
										}
									}
								}, totalDelay);
							} catch (Exception e) {
								e.printStackTrace();
							}

							return false;
						}
					})
					.l1(imageView);
		}
	}

	/**
	 * 加载圆角
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadTransformed(Object model,
									   ImageView imageView, int radius) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			b.C(imageView.getContext()).k(model)
					.j()
					.G1(c_2.n())
					.M0(new RoundedCornersTransformation(imageView.getContext(), g1.b(radius)))
					.l1(imageView);
		}
	}

	/**
	 * 加载圆角带占位图
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadTransformedWithPlaceholder(Object model,
									   ImageView imageView, int radius, @r int placeholder) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			b.C(imageView.getContext()).k(model)
					.j()
					.z0(placeholder)
					.A(placeholder).y(placeholder)
					.G1(c_2.n())
					.M0(new RoundedCornersTransformation(imageView.getContext(), g1.b(radius)))
					.l1(imageView);
		}
	}
}
