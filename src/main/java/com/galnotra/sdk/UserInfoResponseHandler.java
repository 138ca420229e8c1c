package com.galnotra.sdk;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoResponseHandler implements HttpsEngine.Callback {
    final FacebookGraphRequestRunnable holder;

    UserInfoResponseHandler(FacebookGraphRequestRunnable facebookGraphRequestRunnable) {
        this.holder = facebookGraphRequestRunnable;
    }

    @Override
    public final void onError(int i, Exception exception, Bundle bundle) {
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("ThirdPartyUserInfo", this.holder.userInfo);
        if (this.holder.callback != null) {
            this.holder.callback.onCallback(false, -2, bundle2);
        }
    }

    @Override
    public final void onSuccess(int i, String str, Bundle bundle) {
        int i2 = 0;
        boolean z2 = true;
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("error")) {
                i2 = 40;
            } else {
                String optString;
                if (jSONObject.has("name")) {
                    this.holder.userInfo.setName(jSONObject.optString("name"));
                }
                if (jSONObject.has("gender")) {
                    optString = jSONObject.optString("gender");
                    if ("female".equalsIgnoreCase(optString)) {
                        this.holder.userInfo.setGender(1);
                    } else if ("male".equalsIgnoreCase(optString)) {
                        this.holder.userInfo.setGender(2);
                    }
                }
                if (jSONObject.has("email")) {
                    this.holder.userInfo.setEmail(jSONObject.optString("email"));
                }
                if (jSONObject.has("picture")) {
                    JSONObject picture = jSONObject.optJSONObject("picture");
                    if (picture != null && picture.has("data")) {
                        JSONObject data = picture.optJSONObject("data");
                        if (data != null && data.has("url")) {
                            this.holder.userInfo.setAvatarUrl(data.optString("url"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            JSONException jSONException = e;
            i2 = -1;
            jSONException.printStackTrace();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("ThirdPartyUserInfo", this.holder.userInfo);
        if (this.holder.callback != null) {
            if (i2 != 0) {
                z2 = false;
            }
            this.holder.callback.onCallback(z2, i2, bundle2);
        }
    }
}
