// Stand-in for the VerificationCodeView library (com.tuo.customview.VerificationCodeView), written on Android's own
// widgets: a row of boxes showing the digits typed into one hidden EditText; the listener hears when every box is
// filled and when a digit is deleted.
package com.tuo.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        /** Every box holds a digit. */
        void inputComplete();

        /** A digit was deleted. */
        void deleteContent();
    }

    private static final int CODE_LENGTH = 4;

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;
    private String inputContent = "";

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub, attrs is only passed on to FrameLayout, so there are always four boxes with
     * fixed black 22sp text. The library instead reads the box count and styling from its XML
     * attributes.
     */
    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.BLACK);
            row.addView(box, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s.toString());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
            }
        });
    }

    private void onCodeChanged(String code) {
        boolean deleted = code.length() < inputContent.length();
        inputContent = code;
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (inputCompleteListener == null) {
            return;
        }
        if (deleted) {
            inputCompleteListener.deleteContent();
        } else if (code.length() == CODE_LENGTH) {
            inputCompleteListener.inputComplete();
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /** The digits typed so far. */
    public String getInputContent() {
        return inputContent;
    }

    /** The field that takes the typing (to focus it or show the keyboard for it). */
    public EditText getEditText() {
        return editText;
    }
}
