/*
 * Holds an OS kind code and a package name and joins them into the query string
 * osKindCd=<a>&appPkgNm=<b>. Both fields are parcelled as two strings in a fixed order, and the
 * protected Parcel constructor reads them back in that same order when CREATOR rebuilds the
 * object.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamAppVersion implements Parcelable {
    private String osKindCd; /* OS구분코드 */
    private String appPkgNm; /* 패키지명 */

    public ParamAppVersion() {
    }

    public String getAppPkgNm() {
        return appPkgNm;
    }

    public String getOsKindCd() {
        return osKindCd;
    }

    public String getRequestParam()
    {
        // Example: osKindCd "A" and appPkgNm "x.y" give "osKindCd=A&appPkgNm=x.y". Values are
        // inserted as they are, and a null field appears as the text null.
        return "osKindCd="+this.osKindCd+"&"+"appPkgNm="+this.appPkgNm;
    }

    public void setAppPkgNm(String appPkgNm) {
        this.appPkgNm = appPkgNm;
    }

    public void setOsKindCd(String osKindCd) {
        this.osKindCd = osKindCd;
    }

    @Override
    public String toString() {
        return "ParamAppVersion{" +
                "osKindCd='" + osKindCd + '\'' +
                ", appPkgNm='" + appPkgNm + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.osKindCd);
        dest.writeString(this.appPkgNm);
    }

    /**
     * The reads must follow writeToParcel's order, osKindCd then appPkgNm. Swapping the order on
     * either side would silently swap the two values.
     */
    protected ParamAppVersion(Parcel in) {
        this.osKindCd = in.readString();
        this.appPkgNm = in.readString();
    }

    public static final Parcelable.Creator<ParamAppVersion> CREATOR = new Parcelable.Creator<ParamAppVersion>() {
        @Override
        public ParamAppVersion createFromParcel(Parcel source) {
            return new ParamAppVersion(source);
        }

        @Override
        public ParamAppVersion[] newArray(int size) {
            return new ParamAppVersion[size];
        }
    };
}
