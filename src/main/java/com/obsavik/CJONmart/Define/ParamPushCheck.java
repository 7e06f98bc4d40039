/*
 * Wraps one message ID, rendered by getRequestParam as msgId=<value>. The field round-trips
 * through a Parcel via writeToParcel, and CREATOR rebuilds the object through the protected Parcel
 * constructor.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamPushCheck implements Parcelable {
    private String msgId;

    public ParamPushCheck() {
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRequestParam()
    {
        // The value is not encoded, and a null msgId yields msgId=null.
        return "msgId="+ msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "ParamPushCheck{" +
                "msgId='" + msgId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
    }

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    protected ParamPushCheck(Parcel in) {
        this.msgId = in.readString();
    }

    public static final Parcelable.Creator<ParamPushCheck> CREATOR = new Parcelable.Creator<ParamPushCheck>() {
        @Override
        public ParamPushCheck createFromParcel(Parcel source) {
            return new ParamPushCheck(source);
        }

        @Override
        public ParamPushCheck[] newArray(int size) {
            return new ParamPushCheck[size];
        }
    };
}
