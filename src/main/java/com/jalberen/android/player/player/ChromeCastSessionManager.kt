/*
 * Publishes the current Chromecast session as LiveData by registering one listener with the Cast
 * session manager. The Cast manager sits behind SessionManagerWrapper and is built lazily on first
 * use. If building it throws, a no-op EmptySessionManager takes its place, so initialize, release
 * and disconnect still run without casting. Start and resume events publish the CastSession, while
 * resume failure, suspension and end publish null; the other events only log.
 */
package com.jalberen.android.player.player

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import timber.log.Timber

class ChromeCastSessionManager(
    val appContext: Context
) {

    /**
     * Lets the real Cast manager and the no-op fallback be used the same way, so callers never
     * check which one they hold.
     */
    interface SessionManagerWrapper {
        fun addSessionManagerListener(listener: SessionManagerListener<Session>)
        fun removeSessionManagerListener(listener: SessionManagerListener<Session>)
        fun endCurrentSession(stopCasting: Boolean)
    }

    /**
     * Resolves the shared CastContext in its constructor, which can throw; the lazy block below
     * catches that and falls back.
     */
    class CastSessionManager(val appContext: Context) : SessionManagerWrapper {

        val sessionManager: SessionManager =
            CastContext.getSharedInstance(appContext).sessionManager

        override fun addSessionManagerListener(listener: SessionManagerListener<Session>) {
            sessionManager.addSessionManagerListener(listener)
        }

        override fun removeSessionManagerListener(listener: SessionManagerListener<Session>) {
            sessionManager.removeSessionManagerListener(listener)
        }

        override fun endCurrentSession(stopCasting: Boolean) {
            sessionManager.endCurrentSession(stopCasting)
        }
    }

    // falls back to a no-op manager when cast setup fails
    private val sessionManager: SessionManagerWrapper by lazy {
        try {
            CastSessionManager(appContext)
        } catch (e: Exception) {
            Timber.d("\uD83E\uDEB2 error when attempting to do setup for chromecast")
            EmptySessionManager()
        }
    }

    /**
     * Passes the flag straight through as stopCasting. Because the manager is lazy, calling this
     * before initialize still builds it.
     */
    fun disconnect(alsoKillChromeCast: Boolean) {
        sessionManager.endCurrentSession(alsoKillChromeCast)
    }

    /**
     * Holds null until a cast session starts or resumes, and returns to null when it is suspended,
     * ended or fails to resume. Values are set with LiveData's setValue, which must run on the
     * main thread.
     */
    private val _castSessionLD = MutableLiveData<CastSession?>();
    val castSessionLD: LiveData<CastSession?> get() = _castSessionLD

    private var isInitialized = false
    /**
     * A second call does nothing until release resets the flag, so the listener is never
     * registered twice.
     */
    fun initialize() {
        if (isInitialized) return
        Timber.d("\uD83E\uDEB2 ChromeCastSessionManager#initialize")
        sessionManager.addSessionManagerListener(sessionListener)
        isInitialized = true
    }

    /**
     * Does nothing unless initialize ran first; after it, initialize may register the listener
     * again.
     */
    fun release() {
        if (!isInitialized) return
        sessionManager.removeSessionManagerListener(sessionListener)
        isInitialized = false
    }

    private val sessionListener = object : SessionManagerListener<Session> {
        override fun onSessionStarted(session: Session, sessionId: String) {
            // Sessions of any other type are dropped, and the previously published value stays as
            // it was.
            if (session !is CastSession) {
                Timber.d("\uD83E\uDEB2 onSessionStarted ... dropping; not a cast-session $sessionId")
                return
            }
            Timber.d("\uD83E\uDEB2 onSessionStarted $sessionId")
            _castSessionLD.value = session
        }

        override fun onSessionResumeFailed(session: Session, error: Int) {
            Timber.d("\uD83E\uDEB2 onSessionResumeFailed error:$error")
            _castSessionLD.value = null
        }

        override fun onSessionSuspended(session: Session, reason: Int) {
            Timber.d("\uD83E\uDEB2 onSessionSuspended reason:$reason")
            _castSessionLD.value = null
        }

        override fun onSessionEnded(session: Session, error: Int) {
            Timber.d("\uD83E\uDEB2 onSessionEnded error:$error")
            _castSessionLD.value = null
        }

        override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
            if (session !is CastSession) {
                Timber.d("\uD83E\uDEB2 onSessionResumed ... dropping; not a cast-session $wasSuspended")
                return
            }
            Timber.d("\uD83E\uDEB2 onSessionResumed  wasSuspended:$wasSuspended")
            _castSessionLD.value = session
        }

        // The transitional and start-failure callbacks below only log, so they leave the published
        // value unchanged.
        override fun onSessionStarting(session: Session) {
            Timber.d("\uD83E\uDEB2 onSessionStarting")
        }

        override fun onSessionResuming(session: Session, sessionId: String) {
            Timber.d("\uD83E\uDEB2 onSessionResuming sessionId:$sessionId")
        }

        override fun onSessionEnding(session: Session) {
            Timber.d("\uD83E\uDEB2 onSessionEnding")
        }

        override fun onSessionStartFailed(session: Session, error: Int) {
            Timber.d("\uD83E\uDEB2 onSessionStartFailed error:$error")
        }

    }

    /**
     * Every method only logs, so without working Cast setup the published session stays null.
     */
    class EmptySessionManager : SessionManagerWrapper {
        companion object {
            const val TAG = "EmptySessionManager"
        }

        override fun addSessionManagerListener(listener: SessionManagerListener<Session>) {
            Timber.d("\uD83E\uDEB2 addSessionManagerListener no-op")
        }

        override fun removeSessionManagerListener(listener: SessionManagerListener<Session>) {
            Timber.d("\uD83E\uDEB2 addSessionManagerListener no-op")
        }

        override fun endCurrentSession(stopCasting: Boolean) {
            Timber.d("\uD83E\uDEB2 addSessionManagerListener no-op")
        }
    }

    companion object {
        private const val TAG = "ChromeCastSession"
    }
}
