// Stand-in for the QQ SDK's QQToken (the real SDK is not served by any registry).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;

    public QQToken(String appId) { this.appId = appId; }

    public String getAppId() { return appId; }
    public String getOpenId() { return openId; }
    public String getAccessToken() { return accessToken; }

    public void setOpenId(String openId) { this.openId = openId; }
    public void setAccessToken(String accessToken, String expiresIn) { this.accessToken = accessToken; }
}
