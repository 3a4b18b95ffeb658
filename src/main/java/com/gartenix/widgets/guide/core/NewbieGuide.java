/*
 * Fluent entry to a guide: with gives a Builder tied to an activity, and its setters store the
 * label, the alwaysShow flag, the listeners and the pages in package-visible fields that
 * Controller reads directly. Builder.show makes a Controller over this builder and calls its show,
 * and returns the controller even when the guide was skipped.
 */
package com.gartenix.widgets.guide.core;

import android.app.Activity;

import com.gartenix.widgets.guide.listener.OnGuideChangedListener;
import com.gartenix.widgets.guide.listener.OnPageChangedListener;
import com.gartenix.widgets.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/** 新手引导入口：NewbieGuide.with(activity)...show() */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        final Activity activity;
        /**
         * Guides that never set a label share this one, so they also share a single shown flag.
         */
        String label = "default";
        boolean alwaysShow;
        OnGuideChangedListener onGuideChangedListener;
        OnPageChangedListener onPageChangedListener;
        /**
         * Pages are shown in the order they were added; Controller reads this same list rather
         * than a copy.
         */
        final List<GuidePage> guidePages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** 引导名称：未 alwaysShow 时同名引导只显示一次 */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
            onGuideChangedListener = listener;
            return this;
        }

        public Builder setOnPageChangedListener(OnPageChangedListener listener) {
            onPageChangedListener = listener;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            guidePages.add(page);
            return this;
        }

        public Controller show() {
            Controller controller = new Controller(this);
            controller.show();
            return controller;
        }
    }
}
