// Stand-in for the QQ SDK's UserInfo (a sign-in service, not rebuilt; the real SDK is not served by
// any registry). It answers, on the main thread, the signed-in stand-in user's nickname: the system
// property qq.stub.nickname, else "QQ玩家" and the openid's last four characters; no avatar URL.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) { this.token = token; }

    public void getUserInfo(IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String openid = token.getOpenId();
        if (openid == null) {
            main.post(() -> listener.onError(new UiError(-1, "not logged in", null)));
            return;
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("nickname", System.getProperty("qq.stub.nickname",
                    "QQ玩家" + openid.substring(Math.max(0, openid.length() - 4))));
            answer.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(answer));
    }
}
