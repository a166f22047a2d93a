package com.valteto.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a ListDialog: title, description and icon resource. Parcelable, since the list
 * travels in the dialog's arguments.
 */
public class ListDialogBean implements Parcelable {
    public String title;
    public String desc;
    public int resIconID;

    public ListDialogBean() {
    }

    protected ListDialogBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        resIconID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(resIconID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ListDialogBean> CREATOR = new Creator<ListDialogBean>() {
        @Override
        public ListDialogBean createFromParcel(Parcel in) {
            return new ListDialogBean(in);
        }

        @Override
        public ListDialogBean[] newArray(int size) {
            return new ListDialogBean[size];
        }
    };
}
