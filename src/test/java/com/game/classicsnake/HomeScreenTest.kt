/*
 * Shared base for the MainActivity tests: it seeds snake_prefs, builds the activity, and gives
 * helpers that walk the view tree to read visible text and click by label, answer AlertDialogs and
 * wait for network work running in the background. Tests call start() first, because a and b read
 * ctl, which is null until then.
 */
package com.game.classicsnake

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What MainActivity's tests share: start it, find and click its views, answer its dialogs. */
abstract class HomeScreenTest {
    protected val app = RuntimeEnvironment.getApplication()
    protected val prefs = app.getSharedPreferences("snake_prefs", 0)
    protected var ctl: ActivityController<MainActivity>? = null
    protected val a get() = ctl!!.get()
    protected val b get() = a.binding

    /**
     * Music is off and no API token is set before each test, so a test stays offline unless it
     * logs in.
     */
    @Before fun quiet() { prefs.edit().putBoolean("bgm_enabled", false).apply(); ApiClient.token = null }

    /**
     * The activity is torn down and the music stopped after each test, so neither carries over
     * into the next.
     */
    @After fun end() { ctl?.pause()?.stop()?.destroy(); BgmPlayer.stop() }

    /**
     * Prefs are written before setup(), so MainActivity reads them when it is created; passing
     * name = null leaves player_name unset.
     */
    protected fun start(vararg ints: Pair<String, Int>, name: String? = "小蛇") {
        val e = prefs.edit()
        ints.forEach { (k, v) -> e.putInt(k, v) }
        name?.let { e.putString("player_name", it) }
        e.apply()
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    protected fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Gives ApiClient's threads real time to answer while the app's clock runs, until [cond] holds. */
    protected fun until(what: String, cond: () -> Boolean) {
        // Runs up to 300 rounds of 15 ms real sleep plus 50 ms of looper time, about 4.5 s real
        // and 15 s of app time; the condition is tested before each sleep.
        repeat(300) { if (cond()) return; Thread.sleep(15); idle(50) }
        fail("timed out waiting for $what")
    }

    /**
     * Walks the tree depth-first, listing each group before its children.
     */
    protected fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /**
     * Buttons are TextViews too, so their labels appear as well, one per line in tree order.
     */
    protected fun shown(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }.joinToString("\n") { it.text }

    /** Clicks the view showing [text] (an exact match first) or its nearest clickable parent. */
    protected fun tap(root: View, text: String) {
        val hits = views(root).filterIsInstance<TextView>().filter { it.isShown && it.text.contains(text) }
        // An exact match wins over one that only contains the text. With no match at all, first()
        // throws; with no clickable ancestor, the !! throws.
        var v: View? = hits.firstOrNull { it.text.toString() == text } ?: hits.first()
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    protected fun more(row: String) { b.tvMoreEntry.performClick(); tap(b.moreDrawer, row) }

    protected fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    protected fun answer(text: String) {
        views(dialog().window!!.decorView).filterIsInstance<EditText>().first().setText(text)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Each call takes the next started intent off the queue, so a second call returns a later
     * intent or null.
     */
    protected fun started(): Intent? = shadowOf(app).nextStartedActivity

    protected fun myRow(box: View) = shown(box.findViewWithTag<View>("me"))
}
