package com.game.classicsnake

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 八向摇杆：从中心拖动，越过死区后按角度选 Direction.ring 中的方向；配色取设置里的方向键皮肤。
 */
class JoystickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** Called on every move past the dead zone with the picked direction. */
    var onDirection: ((Direction) -> Unit)? = null

    private val prefs = context.getSharedPreferences("snake_prefs", Context.MODE_PRIVATE)
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var knobX = 0f
    private var knobY = 0f

    private val radius get() = min(width, height) / 2f - 4 * density

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val cx = width / 2f
        val cy = height / 2f
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val dx = e.x - cx
                val dy = e.y - cy
                val dist = hypot(dx, dy)
                // 摇杆头最多推到外圈 60% 处
                val k = if (dist > radius * 0.6f) radius * 0.6f / dist else 1f
                knobX = dx * k
                knobY = dy * k
                if (dist > radius * 0.25f) {
                    // Screen y grows downward, so -dy makes the angle counter-clockwise from RIGHT.
                    val step = (atan2(-dy, dx) / (PI / 4)).roundToInt()
                    onDirection?.invoke(Direction.ring[Math.floorMod(step, 8)])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { knobX = 0f; knobY = 0f }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val p = PadStyles.current(prefs)
        val cx = width / 2f
        val cy = height / 2f
        val r = radius
        paint.style = Paint.Style.FILL
        paint.shader = LinearGradient(cx - r, cy - r, cx + r, cy + r, p.bgStart, p.bgEnd, Shader.TileMode.CLAMP)
        canvas.drawCircle(cx, cy, r, paint)
        paint.shader = null
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = p.strokeWidthDp * density
        paint.color = p.strokeColor
        canvas.drawCircle(cx, cy, r, paint)
        // 八个方向的刻度点
        paint.style = Paint.Style.FILL
        paint.color = p.arrowColor
        for (i in 0 until 8) {
            val a = i * PI / 4
            val dotR = if (i % 2 == 0) 3.2f else 2f
            canvas.drawCircle(cx + (r * 0.82f * cos(a)).toFloat(), cy - (r * 0.82f * sin(a)).toFloat(), dotR * density * p.sizeBias, paint)
        }
        // 摇杆头
        val kr = r * 0.36f * p.sizeBias
        paint.shader = LinearGradient(0f, cy - kr, 0f, cy + kr, p.bgEnd, p.bgStart, Shader.TileMode.CLAMP)
        canvas.drawCircle(cx + knobX, cy + knobY, kr, paint)
        paint.shader = null
        paint.style = Paint.Style.STROKE
        paint.color = p.arrowColor
        canvas.drawCircle(cx + knobX, cy + knobY, kr, paint)
    }
}
