/*
 * Gathers push-consent flags, device and user identifiers, and a PushSelectType. getRequestParam
 * builds a query string from part of these fields. writeToParcel writes twelve strings followed by
 * an int for the enum, and the protected constructor reads them back in exactly that sequence when
 * CREATOR rebuilds the object. A new instance starts with manualLoginYn "N" and selectType NONE.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ParamPushAssent implements Parcelable {
    /* 푸시 선택 구분 */
    public enum PushSelectType
    {
        NONE,
        MKT,
        BUY,
        QNA,
        NGT,
        LNG
    }

    private String mblUnqId; /* 모바일고유아이디 */
    private String pushMktAgrYn; /* N:미동의, Y:동의 */
    private String buyInfoNtcPrmtYn; /* 구매정보푸시알림허용여부   */
    private String inqNtcPrmtYn; /* 중요문의사항푸시알림허용여부   */
    private String nhtNtcRcvPrmtYn; /* 야간푸시알림수신여부   */
    private String pushAdvAgrYn; /* 광고상품정보푸시여부   */
    private String mblBrazeToken; /* 브라즈고유아이디   */
    private String userId; /* 사용자아이디   */
    private String userInfo; /* 사용자구분정보   */
    private String manualLoginYn; /* 수동로그인여부 기본값 N */
    private String appVerNo; /* 앱버전번호 */
    private String lngPushYn; /* 광고성푸시 발송동의 여부 */
    /**
     * Unlike the string fields, this starts as NONE rather than null. It can still become null
     * through setSelectType or when unparcelled from -1.
     */
    private PushSelectType selectType = PushSelectType.NONE; // 기본값 NONE

    public ParamPushAssent() {
        // Stays "N" unless setManualLoginYn is called, and it is sent as manualLoginYn in the
        // request string.
        this.manualLoginYn = "N";
    }

    public String getAppVerNo() {
        return appVerNo;
    }

    public String getBuyInfoNtcPrmtYn() {
        return buyInfoNtcPrmtYn;
    }

    public String getInqNtcPrmtYn() {
        return inqNtcPrmtYn;
    }

    public String getLngPushYn() {
        return lngPushYn;
    }

    public String getManualLoginYn() {
        return manualLoginYn;
    }

    public String getMblBrazeToken() {
        return mblBrazeToken;
    }

    public String getMblUnqId() {
        return mblUnqId;
    }

    public String getNhtNtcRcvPrmtYn() {
        return nhtNtcRcvPrmtYn;
    }

    public String getPushAdvAgrYn() {
        return pushAdvAgrYn;
    }

    public String getPushMktAgrYn() {
        return pushMktAgrYn;
    }

    public String getRequestParam()
    {
        // Joins nine pairs in fixed order: pushMktAgrYn, mblUnqId, userId, nhtNtcRcvPrmtYn,
        // pushAdvAgrYn, mblBrazeToken, manualLoginYn, appVerNo and userInfo. buyInfoNtcPrmtYn,
        // inqNtcPrmtYn, lngPushYn and selectType are not part of it. Any null field appears as the
        // text null, for example userId=null.
        return "pushMktAgrYn="+this.pushMktAgrYn+"&"+"mblUnqId="+this.mblUnqId+"&"+"userId="+this.userId+"&"+"nhtNtcRcvPrmtYn="+this.nhtNtcRcvPrmtYn+"&"+"pushAdvAgrYn="+this.pushAdvAgrYn
                +"&"+"mblBrazeToken="+this.mblBrazeToken +"&"+"manualLoginYn="+this.manualLoginYn+"&"+"appVerNo="+this.appVerNo+"&"+"userInfo="+this.userInfo;
    }

    public PushSelectType getSelectType() {
        return selectType;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setAppVerNo(String appVerNo) {
        this.appVerNo = appVerNo;
    }

    public void setBuyInfoNtcPrmtYn(String buyInfoNtcPrmtYn) {
        this.buyInfoNtcPrmtYn = buyInfoNtcPrmtYn;
    }

    public void setInqNtcPrmtYn(String inqNtcPrmtYn) {
        this.inqNtcPrmtYn = inqNtcPrmtYn;
    }

    public void setLngPushYn(String lngPushYn) {
        this.lngPushYn = lngPushYn;
    }

    public void setManualLoginYn(String manualLoginYn) {
        this.manualLoginYn = manualLoginYn;
    }

    public void setMblBrazeToken(String mblBrazeToken) {
        this.mblBrazeToken = mblBrazeToken;
    }

    public void setMblUnqId(String mblUnqId) {
        this.mblUnqId = mblUnqId;
    }

    public void setNhtNtcRcvPrmtYn(String nhtNtcRcvPrmtYn) {
        this.nhtNtcRcvPrmtYn = nhtNtcRcvPrmtYn;
    }

    public void setPushAdvAgrYn(String pushAdvAgrYn) {
        this.pushAdvAgrYn = pushAdvAgrYn;
    }

    public void setPushMktAgrYn(String pushMktAgrYn) {
        this.pushMktAgrYn = pushMktAgrYn;
    }

    /**
     * Accepts null; writeToParcel encodes a null type as -1.
     */
    public void setSelectType(PushSelectType selectType) {
        this.selectType = selectType;
    }

    public void setUserId(String userId) {
        // Non-empty IDs are lowercased before being stored, so "AbC" is stored as "abc". Null and
        // "" are stored unchanged.
        if(!TextUtils.isEmpty(userId))
        {
            userId = userId.toLowerCase();
        }
        this.userId = userId;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "ParamPushAssent{" +
                "mblUnqId='" + mblUnqId + '\'' +
                ", pushMktAgrYn='" + pushMktAgrYn + '\'' +
                ", buyInfoNtcPrmtYn='" + buyInfoNtcPrmtYn + '\'' +
                ", inqNtcPrmtYn='" + inqNtcPrmtYn + '\'' +
                ", nhtNtcRcvPrmtYn='" + nhtNtcRcvPrmtYn + '\'' +
                ", pushAdvAgrYn='" + pushAdvAgrYn + '\'' +
                ", mblBrazeToken='" + mblBrazeToken + '\'' +
                ", userId='" + userId + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", manualLoginYn='" + manualLoginYn + '\'' +
                ", appVerNo='" + appVerNo + '\'' +
                ", lngPushYn='" + lngPushYn + '\'' +
                ", mSelectType=" + selectType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mblUnqId);
        dest.writeString(this.pushMktAgrYn);
        dest.writeString(this.buyInfoNtcPrmtYn);
        dest.writeString(this.inqNtcPrmtYn);
        dest.writeString(this.nhtNtcRcvPrmtYn);
        dest.writeString(this.pushAdvAgrYn);
        dest.writeString(this.mblBrazeToken);
        dest.writeString(this.userId);
        dest.writeString(this.userInfo);
        dest.writeString(this.manualLoginYn);
        // lngPushYn is written before appVerNo, the reverse of their declaration order. The
        // constructor reads them in this same order, so the two sides must be changed together.
        dest.writeString(this.lngPushYn);
        dest.writeString(this.appVerNo);
        // Null becomes -1 and any other type becomes its ordinal; for example, QNA is written as
        // 3.
        dest.writeInt(this.selectType == null ? -1 : this.selectType.ordinal());
    }

    protected ParamPushAssent(Parcel in) {
        this.mblUnqId = in.readString();
        this.pushMktAgrYn = in.readString();
        this.buyInfoNtcPrmtYn = in.readString();
        this.inqNtcPrmtYn = in.readString();
        this.nhtNtcRcvPrmtYn = in.readString();
        this.pushAdvAgrYn = in.readString();
        this.mblBrazeToken = in.readString();
        this.userId = in.readString();
        this.userInfo = in.readString();
        this.manualLoginYn = in.readString();
        this.lngPushYn = in.readString();
        this.appVerNo = in.readString();
        int tmpSelectType = in.readInt();
        // -1 restores null. Any other int indexes values() directly, so it must lie between 0 and
        // 5 for the six constants.
        this.selectType = tmpSelectType == -1 ? null : PushSelectType.values()[tmpSelectType];
    }

    public static final Creator<ParamPushAssent> CREATOR = new Creator<ParamPushAssent>() {
        @Override
        public ParamPushAssent createFromParcel(Parcel source) {
            return new ParamPushAssent(source);
        }

        @Override
        public ParamPushAssent[] newArray(int size) {
            return new ParamPushAssent[size];
        }
    };
}
