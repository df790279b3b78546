// Stand-in for jaydenxiao's ExpandableTextView, which no registry here serves. Written from the app's callers: a text
// that shows a few lines with an expand toggle when it is longer, expands and collapses on a click, and remembers the
// state of each list position.
package jaydenxiao.com.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private final TextView contentView;
    private final TextView toggleView;
    private final SparseBooleanArray collapsedByPosition = new SparseBooleanArray();
    private OnExpandStateChangeListener listener;
    private boolean collapsed = true;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        toggleView = new TextView(context);
        toggleView.setText("展开");
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the text; position identifies the list item whose expanded state is kept. */
    public void setText(CharSequence text, int position) {
        this.position = position;
        collapsed = collapsedByPosition.get(position, true);
        contentView.setText(text);
        requestLayout();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        collapsedByPosition.put(position, collapsed);
        requestLayout();
        if (listener != null) {
            listener.onExpandStateChanged(contentView, !collapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the whole text first to know whether it needs the toggle
        contentView.setMaxLines(Integer.MAX_VALUE);
        toggleView.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        toggleView.setVisibility(VISIBLE);
        toggleView.setText(collapsed ? "展开" : "收起");
        if (collapsed) {
            contentView.setMaxLines(COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
