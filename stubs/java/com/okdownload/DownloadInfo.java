package com.okdownload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement for the row model of the maker's downloader SDK (not served by any registry): one
 * download as its table keeps it. status is 190 pending, 192 running, 193 paused, 200 done, or an
 * HTTP/download error code from 400 to 599; control is 1 when the user paused it.
 */
public class DownloadInfo implements Parcelable {
    public long id;
    public int status;
    public int control;
    public String title;
    public String filePath;
    public String localUri;
    public String mimeType;
    public String taskKey;
    public String groupKey;
    public int downloadType;
    public int downloadFlags;
    public long totalBytes;
    public long currentBytes;
    public long lastModified;

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        id = in.readLong();
        status = in.readInt();
        control = in.readInt();
        title = in.readString();
        filePath = in.readString();
        localUri = in.readString();
        mimeType = in.readString();
        taskKey = in.readString();
        groupKey = in.readString();
        downloadType = in.readInt();
        downloadFlags = in.readInt();
        totalBytes = in.readLong();
        currentBytes = in.readLong();
        lastModified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(status);
        dest.writeInt(control);
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(localUri);
        dest.writeString(mimeType);
        dest.writeString(taskKey);
        dest.writeString(groupKey);
        dest.writeInt(downloadType);
        dest.writeInt(downloadFlags);
        dest.writeLong(totalBytes);
        dest.writeLong(currentBytes);
        dest.writeLong(lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
