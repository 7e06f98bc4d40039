/*
 * Holds one user ID and turns it into the single-pair request string userId=<value>. The same
 * field round-trips through an Android Parcel: writeToParcel writes it, and CREATOR rebuilds the
 * object through the protected Parcel constructor.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamAppDispPop implements Parcelable {
    private String userId;

    public ParamAppDispPop() {
    }

    public String getRequestParam()
    {
        // The value is not encoded, and a null userId is concatenated as the text null, giving
        // userId=null.
        return "userId="+ userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ParamAppDispPop{" +
                "userId='" + userId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
    }

    /**
     * Reads back the one string that writeToParcel wrote.
     */
    protected ParamAppDispPop(Parcel in) {
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<ParamAppDispPop> CREATOR = new Parcelable.Creator<ParamAppDispPop>() {
        @Override
        public ParamAppDispPop createFromParcel(Parcel source) {
            return new ParamAppDispPop(source);
        }

        @Override
        public ParamAppDispPop[] newArray(int size) {
            return new ParamAppDispPop[size];
        }
    };
}
