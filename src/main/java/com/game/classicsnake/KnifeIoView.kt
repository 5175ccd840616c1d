package com.game.classicsnake

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import java.util.Random
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * 飞刀竞技场。
 *
 * 玩家与几个机器人同在一块有边界的场地：地上散落飞刀可捡，玩家朝最后移动方向扔飞刀，
 * 命中机器人即击杀（它的飞刀掉落，稍后补一个新机器人）；机器人冷却后朝玩家扔刀，命中玩家本局结束。
 * 触摸由 KnifeIoActivity 处理（setMoveVector / fireKnife），本 View 不消费触摸。
 */
class KnifeIoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** Player or bot; ang is the heading (for the player, the last move direction). cd: throw cooldown (s). */
    internal class Fighter(var x: Float, var y: Float, val color: Int, var knives: Int) {
        var ang = 0f; var think = 0f; var cd = 0f
    }

    /** A knife on the floor (owner null) or in flight; left is the flight range still to go. */
    internal class Knife(var x: Float, var y: Float, val ang: Float, val owner: Fighter? = null) {
        var left = 0f
    }

    private fun d(v: Float) = v * resources.displayMetrics.density

    private val BOTS = 4
    private val START_KNIVES = 3
    private val FLOOR_KNIVES = 10
    private val BODY_R = d(12f)
    private val HIT_R = d(16f)
    private val PICK_R = d(18f)
    private val SPEED = d(150f)
    private val BOT_SPEED = d(80f)
    private val KNIFE_SPEED = d(380f)
    private val RANGE = d(300f)
    private val THROW_R = d(240f)

    private val COL_BG = 0xFF0B1226.toInt()
    private val COL_PLAYER = 0xFF4EFEB3.toInt()
    private val COL_TEXT = 0xFFF2F7FF.toInt()
    private val botColors = intArrayOf(
        0xFFFF5A6E.toInt(), 0xFFFFD54F.toInt(), 0xFFC58AFF.toInt(), 0xFF19E6FF.toInt(), 0xFFFF8A3C.toInt()
    )

    internal var player = Fighter(0f, 0f, COL_PLAYER, START_KNIVES)
    internal val bots = ArrayList<Fighter>()
    internal val loose = ArrayList<Knife>()
    internal val flying = ArrayList<Knife>()
    private var kills = 0
    private var spawnT = 3f
    private var moveX = 0f
    private var moveY = 0f
    private var fresh = false
    private var over = true
    private var lastMs = 0L
    private val arena = RectF()
    private val rnd = Random()

    private var onHud: ((Int, Int) -> Unit)? = null
    private var onOver: ((Int, Int, Int) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD; textSize = d(10f) }
    private val blade = Path().apply {
        moveTo(-d(1f), -d(2.4f)); lineTo(d(7f), -d(1.8f)); lineTo(d(11f), 0f); lineTo(d(7f), d(1.8f)); lineTo(-d(1f), d(2.4f)); close()
    }

    fun setOnHudChanged(l: (knives: Int, kills: Int) -> Unit) { onHud = l }
    fun setOnGameOver(l: (knives: Int, kills: Int, score: Int) -> Unit) { onOver = l }

    /** A new round, laid out on the next frame (the arena needs the view's size), and the loop. */
    fun startGame() {
        fresh = true; over = false; lastMs = 0
        stopGame()
        ticker.post(tick)
    }

    fun stopGame() { ticker.removeCallbacks(tick) }

    /** dx, dy: the drag from its start; direction and strength (full at 60 dp). */
    fun setMoveVector(dx: Float, dy: Float) {
        val len = hypot(dx, dy)
        if (len == 0f) { moveX = 0f; moveY = 0f; return }
        val k = min(1f, len / d(60f)) / len
        moveX = dx * k; moveY = dy * k
        player.ang = atan2(dy, dx)
    }

    fun fireKnife() {
        if (over || fresh || player.knives <= 0) return
        player.knives--
        throwFrom(player, player.ang)
        hud()
        invalidate()
    }

    override fun onDetachedFromWindow() { stopGame(); super.onDetachedFromWindow() }

    /** The loop: a main-looper post every 16 ms. */
    private val ticker = Handler(Looper.getMainLooper())
    private val tick = Runnable { frame() }

    private fun frame() {
        ticker.postDelayed(tick, 16)
        // The first frame takes 16 ms; a stall never makes a step longer than 40 ms.
        val now = SystemClock.uptimeMillis()
        val dt = if (lastMs == 0L) 0.016f else ((now - lastMs) / 1000f).coerceIn(0f, 0.04f)
        lastMs = now
        if (width == 0 || height == 0) return
        if (fresh) { fresh = false; reset() }
        step(dt)
        invalidate()
    }

    private fun reset() {
        val m = d(14f)
        arena.set(m, d(56f), width - m, height - m)
        player = Fighter(arena.centerX(), arena.centerY(), COL_PLAYER, START_KNIVES)
        bots.clear(); loose.clear(); flying.clear()
        kills = 0; spawnT = 3f
        repeat(BOTS) { spawnBot() }
        repeat(FLOOR_KNIVES) { val (x, y) = spot(PICK_R * 2); loose.add(Knife(x, y, rnd.nextFloat() * 6.28f)) }
        hud()
    }

    private fun rx() = arena.left + BODY_R + rnd.nextFloat() * (arena.width() - 2 * BODY_R)
    private fun ry() = arena.top + BODY_R + rnd.nextFloat() * (arena.height() - 2 * BODY_R)

    /** A random spot at least [away] from the player (given up after 20 tries). */
    private fun spot(away: Float): Pair<Float, Float> {
        var x = rx(); var y = ry()
        for (i in 0 until 20) {
            if (hypot(x - player.x, y - player.y) >= away) break
            x = rx(); y = ry()
        }
        return x to y
    }

    /** A bot away from the player, with 1–2 knives; its first throw waits 2–3 s. */
    private fun spawnBot() {
        val (x, y) = spot(d(150f))
        bots.add(Fighter(x, y, botColors[rnd.nextInt(botColors.size)], 1 + rnd.nextInt(2)).apply { cd = 2f + rnd.nextFloat() })
    }

    private fun hud() { onHud?.invoke(player.knives, kills) }

    private fun step(dt: Float) {
        move(player, moveX * SPEED * dt, moveY * SPEED * dt)
        if (pickUp(player)) hud()
        for (b in bots) { thinkBot(b, dt); pickUp(b) }
        for (k in ArrayList(flying)) {
            val s = KNIFE_SPEED * dt
            k.x += cos(k.ang) * s; k.y += sin(k.ang) * s; k.left -= s
            if (k.owner === player) {
                val b = bots.firstOrNull { hypot(it.x - k.x, it.y - k.y) < HIT_R }
                if (b != null) { flying.remove(k); kill(b, k); continue }
            } else if (hypot(player.x - k.x, player.y - k.y) < HIT_R) {
                endRound(); return
            }
            // A knife that flew its range or left the arena falls to the floor.
            if (k.left <= 0f || !arena.contains(k.x, k.y)) { flying.remove(k); drop(k.x, k.y) }
        }
        if (bots.size >= BOTS) spawnT = 3f
        else { spawnT -= dt; if (spawnT <= 0f) { spawnBot(); spawnT = 3f } }
    }

    /** Moves inside the arena; false when the wall stopped it. */
    private fun move(f: Fighter, dx: Float, dy: Float): Boolean {
        val x = f.x + dx; val y = f.y + dy
        f.x = x.coerceIn(arena.left + BODY_R, arena.right - BODY_R)
        f.y = y.coerceIn(arena.top + BODY_R, arena.bottom - BODY_R)
        return f.x == x && f.y == y
    }

    private fun pickUp(f: Fighter): Boolean {
        val n = loose.size
        loose.removeAll { hypot(it.x - f.x, it.y - f.y) < PICK_R }
        f.knives += n - loose.size
        return n != loose.size
    }

    /** Without knives a bot goes for the nearest one; with knives it wanders or closes in, and throws in range. */
    private fun thinkBot(b: Fighter, dt: Float) {
        b.think -= dt; b.cd -= dt
        val toPlayer = atan2(player.y - b.y, player.x - b.x)
        if (b.think <= 0f) {
            b.think = 0.8f + rnd.nextFloat() * 1.2f
            val near = if (b.knives == 0) loose.minByOrNull { hypot(it.x - b.x, it.y - b.y) } else null
            b.ang = when {
                near != null -> atan2(near.y - b.y, near.x - b.x)
                b.knives > 0 && rnd.nextFloat() < 0.6f -> toPlayer
                else -> rnd.nextFloat() * 6.28f
            }
        }
        if (!move(b, cos(b.ang) * BOT_SPEED * dt, sin(b.ang) * BOT_SPEED * dt)) b.think = 0f
        if (b.knives > 0 && b.cd <= 0f && hypot(player.x - b.x, player.y - b.y) < THROW_R) {
            b.knives--
            b.cd = 1.8f + rnd.nextFloat() * 1.2f
            throwFrom(b, toPlayer)
        }
    }

    private fun throwFrom(f: Fighter, ang: Float) {
        flying.add(Knife(f.x, f.y, ang, f).apply { left = RANGE })
    }

    private fun drop(x: Float, y: Float) {
        val m = d(6f)
        loose.add(Knife(x.coerceIn(arena.left + m, arena.right - m), y.coerceIn(arena.top + m, arena.bottom - m), rnd.nextFloat() * 6.28f))
    }

    /** The hitting knife and the bot's knives fall where it stood. */
    private fun kill(b: Fighter, k: Knife) {
        bots.remove(b)
        kills++
        drop(k.x, k.y)
        repeat(b.knives) { drop(b.x + (rnd.nextFloat() - 0.5f) * d(32f), b.y + (rnd.nextFloat() - 0.5f) * d(32f)) }
        hud()
    }

    /** Once per round: the loop stops and the score is 10 per kill plus 2 per knife held. */
    private fun endRound() {
        over = true
        stopGame()
        invalidate()
        onOver?.invoke(player.knives, kills, kills * 10 + player.knives * 2)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(COL_BG)
        paint.style = Paint.Style.FILL
        paint.color = 0x0FFFFFFF; paint.strokeWidth = 1f
        val g = d(36f)
        var x = 0f
        while (x < width) { canvas.drawLine(x, 0f, x, height.toFloat(), paint); x += g }
        var y = 0f
        while (y < height) { canvas.drawLine(0f, y, width.toFloat(), y, paint); y += g }
        if (arena.isEmpty) return
        paint.color = 0x08FFFFFF
        canvas.drawRoundRect(arena, d(12f), d(12f), paint)
        paint.style = Paint.Style.STROKE; paint.strokeWidth = d(2f); paint.color = 0x554EFEB3
        canvas.drawRoundRect(arena, d(12f), d(12f), paint)
        paint.style = Paint.Style.FILL
        for (k in loose) drawKnife(canvas, k.x, k.y, k.ang, 0xFFB8C4D8.toInt())
        for (k in flying) {
            paint.strokeWidth = d(1.5f); paint.color = withAlpha(k.owner?.color ?: COL_TEXT, 90)
            canvas.drawLine(k.x - cos(k.ang) * d(22f), k.y - sin(k.ang) * d(22f), k.x, k.y, paint)
            drawKnife(canvas, k.x, k.y, k.ang, 0xFFFFFFFF.toInt())
        }
        for (b in bots) drawFighter(canvas, b)
        drawFighter(canvas, player)
    }

    private fun drawKnife(c: Canvas, x: Float, y: Float, ang: Float, col: Int) {
        c.save()
        c.translate(x, y)
        c.rotate(Math.toDegrees(ang.toDouble()).toFloat())
        paint.color = 0xFF8A5A3C.toInt()
        c.drawRoundRect(-d(8f), -d(1.6f), -d(1f), d(1.6f), d(1f), d(1f), paint)
        paint.color = 0xFFFFD54F.toInt()
        c.drawRect(-d(2f), -d(3.4f), -d(0.8f), d(3.4f), paint)
        paint.color = col
        c.drawPath(blade, paint)
        c.restore()
    }

    /** Body with a soft glow, an eye dot in the heading, and the knife count above. */
    private fun drawFighter(c: Canvas, f: Fighter) {
        paint.color = withAlpha(f.color, 40)
        c.drawCircle(f.x, f.y, BODY_R * 1.7f, paint)
        paint.color = f.color
        c.drawCircle(f.x, f.y, BODY_R, paint)
        paint.color = 0x2EFFFFFF
        c.drawCircle(f.x - BODY_R * 0.25f, f.y - BODY_R * 0.25f, BODY_R * 0.45f, paint)
        paint.color = 0xFF14203A.toInt()
        c.drawCircle(f.x + cos(f.ang) * BODY_R * 0.5f, f.y + sin(f.ang) * BODY_R * 0.5f, BODY_R * 0.22f, paint)
        val top = f.y - BODY_R - d(9f)
        drawKnife(c, f.x - d(8f), top, -0.785f, 0xFFDDE6F5.toInt())
        paintText.color = COL_TEXT
        c.drawText("${f.knives}", f.x + d(3f), top + d(4f), paintText)
    }

    private fun withAlpha(color: Int, a: Int) = (color and 0x00FFFFFF) or (a shl 24)
}
