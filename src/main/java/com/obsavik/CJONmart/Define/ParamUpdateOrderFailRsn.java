/*
 * Stores raw JSON text in apiParam. getRequestParam flattens the top-level JSON object into
 * key=value pairs joined by &, returning null for empty or unparsable input. Only the one string
 * is parcelled. It can be restored through CREATOR's constructor or, on an existing instance,
 * through readFromParcel.
 */
package com.obsavik.CJONmart.Define;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class ParamUpdateOrderFailRsn implements Parcelable {
    /**
     * Stays null until setApiParam or a Parcel read fills it, and getRequestParam returns null in
     * that state.
     */
    private String apiParam = null;

    public ParamUpdateOrderFailRsn() {
    }
    public String getApiParam() {
        return apiParam;
    }

    // JSON 문자열을 key=value&... 형식으로 변환한다.
    public String getRequestParam()
    {
        try {
            // Null or "" returns null without attempting to parse.
            if(TextUtils.isEmpty(this.apiParam))
            {
                return null;
            }

            // Throws when the text is not a JSON object; the catch below turns that into a null
            // result.
            JSONObject jsonObject = new JSONObject(this.apiParam);

            StringBuilder stringBuilder = new StringBuilder();

            Iterator<String> iter = jsonObject.keys();

            while(iter.hasNext())
            {
                String key = iter.next();

                // optString gives the value's string form, so numbers come out as text and nested
                // objects as their JSON text. For example, {"a":"x","b":2} becomes "a=x&b=2", with
                // pairs in the order keys() yields them.
                String value = jsonObject.optString(key);

                // The builder is empty only before the first pair, so "&" goes before every pair
                // except the first.
                if(!TextUtils.isEmpty(stringBuilder.toString()))
                {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key).append("=").append(value);
            }

            return stringBuilder.toString();

        }
        catch(Exception e)
        {
            // On any failure the stack trace is printed and null is returned, the same result as
            // for empty input.
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Overwrites apiParam on an existing instance with the next string in the parcel, reading
     * exactly what the Parcel constructor reads.
     */
    public void readFromParcel(Parcel in)
    {
        this.apiParam = in.readString();
    }

    public void setApiParam(String apiParam) {
        this.apiParam = apiParam;
    }

    @Override
    public String toString() {
        return "ParamUpdateOrderFailRsn{" +
                "apiParam='" + apiParam + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apiParam);
    }

    protected ParamUpdateOrderFailRsn(Parcel in) {
        this.apiParam = in.readString();
    }

    public static final Parcelable.Creator<ParamUpdateOrderFailRsn> CREATOR = new Parcelable.Creator<ParamUpdateOrderFailRsn>() {
        @Override
        public ParamUpdateOrderFailRsn createFromParcel(Parcel source) {
            return new ParamUpdateOrderFailRsn(source);
        }

        @Override
        public ParamUpdateOrderFailRsn[] newArray(int size) {
            return new ParamUpdateOrderFailRsn[size];
        }
    };

}
