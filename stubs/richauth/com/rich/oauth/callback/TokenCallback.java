// Stand-in for the RichAuth one-tap carrier sign-in SDK (com.rich.oauth), which no registry serves. A sign-in
// service is not rebuilt: this lets the app's code run through its success path on this machine.
package com.rich.oauth.callback;

import android.content.Context;
import org.json.JSONObject;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String accessCode);

    void onTokenFailureResult(String error);

    void onCheckboxChecked(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);

    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onCheckboxCheckedChange(boolean isChecked);

    void onAuthLoginListener(Context context);

    void onPressBackListener(Context context);
}
