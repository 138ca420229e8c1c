/*
 * Parses a Facebook Graph user-info JSON response into the holder's ThirdPartyUserInfo. The user
 * info is sent to the holder's callback in a Bundle under "ThirdPartyUserInfo". A network error
 * reports false, -2. A body with an "error" key reports false, 40, and unparseable JSON reports
 * false, -1. Otherwise the call reports true, 0. Nothing is delivered when the holder has no
 * callback.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.ThirdPartyUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoResponseHandler implements HttpsEngine.Callback {
    final FacebookGraphRequestRunnable holder;

    UserInfoResponseHandler(FacebookGraphRequestRunnable facebookGraphRequestRunnable) {
        this.holder = facebookGraphRequestRunnable;
    }

    @Override
    public final void onError(int code, Exception exception, Bundle extraInfo) {
        Bundle result = new Bundle();
        // The user info is sent even on failure. It holds whatever values were already set on it.
        result.putSerializable("ThirdPartyUserInfo", this.holder.userInfo);
        if (this.holder.callback != null) {
            this.holder.callback.onCallback(false, -2, result);
        }
    }

    @Override
    public final void onSuccess(int code, String response, Bundle extraInfo) {
        int errorCode = 0;
        boolean success = true;
        try {
            JSONObject json = new JSONObject(response);
            // A body with an error key skips all field parsing and leaves the user info as it was.
            if (json.has("error")) {
                errorCode = 40;
            } else {
                String gender;
                if (json.has("name")) {
                    this.holder.userInfo.setName(json.optString("name"));
                }
                // Gender matching ignores case. Any value other than female or male leaves the
                // earlier gender unchanged.
                if (json.has("gender")) {
                    gender = json.optString("gender");
                    if ("female".equalsIgnoreCase(gender)) {
                        this.holder.userInfo.setGender(ThirdPartyUserInfo.GENDER_FEMALE);
                    } else if ("male".equalsIgnoreCase(gender)) {
                        this.holder.userInfo.setGender(ThirdPartyUserInfo.GENDER_MALE);
                    }
                }
                if (json.has("email")) {
                    this.holder.userInfo.setEmail(json.optString("email"));
                }
                if (json.has("picture")) {
                    // The avatar URL sits at picture.data.url. A missing or non-object level is
                    // skipped without error.
                    JSONObject picture = json.optJSONObject("picture");
                    if (picture != null && picture.has("data")) {
                        JSONObject data = picture.optJSONObject("data");
                        if (data != null && data.has("url")) {
                            this.holder.userInfo.setAvatarUrl(data.optString("url"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Here only the JSONObject constructor can throw, so an unparseable body leaves the
            // user info untouched.
            errorCode = -1;
            e.printStackTrace();
        }
        Bundle result = new Bundle();
        result.putSerializable("ThirdPartyUserInfo", this.holder.userInfo);
        if (this.holder.callback != null) {
            // success follows errorCode, so 40 or -1 reports false and 0 reports true.
            if (errorCode != 0) {
                success = false;
            }
            this.holder.callback.onCallback(success, errorCode, result);
        }
    }
}
