package com.jalberen.android.prototype.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Runs the app's activities under Robolectric as Android would: the manifest's launcher first, then
 * each activity that an activity starts, on top of it (covered activities are paused); a finished
 * activity hands its result to the one that asked for it and is destroyed.
 */
class AppHost {

    private class Entry(
        val controller: ActivityController<out Activity>,
        val intent: Intent,
        val requestCode: Int,
        val requester: Activity?,
    ) {
        var paused = false
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val stack = mutableListOf<Entry>()

    /** The media players the app has made (their shadows), in order. */
    val mediaPlayers = mutableListOf<ShadowMediaPlayer>()

    init {
        // as on a device, a player started before it is prepared reports an error instead of
        // failing (Robolectric's player would fail on its missing media)
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
            mediaPlayers += shadow
        }
    }

    /** Destroys the activities still open, top first. */
    fun close() = closeFrom(0)

    /** Destroys the activities from index up, top first. */
    private fun closeFrom(index: Int) {
        stack.subList(index, stack.size).asReversed().forEach {
            if (!it.paused) it.controller.pause()
            it.controller.stop().destroy()
        }
        stack.subList(index, stack.size).clear()
    }

    /** The activity on top (the one the user sees). */
    val top: Activity?
        get() = stack.lastOrNull()?.controller?.get()

    /** Starts the launcher activity of the manifest and lets the app settle. */
    fun launch(): AppHost {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1)
        return settle()
    }

    /**
     * Runs the main looper and lets background work (network) finish, moving activities as they
     * start and finish, until nothing has moved for quietMs or until done() holds; at most
     * timeoutMs.
     */
    fun settle(quietMs: Long = 1_500, timeoutMs: Long = 20_000, done: (() -> Boolean)? = null): AppHost {
        val end = System.currentTimeMillis() + timeoutMs
        var lastMove = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (step()) lastMove = System.currentTimeMillis()
            if (done?.invoke() == true) return this
            if (done == null && System.currentTimeMillis() - lastMove > quietMs) return this
            Thread.sleep(20)
        }
        check(done == null) { "the app did not get there in time; on top: $top, showing ${texts()}" }
        return this
    }

    /** One round: start what was started, close what finished. True when something moved. */
    private fun step(): Boolean {
        var moved = false
        while (true) {
            // the record is the instrumentation's, whichever activity asks for it
            val started = top?.let { shadowOf(it).nextStartedActivityForResult } ?: break
            start(started.intent, started.requestCode)
            moved = true
        }
        for (entry in stack.toList().asReversed()) {
            val activity = entry.controller.get()
            if (!activity.isFinishing) continue
            if (entry.requestCode >= 0 && entry.requester?.isDestroyed == false) {
                shadowOf(entry.requester).receiveResult(entry.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            entry.controller.close()
            stack.remove(entry)
            moved = true
        }
        stack.lastOrNull()?.takeIf { it.paused }?.let {
            it.paused = false
            it.controller.resume()
        }
        return moved
    }

    private fun start(intent: Intent, requestCode: Int) {
        // a singleTask activity already running gets the intent, and the activities above it close
        val running = stack.indexOfFirst { it.intent.component == intent.component && !it.controller.get().isFinishing }
        if (running >= 0 && app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            closeFrom(running + 1)
            stack[running].controller.newIntent(intent)
            return
        }
        val requester = stack.lastOrNull()
        requester?.takeIf { !it.paused && !it.controller.get().isFinishing }?.let {
            it.controller.pause()
            it.paused = true
        }
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack += Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode, requester?.controller?.get())
    }

    /** The texts shown by the top activity: its views' and its Compose content's. */
    fun texts(): List<String> {
        val root = top?.window?.decorView ?: return emptyList()
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is RootForTest) semanticsTexts(view.semanticsOwner.rootSemanticsNode, texts)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }

    /** Clicks the Compose element of the top activity that shows text (as a user's tap would). */
    fun clickText(text: String) = click("shows $text") { node -> text in node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the first clickable Compose element of the top activity (in the order drawn) that [matches]. */
    fun click(what: String, matches: (SemanticsNode) -> Boolean) {
        val root = top?.window?.decorView ?: error("no activity")
        fun find(node: SemanticsNode): SemanticsNode? {
            if (matches(node) && node.config.getOrNull(SemanticsActions.OnClick) != null) return node
            return node.children.firstNotNullOfOrNull { find(it) }
        }
        fun walk(view: View): SemanticsNode? = when {
            view is RootForTest -> find(view.semanticsOwner.rootSemanticsNode)
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { walk(view.getChildAt(it)) }
            else -> null
        }
        val node = walk(root) ?: error("nothing to click $what")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun semanticsTexts(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) into += it.text }
        node.children.forEach { semanticsTexts(it, into) }
    }
}
