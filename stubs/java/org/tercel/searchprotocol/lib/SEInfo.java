package org.tercel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's search-protocol SDK (not served): a search engine of the catalogue:
 * a its key, b its name, c its icon URL, d its home URL, e its colour (hex ARGB), g its channels.
 */
public class SEInfo implements Parcelable {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public List<SEChannelInfo> g = new ArrayList<SEChannelInfo>();

    SEInfo(JSONObject json) {
        a = json.optString("key");
        b = json.optString("name");
        c = json.optString("icon");
        d = json.optString("home");
        e = json.optString("color");
        JSONArray channels = json.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            g.add(new SEChannelInfo(channels.optJSONObject(i)));
        }
    }

    /** The channel at the given index. */
    public SEChannelInfo a(int index) {
        return g.get(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(e);
        dest.writeTypedList(g);
    }
}
