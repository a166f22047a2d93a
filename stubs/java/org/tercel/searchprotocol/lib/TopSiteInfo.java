package org.tercel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the maker's search-protocol SDK (not served): a top site: a key, b title, c URL,
 * d icon URL ("image"), e colour, f highlighted (1), g order, h pinned (1, "super"), i shown on
 * the home page (1, "topscreen"), j tag.
 */
public class TopSiteInfo implements Parcelable {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public int g;
    public int h;
    public int i;
    public String j;

    public TopSiteInfo parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        a = o.optString("key");
        b = o.optString("title");
        c = o.optString("url");
        d = o.optString("image");
        e = o.optString("color");
        f = o.optInt("highlight");
        g = o.optInt("order");
        h = o.optInt("super");
        i = o.optInt("topscreen");
        j = o.optString("tag");
        return this;
    }

    /** A site needs a title and a URL. */
    public boolean isValid() {
        return !TextUtils.isEmpty(b) && !TextUtils.isEmpty(c);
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
        dest.writeInt(f);
        dest.writeInt(g);
        dest.writeInt(h);
        dest.writeInt(i);
        dest.writeString(j);
    }
}
