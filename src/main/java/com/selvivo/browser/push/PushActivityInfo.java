package com.selvivo.browser.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push to show in PushActivity: its message id and body.
 */
public class PushActivityInfo implements Parcelable {
    private final PushMessageBody messageBody;
    private final String messageId;

    public PushActivityInfo(PushMessageBody messageBody, String messageId) {
        this.messageBody = messageBody;
        this.messageId = messageId;
    }

    protected PushActivityInfo(Parcel in) {
        messageBody = in.readParcelable(PushMessageBody.class.getClassLoader());
        messageId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(messageBody, flags);
        dest.writeString(messageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushActivityInfo> CREATOR = new Creator<PushActivityInfo>() {
        @Override
        public PushActivityInfo createFromParcel(Parcel in) {
            return new PushActivityInfo(in);
        }

        @Override
        public PushActivityInfo[] newArray(int size) {
            return new PushActivityInfo[size];
        }
    };

    public PushMessageBody getMessageBody() {
        return messageBody;
    }

    public String getMessageId() {
        return messageId;
    }
}
