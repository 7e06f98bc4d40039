/*
 * Robolectric tests for the request parameter classes: each object is filled through its setters,
 * written to a Parcel and read back, and the copy's query string or param is compared with the
 * expected text. Edge cases cover ParamUpdateOrderFailRsn with missing or broken JSON, and
 * ParamPushAssent with a null select type.
 */
package com.obsavik.CJONmart.Define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Request parameters as their callers use them: getRequestParam() and a Parcel round trip (JOBS.md 15).
 */
@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

    // Writes p to a Parcel and reads it back through CREATOR; toString shows every field
    private static <T extends Parcelable> T roundTrip(T p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Reading must start where writing began; without this rewind createFromParcel would start
        // past the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // recycle returns the Parcel to the pool, since the copy no longer needs it.
        parcel.recycle();
        assertEquals(p.toString(), copy.toString());
        return copy;
    }

    @Test
    public void requestParamsSurviveAParcel() {
        ParamAppDispPop dispPop = new ParamAppDispPop();
        dispPop.setUserId("u1");
        assertEquals("userId=u1", roundTrip(dispPop, ParamAppDispPop.CREATOR).getRequestParam());

        ParamAppEndInfo endInfo = new ParamAppEndInfo();
        endInfo.setMblUnqId("m1");
        assertEquals("mblUnqId=m1", roundTrip(endInfo, ParamAppEndInfo.CREATOR).getRequestParam());

        ParamAppVersion version = new ParamAppVersion();
        version.setOsKindCd("A");
        version.setAppPkgNm("com.obsavik.CJONmart");
        // Fields are joined with "&" in a fixed order, here osKindCd before appPkgNm.
        assertEquals("osKindCd=A&appPkgNm=com.obsavik.CJONmart", roundTrip(version, ParamAppVersion.CREATOR).getRequestParam());

        ParamLoginAppV2 login = new ParamLoginAppV2();
        login.setParam("a=1&b=2");
        // ParamLoginAppV2 carries a ready-made query string that getParam returns exactly as it
        // was set.
        assertEquals("a=1&b=2", roundTrip(login, ParamLoginAppV2.CREATOR).getParam());

        ParamMarketingStatus marketing = new ParamMarketingStatus();
        marketing.setMblUnqId("m1");
        marketing.setAppVerNo("4.5.3");
        assertEquals("mblUnqId=m1&appVerNo=4.5.3", roundTrip(marketing, ParamMarketingStatus.CREATOR).getRequestParam());

        ParamPushCheck pushCheck = new ParamPushCheck();
        pushCheck.setMsgId("77");
        assertEquals("msgId=77", roundTrip(pushCheck, ParamPushCheck.CREATOR).getRequestParam());

        ParamUserDevice device = new ParamUserDevice();
        device.setMblUnqId("m1");
        device.setOsKindCd("A");
        device.setOsVerNo("15");
        device.setNagDivCd("N");
        device.setMdlNm("Pixel");
        device.setAppVerNo("4.5.3");
        device.setUserId("User01");
        device.setPushMktAgrYn("Y");
        device.setMblBrazeToken("token");
        // The expected query lowercases userId ("User01" becomes "user01") and leaves the token
        // out, although the token still survives the Parcel as part of toString.
        assertEquals("mblUnqId=m1&osKindCd=A&osVerNo=15&nagDivCd=N&mdlNm=Pixel&appVerNo=4.5.3&userId=user01&pushMktAgrYn=Y",
                roundTrip(device, ParamUserDevice.CREATOR).getRequestParam());

        ParamPushAssent assent = new ParamPushAssent();
        assent.setPushMktAgrYn("Y");
        assent.setMblUnqId("m1");
        assent.setUserId("AbC");
        assent.setNhtNtcRcvPrmtYn("N");
        assent.setPushAdvAgrYn("Y");
        assent.setMblBrazeToken("token");
        assent.setAppVerNo("4.5.3");
        assent.setUserInfo("info");
        assent.setLngPushYn("Y");
        assent.setBuyInfoNtcPrmtYn("Y");
        assent.setInqNtcPrmtYn("N");
        assent.setSelectType(ParamPushAssent.PushSelectType.LNG);
        ParamPushAssent assentCopy = roundTrip(assent, ParamPushAssent.CREATOR);
        // The expected query lowercases userId ("AbC" becomes "abc"), adds manualLoginYn=N
        // although it was never set, and leaves out lngPushYn, buyInfoNtcPrmtYn and inqNtcPrmtYn.
        assertEquals("pushMktAgrYn=Y&mblUnqId=m1&userId=abc&nhtNtcRcvPrmtYn=N&pushAdvAgrYn=Y&mblBrazeToken=token&manualLoginYn=N"
                + "&appVerNo=4.5.3&userInfo=info", assentCopy.getRequestParam());
        assertEquals(ParamPushAssent.PushSelectType.LNG, assentCopy.getSelectType());

        ParamUpdateOrderFailRsn failRsn = new ParamUpdateOrderFailRsn();
        failRsn.setApiParam("{\"ordNo\":\"100\",\"qty\":2}");
        // Each JSON key becomes a query pair in the order shown, and the number 2 prints as "2".
        assertEquals("ordNo=100&qty=2", roundTrip(failRsn, ParamUpdateOrderFailRsn.CREATOR).getRequestParam());
    }

    @Test
    public void updateOrderFailRsnGivesNullForEmptyOrBadJson() {
        ParamUpdateOrderFailRsn failRsn = new ParamUpdateOrderFailRsn();
        // A new object with no JSON, an empty string and truncated JSON must each give null rather
        // than an empty query.
        assertNull(failRsn.getRequestParam());
        failRsn.setApiParam("");
        assertNull(failRsn.getRequestParam());
        failRsn.setApiParam("{\"ordNo\":");
        assertNull(failRsn.getRequestParam());
    }

    @Test
    public void pushAssentNullSelectTypeSurvivesAParcel() {
        ParamPushAssent assent = new ParamPushAssent();
        assent.setSelectType(null);
        ParamPushAssent copy = roundTrip(assent, ParamPushAssent.CREATOR);
        assertNull(copy.getSelectType());
        // manualLoginYn defaults to "N", and it keeps that value through the round trip.
        assertEquals("N", copy.getManualLoginYn());
    }
}
