package com.selvivo.browser.theme;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme choice: the kind flags, the colours, and the picture URL. It is stored as JSON under
 * "current_theme_detail" and handed between screens as a Parcelable.
 */
public class ThemeBaseInfo implements Parcelable {

    /** Full-screen gradient theme. */
    public boolean a;
    /** Half-screen solid colour theme. */
    public boolean b;
    /** Background start (or main) colour. */
    public int c;
    /** Background end colour. */
    public int d;
    /** Menu colour. */
    public int e;
    /** Text colour. */
    public int f;
    /** Section title of a title row. */
    public String g;
    /** The default choice, that is no theme. */
    public boolean h;
    /** Picture theme. */
    public boolean i;
    /** Picture URL. */
    public String j;
    /** Full-screen section title row. */
    public boolean k;
    /** Half-screen section title row. */
    public boolean l;
    /** Being applied. */
    public boolean m;
    /** Picture still loading. */
    public boolean n;
    /** Picture title. */
    public String o;

    public ThemeBaseInfo() {
    }

    protected ThemeBaseInfo(Parcel in) {
        boolean[] flags = new boolean[8];
        in.readBooleanArray(flags);
        a = flags[0];
        b = flags[1];
        h = flags[2];
        i = flags[3];
        k = flags[4];
        l = flags[5];
        m = flags[6];
        n = flags[7];
        c = in.readInt();
        d = in.readInt();
        e = in.readInt();
        f = in.readInt();
        g = in.readString();
        j = in.readString();
        o = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{a, b, h, i, k, l, m, n});
        dest.writeInt(c);
        dest.writeInt(d);
        dest.writeInt(e);
        dest.writeInt(f);
        dest.writeString(g);
        dest.writeString(j);
        dest.writeString(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThemeBaseInfo> CREATOR = new Creator<ThemeBaseInfo>() {
        @Override
        public ThemeBaseInfo createFromParcel(Parcel in) {
            return new ThemeBaseInfo(in);
        }

        @Override
        public ThemeBaseInfo[] newArray(int size) {
            return new ThemeBaseInfo[size];
        }
    };
}
