/* Stand-in for the carrier one-tap sign-in SDK (com.rich.oauth): the look of the auth page. Not the real SDK:
 * the stand-in's page uses only the content view, the login button's text and the auto-close flag; the other
 * setters (sizes, offsets, margins, layouts) are accepted and ignored. */
package com.rich.oauth.core;

import android.view.View;

public class UIConfigBuild {
    final View authContentView;
    final String loginBtnText;
    final boolean autoCloseAuthPage;

    private UIConfigBuild(Builder builder) {
        authContentView = builder.authContentView;
        loginBtnText = builder.loginBtnText;
        autoCloseAuthPage = builder.autoCloseAuthPage;
    }

    public static class Builder {
        private View authContentView;
        private String loginBtnText;
        private boolean autoCloseAuthPage = true;

        public Builder setAuthContentView(View view) {
            authContentView = view;
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumberOffsetX(int offset) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            return this;
        }

        public Builder setLoginBtnText(String text) {
            loginBtnText = text;
            return this;
        }

        public Builder setLoginBtnTextSize(int size) {
            return this;
        }

        public Builder setLoginBtnTextBold(boolean bold) {
            return this;
        }

        public Builder setLoginBtnWidth(int width) {
            return this;
        }

        public Builder setLoginBtnHight(int height) {
            return this;
        }

        public Builder setLogBtnOffsetY_B(int offset) {
            return this;
        }

        public Builder setLogBtnMarginLeft(int margin) {
            return this;
        }

        public Builder setLogBtnMarginRight(int margin) {
            return this;
        }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutId) {
            return this;
        }

        public Builder setAutoClosAuthPage(boolean autoClose) {
            autoCloseAuthPage = autoClose;
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(this);
        }
    }
}
