package com.draralio.sdk.entity.user;

/** Stand-in for the YL SDK's user: who signed in, the token and the user hash given to them. */
public class UserEntity {
    private String userId;
    private String nickname;
    private String avatar;
    private String phone;
    private String yltoken;
    private String user_hash;

    public UserEntity(String nickname, String avatar, String yltoken, String user_hash) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.yltoken = yltoken;
        this.user_hash = user_hash;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getYltoken() {
        return yltoken;
    }

    public String getUser_hash() {
        return user_hash;
    }

    /** True when the sign-in gave both a token and a user hash. */
    public boolean isValid() {
        return yltoken != null && !yltoken.isEmpty() && user_hash != null && !user_hash.isEmpty();
    }

    @Override
    public String toString() {
        return "UserEntity{userId=" + userId + ", nickname=" + nickname + ", user_hash=" + user_hash + "}";
    }
}
