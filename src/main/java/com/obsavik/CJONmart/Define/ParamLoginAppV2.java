/*
 * Carries one opaque string, param, with a getter and a setter and a Parcel round-trip. Unlike the
 * other classes here it builds no request string, so callers read the value through getParam.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamLoginAppV2 implements Parcelable {
    private String param;

    public ParamLoginAppV2() {
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "ParamLoginAppV2{" +
                "param='" + param + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.param);
    }

    /**
     * Reads the single string that writeToParcel wrote; CREATOR calls this constructor.
     */
    protected ParamLoginAppV2(Parcel in) {
        this.param = in.readString();
    }

    public static final Parcelable.Creator<ParamLoginAppV2> CREATOR = new Parcelable.Creator<ParamLoginAppV2>() {
        @Override
        public ParamLoginAppV2 createFromParcel(Parcel source) {
            return new ParamLoginAppV2(source);
        }

        @Override
        public ParamLoginAppV2[] newArray(int size) {
            return new ParamLoginAppV2[size];
        }
    };
}
