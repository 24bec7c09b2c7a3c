// Stands in for the OtpView widget (com.mukesh, not served): a text field for a one-time code of
// itemCount digits that tells its listener when the code is complete.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    private int itemCount = 4;
    private int itemWidth;
    private int itemSpacing;
    private OnOtpCompletionListener completionListener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (completionListener != null && s.length() == itemCount) {
                    completionListener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int count) {
        itemCount = count;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Item width and spacing only set the field's minimum width here, for example width 40 and
     * spacing 8 with four items give 40*4 + 8*3 = 184; no digit boxes are drawn, unlike the
     * library's OtpView, which draws one box per item.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
        setMinWidth(width * itemCount + itemSpacing * Math.max(0, itemCount - 1));
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        setMinWidth(itemWidth * itemCount + spacing * Math.max(0, itemCount - 1));
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        completionListener = listener;
    }

    public interface OnOtpCompletionListener {
        void onOtpCompleted(String otp);
    }
}
