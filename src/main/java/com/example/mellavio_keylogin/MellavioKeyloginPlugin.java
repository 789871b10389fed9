/*
 * Connects the Flutter method channel "mellavio_keylogin" to the RichAuth one-key login SDK. Dart
 * calls "init" or "login" with an appId. After a successful initialization, "login" also runs
 * pre-login and then opens the authorization page, while "init" stops after initialization. Each
 * channel call is answered at once with "0", and the real outcomes reach Dart later as event calls
 * through channel.invokeMethod. The channel comes from engine attachment and the activity from
 * activity attachment, and every SDK call reads that activity, so activity attachment must happen
 * before any SDK method is used.
 */
package com.example.mellavio_keylogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.AuthConstants;
import com.rich.oauth.util.MobileParmUtil;
import com.rich.oauth.util.RichLogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** MellavioKeyloginPlugin */
public class MellavioKeyloginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware {

  /**
   * Plugin bridging the Flutter channel "mellavio_keylogin" to the RichAuth one-key login SDK.
   * Every SDK outcome is reported back to Dart through channel.invokeMethod, not through the
   * MethodChannel.Result.
   */
  private static final String TAG = "MellavioKeyloginPlugin";
  /**
   * Holds the "video" argument of the most recent login or init call.
   */
  private String videoPath;
  /**
   * Created in onAttachedToEngine; every SDK callback uses it to push events to Dart.
   */
  private MethodChannel channel;
  /**
   * Set on activity attach and reattach; setupRichAuth, preloginRichAuth and loginRichAuth all
   * take the activity from it, so they need an attached activity.
   */
  private ActivityPluginBinding activityPluginBinding;
  /**
   * Public so other code can assign it; onLoginClickComplete cancels it only when it is non-null
   * and showing.
   */
  public ResultDialog mResultDialog;
  /**
   * Replaced on each showPrivacyAlertDialog call; the button listeners dismiss whatever dialog the
   * field holds when they are clicked.
   */
  private AlertDialog privacyAlertDialog;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
      // The channel name must match the one used on the Dart side.
      channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "mellavio_keylogin");
      channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // "login" and "init" both cast the arguments to a map and read appId and video; login passes
    // setupLogin=true, so a successful init continues through pre-login to the authorization page.
    if (call.method.equals("login")) {
      Map<String, Object> args = (Map<String, Object>) call.arguments;

      Log.d(TAG, "onMethodCall: login");
      String appId = (String) args.get("appId");
      videoPath = (String) args.get("video");
      setupRichAuth(appId, true, null);
      // The reply "0" only means the request was started; Dart learns the outcome from the
      // initLoginSuccess, preLoginSuccess and onKeyLoginScuess events.
      result.success("0");
    } else if (call.method.equals("init")) {
      Map<String, Object> args = (Map<String, Object>) call.arguments;
      Log.d(TAG, "onMethodCall: init");
      String appId = (String) args.get("appId");
      videoPath = (String) args.get("video");
      // With setupLogin=false, initialization is the only step; Dart receives initLoginSuccess or
      // onInitFailure.
      setupRichAuth(appId, false, result);
      result.success("0");

    } else if (call.method.equals("preLogin")) {
      // Runs pre-login on its own; setupLogin=false means no authorization page follows a success.
      preloginRichAuth(null, false);
      result.success("0");
    } else if (call.method.equals("setupLogin")) {
      // Opens the authorization page directly, without running init or pre-login first.
      loginRichAuth();
      result.success("0");
    } else if (call.method.equals("closePage")) {
      closePage();
      result.success("0");
    } else {
      // Any other method name is reported back as not implemented.
      result.notImplemented();
    }
  }

  /**
   * Initializes the SDK with the attached activity and appId. On success it reports
   * initLoginSuccess and, in login mode, also starts pre-login. On failure it sends onInitFailure
   * without the message.
   */
  private void setupRichAuth(String appId, boolean setupLogin, MethodChannel.Result result) {
    RichLogUtil.e("实例化sdk" + appId);
    RichAuth.getInstance().init(activityPluginBinding.getActivity(), appId, new InitCallback() {
      @Override
      public void onInitSuccess() {
        // The pre-login request starts before initLoginSuccess is sent, so Dart sees
        // initLoginSuccess ahead of preLoginSuccess.
        if (setupLogin) {
          preloginRichAuth(null, true);
        }
        RichLogUtil.e("实例化成功");
        channel.invokeMethod("initLoginSuccess", null);
      }

      @Override
      public void onInitFailure(String message) {
        RichLogUtil.e("实例化失败" + message);
        channel.invokeMethod("onInitFailure", null);
      }
    });
  }

  /**
   * Turns off SDK debug mode, sets the SDK timeout to 2000, then requests pre-login. Success emits
   * preLoginSuccess and, when setupLogin is true, opens the authorization page. Failure emits
   * preLoginError and drops errorMsg.
   */
  private void preloginRichAuth(MethodChannel.Result result, boolean setupLogin) {

    RichLogUtil.e("预登陆");
    RichAuth.getInstance().setDebugMode(false);

    int overtime = 2000;
    RichAuth.getInstance().setOverTime(overtime);
    RichAuth.getInstance().preLogin(activityPluginBinding.getActivity(), new PreLoginCallback() {
      @Override
      public void onPreLoginSuccess() {
        RichLogUtil.e("预登录成功");
        channel.invokeMethod("preLoginSuccess", null);
        // The authorization page opens only after a successful pre-login, and only in the login
        // chain.
        if (setupLogin) {
          loginRichAuth();
        }
      }

      @Override
      public void onPreLoginFailure(String errorMsg) {
        RichLogUtil.e("预登录失败:" + errorMsg);
        channel.invokeMethod("preLoginError", null);
      }
    });

  }

  /**
   * Shared by the "closePage" channel call and the close icon in the custom content view.
   */
  private void closePage() {
    RichAuth.getInstance().closeOauthPage();
  }

  /**
   * Restyles the host window, builds the authorization page config and opens the SDK login page.
   * The token and checkbox changes are sent to Dart, a failure only shows a toast, and the
   * second-privacy request opens showPrivacyAlertDialog.
   */
  private void loginRichAuth() {

    Context context = activityPluginBinding.getActivity();
    // 获取屏幕尺寸和密度
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activityPluginBinding.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Converts pixels to dp; for example, 1080 px wide at density 3.0 gives 360.
    int width = Math.round(displayMetrics.widthPixels / displayMetrics.density);
    int hight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
    /**
     * 授权页ui配置
     */
    Window window = activityPluginBinding.getActivity().getWindow();
    // Makes the host activity white and full-screen with dark status-bar icons, so the area around
    // the windowed authorization page matches its white background.
    window.setStatusBarColor(Color.WHITE);
    window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    window.getDecorView().setPadding(0, 0, 0, 0);
    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

    WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(params);

    UIConfigBuild.Builder builder = new UIConfigBuild.Builder();

    // Supplies the custom root view built by getContentView with the close icon, phone-login entry
    // and provider text.
    builder.setAuthContentView(getContentView(context, R.layout.oauth_login_root_view));
    builder.setStatusBar(Color.WHITE, true);
    builder.setFitsSystemWindows(false);
    builder.setNumberColor(0xff373A3F);
    builder.setNumberSize(27, true);
    builder.setNumberOffsetX(0);
    builder.setNumFieldOffsetY_B(500);
    builder.setLoginBtnBg(R.drawable.key_button_bg);
    builder.setLoginBtnTextSize(16);
    builder.setLoginBtnTextBold(false);
    builder.setLoginBtnWidth(342);
    builder.setLoginBtnHight(48);
    builder.setLoginBtnTextColor(Color.WHITE);
    builder.setLogBtnOffsetY_B(380);
    builder.setLogBtnMarginLeft(10);
    builder.setLogBtnMarginRight(10);
    // The protocol checkbox starts unchecked; tapping login without checking it shakes the
    // checkbox and triggers the check-tip text.
    builder.setProtocolSelected(false);
    builder.setUnCheckWay(AuthConstants.AUTHUNCHECKWAY_SHAKE);
    builder.setCheckTipText("请勾选同意服务条款");
    builder.setProtocol("星河用户协议", "https://app.example/agreement.html");
    builder.setSecondProtocol("隐私政策", "https://app.example/privacy.html");
    builder.setPrivacyContentText("同意$$运营商条款$$星河用户协议和隐私政策");
    builder.setPrivacyBookSymbol(true);
    builder.setPrivacyColor(0xff1CB0F6, 0xff8A8F9B);
    builder.setPrivacyOffsetY_B(210);
    builder.setPrivacyMarginLeft(10);
    builder.setPrivacyOffsetY(0);
    builder.setPrivacyMarginRight(10);
    builder.setPrivacyTextSize(13);
    builder.setClauseBaseColor(0xff8A8F9B);
    builder.setClauseColor(0xff1CB0F6);
    builder.setIsGravityCenter(false);
    builder.setCheckBoxLocation(0);
    builder.setCheckBoxImageWidth(15);
    builder.setCheckBoxImageheight(15);

    builder.setPrivacyNavBgColor(Color.BLUE);
    builder.setPrivacyNavTextColor(Color.BLUE);
    builder.setPrivacyNavTextSize(15);
    builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.title_layout);

    // The SDK closes the page by itself after login; the success callback also calls
    // closeOauthPage explicitly.
    builder.setAutoClosAuthPage(true);

    builder.setAppLanguageType(0);

    // Window mode sized to the full screen in dp from above, shifted up by the status bar height
    // that getStatusBarHeight returns in pixels.
    builder.setAuthPageWindowMode(true)
      .setAuthPageWindowWith(width)
      .setAuthPageWindowHight(hight)
      .setAuthPageWindowOffsetX(0)
      .setAuthPageWindowOffsetY(-getStatusBarHeight(context))
      .setAuthPageWindowThemeId(R.style.TransparentTheme)
      .setAuthPageWindowBottom(0) 
      .setBackButton(false);

    RichLogUtil.e("打开登陆");
    UIConfigBuild build = builder.build();
    // The callbacks below run while the authorization page is shown; most of them only log or
    // forward events to Dart.
    RichAuth.getInstance().login(activityPluginBinding.getActivity(), new TokenCallback() {
      @Override
      public void onTokenSuccessResult(String result, String accessCode) {
        RichLogUtil.e("token获取成功");
        Map<String, String> args = new HashMap<>();
        // Only the token is forwarded to Dart; the page is then closed.
        args.put("token", result);
        // Only the token is forwarded, under the key "token". accessCode is not sent.
        channel.invokeMethod("onKeyLoginScuess", args);
        RichAuth.getInstance().closeOauthPage();
      }

      @Override
      public void onTokenFailureResult(String result) {
            // A failure is not reported to Dart, only shown to the user as a toast.
            RichLogUtil.e("登录失败"+result);
          //登录失败回调接口
          Toast.makeText(activityPluginBinding.getActivity(),"登录失败，请重试",Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onCheckboxChecked(Context context, JSONObject jsonObject) {
          //设置授权页勾选框和登录按钮的监听事件
          RichLogUtil.e("设置授权页勾选框和登录按钮的监听事件");
          // Uses the context passed in by the SDK, not the plugin activity.
          Toast.makeText(context, "请勾选隐私协议", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onLoginClickComplete(Context context, JSONObject jsonObject) {
        RichLogUtil.e("onLoginClickComplete");
        // The null check is needed because mResultDialog is never created in this class.
        if (mResultDialog != null && mResultDialog.isShowing()) {
          mResultDialog.cancel();
        }
      }

      @Override
      public void onLoginClickStart(Context context, JSONObject jsonObject) {
        RichLogUtil.e("onLoginClickStart");
      }

      @Override
      public void onCheckboxCheckedChange(boolean isChecked) {
          RichLogUtil.e("授权页勾选框实时监听事件");
          Map<String, String> args = new HashMap<>();
          // The checkbox state is sent as the string "1" or "0", not a boolean.
          args.put("checkbox", isChecked ? "1" : "0");
          channel.invokeMethod("onCheckedChange", args);
      }

        @Override
        public void onAuthLoginListener(Context context) {
            // The dialog's confirm button calls setSecondPrivacyCallback(true); its cancel button
            // only dismisses the dialog.
            showPrivacyAlertDialog(context);
        }

        @Override
      public void onPressBackListener(Context context) {
          Log.e("Tag", "onPressBackListener");
      }
    }, build);
  }

  /**
   * Looks up the framework dimension "status_bar_height" by name; getIdentifier returns 0 when it
   * is missing, so the method returns 0 and the page is not shifted.
   */
  private int getStatusBarHeight(Context context) {
    // 获取资源 ID
    Resources res = context.getResources();
    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");

    // 如果资源 ID 有效，则获取状态栏高度
    if (resourceId > 0) {
      return res.getDimensionPixelSize(resourceId);
    }

    // 如果资源 ID 无效，返回 0
    return 0;
  }

  //设置自定义view标题栏，控件
  private View getContentView(Context context, int layoutId) {
    // Builds a white full-screen root, inflates the given layout into it, and wires up the
    // optional views. Each view is null-checked, so layouts without them still work.
    RelativeLayout rootView = new RelativeLayout(context);
    rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    rootView.setFitsSystemWindows(false);
    rootView.setClipToPadding(false);
    rootView.setPadding(0, 0, 0, 0);
    rootView.setBackgroundColor(Color.WHITE);

    LayoutInflater inflater = LayoutInflater.from(context);
    // Passes the root as parent but with attachToRoot=false, so the layout's own params apply; the
    // view is then added explicitly.
    RelativeLayout topView = (RelativeLayout) inflater.inflate(layoutId, rootView, false);
    topView.setFitsSystemWindows(false);
    topView.setPadding(0, 0, 0, 0);
    rootView.addView(topView);


    TextView stateText = topView.findViewById(R.id.cmcc_ouath_state_text);

    if (stateText != null) {
      // Operator codes "1", "2" and "3" each select a provider line; any other code leaves the
      // layout's own text.
      String operatorType = RichAuth.getInstance().getOperatorType(context);
      // 根据运营商类型显示认证服务提供方
      switch (operatorType) {
        case "1":
          stateText.setText("手机认证服务由中国移动提供");
          break;
        case "2":
          stateText.setText("手机认证服务由中国联通提供");
          break;
        case "3":
          stateText.setText("手机认证服务由中国电信提供");
          break;
        default:
          break;
      }
    }

    View phoneLogin = topView.findViewById(R.id.phone_login);
    if (phoneLogin != null) {
      phoneLogin.setOnClickListener(v -> {
        RichLogUtil.e("手机号登录");
        // Only notifies Dart; the authorization page stays open.
        channel.invokeMethod("onPhoneLogin", null);
      });

    }

    ImageView iv_close = topView.findViewById(R.id.iv_close);
    if (iv_close != null) {
      iv_close.setOnClickListener(v -> {
        RichLogUtil.e("关闭按钮点击");
        closePage();
      });
    }
    return rootView;

  }


  /**
   * Builds a modal confirm dialog in code, with a message and equal-width cancel and confirm
   * buttons. It is sized after show() to 75% of the real screen width.
   */
  public void showPrivacyAlertDialog(Context context) {
    Point realSize = MobileParmUtil.getRealSize(context);
    int orientation = 0;
    // Orientation 1 means portrait (width < height); portrait uses the narrower 15 dp side margin
    // instead of 23 dp.
    if (realSize.x < realSize.y) {
      orientation = 1;
    }
    int margin = MobileParmUtil.dip2px(context, 15);
    int paddingLR = MobileParmUtil.dip2px(context, 23);
    int marginBottom = MobileParmUtil.dip2px(context, 30);
    int paddingTop = MobileParmUtil.dip2px(context, 38);


    privacyAlertDialog = new AlertDialog.Builder(context).create();
    privacyAlertDialog.setCancelable(false);
    privacyAlertDialog.setCanceledOnTouchOutside(false);
    // Consuming the back key, together with setCancelable(false), leaves the two buttons as the
    // only way to close the dialog.
    privacyAlertDialog.setOnKeyListener((dialog, keyCode, event) -> {
      //返回键处理 不执行任何操作
      return keyCode == KeyEvent.KEYCODE_BACK;
    });

    LinearLayout linearLayout = new LinearLayout(privacyAlertDialog.getContext());
    // Each array holds four corner pairs in the order top-left, top-right, bottom-right,
    // bottom-left; here all eight radii are 23.
    float[] allCornerRadii = new float[]{23, 23, 23, 23, 23, 23, 23, 23};
    // bottomLeftRadii rounds only the last corner pair and bottomRightRadii only the third, so
    // the left and right buttons round opposite bottom corners.
    float[] bottomLeftRadii = new float[]{0, 0, 0, 0, 0, 0, 23, 23};
    float[] bottomRightRadii = new float[]{0, 0, 0, 0, 23, 23, 0, 0};
    linearLayout.setBackground(MobileParmUtil.createRectangleDrawable(0, Color.WHITE, 0, allCornerRadii));
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


    TextView contentTextView = new TextView(privacyAlertDialog.getContext());
    contentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    contentTextView.setTextSize(15);
    contentTextView.setIncludeFontPadding(false);
    contentTextView.setTextColor(Color.BLUE);
    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentParams.setMargins((orientation == 1 ? margin : paddingLR), paddingTop, (orientation == 1 ? margin : paddingLR), marginBottom);
    contentTextView.setText("同意授权？");
    contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    contentTextView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

    linearLayout.addView(contentTextView, contentParams);

    LinearLayout buttonRow = new LinearLayout(privacyAlertDialog.getContext());
    buttonRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    // Zero width with weight 1 gives the two buttons equal halves of the row.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

    Button cancelBtn = new Button(privacyAlertDialog.getContext());
    cancelBtn.setText("取消");
    cancelBtn.setPadding(0, margin, 0, margin);
    cancelBtn.setTextColor(-13334823);
    cancelBtn.setTextSize(16);
    cancelBtn.setBackground(MobileParmUtil.createRectangleDrawable(Color.WHITE, -5855578, 1, bottomLeftRadii));
    cancelBtn.setOnClickListener(v -> {
      // Dismisses without answering the SDK's second-privacy request.
      privacyAlertDialog.dismiss();
    });

    Button confirmBtn = new Button(privacyAlertDialog.getContext());
    confirmBtn.setText("同意并继续");
    confirmBtn.setPadding(0, margin, 0, margin);
    confirmBtn.setTextColor(-13334823);
    confirmBtn.setTextSize(16);
    confirmBtn.setBackground(MobileParmUtil.createRectangleDrawable(Color.WHITE, -5855578, 1, bottomRightRadii));

    confirmBtn.setOnClickListener(v -> {
      //处理确认按钮点击事件
      RichAuth.getInstance().setSecondPrivacyCallback(true);
      privacyAlertDialog.dismiss();
    });


    buttonRow.addView(cancelBtn, buttonParams);
    buttonRow.addView(confirmBtn, buttonParams);
    linearLayout.addView(buttonRow);

    //需要在 show 之后指定布局
    privacyAlertDialog.show();
    privacyAlertDialog.setContentView(linearLayout);
    //控制宽度
    Window dialogWindow = privacyAlertDialog.getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
      layoutParams.gravity = Gravity.CENTER;
      // For example, a 1080 px real width gives a dialog 810 px wide.
      layoutParams.width = (int) (realSize.x * 0.75);
      privacyAlertDialog.getWindow().setAttributes(layoutParams);
    }
  }



  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Detaches the handler so the channel no longer delivers calls to this plugin.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }


  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns false, so activity results are never consumed here.
    return false;
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Stores the binding that every SDK call uses to reach the activity.
    this.activityPluginBinding = binding;
  }

  @Override
  public void onDetachedFromActivity() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    // Replaces the binding after a configuration change so later SDK calls use the new activity.
    this.activityPluginBinding = binding;
  }

}
