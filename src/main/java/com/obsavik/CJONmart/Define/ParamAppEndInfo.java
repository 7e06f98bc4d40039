/*
 * Carries a single mobile unique ID, which getRequestParam renders as mblUnqId=<value>. The field
 * round-trips through a Parcel by way of writeToParcel and CREATOR, which calls the protected
 * Parcel constructor.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamAppEndInfo implements Parcelable {
    private String mblUnqId; /* 모바일고유아이디 */

    public ParamAppEndInfo() {
    }

    public String getMblUnqId() {
        return mblUnqId;
    }

    public String getRequestParam()
    {
        // Plain concatenation with no encoding, so a null ID yields mblUnqId=null.
        return "mblUnqId="+this.mblUnqId;
    }

    public void setMblUnqId(String mblUnqId) {
        this.mblUnqId = mblUnqId;
    }

    @Override
    public String toString() {
        return "ParamAppEndInfo{" +
                "mblUnqId='" + mblUnqId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mblUnqId);
    }

    /**
     * Restores the only string written by writeToParcel.
     */
    protected ParamAppEndInfo(Parcel in) {
        this.mblUnqId = in.readString();
    }

    public static final Parcelable.Creator<ParamAppEndInfo> CREATOR = new Parcelable.Creator<ParamAppEndInfo>() {
        @Override
        public ParamAppEndInfo createFromParcel(Parcel source) {
            return new ParamAppEndInfo(source);
        }

        @Override
        public ParamAppEndInfo[] newArray(int size) {
            return new ParamAppEndInfo[size];
        }
    };
}
