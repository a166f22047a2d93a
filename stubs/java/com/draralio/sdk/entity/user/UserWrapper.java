package com.draralio.sdk.entity.user;

/** Stand-in for the YL SDK's sign-in answer: the signed-in user. */
public class UserWrapper {
    private final UserEntity data;

    public UserWrapper(UserEntity data) {
        this.data = data;
    }

    public UserEntity getData() {
        return data;
    }
}
