/*
 * Stand-in for the InMobi SDK's banner listener (see com.inmobi.ads.InMobiBanner), with the two
 * callbacks an app overrides.
 */
package com.inmobi.ads.listeners

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner

/**
 * Lacks the SDK's other callbacks, such as onAdClicked.
 */
abstract class BannerAdEventListener {
    abstract fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo)

    abstract fun onAdLoadFailed(inMobiBanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus)
}
