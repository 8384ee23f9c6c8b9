package com.draratix.android.sdk.om

import android.view.View
import c1.x_2
import com.draratix.android.sdk.tracking.TrackingEvents
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.AdSession
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.jungroup.adsession.l_2
import java.util.Collections
import org.json.JSONException

/**
 * Common interface for a JS or Native Om Session.
 */
internal interface OmSession {

    /**
     * Starts a new ad session with the provided view.
     */
    @Throws(JSONException::class)
    fun startSession(view: View)

    /**
     *  Invoked to end and clean up current ad session.
     */
    fun endSession() {
        // g is set to true below, so this teardown runs at most once per session. A second
        // endSession skips straight to clearing the stored session.
        getAdSession()?.let { session ->
            (session as l_2).run {
                if (!g) {
                    d.clear()
                    if (!g) {
                        c.clear()
                    }
                    g = true
                    com.iab.omid.library.jungroup.b.f_2.a.b(e.e(), "finishSession")
                    val registry = com.iab.omid.library.jungroup.b.a_2.c
                    // Read before the removals, so that comparing it with the value afterwards
                    // shows whether this session was the last one.
                    val wasActive = registry.b()
                    registry.a.remove(this)
                    registry.b.remove(this)
                    // the last active session is gone: stop the shared walker and observers
                    if (wasActive && !registry.b()) {
                        val observerHolder = com.iab.omid.library.jungroup.b.g_2.a()
                        val walker = com.iab.omid.library.jungroup.walking.b.g
                        val handler = com.iab.omid.library.jungroup.walking.b.i
                        if (handler != null) {
                            // k is cancelled on i before i is dropped, because once i is null it
                            // can no longer be cancelled.
                            handler.removeCallbacks(com.iab.omid.library.jungroup.walking.b.k)
                            com.iab.omid.library.jungroup.walking.b.i = null
                        }
                        walker.a.clear()
                        com.iab.omid.library.jungroup.walking.b.h.post(x_2(walker, 1))
                        val state = com.iab.omid.library.jungroup.b.b.d
                        state.b_3 = false
                        state.c = false
                        state.e = null
                        val contentObserver = observerHolder.d
                        contentObserver.a.contentResolver.unregisterContentObserver(contentObserver)
                    }
                    e.d()
                    e = null
                }
            }
        }
        // Runs even when g was already true, so the owner always drops its reference.
        setAdSession(null)
    }

    /**
     *  Invoked to remove all registered friendly obstructions
     */
    fun removeAllObstructions() {
        // Assumes every stored AdSession is an l_2. Any other type throws ClassCastException,
        // which is not caught.
        getAdSession()?.let { session ->
            (session as l_2).run {
                // Once the session is finished, removal requests are ignored.
                if (!g) {
                    c.clear()
                }
            }
        }
    }

    /**
     * Invoked to remove a registered friendly obstruction
     */
    @Suppress("TooGenericExceptionCaught")
    fun removeObstruction(friendlyObstruction: View) {
        try {
            getAdSession()?.let { session ->
                (session as l_2).run {
                    if (!g) {
                        if (friendlyObstruction == null) {
                            throw IllegalArgumentException("FriendlyObstruction is null")
                        }
                        // Only a view that was registered before is removed. Unknown views are
                        // ignored without error.
                        val registered = c(friendlyObstruction)
                        if (registered != null) {
                            c.remove(registered)
                        }
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            // Caught and logged here, so a caller's own IllegalArgumentException handler never
            // sees this case.
            DraraTixLog.e("Error removing registered obstruction with error msg - ${e.localizedMessage}")
        }
    }

    /**
     *  Invoked to register a friendly obstruction that shouldn't be
     *  taken into account when computing viewability
     */
    @Suppress("TooGenericExceptionCaught")
    fun addObstruction(
        friendlyObstruction: View,
        purpose: FriendlyObstructionPurpose,
        description: String?
    ) {
        try {
            getAdSession()?.let { session ->
                (session as l_2).run {
                    if (!g) {
                        if (friendlyObstruction == null) {
                            throw IllegalArgumentException("FriendlyObstruction is null")
                        }
                        // Registering the same view twice is ignored, and the purpose from the
                        // first call is kept.
                        if (c(friendlyObstruction) == null) {
                            c.add(s2.a_2(friendlyObstruction, purpose, description))
                        }
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error registering obstruction with error msg - ${e.localizedMessage}")
        }
    }

    /**
     *  Invoked to register the entire AdView so that Om SDK
     *  can be used.
     */
    fun registerAdView(adView: View) {
        getAdSession()?.let { session ->
            (session as l_2).run {
                if (!g) {
                    com.iab.omid.library.jungroup.d.c_2.a(adView, "AdView is null")
                    // Registering the view that is already set does nothing. A different view
                    // resets e.e and sets e.d to idle.
                    if (d() !== adView) {
                        d = u2.a_2(adView)
                        // nanoTime is monotonic, so this value only serves elapsed-time
                        // comparisons, not wall-clock time.
                        e.e = System.nanoTime()
                        e.d = com.iab.omid.library.jungroup.publisher.a_2.a_3.AD_STATE_IDLE
                        // This is a read-only view over the shared registry, so the loop cannot
                        // add or remove sessions.
                        val sessions = Collections.unmodifiableCollection(com.iab.omid.library.jungroup.b.a_2.c.a)
                        if (sessions != null && !sessions.isEmpty()) {
                            // another session that was using this view lets go of it
                            for (other in sessions) {
                                val otherSession = other as l_2
                                if (otherSession !== this && otherSession.d() === adView) {
                                    otherSession.d.clear()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the OM ad session - can be used in JS and Native
     */
    fun getAdSession(): AdSession?

    fun setAdSession(adSession: AdSession?)

    /**
     * Calculates the duration for the ad completion events.
     * @param videoDuration total time for video ad
     * @return tracking events to be used for duration events.
     */
    fun getTrackingEvents(videoDuration: Float): TrackingEvents
}
