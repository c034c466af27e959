package com.nd.hy.android.pay.alipay;

/** Holds the app's Alipay settings: its keys, its partner and seller ids and how orders are signed. */
public final class AlipayHelper {

    private static String appId;
    private static String appKey;
    private static String privateKey;
    private static String partnerId;
    private static String sellerId;
    private static SignType signType;

    private AlipayHelper() {
    }

    public static void init(String appId, String appKey, String privateKey, String partnerId, String sellerId,
                            SignType signType) {
        AlipayHelper.appId = appId;
        AlipayHelper.appKey = appKey;
        AlipayHelper.privateKey = privateKey;
        AlipayHelper.partnerId = partnerId;
        AlipayHelper.sellerId = sellerId;
        AlipayHelper.signType = signType;
    }
}
