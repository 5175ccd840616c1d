/*
 * Animates a field of translucent circles that fade toward their rims, drift slowly and wrap
 * around the view's edges. onSizeChanged rebuilds the bubbles for the new size, and onDraw moves
 * each bubble one step, draws it, then asks for the next frame. The running flag is set on attach
 * and cleared on detach, which ends that redraw loop; ready keeps drawing off until the view has a
 * nonzero width and height.
 */
package com.game.classicsnake

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.random.Random

class BubbleFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private data class Bubble(
        var x: Float, var y: Float,
        var r: Float,
        var vx: Float, var vy: Float,
        val paint: Paint
    )

    private var running = false
    private var ready = false
    private val rnd = Random(System.nanoTime())
    private val bubbles = ArrayList<Bubble>()

    private val PALETTE = intArrayOf(
        0xFF4EFEB3.toInt(), // mint
        0xFF4DD7FE.toInt(), // sky blue
        0xFFFF7A95.toInt(), // pink
        0xFFC58AFF.toInt(), // lavender
        0xFFFFD54F.toInt(), // amber
        0xFF9DEBFF.toInt()  // light blue
    )

    private fun dp(v: Float) = v * resources.displayMetrics.density

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        running = true
        postInvalidateOnAnimation()
    }

    override fun onDetachedFromWindow() {
        running = false
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        ready = w > 0 && h > 0
        buildBubbles(w, h)
    }

    private fun buildBubbles(w: Int, h: Int) {
        bubbles.clear()
        // The count grows with area and is clamped to 16..34. For example, 1080x1920 gives
        // 2073600/60000 = 34, and 480x800 gives 6, which is raised to 16.
        val n = ((w * h) / 60000).coerceIn(16, 34)
        repeat(n) {
            // Radii fall between 10 and 54 dp.
            val radiusDp = 10f + rnd.nextFloat() * 44f
            val r = dp(radiusDp)
            // Each frame, vx moves a bubble by up to ±0.55 dp and vy by up to ±0.4 dp.
            bubbles += Bubble(
                x = rnd.nextFloat() * w,
                y = rnd.nextFloat() * h,
                r = r,
                vx = (rnd.nextFloat() - 0.5f) * dp(1.1f),
                vy = (rnd.nextFloat() - 0.5f) * dp(0.8f),
                paint = makePaint(r)
            )
        }
    }

    private fun makePaint(r: Float): Paint {
        val base = PALETTE[rnd.nextInt(PALETTE.size)]
        // Scale the base alpha by a random factor between 36/255 and 85/255
        val a = (Color.alpha(base) * ((rnd.nextInt(50) + 36) / 255f)).toInt()
        val c = Color.argb(a, Color.red(base), Color.green(base), Color.blue(base))
        // The edge is the same colour at zero alpha, so the fill fades to transparent at the
        // radius.
        val edge = Color.argb(0, Color.red(base), Color.green(base), Color.blue(base))
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient is centred at the origin, so onDraw translates to the bubble centre
            // before drawing at (0,0). max keeps the gradient radius positive.
            shader = RadialGradient(0f, 0f, max(1f, r), c, edge, Shader.TileMode.CLAMP)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!ready || bubbles.isEmpty()) return

        val w = width.toFloat()
        val h = height.toFloat()

        for (b in bubbles) {
            // move
            b.x += b.vx
            b.y += b.vy
            // wrap
            if (b.x < -b.r) b.x = w + b.r
            if (b.x > w + b.r) b.x = -b.r
            if (b.y < -b.r) b.y = h + b.r
            if (b.y > h + b.r) b.y = -b.r

            // save and restore stop each bubble's translate from adding onto the next one.
            canvas.save()
            canvas.translate(b.x, b.y)
            canvas.drawCircle(0f, 0f, b.r, b.paint)
            canvas.restore()
        }

        if (running) postInvalidateOnAnimation()
    }
}
