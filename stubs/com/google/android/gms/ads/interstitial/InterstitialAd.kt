// Stand-in for Google's ad SDK, which is not served here: the type only, since nothing calls its
// members.
package com.google.android.gms.ads.interstitial

/**
 * Unlike the SDK's class, it has no static load.
 */
class InterstitialAd
