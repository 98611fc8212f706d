/*
 * Stand-in for the InMobi SDK's banner view: that SDK is not served from a public registry, and
 * no ad service is rebuilt here. It holds the banner's place in a layout as an empty view, and a
 * load reports to the listener, once one is set, that no ad came: there is no ad server to ask.
 */
package com.inmobi.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.inmobi.ads.listeners.BannerAdEventListener

class InMobiBanner(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var listener: BannerAdEventListener? = null
    private var loadRequested = false

    fun load() {
        loadRequested = true
        // The failure arrives within load() itself, whereas the SDK reports only after its ad
        // request completes.
        report()
    }

    fun setListener(listener: BannerAdEventListener) {
        this.listener = listener
        report()
    }

    private fun report() {
        val listener = listener ?: return
        if (loadRequested) {
            loadRequested = false
            listener.onAdLoadFailed(this, InMobiAdRequestStatus())
        }
    }
}
