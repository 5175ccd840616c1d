package com.game.classicsnake

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Not a test: starts the app under Robolectric and plays the host's part (see README). Its name
 * matches none of Surefire's default patterns, so `mvn test` skips it; run it with
 *   mvn -q test -Dtest=AppLauncher [-Dapp.steps="click:cardClassic;wait:2000;shot:target/game.png"]
 * With no steps it saves a screenshot of the home screen to app.shot (default target/app.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val top: Activity get() = stack.last().get()
    private var toastsSeen = 0
    private var pendingPick: Intent? = null
    private var lastTouch = floatArrayOf(0f, 0f)

    @Test
    fun run() {
        ShadowChoreographer.setPaused(true)
        stack += Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        settle(500)
        val steps = System.getProperty("app.steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for (step in steps) {
            println("[app] > $step")
            runStep(step.substringBefore(':'), step.substringAfter(':', ""))
            settle(50)
            report()
        }
        if (steps.none { it.startsWith("shot:") }) shot(System.getProperty("app.shot", "target/app.png"))
        BgmPlayer.stop()
        while (stack.isNotEmpty()) stack.removeAt(stack.lastIndex).pause().stop().destroy()
    }

    private fun runStep(verb: String, arg: String) {
        when (verb) {
            "click" -> find(arg).performClick()
            "tap" -> tap(arg)
            "type" -> {
                val id = arg.substringBefore('=')
                val et = if (id == "*") all(root()).filterIsInstance<EditText>().filter { it.isShown }.maxWithOrNull(byLayer)!! else find(id) as EditText
                et.setText(arg.substringAfter('='))
            }
            "drag" -> {
                val v = find(arg.substringBefore('='))
                val (dx, dy) = arg.substringAfter('=').split(',').map { it.trim().toFloat() * density() }
                touch(v, MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f)
                touch(v, MotionEvent.ACTION_MOVE, v.width / 2f + dx, v.height / 2f + dy)
            }
            "release" -> { val v = find(arg); touch(v, MotionEvent.ACTION_UP, lastTouch[0], lastTouch[1]) }
            "touch" -> {
                val (x, y) = arg.split(',').map { it.trim().toFloat() * density() }
                val v = top.window.decorView
                touch(v, MotionEvent.ACTION_DOWN, x, y); touch(v, MotionEvent.ACTION_UP, x, y)
            }
            "swipe" -> {
                val p = arg.split(',').map { it.trim().toFloat() }
                val v = top.window.decorView
                val d = density()
                touch(v, MotionEvent.ACTION_DOWN, p[0] * d, p[1] * d)
                touch(v, MotionEvent.ACTION_MOVE, (p[0] + p[2]) * d, (p[1] + p[3]) * d)
                settle(p.getOrElse(4) { 500f }.toLong())
                touch(v, MotionEvent.ACTION_UP, (p[0] + p[2]) * d, (p[1] + p[3]) * d)
            }
            "wait" -> settle(arg.toLong())
            "back" -> { val d = dialog(); if (d != null) d.dismiss() else top.onBackPressed() }
            "pick" -> {
                val req = pendingPick ?: error("no ACTION_GET_CONTENT to answer")
                pendingPick = null
                shadowOf(top).receiveResult(req, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg).absoluteFile)))
            }
            "shot" -> shot(arg)
            "dump" -> all(root()).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }
                .forEach { println("[app]   ${it.javaClass.simpleName} '${it.text}'") }
            else -> error("unknown step $verb")
        }
    }

    private fun density() = top.resources.displayMetrics.density

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        lastTouch = floatArrayOf(x, y)
        val now = SystemClock.uptimeMillis()
        val e = MotionEvent.obtain(now, now, action, x, y, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun root(): View = dialog()?.window?.decorView ?: top.window.decorView

    private fun all(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)

    private fun find(name: String): View {
        val id = top.resources.getIdentifier(name, "id", top.packageName)
        return dialog()?.findViewById(id) ?: top.findViewById(id) ?: error("no view with id $name")
    }

    private fun tap(text: String) {
        val roots = listOfNotNull(dialog()?.window?.decorView, top.window.decorView)
        for (r in roots) {
            // Of the matches, the first in the top-most overlay (drawers drawn over the screen), an exact one first.
            var v: View? = all(r).filterIsInstance<TextView>().filter { it.isShown && it.text.contains(text) }
                .maxWithOrNull(byLayer.thenBy { it is TextView && it.text.toString() == text })
            while (v != null && !v.isClickable) v = v.parent as? View
            if (v != null) { v.performClick(); return }
        }
        error("no visible text '$text'")
    }

    /** Orders views by the overlay they sit in; [maxWithOrNull] keeps the first of the top-most. */
    private val byLayer = Comparator<View> { a, b -> layers(a).zip(layers(b)).firstOrNull { it.first != it.second }?.let { it.first - it.second } ?: 0 }

    /** The view's child indices, from the top, in the FrameLayouts above it that stack several visible children. */
    private fun layers(v: View): List<Int> {
        val out = ArrayList<Int>()
        var c = v
        while (true) {
            val p = c.parent as? ViewGroup ?: return out.asReversed()
            if (p is android.widget.FrameLayout && (0 until p.childCount).count { p.getChildAt(it).visibility == View.VISIBLE } > 1) out += p.indexOfChild(c)
            c = p
        }
    }

    /**
     * Advances the app's clock in 5 ms steps, each also taking 5 ms of real time: frames wait for
     * their time (game ticks keep pace), code that reads the real clock (the endless arena) runs at
     * about its speed, and background threads have time to answer.
     */
    private fun settle(ms: Long) {
        for (i in 0 until maxOf(ms / 5, 1)) {
            Thread.sleep(5)
            looper.idleFor(Duration.ofMillis(5))
            followActivities()
        }
    }

    /** The host's part: show activities the app starts, drop the ones that finish. */
    private fun followActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: break
            val cls = intent.component?.className
            if (cls == null || !cls.startsWith("com.game.classicsnake")) {
                println("[app] intent: ${intent.action} ${intent.data ?: ""} ${intent.type ?: ""}")
                if (intent.action == Intent.ACTION_GET_CONTENT) pendingPick = intent
                continue
            }
            stack.last().pause()
            @Suppress("UNCHECKED_CAST")
            stack += Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent).setup()
            stack[stack.size - 2].stop()
        }
        while (stack.size > 1 && top.isFinishing) {
            stack.removeAt(stack.lastIndex).pause().stop().destroy()
            stack.last().restart().resume()
        }
    }

    private fun report() {
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            println("[app] toast: ${ShadowToast.getTextOfLatestToast()}")
            toastsSeen = toasts
        }
        println("[app] top=${top.javaClass.simpleName}${if (dialog() != null) " +dialog" else ""}")
    }

    private fun shot(path: String) {
        val decor = top.window.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        decor.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            if (d.width == 0) {
                d.measure(View.MeasureSpec.makeMeasureSpec(decor.width * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.AT_MOST))
                d.layout(0, 0, d.measuredWidth, d.measuredHeight)
            }
            canvas.drawColor(0x88000000.toInt())
            canvas.save()
            canvas.translate((decor.width - d.width) / 2f, (decor.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        File(path).apply { parentFile?.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[app] screenshot: ${File(path).absolutePath}")
    }
}
