// Stand-in for the RichAuth one-tap carrier sign-in SDK (com.rich.oauth), which no registry serves. A sign-in
// service is not rebuilt: this lets the app's code run through its success path on this machine.
package com.rich.oauth.core;

/** The look of the auth page. The stand-in page uses the content view, button, terms, protocols, theme and
    auto-close; the other settings are taken and not used. */
public final class UIConfigBuild {
    android.view.View authContentView;
    int loginBtnBg;
    int loginBtnTextColor;
    boolean protocolSelected;
    String privacyContentText;
    /** Protocol name to its link, in the order set. */
    final java.util.Map<String, String> protocols = new java.util.LinkedHashMap<>();
    int themeId;
    boolean autoClose;

    public static final class Builder {
        private final UIConfigBuild config = new UIConfigBuild();

        public Builder setAuthContentView(android.view.View authContentView) {
            config.authContentView = authContentView;
            return this;
        }

        public Builder setLoginBtnBg(int loginBtnBg) {
            config.loginBtnBg = loginBtnBg;
            return this;
        }

        public Builder setLoginBtnTextColor(int loginBtnTextColor) {
            config.loginBtnTextColor = loginBtnTextColor;
            return this;
        }

        public Builder setProtocolSelected(boolean protocolSelected) {
            config.protocolSelected = protocolSelected;
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setPrivacyContentText(String privacyContentText) {
            config.privacyContentText = privacyContentText;
            return this;
        }

        public Builder setAuthPageWindowThemeId(int themeId) {
            config.themeId = themeId;
            return this;
        }

        public Builder setAutoClosAuthPage(boolean autoClose) {
            config.autoClose = autoClose;
            return this;
        }

        public Builder setStatusBar(int color, boolean lightMode) {
            return this;
        }

        public Builder setFitsSystemWindows(boolean fits) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumberOffsetX(int x) {
            return this;
        }

        public Builder setNumFieldOffsetY_B(int y) {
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

        public Builder setLogBtnOffsetY_B(int y) {
            return this;
        }

        public Builder setLogBtnMarginLeft(int margin) {
            return this;
        }

        public Builder setLogBtnMarginRight(int margin) {
            return this;
        }

        public Builder setUnCheckWay(int way) {
            return this;
        }

        public Builder setProtocol(String name, String url) {
            config.protocols.put(name, url);
            return this;
        }

        public Builder setSecondProtocol(String name, String url) {
            config.protocols.put(name, url);
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            return this;
        }

        public Builder setPrivacyColor(int baseColor, int clauseColor) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int y) {
            return this;
        }

        public Builder setPrivacyMarginLeft(int margin) {
            return this;
        }

        public Builder setPrivacyMarginRight(int margin) {
            return this;
        }

        public Builder setPrivacyOffsetY(int y) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setClauseBaseColor(int color) {
            return this;
        }

        public Builder setClauseColor(int color) {
            return this;
        }

        public Builder setIsGravityCenter(boolean center) {
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            return this;
        }

        public Builder setCheckBoxImageWidth(int width) {
            return this;
        }

        public Builder setCheckBoxImageheight(int height) {
            return this;
        }

        public Builder setPrivacyNavBgColor(int color) {
            return this;
        }

        public Builder setPrivacyNavTextColor(int color) {
            return this;
        }

        public Builder setPrivacyNavTextSize(int size) {
            return this;
        }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutId) {
            return this;
        }

        public Builder setAppLanguageType(int type) {
            return this;
        }

        public Builder setAuthPageWindowMode(boolean windowMode) {
            return this;
        }

        public Builder setAuthPageWindowWith(int width) {
            return this;
        }

        public Builder setAuthPageWindowHight(int height) {
            return this;
        }

        public Builder setAuthPageWindowOffsetX(int x) {
            return this;
        }

        public Builder setAuthPageWindowOffsetY(int y) {
            return this;
        }

        public Builder setAuthPageWindowBottom(int bottom) {
            return this;
        }

        public Builder setBackButton(boolean show) {
            return this;
        }

        public UIConfigBuild build() {
            return config;
        }
    }
}
