// Stand-in for com.aigestudio.wheelpicker.WheelPicker (WheelPicker 1.1, as the maker extended it with the first
// commit's OnWheelObjectVisibleListener): hands on to the framework's NumberPicker; items show as the listener's
// text for them (else String.valueOf); a user's choice (scrolling or tapping the picker) calls OnItemSelectedListener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends FrameLayout {
    public interface OnItemSelectedListener { void onItemSelected(WheelPicker picker, Object data, int position); }

    private final NumberPicker mPicker;
    private List mData = new ArrayList();
    private OnItemSelectedListener mListener;
    private OnWheelObjectVisibleListener mVisibleListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicker = new NumberPicker(context);
        mPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPicker.setOnValueChangedListener((p, oldVal, newVal) -> {
            if (mListener != null && newVal < mData.size()) mListener.onItemSelected(this, mData.get(newVal), newVal);
        });
        show();
    }

    public void setData(List data) {
        // A null list becomes an empty one here, whereas the library's WheelPicker throws
        // NullPointerException from setData.
        mData = data == null ? new ArrayList() : data;
        show();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { mListener = listener; }

    public void setOnWheelObjectVisibleListener(OnWheelObjectVisibleListener listener) {
        mVisibleListener = listener;
        show();
    }

    public void setSelectedItemPosition(int position) { mPicker.setValue(Math.max(0, Math.min(position, mPicker.getMaxValue()))); }

    public int getCurrentItemPosition() { return mPicker.getValue(); }

    private void show() {
        String[] names = new String[Math.max(1, mData.size())];
        names[0] = "";
        for (int i = 0; i < mData.size(); i++) names[i] = mVisibleListener != null ? mVisibleListener.visible(mData.get(i)) : String.valueOf(mData.get(i));
        int value = Math.min(mPicker.getValue(), names.length - 1);
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(names.length - 1);
        mPicker.setDisplayedValues(names);
        mPicker.setValue(value);
        mPicker.setWrapSelectorWheel(false);
    }
}
