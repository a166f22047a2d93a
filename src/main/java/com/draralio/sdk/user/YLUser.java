package com.draralio.sdk.user;

import android.text.TextUtils;

import com.draralio.sdk.YLInit;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.Item;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.entity.user.TokenValidWrapper;
import com.draralio.sdk.entity.user.UserEntity;
import com.draralio.sdk.entity.user.UserWrapper;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.request.YLUserRequest;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

@SuppressWarnings({"WeakerAccess", "unused"})
public class YLUser {

    private final String TAG = YLUser.class.getSimpleName();

    private static YLUser mInstance = null;

    private YLUser(){}

    public static YLUser getInstance() {
        if (null == mInstance) {
            synchronized (YLInit.class) {
                if (null == mInstance) {
                    mInstance = new YLUser();
                }
            }
        }
        return mInstance;
    }

    /**
     * 登录
     */
    public void login(final String nickName, final String avatar, final String phone, final String userId){
        String token = getTokenLocal(userId);
        if (!TextUtils.isEmpty(token)) {
            checkToken(token, nickName, avatar,phone, userId);
        } else {
            loginNow(nickName, avatar, phone, userId);
        }
    }

    /**
     * 获取本地存储的token
     */
    private String getTokenLocal(String host_uid){
        String jsonUser = Preference.instance().getString(Item.PREF_USER);
        if (!TextUtils.isEmpty(jsonUser)) {
            try {
                Gson mapper = new Gson();
                UserEntity user = mapper.fromJson(jsonUser, UserEntity.class);
                // 判断本地userId是否存在，不存在 重新登录
                if (!TextUtils.isEmpty(host_uid) && TextUtils.equals(host_uid, user.getUserId())){
                    mUserEntity = user;
                    return user.getYltoken();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return "";
    }

    private void loginNow(final String nickName, final String avatar, final String phone, String userId){
        if (TextUtils.isEmpty(FSDevice.Client.getAccessKey())) {
            FSLogcat.e(TAG, "must call init first");
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            FSLogcat.e(TAG, "nick name is empty");
            return;
        }
        if(TextUtils.isEmpty(userId)) {
            FSLogcat.e(TAG, "you must pass userId");
            return;
        }
        Map payload = new HashMap<>();
        payload.put("nickname", nickName);
        payload.put("avatar", avatar);
        payload.put("phone", phone);
        payload.put("uid", userId);
        YLUserRequest.instance().login(payload, new NSubscriber<UserWrapper>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserWrapper userWrapper) {
                super.onNext(userWrapper);

                mUserEntity = userWrapper.getData();
                mUserEntity.setUserId(userId);
                mUserEntity.setPhone(phone);
                FSLogcat.e(TAG, "login success " + mUserEntity.toString());
                //保存用户信息
                Gson mapper = new Gson();
                String json = mapper.toJson(mUserEntity);
                Preference.instance().putString(Item.PREF_USER, json);
            }
        });
    }

    @SuppressWarnings("unused")
    public void logout(){
        mUserEntity = null;
        Preference.instance().putString(Item.PREF_USER, "");
    }

    private void checkToken(String token, final String nickName, final String avatar, final String phone, final String userId){
        YLUserRequest.instance().checktoken(token, new NSubscriber<TokenValidWrapper>() {
            @Override
            public void onError(Throwable e) {
                loginNow(nickName, avatar, phone, userId);
            }

            @Override
            public void onNext(TokenValidWrapper tokenValidWrapper) {
                super.onNext(tokenValidWrapper);
                if(!tokenValidWrapper.isValid()){
                    loginNow(nickName, avatar, phone, userId);
                }
            }
        });
    }

    /**
     * 获取token
     */
    public String getToken(){
        UserEntity user = getUser();
        if (null != user) {
            return user.getYltoken();
        }
        return "";
    }


    /**
     * 是否登录成功
     */
    public boolean isLogin(){
        return !TextUtils.isEmpty(getToken());
    }


    @SuppressWarnings("unused")
    public boolean isValid(){
        return isLogin() && getUser().isValid();
    }

    /**
     * Hash 唯一识别id
     */
    @SuppressWarnings("unused")
    public String getUserHash(){
        UserEntity user = getUser();
        if (null != user) {
            return user.getUser_hash();
        }
        return "";
    }

    private UserEntity mUserEntity;

    public UserEntity getUser() {
        if (null == mUserEntity) {
            String jsonUser = Preference.instance().getString(Item.PREF_USER);
            try {
                Gson jsonMapper = new Gson();
                mUserEntity = jsonMapper.fromJson(jsonUser, UserEntity.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return mUserEntity;
    }

    /**
     * 获取用户信息
     */
    @SuppressWarnings("unused")
    public String getUserJson() {
        UserEntity user = getUser();
        if (null != user) {
            Gson mapper = new Gson();
            return  mapper.toJson(user);
        }
        return "";
    }
}
