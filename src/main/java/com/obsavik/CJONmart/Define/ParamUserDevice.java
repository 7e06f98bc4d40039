/*
 * Collects nine device and user strings, such as the OS kind and version, model name, app version,
 * user ID, marketing consent and a Braze token. getRequestParam joins eight of them into a query
 * string. writeToParcel and the protected constructor carry all nine in declaration order.
 * setUserId lowercases non-empty IDs before storing them.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ParamUserDevice implements Parcelable {
    private String mblUnqId; /* 모바일고유아이디 */
    private String osKindCd; /* OS종류코드   */
    private String osVerNo; /* OS버전번호   */
    private String nagDivCd;
    private String mdlNm; /* 모델명   */
    private String appVerNo; /* 앱버전번호   */
    private String userId; /* 사용자아이디   */
    private String pushMktAgrYn; /* N:미동의, Y:동의   */
    private String mblBrazeToken; /* 브라즈고유값   */

    public ParamUserDevice() {
    }

    public String getAppVerNo() {
        return appVerNo;
    }

    public String getMblBrazeToken() {
        return mblBrazeToken;
    }

    public String getMblUnqId() {
        return mblUnqId;
    }

    public String getMdlNm() {
        return mdlNm;
    }

    public String getNagDivCd() {
        return nagDivCd;
    }

    public String getOsKindCd() {
        return osKindCd;
    }

    public String getOsVerNo() {
        return osVerNo;
    }

    public String getPushMktAgrYn() {
        return pushMktAgrYn;
    }

    public String getRequestParam()
    {
        // Emits eight pairs in this order: mblUnqId, osKindCd, osVerNo, nagDivCd, mdlNm, appVerNo,
        // userId and pushMktAgrYn. mblBrazeToken is stored and parcelled but not included. A null
        // field appears as the text null, for example mdlNm=null.
        return "mblUnqId="+this.mblUnqId+"&"+"osKindCd="+this.osKindCd+"&"+"osVerNo="+this.osVerNo+"&"+"nagDivCd="+this.nagDivCd
                +"&"+"mdlNm="+this.mdlNm+"&"+"appVerNo="+this.appVerNo+"&"+"userId="+this.userId+"&"+"pushMktAgrYn="+this.pushMktAgrYn;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppVerNo(String appVerNo) {
        this.appVerNo = appVerNo;
    }

    public void setMblBrazeToken(String mblBrazeToken) {
        this.mblBrazeToken = mblBrazeToken;
    }

    public void setMblUnqId(String mblUnqId) {
        this.mblUnqId = mblUnqId;
    }

    public void setMdlNm(String mdlNm) {
        this.mdlNm = mdlNm;
    }

    public void setNagDivCd(String nagDivCd) {
        this.nagDivCd = nagDivCd;
    }

    public void setOsKindCd(String osKindCd) {
        this.osKindCd = osKindCd;
    }

    public void setOsVerNo(String osVerNo) {
        this.osVerNo = osVerNo;
    }

    public void setPushMktAgrYn(String pushMktAgrYn) {
        this.pushMktAgrYn = pushMktAgrYn;
    }

    public void setUserId(String userId) {
        // Lowercases only non-empty IDs, so "User1" is stored as "user1". Null and "" are stored
        // unchanged, and userId=null then appears in the request string.
        if(!TextUtils.isEmpty(userId))
        {
            userId = userId.toLowerCase();
        }
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ParamUserDevice{" +
                "mblUnqId='" + mblUnqId + '\'' +
                ", osKindCd='" + osKindCd + '\'' +
                ", osVerNo='" + osVerNo + '\'' +
                ", nagDivCd='" + nagDivCd + '\'' +
                ", mdlNm='" + mdlNm + '\'' +
                ", appVerNo='" + appVerNo + '\'' +
                ", userId='" + userId + '\'' +
                ", pushMktAgrYn='" + pushMktAgrYn + '\'' +
                ", mblBrazeToken='" + mblBrazeToken + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in field declaration order, and the Parcel constructor must read in exactly this
        // order.
        dest.writeString(this.mblUnqId);
        dest.writeString(this.osKindCd);
        dest.writeString(this.osVerNo);
        dest.writeString(this.nagDivCd);
        dest.writeString(this.mdlNm);
        dest.writeString(this.appVerNo);
        dest.writeString(this.userId);
        dest.writeString(this.pushMktAgrYn);
        dest.writeString(this.mblBrazeToken);
    }

    /**
     * Reads the nine strings in the order writeToParcel wrote them; a mismatch would shift the
     * values into the wrong fields.
     */
    protected ParamUserDevice(Parcel in) {
        this.mblUnqId = in.readString();
        this.osKindCd = in.readString();
        this.osVerNo = in.readString();
        this.nagDivCd = in.readString();
        this.mdlNm = in.readString();
        this.appVerNo = in.readString();
        this.userId = in.readString();
        this.pushMktAgrYn = in.readString();
        this.mblBrazeToken = in.readString();
    }

    /**
     * Required by Parcelable; it rebuilds an instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ParamUserDevice> CREATOR = new Parcelable.Creator<ParamUserDevice>() {
        @Override
        public ParamUserDevice createFromParcel(Parcel source) {
            return new ParamUserDevice(source);
        }

        @Override
        public ParamUserDevice[] newArray(int size) {
            return new ParamUserDevice[size];
        }
    };
}
