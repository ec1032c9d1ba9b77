package com.beldara.twgame.sdk.bridge;

/**
 * Payment channel values for Me2GameOrderInfo.setPaymentType.
 */
public class PaymentType {
    /**
     * Lets the pay plugin offer every payment channel.
     */
    public static final int ALL_CHANNEL = 0;
}
