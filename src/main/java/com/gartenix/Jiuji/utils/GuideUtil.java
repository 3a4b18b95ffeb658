/*
 * Shows a sequence of full-screen guide layouts over an Activity's content view through one shared
 * singleton. initGuide inflates the first overlay and sends message 1 to a main-looper handler.
 * That handler builds screen-sized layout params and adds the overlay. Each click on the overlay
 * swaps in the next layout from layoutResId by index, and after the last one it removes the
 * overlay and resets index. The singleton's fields carry guideView, content, params and index from
 * one call to the next.
 */
package com.gartenix.Jiuji.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gartenix.Jiuji.R;
import com.gartenix.openapi.utils.ScreenUtils;

public class GuideUtil {

    /**
     * 单例模式
     */
    private static GuideUtil instance = null;

    private GuideUtil() {
    }

    public static GuideUtil getInstance() {
        // The lock makes concurrent first calls create a single instance.
        synchronized (GuideUtil.class) {
            if (instance == null) {
                instance = new GuideUtil();
            }
        }
        return instance;
    }


    private boolean isFirst = true;
    private View guideView;
    private ViewGroup content;
    private ImageView imgView;
    // 遮盖层布局参数
    private WindowManager.LayoutParams params;
    /**
     * initGuide never resets index, so a new guide picks up where an unfinished earlier sequence
     * stopped.
     */
    private int index = 0;// 当前显示引导层布局的索引值

    int[] detailImageArray = {R.drawable.img_guide_one, R.drawable.img_guide_two, R.drawable.img_guide_three};
    int[] layoutResId = {R.layout.item_layout_guide1,
            R.layout.item_layout_guide2, R.layout.item_layout_guide3, R.layout.item_layout_guide4};

    private Context context;

    public void initGuide(final Activity context, int flag) {
        initGuide(context, detailImageArray[0], flag);
    }

    public void initGuide(final Activity context, int mipmapRourcesId, final int flag) {

        isFirst = this.isFirst;

        this.context = context;
        // 从context中获取此页面布局的内容容器控件
        content = (ViewGroup) context.findViewById(android.R.id.content);
        // 引导图层, 只有个背景图片
        imgView = new ImageView(context);
        imgView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(mipmapRourcesId);
        // 从本类中初始化要显示的遮盖层布局
        guideView = LayoutInflater.from(context).inflate(
                R.layout.item_layout_guide1, null);
        // 将遮罩层添加到内容容器中
        handler.sendEmptyMessage(1);
        // Clicks can only reach guideView after the handler has added it, so params is already set
        // when the listener reuses it for each new layout.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] layoutResIdArray = new int[0];
                // Only flag 0 supplies layouts. Any other flag leaves an empty array, so a click
                // with index 0 matches length 0 and just removes the overlay.
                if(flag == 0) {
                    layoutResIdArray = layoutResId;
                }
                if (index < layoutResIdArray.length) {
                    // 先将之前的遮罩层移除
                    content.removeView(guideView);
                    // 添加新的遮罩层
                    guideView = LayoutInflater.from(context).inflate(
                            layoutResIdArray[index], null);
                    guideView.setOnClickListener(this); // 新的遮罩层同样点击翻页
                    content.addView(guideView, params);
                }
                // With four layouts, clicks at index 0 to 3 each show layoutResId[index] and
                // advance. The fifth click, at index 4, removes the overlay and resets index to 0.
                if (index < layoutResIdArray.length) {
                    index++;
                } else if (index == layoutResIdArray.length) {
                    index = 0;
                    content.removeView(guideView);
                }
            }
        });
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Handling this on the main looper keeps the addView on the UI thread, whichever
            // thread called initGuide.
            if (msg.what == 1) {
                // 引导图层参数
                params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
                params.format = PixelFormat.RGBA_8888;
                params.gravity = Gravity.LEFT | Gravity.BOTTOM; // 以左下角为基准点
                // 此处以屏幕宽高为遮罩层宽高
                params.width = ScreenUtils.getScreenWidth(context);
                params.height = ScreenUtils.getScreenHeight(context);
                // 将遮罩层添加到内容容器中
                content.addView(guideView, params);
            }
        }
    };
}
