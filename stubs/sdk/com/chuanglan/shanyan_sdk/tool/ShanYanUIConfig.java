// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig): the look of the
// authorisation page: extra views laid over it and whether its back button shows.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShanYanUIConfig {
    private final List<View> customViews;
    private final boolean navReturnImgHidden;

    private ShanYanUIConfig(Builder builder) {
        this.customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
        this.navReturnImgHidden = builder.navReturnImgHidden;
    }

    public static class Builder {
        private final List<View> customViews = new ArrayList<>();
        private boolean navReturnImgHidden;

        public Builder addCustomView(View view) {
            customViews.add(view);
            return this;
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            this.navReturnImgHidden = hidden;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
