// Stand-in: the Play Store's in-app billing interface (version 3), only the calls the SDK makes.
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
