// Stand-in for the StartApp ads SDK, which is not rebuilt here: no ads are fetched or shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
