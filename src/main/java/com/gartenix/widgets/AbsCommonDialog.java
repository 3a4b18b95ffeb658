/*
 * Base dialog set up entirely in its constructor. init inflates layoutId, removes the title bar
 * and background, applies animStyle and a width of widthScale times the screen width, then binds
 * the optional common views. Because init runs from the superclass constructor, subclass overrides
 * of layoutId, widthScale, animStyle and findView run before the subclass's fields are
 * initialized.
 */
package com.gartenix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartenix.Jiuji.R;

/**
 * 对话框基类：布局、宽度比例、动画；布局中有 tvTitle、tvContent、tvConfirm、tvCancel 时绑定
 */
public abstract class AbsCommonDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onClick(View view);
    }

    private TextView tvTitle, tvContent;
    private View tvConfirm, tvCancel;
    private OnConfirmClickListener confirmListener, cancelListener;

    public AbsCommonDialog(Context context) {
        super(context);
        init(layoutId());
    }

    public abstract float widthScale();

    public abstract int layoutId();

    public abstract int animStyle();

    protected void init(int layoutId) {
        // Must come before setContentView; requesting a feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout width and height are ignored;
        // setLayoutParams sizes the window instead.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 0 keeps the window's default animations.
            if (animStyle() != 0) window.setWindowAnimations(animStyle());
            window.setAttributes(setLayoutParams(window.getAttributes()));
        }
        // A layout without one of these ids leaves that field null, and each later use checks for
        // it.
        tvTitle = view.findViewById(R.id.tvTitle);
        tvContent = view.findViewById(R.id.tvContent);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        tvCancel = view.findViewById(R.id.tvCancel);
        // Listeners are read at click time, so they may be set after construction; a set listener
        // replaces dismissal, so it must dismiss the dialog itself if needed.
        if (tvConfirm != null) tvConfirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(v);
            else dismiss();
        });
        if (tvCancel != null) tvCancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onClick(v);
            else dismiss();
        });
        findView(view);
    }

    /** 子类查找、设置自己的控件 */
    protected void findView(View view) {
    }

    /** 按 widthScale 设置宽度 */
    public WindowManager.LayoutParams setLayoutParams(WindowManager.LayoutParams lp) {
        // e.g. 1080 px wide at scale 0.8 gives 864 px; the height follows the content.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Dialog's own title handling is bypassed; null or empty text hides the title view.
        if (tvTitle == null) return;
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        if (tvContent != null) tvContent.setText(content);
    }

    /** 未设监听时，确定关闭对话框 */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    /** 未设监听时，取消关闭对话框 */
    public void setOnCancelClickListener(OnConfirmClickListener listener) {
        cancelListener = listener;
    }
}
