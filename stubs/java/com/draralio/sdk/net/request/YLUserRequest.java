package com.draralio.sdk.net.request;

import com.draralio.sdk.common.util.Item;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.entity.user.TokenValidWrapper;
import com.draralio.sdk.entity.user.UserEntity;
import com.draralio.sdk.entity.user.UserWrapper;
import com.draralio.sdk.net.NSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the YL SDK's sign-in requests (the sign-in service is not rebuilt; nothing calls a
 * server). Its store is the SDK preference item PREF_ACCOUNTS, a JSON object of each user id's
 * current token: a sign-in gives the user a new token and a user hash derived from the user id;
 * a token is valid while it is a user's current one.
 */
public class YLUserRequest {
    private static final YLUserRequest INSTANCE = new YLUserRequest();

    public static YLUserRequest instance() {
        return INSTANCE;
    }

    public void login(Map payload, NSubscriber<UserWrapper> subscriber) {
        String uid = String.valueOf(payload.get("uid"));
        String token = UUID.randomUUID().toString();
        try {
            JSONObject accounts = accounts();
            accounts.put(uid, token);
            Preference.instance().putString(Item.PREF_ACCOUNTS, accounts.toString());
        } catch (JSONException e) {
            subscriber.onError(e);
            return;
        }
        String hash = UUID.nameUUIDFromBytes(uid.getBytes()).toString();
        subscriber.onNext(new UserWrapper(new UserEntity((String) payload.get("nickname"),
                (String) payload.get("avatar"), token, hash)));
    }

    public void checktoken(String token, NSubscriber<TokenValidWrapper> subscriber) {
        try {
            JSONObject accounts = accounts();
            boolean valid = false;
            for (Iterator<String> it = accounts.keys(); it.hasNext() && !valid; ) {
                valid = token.equals(accounts.getString(it.next()));
            }
            subscriber.onNext(new TokenValidWrapper(valid));
        } catch (JSONException e) {
            subscriber.onError(e);
        }
    }

    private JSONObject accounts() throws JSONException {
        String json = Preference.instance().getString(Item.PREF_ACCOUNTS);
        return json.isEmpty() ? new JSONObject() : new JSONObject(json);
    }
}
