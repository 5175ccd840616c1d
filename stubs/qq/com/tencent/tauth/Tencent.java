// Stand-in for the QQ SDK's Tencent client (a sign-in service, not rebuilt; the real SDK is not
// served by any registry). login() signs in this install's stand-in identity without any QQ app:
// its openid is kept in the "qq_stub" prefs (or chosen with the system property qq.stub.openid, so a
// second user can be tried), and the answer arrives on the main thread like the SDK's.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.tencent.connect.auth.QQToken;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final Context context;
    private final QQToken token;

    private Tencent(Context context) {
        this.context = context;
        this.token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public QQToken getQQToken() { return token; }

    public int login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("qq_stub", Context.MODE_PRIVATE);
        String openid = System.getProperty("qq.stub.openid", prefs.getString("openid", null));
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openid).apply();
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        token.setOpenId(openid);
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", openid);
            answer.put("access_token", accessToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        return 0;
    }
}
