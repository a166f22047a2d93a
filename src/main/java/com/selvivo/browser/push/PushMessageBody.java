package com.selvivo.browser.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The content of one push message: its type and tracking fields (sub type = content id, source id =
 * user group), texts, images and action URL. Travels in intents (Parcelable) and is stored as
 * JSON while a push waits for the screen.
 */
public class PushMessageBody implements Parcelable {
    private int messageType;
    private String subType;
    private String sourceId;
    private String title;
    private String content;
    private String imageUrl;
    private String bigImageUrl;
    private String actionUrl;
    private String thirdSource;

    protected PushMessageBody(Parcel in) {
        messageType = in.readInt();
        subType = in.readString();
        sourceId = in.readString();
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        bigImageUrl = in.readString();
        actionUrl = in.readString();
        thirdSource = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageType);
        dest.writeString(subType);
        dest.writeString(sourceId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(bigImageUrl);
        dest.writeString(actionUrl);
        dest.writeString(thirdSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessageBody> CREATOR = new Creator<PushMessageBody>() {
        @Override
        public PushMessageBody createFromParcel(Parcel in) {
            return new PushMessageBody(in);
        }

        @Override
        public PushMessageBody[] newArray(int size) {
            return new PushMessageBody[size];
        }
    };

    public int getMessageType() {
        return messageType;
    }

    public String getSubType() {
        return subType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getThirdSource() {
        return thirdSource;
    }
}
