/*
 * Manages one Open Measurement ad session at a time, along with the OM SDK script that native
 * sessions need. initialize launches a coroutine in the injected scope. That coroutine reads the
 * script from the app cache directory, or downloads and caches it, and stores the text in omSdkJs.
 * The start methods create a JsAdSession or NativeAdSession, keep it in adSession and refuse to
 * start while one exists. The obstruction, tracking and end methods forward to that session and do
 * nothing when it is null. Every session call except getTrackingEvents asserts the main thread,
 * and a native start only succeeds after the script has loaded.
 */
package com.draratix.android.sdk.om

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.vast.VastAd
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResult
import com.draratix.android.sdk.tracking.TrackingEvents
import com.draratix.android.sdk.utility.DraraTixLog
import com.iab.omid.library.jungroup.adsession.FriendlyObstructionPurpose
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import q2.b

internal class DefaultOpenMeasurementController(
    private val omPartner: b,
    private val networkController: NetworkController,
    private val assert: ThreadAssert,
    private val omSdkUrl: String,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) : OmController, CoroutineScope {

    /**
     * Coroutines launched here, such as the one in initialize, run in the injected scope's
     * context, so cancelling that scope also cancels a pending script load.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Stays null until the initialize coroutine completes, and stays null if the fetch fails;
     * startNativeAdSession reads it on the main thread.
     */
    private var omSdkJs: String? = null
    private var adSession: OmSession? = null

    /**
     * Loads the OM SDK js library from the cache, or fetches and caches it when missing.
     */
    fun initialize() {
        launch {
            // The whole lookup runs on ioDispatcher, and the field is assigned only after that
            // block returns to the scope's context.
            omSdkJs = withContext(ioDispatcher) {
                // The cache file is named after the last URL path segment, so a URL ending in
                // "/omsdk.js" is cached as draratix_omsdk/omsdk.js. A URL with a different file name
                // misses the cache and is fetched again.
                val fileName = omSdkUrl.substringAfterLast("/")
                val scriptFile = withContext(ioDispatcher) {
                    File("${context.cacheDir.absolutePath}/draratix_omsdk/$fileName")
                }

                // A cached file is used as it is, with no network call and no check against the
                // URL's current content.
                if (scriptFile.exists()) {
                    scriptFile.readText()
                } else {
                    when (val result = networkController.fetch(omSdkUrl)) {
                        is NetworkResult.Success -> {
                            val omSdkJs = result.data

                            withContext(ioDispatcher) {
                                // clean up old files first and then save new file
                                val scriptCacheDirectory = File("${context.cacheDir.absolutePath}/draratix_omsdk/")
                                // Deleting the whole directory leaves at most one cached script,
                                // so a URL with a new file name replaces the previous file.
                                if (scriptCacheDirectory.exists()) {
                                    val wasDeleted = scriptCacheDirectory.deleteRecursively()
                                    DraraTixLog.d("Cleaning cache directory successful = $wasDeleted")
                                }
                                scriptCacheDirectory.mkdir()
                                File(scriptCacheDirectory, fileName).writeText(omSdkJs)
                            }
                            omSdkJs
                        }
                        else -> {
                            DraraTixLog.e("Error with network call to fetch OM SDK js library. $omSdkUrl")
                            null
                        }
                    }
                }
            }
        }
    }

    override fun registerObstruction(
        friendlyObstruction: View,
        purpose: FriendlyObstructionPurpose,
        description: String?
    ) {
        assert.runningOnMainThread()
        try {
            // With no session this is a no-op, and an IllegalArgumentException from the session is
            // logged instead of reaching the caller.
            adSession?.addObstruction(friendlyObstruction, purpose, description)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error registering obstruction with error msg - ${e.localizedMessage}")
        }
    }

    override fun endSession() {
        assert.runningOnMainThread()
        // Clearing the field after ending lets the next start method create a new session.
        adSession?.endSession()
        adSession = null
    }

    override fun getTrackingEvents(duration: Float): TrackingEvents {
        // Callers always get a TrackingEvents object, and without a session every event is a
        // no-op; unlike the other session calls, this one does not assert the main thread.
        return adSession?.getTrackingEvents(duration) ?: NullTrackingEvents()
    }

    override fun removeAllObstructions() {
        assert.runningOnMainThread()
        try {
            adSession?.removeAllObstructions()
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error removing all friendly obstruction with error msg - ${e.localizedMessage}")
        }
    }

    override fun removeObstruction(friendlyObstruction: View) {
        assert.runningOnMainThread()
        try {
            adSession?.removeObstruction(friendlyObstruction)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error removing registered obstruction with error msg - ${e.localizedMessage}")
        }
    }

    override fun startJsAdSession(sessionData: String, webView: WebView) {
        assert.runningOnMainThread()
        // A second start is ignored rather than replacing the running session, so endSession must
        // be called first.
        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.")
            return
        }

        try {
            val session = JsAdSession(omPartner, sessionData)
            // The session is stored before startSession runs. If startSession throws
            // JSONException, adSession is cleared so that a later start can run.
            adSession = session
            session.startSession(webView)
        } catch (exception: JSONException) {
            adSession = null
            DraraTixLog.d("Error starting js om ad session - ${exception.localizedMessage}")
        }
    }

    override fun startNativeAdSession(adView: View, vastAd: VastAd, customData: String): Boolean {
        assert.runningOnMainThread()
        if (adSession != null) {
            DraraTixLog.d("Existing Ad Session already exists.")
            return false
        }

        // Covers initialize not yet called or still running, a failed fetch, and an empty script
        // body.
        return if (omSdkJs.isNullOrEmpty()) {
            DraraTixLog.d("OM JS does not exist or is empty")
            false
        } else {
            try {
                val session = NativeAdSession(omPartner, omSdkJs!!, vastAd, customData, assert)
                adSession = session
                session.startSession(adView)
                // true means the session was stored and startSession returned without a
                // JSONException.
                true
            } catch (exception: JSONException) {
                adSession = null
                DraraTixLog.d("Error starting native om ad session - ${exception.localizedMessage}")
                false
            }
        }
    }

    /**
     * Tracking events that do nothing, used when there is no ad session.
     */
    class NullTrackingEvents : TrackingEvents {
        /**
         * Each method returns Unit at once, so calling code can send events without checking
         * whether a session exists.
         */
        override suspend fun trackLoaded() = Unit

        override suspend fun trackImpression() = Unit

        override suspend fun trackFirstQuartile() = Unit

        override suspend fun trackMidpoint() = Unit

        override suspend fun trackThirdQuartile() = Unit

        override suspend fun trackComplete() = Unit

        override suspend fun trackPause() = Unit

        override suspend fun trackResume() = Unit

        override suspend fun trackBufferStart() = Unit

        override suspend fun trackBufferFinish() = Unit

        override suspend fun trackSkipped() = Unit

        override suspend fun trackMute() = Unit

        override suspend fun trackUnmute() = Unit

        override suspend fun trackClick() = Unit

        override suspend fun trackStart(duration: Long) = Unit
    }
}
