/*
 * Tests JalberenPlayerManager through PlayerFixture: queueing, seeking, skipping, shuffle, repeat,
 * the sleep timer, restoring the queue in a new manager, ebook state and the pings the backend
 * receives. Most tests load assets with loadPaused and wait until the first is loaded and paused,
 * then act and wait on fx.info, which idles the main looper before reading the state. waitUntil
 * lets the clock run no faster than real time, so playing to an end takes real seconds. After each
 * test the fixture clears the queue and stops the backend.
 */
package com.jalberen.android.player.player

import com.jalberen.android.player.download.asset
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.player.model.SleepTimerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JalberenPlayerManagerTest {

    private val fx = PlayerFixture()
    /**
     * The fixture's manager; close clears only this one's queue.
     */
    private val manager = fx.manager

    @After
    fun close() = fx.close()

    private fun loadPaused(vararg trackIds: String) {
        manager.setQueue(trackIds.map { fx.audioOf(it) })
        // A contentLength of 180 000 ms shows the first asset has loaded; queueing alone does not
        // start play.
        fx.waitUntil { fx.info.playbackState == PlaybackState.PAUSED && fx.info.position.contentLength == 180_000L }
    }

    private fun positionMs() = fx.info.position.currentPosition

    @Test
    fun theFirstAssetPlaysToItsEndThenTheNextAndThePingReachesTheBackend() {
        manager.setQueue(listOf(fx.audioOf("1"), fx.audioOf("2")))
        // near its end before it loads: a seek with no player yet sets where the item starts
        manager.seekTo(179_000L)
        manager.play()
        // Reaching asset 102 while playing means asset 101 played to its end.
        fx.waitUntil { fx.info.currentAsset!!.id == 102L && fx.info.playbackState == PlaybackState.PLAYING }
        // Pings reach the backend asynchronously, so they are awaited apart from the state.
        fx.waitUntil { fx.backend.pings().any { it["asset_id"].asInt == 101 } }
        // the first asset's last ping, at its end
        val ping = fx.backend.pings().last { it["asset_id"].asInt == 101 }
        // Length and position 180 are the 180 000 ms asset's duration in seconds; the session and
        // user ids come from PlayerFixture's meta listener.
        assertEquals(listOf(1, 101, 180, 180, "session-1", "user-1"),
            listOf("track_id", "asset_id", "length", "position", "session_id", "user_id").map {
                val v = ping[it].asJsonPrimitive
                // Numeric fields are compared as ints, the rest as strings.
                if (v.isNumber) v.asInt else v.asString
            })
    }

    @Test
    fun playWithNothingQueuedAsksForNothingAndStartsNothing() {
        manager.play()
        // With an empty queue, play leaves isPlayRequested false.
        assertFalse(fx.info.isPlayRequested)
        // The sequence drains every recorded service start until it yields null; none of them may
        // be the media service.
        val started = generateSequence { shadowOf(fx.context as android.app.Application).nextStartedService }
        assertTrue(started.none { it.component?.className == JalberenMediaService::class.java.name })
        // an asset queued later waits for play
        manager.appendToQueue(fx.audioOf("1"))
        fx.waitUntil { fx.info.playbackState == PlaybackState.PAUSED && fx.info.position.contentLength == 180_000L }
    }

    @Test
    fun aClosedEbookLeavesTheStateToTheQueue() {
        loadPaused("1")
        val ebook = fx.backend.asset("4")
        // what the ebook reader reports through EbookReaderHelper, at each page until it shows
        fx.waitUntil { manager.stateHolder.onEbookStateChanged(ebook, 2, 1); fx.info.currentAsset!!.id == 106L }
        manager.stateHolder.onEbookClosed()
        manager.play()
        // Once the ebook is closed, play goes back to the queue's asset 101 and asks to play.
        assertEquals(101L, fx.info.currentAsset!!.id)
        assertTrue(fx.info.isPlayRequested)
    }

    @Test
    fun seekSkipNextAndPreviousMoveAsAsked() {
        loadPaused("1", "2")
        manager.seekTo(0.5f)
        // Half of 180 000 ms gives 90 000.
        assertEquals(90_000L, positionMs())
        manager.skipTimeBackward(120)
        // 120 s back from 90 s is clamped at 0.
        assertEquals(0L, positionMs())
        manager.skipTimeForward(1)
        // One second forward from 0 gives 1000 ms.
        assertEquals(1000L, positionMs())
        manager.seekTo(1500L)
        assertEquals(1500L, positionMs())

        manager.nextAsset(true)
        fx.waitUntil { fx.info.currentAsset?.id == 102L && fx.info.playbackState == PlaybackState.PAUSED }
        assertEquals(1, fx.info.queueIndex)
        // Moving to the next asset starts it at 0 and keeps it paused.
        assertEquals(0L, positionMs())
        // no next after the last without repeat
        manager.nextAsset(true)
        // Still index 1: with two assets and no repeat there is nothing after the last.
        assertEquals(1, fx.info.queueIndex)

        manager.previousAsset()
        fx.waitUntil { fx.info.currentAsset?.id == 101L }
        assertEquals(0, fx.info.queueIndex)
        // Going back does not ask to play either.
        assertFalse(fx.info.isPlayRequested)
    }

    @Test
    fun jumpToQueueAssetStartsAtTheGivenPosition() {
        loadPaused("1", "2")
        // The asset is named by its id as a string; the position is in milliseconds.
        manager.jumpToQueueAsset("102", 1200L)
        fx.waitUntil { fx.info.currentAsset?.id == 102L && fx.info.playbackState == PlaybackState.PAUSED }
        assertEquals(1200L, positionMs())
    }

    @Test
    fun theNextStartBringsBackTheQueueWhereItWas() {
        loadPaused("1", "2")
        manager.jumpToQueueAsset("102", 1200L)
        fx.waitUntil { fx.info.currentAsset?.id == 102L && positionMs() == 1200L }

        // A second manager, built as the app builds one at its start, restores the queue, the
        // current asset and the position that the first one left.
        val next = fx.newManager()
        fx.waitUntil { next.playerInfo.value?.currentAsset?.id == 102L }
        with(next.playerInfo.value!!) {
            assertEquals(listOf(101L, 102L), queue.map { it.id })
            assertEquals(1200L, position.currentPosition)
        }
        // fx.close clears only the fixture's own manager, so this one is cleared here.
        next.setQueue(emptyList())
    }

    @Test
    fun shuffleKeepsTheActiveAssetFirstAndOffBringsBackTheOrder() {
        loadPaused("1", "2", "3", "5", "9", "10")
        manager.nextAsset(true)
        // Index 1 is active before shuffling.
        fx.waitUntil { fx.info.currentAsset?.id == 102L }
        val given = fx.info.queue.map { it.id }

        manager.setShuffleMode(true)
        fx.waitUntil { fx.info.isShuffleModeOn }
        // Shuffle moves the active asset to index 0 and keeps the same set of assets.
        assertEquals(102L, fx.info.queue[0].id)
        assertEquals(0, fx.info.queueIndex)
        assertEquals(given.toSet(), fx.info.queue.map { it.id }.toSet())

        manager.setShuffleMode(false)
        fx.waitUntil { !fx.info.isShuffleModeOn }
        assertEquals(given, fx.info.queue.map { it.id })
        // Turning shuffle off restores the given order and puts the active asset back at index 1.
        assertEquals(1, fx.info.queueIndex)
    }

    @Test
    fun repeatWrapsTheQueueAndRepeatOncePlaysTheItemAgain() {
        loadPaused("1", "2")
        manager.setRepeatMode(RepeatMode.REPEAT)
        manager.previousAsset()
        // With REPEAT, going back from the first asset wraps to the last (102).
        fx.waitUntil { fx.info.currentAsset?.id == 102L }
        assertEquals(RepeatMode.REPEAT, fx.info.repeatMode)
        manager.nextAsset(true)
        // And going forward from the last wraps to the first (101).
        fx.waitUntil { fx.info.currentAsset?.id == 101L }

        manager.setRepeatMode(RepeatMode.REPEAT_ONCE)
        // One second before the 180 000 ms end, so the end comes after about a second of real
        // time.
        manager.seekTo(179_000L)
        manager.play()
        // the end of the item sends a ping; the item stays
        fx.waitUntil { fx.backend.pings().size >= 1 }
        // Every ping is for 101: REPEAT_ONCE played it again rather than moving on.
        assertTrue(fx.backend.pings().all { it["asset_id"].asInt == 101 })
        assertEquals(101L, fx.info.currentAsset!!.id)
    }

    @Test
    fun theSleepTimerPausesPlayback() {
        val sleepTimer = mutableListOf<SleepTimerState>()
        // Records every sleep timer state, so the last one can be checked after it fires.
        manager.sleepTimerLiveData.observeForever { sleepTimer.add(it) }
        loadPaused("1")
        manager.setRepeatMode(RepeatMode.REPEAT_ONCE)
        manager.play()
        manager.startSleepTimer(3)
        fx.waitUntil { fx.info.playbackState == PlaybackState.PLAYING }
        // While the timer runs, the player info reports a negative remainingTime.
        assertTrue(fx.info.sleepTimer.remainingTime < 0)

        fx.waitUntil { fx.info.playbackState == PlaybackState.SLEEPING }
        assertFalse(fx.info.isPlayRequested)
        // The timestamp is taken from the recorded state itself; what is checked is that the timer
        // is enabled with the 3 it was started with.
        assertEquals(SleepTimerState(true, sleepTimer.last().millisModified, 3), sleepTimer.last())

        // playing again clears the timer
        manager.play()
        fx.waitUntil { fx.info.playbackState == PlaybackState.PLAYING }
        // Playing again resets remainingTime to 0 and posts a disabled timer state.
        assertEquals(0L, fx.info.sleepTimer.remainingTime)
        assertFalse(sleepTimer.last().isEnabled)
    }
}
