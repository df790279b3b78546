/*
 * Emoji panel that shows a fixed table of strings in a GridView and edits a target EditText.
 * Tapping an entry replaces the current selection with it; the last entry sends a delete key
 * instead. init must run before use, because it builds the grid and stores the EditText and
 * Activity that onExpressionClick and toggle rely on. toggle swaps between this panel and the soft
 * keyboard.
 */
package com.app.micaihu.custom.view.dataview;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.common.KeyboardUtils2;

/**
 * 表情面板：表格列出表情，点击插入到输入框的光标处，最后一格为删除键
 */
public class MyExpressView extends LinearLayout {

    /** 表情（最后一项为删除键） */
    private static final String[] EXPRESSIONS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D",
            "\uD83D\uDE20", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE44", "\uD83E\uDD14",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA",
            "\u2764", "\uD83D\uDD25", "\uD83C\uDF89", "\uD83C\uDDE8\uD83C\uDDF3", "\u232B"
    };

    /**
     * Target of insertions. It can be swapped later with setMsgEditView, and taps are ignored
     * while it is null.
     */
    private EditText editText;
    /**
     * Used only to hide the soft keyboard in toggle.
     */
    private Activity activity;
    private GridView gridView;

    public MyExpressView(Context context) {
        super(context);
    }

    public MyExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param editText   接收表情的输入框
     * @param bottomView 输入框所在的底栏
     * @param columns    每行表情数
     * @param dotRes     页码圆点图
     */
    public void init(EditText editText, View bottomView, int columns, int dotRes, Activity activity) {
        this.editText = editText;
        this.activity = activity;
        setOrientation(VERTICAL);
        // The grid is built once, so calling init again only rebinds the targets and the column
        // count.
        if (gridView == null) {
            gridView = new GridView(getContext());
            gridView.setGravity(Gravity.CENTER);
            gridView.setAdapter(new ExpressionAdapter());
            gridView.setOnItemClickListener((parent, view, position, id) -> onExpressionClick(position));
            addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A zero or negative count falls back to 5 columns.
        gridView.setNumColumns(columns > 0 ? columns : 5);
    }

    /**
     * 换一个接收表情的输入框
     */
    public void setMsgEditView(EditText editText) {
        this.editText = editText;
    }

    /**
     * 显示 / 隐藏面板；显示时收起软键盘，隐藏时弹出软键盘
     */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            // When hiding, the panel goes first and then the keyboard opens; when showing, the
            // keyboard closes before the panel appears.
            KeyboardUtils2.showSoftInput(editText);
        } else {
            KeyboardUtils2.hideSoftInput(activity, editText);
            setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏面板
     */
    public void hide() {
        setVisibility(GONE);
    }

    private void onExpressionClick(int position) {
        if (editText == null) {
            return;
        }
        // The last array entry acts as the delete key, so this check depends on the array's order.
        if (position == EXPRESSIONS.length - 1) {
            // A down/up pair makes the field delete as if backspace were pressed, which also
            // removes a selection.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable text = editText.getText();
        // Selection is -1 when the field has none, so it is clamped to 0 and the insert goes at
        // the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // min/max handle a selection that runs backwards, so a selection from 5 to 2 replaces
        // 2..5. Editable.replace passes through the field's InputFilters, so any limit on the
        // field also applies here.
        text.replace(Math.min(start, end), Math.max(start, end), EXPRESSIONS[position]);
    }

    private class ExpressionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EXPRESSIONS.length;
        }

        @Override
        public Object getItem(int position) {
            return EXPRESSIONS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when it is a TextView.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(22);
            // Minimum height of 44dp in pixels; density 3 gives 132.
            cell.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
            cell.setText(EXPRESSIONS[position]);
            return cell;
        }
    }
}
