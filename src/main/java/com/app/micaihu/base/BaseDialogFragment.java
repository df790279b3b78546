/*
 * Abstract dialog fragment whose subclasses supply a layout id and three hooks that onCreateView
 * runs in order: arguments, then views, then events. These hooks run after contentView is
 * inflated, so each can use it. The window background is made transparent so the layout draws the
 * visible dialog, and onStart sizes the window from getDialogWidth and getDialogHeight, which
 * default to wrap content. tagName serves as the fragment tag, so showFragment replaces an
 * existing instance of the same class.
 */
package com.app.micaihu.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 非全局窗口Fragment 用来显示中间的弹出对话框样式或在任意位置弹出的样式
 * 通过重写一系列方法设置对话框样式
 * 初始化流程：
 * Fragment创建到显示需要执行以下方法栈
 * onCreate() -->
 * Subclass.onPrepare() 子类的准备方法 -->
 * onCreateView() -->
 * initWithArguments() -->
 * Subclass.onInitViews() 子类控件初始化 -->
 * Subclass.onBindEvents() 子类为控件设置事件 -->
 * Simply Return
 */
@Deprecated
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * 推荐使用Dialog的SimpleName
     */
    protected final String tagName = getClass().getSimpleName();
    /**
     * 在onCreateView中inflate
     */
    protected View contentView;

    /**
     * 子类的准备方法
     */
    protected void onPrepare() {
    }

    /**
     * 提供的默认Dialog的show方法
     */
    public void show2(@NonNull FragmentActivity activity) {
        showFragment(activity.getSupportFragmentManager());
    }

    public void showFragment(FragmentManager manager) {
        final FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Removing the old fragment in the same transaction that shows the new one keeps two
        // copies with the same tag from stacking.
        final Fragment old = manager.findFragmentByTag(tagName);
        if (old != null)
            fragmentTransaction.remove(old);
        try {
            // show commits the transaction. If it throws IllegalStateException, for example after
            // the host has saved its state, the exception is dropped and no dialog appears.
            show(fragmentTransaction, tagName);
        } catch (IllegalStateException ex) {

        }
    }

    /**
     * 将FragmentDialog从窗口中移除
     */
    @Override
    public void dismiss() {
        // The fragment manager is null when the fragment is not attached, such as never shown or
        // already removed. In that case dismissing is a no-op.
        if (getFragmentManager() == null)
            return;
        // Allowing state loss lets the dismissal commit even after onSaveInstanceState, instead of
        // throwing.
        dismissAllowingStateLoss();
    }

    /**
     * onCreate方法，调用onPrepare
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPrepare runs before any view exists, so it must not touch contentView.
        onPrepare();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dialog.setCancelable(false) also stops outside-touch cancelling. A non-cancelable
            // dialog therefore ignores outside touches whatever isCanceledOnTouchOutside returns.
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        }
        setCancelable(isDialogCancelable());
        // Passing false attaches nothing here; the dialog adds the returned view itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initWithArguments(getArguments());
        initViews();
        bindEvents();
        return contentView;

    }

    /**
     * 取得对话框的宽
     */
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 取得对话框的高
     */
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window w = getDialog().getWindow();
            // The size is set in onStart, after the dialog window has been set up and shown, so
            // the window's own defaults do not replace it.
            if (w != null)
                w.setLayout(getDialogWidth(), getDialogHeight());
        }
    }

    /**
     * 处理传入的参数
     */
    protected abstract void initWithArguments(Bundle data);

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 给控件设置监听器
     */
    protected abstract void bindEvents();

    /**
     * 对话框能否取消
     * return 默认为可以
     */
    protected boolean isDialogCancelable() {
        return true;
    }

    /**
     * 对话框点击外部能否取消
     * 默认为不可以
     */
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * 返回对话框的布局
     */
    protected abstract int getLayoutId();
}
