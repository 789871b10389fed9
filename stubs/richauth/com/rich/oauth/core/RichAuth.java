// Stand-in for the RichAuth one-tap carrier sign-in SDK (com.rich.oauth), which no registry serves. A sign-in
// service is not rebuilt: this lets the app's code run through its success path on this machine.
// The auth page is a dialog with the app's content view, a terms check box (the terms text, each protocol's name
// opening its link) and a login button; a login with the terms accepted asks the app's second-privacy question
// (onAuthLoginListener), and its confirmation (setSecondPrivacyCallback(true)) gives a token for this device's
// session. preLogin needs a successful init (an app id).
package com.rich.oauth.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;

public final class RichAuth {
    private static final RichAuth INSTANCE = new RichAuth();

    private String appId;
    private Dialog page;
    private TokenCallback tokenCallback;
    private UIConfigBuild config;

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, InitCallback callback) {
        this.appId = appId;
        if (TextUtils.isEmpty(appId)) callback.onInitFailure("appId is empty");
        else callback.onInitSuccess();
    }

    public void setDebugMode(boolean debug) {
    }

    public void setOverTime(int millis) {
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        if (TextUtils.isEmpty(appId)) callback.onPreLoginFailure("not initialised");
        else callback.onPreLoginSuccess();
    }

    /** "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" unknown, from the SIM's operator code. */
    public String getOperatorType(Context context) {
        String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (op == null) return "0";
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008": return "1";
            case "46001": case "46006": case "46009": return "2";
            case "46003": case "46005": case "46011": return "3";
            default: return "0";
        }
    }

    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        this.tokenCallback = callback;
        this.config = config;
        page = new Dialog(activity, config.themeId);
        page.setOnCancelListener(d -> callback.onPressBackListener(activity));
        FrameLayout root = new FrameLayout(activity);
        if (config.authContentView.getParent() != null) ((ViewGroup) config.authContentView.getParent()).removeView(config.authContentView);
        root.addView(config.authContentView);
        LinearLayout bottom = new LinearLayout(activity);
        bottom.setOrientation(LinearLayout.VERTICAL);
        CheckBox terms = new CheckBox(activity);
        terms.setId(android.R.id.checkbox);
        terms.setText(clauses(activity, config));
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setChecked(config.protocolSelected);
        terms.setOnCheckedChangeListener((b, checked) -> callback.onCheckboxCheckedChange(checked));
        Button login = new Button(activity);
        login.setId(android.R.id.button1);
        login.setText("本机号码一键登录");
        login.setTextColor(config.loginBtnTextColor);
        if (config.loginBtnBg != 0) login.setBackgroundResource(config.loginBtnBg);
        login.setOnClickListener(v -> {
            JSONObject info = new JSONObject();
            if (!terms.isChecked()) {
                callback.onCheckboxChecked(activity, info);
                return;
            }
            callback.onLoginClickStart(activity, info);
            callback.onAuthLoginListener(activity);
        });
        bottom.addView(login);
        bottom.addView(terms);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        page.setContentView(root);
        page.show();
    }

    /** The terms text with each protocol's name (appended where the text lacks it) opening its link. */
    private static CharSequence clauses(Context context, UIConfigBuild config) {
        SpannableStringBuilder text = new SpannableStringBuilder(config.privacyContentText == null ? "" : config.privacyContentText.replace("$$", ""));
        for (Map.Entry<String, String> protocol : config.protocols.entrySet()) {
            int at = text.toString().indexOf(protocol.getKey());
            if (at < 0) {
                at = text.length();
                text.append(protocol.getKey());
            }
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(protocol.getValue())));
                }
            }, at, at + protocol.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** The app's answer to its second-privacy question: true goes on to the token. */
    public void setSecondPrivacyCallback(boolean agreed) {
        if (!agreed || tokenCallback == null || page == null) return;
        Context context = page.getContext();
        tokenCallback.onTokenSuccessResult(UUID.randomUUID().toString().replace("-", ""), appId);
        tokenCallback.onLoginClickComplete(context, new JSONObject());
        if (config.autoClose) closeOauthPage();
    }

    public void closeOauthPage() {
        if (page != null && page.isShowing()) page.dismiss();
        page = null;
    }
}
