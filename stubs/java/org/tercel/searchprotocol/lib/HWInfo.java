package org.tercel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Replacement for the maker's search-protocol SDK (not served): a hot word, with the URL it opens
 * ("" to search for the word).
 */
public class HWInfo implements Parcelable {
    public String word;
    public String url;

    HWInfo(JSONObject json) {
        word = json.optString("word");
        url = json.optString("url");
    }

    private HWInfo(Parcel in) {
        word = in.readString();
        url = in.readString();
    }

    public static final Creator<HWInfo> CREATOR = new Creator<HWInfo>() {
        @Override
        public HWInfo createFromParcel(Parcel in) {
            return new HWInfo(in);
        }

        @Override
        public HWInfo[] newArray(int size) {
            return new HWInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(url);
    }
}
