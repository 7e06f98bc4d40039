/*
 * Holds a mobile unique ID and an app version number and joins them as mblUnqId=<a>&appVerNo=<b>.
 * Only these two fields are parcelled, written and read in the same order. setUserId takes a user
 * ID but leaves both fields unchanged.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ParamMarketingStatus implements Parcelable {
    private String mblUnqId; /* 모바일고유아이디 */
    private String appVerNo; /* 앱버전번호  */

    public ParamMarketingStatus() {
    }

    public String getAppVerNo() {
        return appVerNo;
    }

    public String getMblUnqId() {
        return mblUnqId;
    }

    public String getRequestParam()
    {
        // Example: mblUnqId "m1" and appVerNo "2.0" give "mblUnqId=m1&appVerNo=2.0". A null field
        // is rendered as the text null.
        return "mblUnqId="+this.mblUnqId+"&"+"appVerNo="+this.appVerNo;
    }

    public void setAppVerNo(String appVerNo) {
        this.appVerNo = appVerNo;
    }

    public void setMblUnqId(String mblUnqId) {
        this.mblUnqId = mblUnqId;
    }

    // 사용자아이디는 요청 파라미터에 포함되지 않는다.
    public void setUserId(String userId) {
        if(!TextUtils.isEmpty(userId)) {
            userId = userId.toLowerCase();
        }
    }

    @Override
    public String toString() {
        return "ParamMarketingStatus{" +
                "mblUnqId='" + mblUnqId + '\'' +
                ", appVerNo='" + appVerNo + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mblUnqId);
        dest.writeString(this.appVerNo);
    }

    /**
     * Must read mblUnqId before appVerNo to match writeToParcel; any other order swaps the two
     * values.
     */
    protected ParamMarketingStatus(Parcel in) {
        this.mblUnqId = in.readString();
        this.appVerNo = in.readString();
    }

    public static final Parcelable.Creator<ParamMarketingStatus> CREATOR = new Parcelable.Creator<ParamMarketingStatus>() {
        @Override
        public ParamMarketingStatus createFromParcel(Parcel source) {
            return new ParamMarketingStatus(source);
        }

        @Override
        public ParamMarketingStatus[] newArray(int size) {
            return new ParamMarketingStatus[size];
        }
    };
}
