/*
 * Runs an endless snake arena as a custom Android View. A Choreographer frame callback advances
 * the world by each frame's clamped time step, then calls invalidate so onDraw paints the camera's
 * view and the HUD. Each snake moves its head in small sub-steps, adds points to a trail, trims
 * that trail to its length and resamples it into evenly spaced body points. Collision tests,
 * drawing and pellet drops all read those body points. Bots steer in thinkBot and the player
 * through touch zones that set aimAng and the sprint flag. Deaths turn bodies into pellets and
 * queue replacement bots or the player's respawn, while a density pass keeps bots near the player.
 */
package com.game.classicsnake

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import java.util.Random
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 无尽竞技场。
 *
 * 战场是一张大地图（摄像机跟随玩家），玩家与一群机器人蛇同场吃豆：
 *  · 蛇头撞上别的蛇身即阵亡，自己穿过自己没事；
 *  · 阵亡的蛇身体化作豆子掉落，玩家阵亡后延时自动复活。
 *
 * 阵亡与退出通过 Listener 通知外部。
 */
class EndlessView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Callbacks to the host. onPlayerDead fires from killSnake in the middle of a simulation step,
     * after the best length has already been saved. onExitRequest fires from a tap in the pause
     * menu, and the view does not stop its own loop for it.
     */
    interface Listener {
        /** 玩家阵亡：rank=阵亡时排名，length=阵亡时身长，best=无尽历史最高 */
        fun onPlayerDead(rank: Int, length: Int, best: Int)
        /** 玩家点"退出竞技场" */
        fun onExitRequest()
    }

    /**
     * Optional. With no listener set, deaths and exit taps still change the view's state but
     * nobody outside is told.
     */
    var listener: Listener? = null

    /**
     * Converts a dp value to pixels with the current display density. Every distance, radius and
     * speed below is built through it, so one set of numbers looks the same on any screen.
     */
    private fun d(v: Float) = v * resources.displayMetrics.density

    // ───────────────────────── 调参 ─────────────────────────
    private val PUSH_GAP = d(0.6f)

    // 拉伸系统：蛇身由沿路径等距采样点构成，蛇体跟随路径盘绕前行
    private val SUBSEG = d(3.2f)     // 步进采样密度
    /**
     * Spacing along the path between body points. A snake with units = 15 gets the head plus 15
     * samples, one every SAMPLE of arc length.
     */
    private val SAMPLE = d(7.0f)     // 身体采样点间距
    /**
     * Extra trail kept past the last body sample, so refreshBody always has path left to place the
     * final sample.
     */
    private val RESERVE = d(42f)     // 尾迹在身长之外额外保留的长度
    private val HEAD_R = d(8.0f)     // 蛇头半径
    private val BODY_R = d(5.0f)     // 蛇身半径
    /**
     * A head dies when it comes closer than this to any body point of another snake. The same
     * value widens the quick reach test in collideBodies.
     */
    private val KILL_R = d(9.5f)     // 碰撞判定半径
    /**
     * Head-to-pellet distance for eating. eatCheck eats at most one pellet per snake per frame.
     */
    private val EAT_R = d(12f)       // 吃豆距离
    /**
     * Every pellet made in this file gets this radius. Eating one adds exactly 1 to units.
     */
    private val PELLET_R = d(4.4f)   // 豆子半径（吃一颗身长+1）

    /**
     * In px per second after scaling. At a 16 ms frame that is about 2.4 dp of travel, so
     * stepSnake uses a single sub-step.
     */
    private val BASE_SPEED = d(148f) // 基础速度

    // ── 玩家冲刺能量（按住右下角"冲刺"键消耗能量加速，松开停止消耗并缓慢回能） ──
    private val STAMINA_MAX = 100f
    /**
     * Full sprint drains 100 in 100 / 30 ≈ 3.3 s. STAMINA_REGEN refills 0 to 100 in about 7.7 s,
     * after the 550 ms delay.
     */
    private val STAMINA_DRAIN = 30f     // 冲刺满速消耗（/秒），约 3.3 秒耗尽
    private val STAMINA_REGEN = 13f     // 松手后回能（/秒）
    private val STAMINA_REGEN_DELAY = 550f // 耗尽/刚停止后延迟多久（ms）才开始回能
    private val BOOST_FACTOR = 1.62f    // 冲刺倍速

    // ── 场景密度 ──
    // 目标是"玩家周围一直有一群蛇"：死一条就排队补位，并且每帧检查附近蛇数，不足就刷。
    private val MAX_BOTS = 26
    /**
     * Read by maintainDensity. While fewer live bots than this are within nearRadius of the
     * player, it spawns a bot nearby or kicks the farthest one away.
     */
    private val NEAR_TARGET = 11            // 玩家 nearRadius 内希望始终有这么多机器人
    /**
     * Upper bound on pellets. Spawning at the cap removes pellets[0], the oldest, first.
     */
    private val FOOD_CAP = 2200
    private val START_UNITS_PLAYER = 15f    // 玩家入场身长

    // ───────────────────────── 常量 ─────────────────────────
    private companion object {
        /**
         * ST_COUNT runs the opening countdown, ST_PLAY is normal play, and ST_DEAD holds between
         * the player's death and respawn. Bots keep moving in both ST_COUNT-free states, ST_PLAY
         * and ST_DEAD.
         */
        const val ST_COUNT = 0
        const val ST_PLAY = 1
        const val ST_DEAD = 2
        /**
         * Seconds from the player's death to respawnPlayer. The overlay shows ceil of what
         * remains, so 2.2 first appears as 3.
         */
        const val RESPAWN_DELAY = 2.2f
    }

    // 视觉
    private val COL_BG = 0xFF0B1226.toInt()
    private val COL_GRID = 0x0FFFFFFF
    private val COL_TEXT = 0xFFF2F7FF.toInt()
    private val COL_MUTED = 0xFF9FB2D0.toInt()
    private val COL_PANEL = 0xD9080F1E.toInt()
    private val COL_PANEL_LINE = 0x2AFFFFFF
    private val COL_ACCENT = 0xFF4EFEB3.toInt()

    /**
     * Pairs of head colour and tail colour. drawSnake blends from the first to the second along
     * the body. The player always uses index 0, and bots may pick any index, 0 included.
     */
    private val palettes = arrayOf(
        intArrayOf(0xFF46F0C0.toInt(), 0xFF2F6BFF.toInt()),
        intArrayOf(0xFFFF5A6E.toInt(), 0xFFB83CFF.toInt()),
        intArrayOf(0xFFFFD54F.toInt(), 0xFFFF8A3C.toInt()),
        intArrayOf(0xFF19E6FF.toInt(), 0xFF2F6BFF.toInt()),
        intArrayOf(0xFFC58AFF.toInt(), 0xFF5A4FFF.toInt()),
        intArrayOf(0xFF7DF9FF.toInt(), 0xFF2EC4B6.toInt()),
        intArrayOf(0xFFFFA3A3.toInt(), 0xFFFF5A6E.toInt()),
        intArrayOf(0xFFB9FF4D.toInt(), 0xFF2FB95F.toInt()),
    )

    /**
     * Bot names are drawn at random with repeats allowed, so two bots on the leaderboard can share
     * a name.
     */
    private val BOT_NAMES = arrayOf(
        "小飞侠", "闪电蛇", "追风者", "独行侠", "贪吃鬼", "夜行者", "老班长", "冲鸭", "杠精",
        "莽夫", "摆烂王", "卷王", "小菜鸡", "大哥大", "雪碧", "阿黄", "喵呜", "鲨鱼", "咸鱼",
        "风铃", "土豆", "棉花糖", "橡皮筋", "薄荷", "黑珍珠", "落日", "橙子", "柠檬", "钢铁侠", "葫芦娃"
    )

    // ───────────────────────── 内部数据 ─────────────────────────
    private class Pellet(var x: Float, var y: Float, var color: Int, var r: Float)
    /**
     * t is the remaining life in seconds, starting at 0.45. onDraw uses t to grow the ring and
     * fade it out.
     */
    private class Ring(var x: Float, var y: Float, var t: Float, var color: Int)
    /**
     * t starts at 1.1 s and drives the text's alpha. simulate lifts the text 30 dp per second and
     * removes it when t reaches 0.
     */
    private class Floater(var x: Float, var y: Float, var txt: String, var t: Float, var color: Int)

    // ───────────────────────── 游戏状态 ─────────────────────────
    private var state = ST_COUNT
    /**
     * Counts down in simulate. When it reaches 0 the state switches to ST_PLAY, and drawCountdown
     * shows its ceiling capped at 3.
     */
    private var countdown = 3.2f
    /**
     * Grows with every frame once started, including while paused. It drives only animation:
     * pulses, flashing and the sprint flame.
     */
    private var time = 0f
    /**
     * Grows only in ST_PLAY, so countdown time and time spent dead are not counted. It feeds the
     * survival pill and hides the hint after 8 s.
     */
    private var elapsed = 0f                      // 存活时间，给计时用
    /**
     * Set in onSizeChanged, not in resetWorld, so a match started before layout waits until these
     * are known.
     */
    private var worldW = 0f
    private var worldH = 0f
    /**
     * A distance in px, replaced in onSizeChanged with max(1.15 × width, 1200 dp).
     */
    private var nearRadius = 1500f
    /**
     * While true, doFrame skips simulate but keeps redrawing. Touches only reach the menu buttons.
     */
    private var pauseMenu = false
    /**
     * Set when a touch starts on the pause button. The menu toggles on ACTION_UP only if the
     * finger is still over the button.
     */
    private var pausePress = false

    // 摄像机跟随玩家
    private var camX = 0f
    /**
     * World position shown at the screen centre. onDraw subtracts camX - width/2 and camY -
     * height/2 to turn world coordinates into screen coordinates.
     */
    private var camY = 0f

    // 玩家死亡状态
    private var deadDelay = 0f
    /**
     * Frozen when the player dies, so the respawn overlay keeps showing the numbers from the
     * moment of death.
     */
    private var deadRank = 0
    private var deadLen = 0

    /**
     * Holds the player and every bot. Dead snakes stay in the list only until the same simulate
     * step has run killSnake on them.
     */
    private val snakes = ArrayList<Snake>()
    /**
     * Kept in insertion order, so index 0 is always the oldest pellet and is the one dropped at
     * FOOD_CAP.
     */
    private val pellets = ArrayList<Pellet>()
    private val rings = ArrayList<Ring>()
    private val floaters = ArrayList<Floater>()
    /**
     * Null between the player's death in killSnake and respawnPlayer. The camera, HUD and input
     * code all check for null.
     */
    private var player: Snake? = null

    // 机器人补位队列：每条阵亡的机器人过几秒再生一条新的
    private val botSpawnQueue = ArrayList<Float>()

    // ───────────────────────── 时钟驱动 ─────────────────────────
    private var loop = false
    /**
     * Frame time in ns of the last doFrame. Reset to 0 so the next frame uses a fixed 16 ms
     * instead of a gap that spans a pause.
     */
    private var lastNs = 0L
    private var started = false
    /**
     * Remembers a newMatch call made before the view had a size, so onSizeChanged can start the
     * match once layout runs.
     */
    private var startRequested = false

    // ───────────────────────── 输入 ─────────────────────────
    // 左侧转盘摇杆：触点在屏幕左下区域时，以该触点为圆心显示方向盘
    private var joyId = -1
    private var boostId = -1
    private var steerId = -1
    // 是否按住冲刺键；sprinting = 当前真正在冲刺（按住且仍有能量）
    private var sprintHeld = false
    /**
     * sprinting is true only while updateBoostEnergy is actually draining stamina. drawSnake and
     * drawBoostPad read it for the flame and the button colour.
     */
    private var sprinting = false
    // 冲刺能量
    private var stamina = STAMINA_MAX
    // 耗尽/刚停冲刺后，多久（ms）才开始回能
    private var regenDelay = 0f
    /**
     * Where the upper-half steering finger first touched. The drag direction from this point
     * becomes the aim.
     */
    private var baseX = 0f
    private var baseY = 0f
    /**
     * Centre of the joystick, taken from the touch-down point and clamped into the lower-left
     * area. joyDx and joyDy give the knob offset, capped at 30 dp.
     */
    private var joyBaseX = 0f
    private var joyBaseY = 0f
    private var joyDx = 0f
    private var joyDy = 0f

    // 工具
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply { typeface = Typeface.DEFAULT_BOLD }
    private val paintGlow = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rnd = Random(System.nanoTime())

    // ───────────────────────── 公共接口 ─────────────────────────
    fun newMatch() {
        // The flag is set first, so a call made before layout is picked up later by onSizeChanged.
        // Calling it during a match restarts the world right away.
        startRequested = true
        if (width > 0 && height > 0) realStart()
    }

    /**
     * Restarts the frame loop only if a match has already begun, so resuming before newMatch keeps
     * the view idle.
     */
    fun activityResumed() { if (started) ensureLoop() }
    fun activityPaused() { haltLoop() }

    override fun onDetachedFromWindow() { haltLoop(); super.onDetachedFromWindow() }

    /**
     * The world is at least 3.2 screens wide and 3.6 screens tall. For a 1080 × 2340 px screen at
     * density 3, worldW = max(3456, 5400) = 5400 and worldH = max(8424, 3600) = 8424. A later size
     * change resizes the world without moving any snakes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        worldW = max(w * 3.2f, d(1800f)); worldH = max(h * 3.6f, d(1200f))
        nearRadius = max(w * 1.15f, d(1200f))
        if (startRequested && !started) realStart()
    }

    // ───────────────────────── 驱动 ─────────────────────────
    private fun ensureLoop() { if (loop) return; loop = true; Choreographer.getInstance().postFrameCallback(clock) }
    private fun haltLoop() { loop = false; Choreographer.getInstance().removeFrameCallback(clock) }

    private val clock = Choreographer.FrameCallback { doFrame(System.nanoTime()) }
    /**
     * Posts the next frame before doing any work, so the loop runs until haltLoop clears the flag.
     * The time step is in ms, clamped to 0–40, so a 200 ms stall moves the world only 40 ms. The
     * first frame after a reset uses 16 ms.
     */
    private fun doFrame(tNs: Long) {
        if (!loop) return
        Choreographer.getInstance().postFrameCallback(clock)
        val f = if (lastNs == 0L) 16f else ((tNs - lastNs) / 1_000_000f).coerceIn(0f, 40f)
        lastNs = tNs
        if (started) {
            time += f / 1000f
            if (!pauseMenu) simulate(f / 1000f)
        }
        invalidate()
    }

    // ───────────────────────── 世界初始化 ─────────────────────────
    private fun realStart() {
        // Halting and then restarting the loop drops any callback already posted. lastNs is reset
        // afterwards so the first new frame does not measure a gap from before the restart.
        resetWorld(); haltLoop(); started = true; ensureLoop(); lastNs = 0
    }

    /**
     * Rebuilds the whole match from the current world size. Collections are cleared before the
     * player is created, and resetControls runs while player still points to the old snake, so
     * only the old snake's aimAng is cleared.
     */
    private fun resetWorld() {
        snakes.clear(); pellets.clear(); rings.clear(); floaters.clear(); botSpawnQueue.clear()
        state = ST_COUNT; countdown = 3.2f; pauseMenu = false
        deadDelay = 0f; deadRank = 0; deadLen = 0; elapsed = 0f
        stamina = STAMINA_MAX; regenDelay = 0f; resetControls()
        // Starting the camera at the map centre keeps the player on screen, because the player is
        // placed exactly there.
        camX = worldW / 2f; camY = worldH / 2f

        // 玩家
        val p = Snake(); p.x = worldW / 2f; p.y = worldH / 2f
        // The player turns at 5.4 rad/s. spawnBot gives bots 3.6–5.0, so the player can always
        // out-turn a bot.
        p.ang = rnd.nextFloat() * 2f * PI.toFloat(); p.aim = p.ang; p.turn = 5.4f; p.speed = BASE_SPEED
        p.units = START_UNITS_PLAYER
        p.headCol = palettes[0][0]; p.tailCol = palettes[0][1]; p.isPlayer = true; p.name = "我"
        p.think = 0f; initSnakeBody(p); snakes.add(p); player = p

        // 大量机器人填满战场
        // Bots start 300–1300 dp from the map centre at random angles.
        repeat(MAX_BOTS) { spawnBot(rnd.nextFloat() * 2f * PI.toFloat(), d(300f) + rnd.nextFloat() * d(1000f)) }

        // 豆子：中心附近一批，全图随机一批
        repeat(36) {
            // Mixes a px base (140f) with a dp range. spawnPelletNear then adds up to another 180
            // dp to the distance.
            spawnPelletNear(worldW / 2f, worldH / 2f, 140f + rnd.nextFloat() * d(760f))
        }
        // A radius of 0 places each pellet within 180 dp of a random point on the map, clamped 20
        // dp inside the edges.
        repeat(240) { spawnPelletNear(rnd.nextFloat() * worldW, rnd.nextFloat() * worldH, 0f) }
    }

    // ── 蛇身体起始布局 ──
    private fun initSnakeBody(s: Snake) {
        val hx = s.x; val hy = s.y
        s.trail.clear()
        val spread = s.units * SAMPLE + RESERVE
        val steps = max(2, (spread / SAMPLE).toInt())
        val dx = cos(s.ang); val dy = sin(s.ang)
        for (j in steps downTo 0) {
            s.trail.add(hx - dx * (j * SAMPLE)); s.trail.add(hy - dy * (j * SAMPLE))
        }
        s.trail.add(hx); s.trail.add(hy)
        // Body points are built from the trail at once, so the new snake can collide and be drawn
        // on its very first frame.
        s.bx.clear(); s.by.clear(); refreshBody(s)
    }

    // ───────────────────────── 生成 ─────────────────────────
    private fun spawnBot(ringFrom: Float = 0f, radius: Float = d(1200f)) {
        if (snakes.size + botSpawnQueue.size >= MAX_BOTS + 1) return
        // Falls back to the camera when the player is dead, so bots still spawn around what is on
        // screen.
        val px = player?.x ?: camX; val py = player?.y ?: camY
        val ring = if (radius > 0f) ringFrom else rnd.nextFloat() * 2f * PI.toFloat()
        val rr = if (radius > 0f) radius else rnd.nextFloat() * worldH * 0.4f
        var x = (px + cos(ring) * rr).coerceIn(d(80f), worldW - d(80f))
        var y = (py + sin(ring) * rr).coerceIn(d(80f), worldH - d(80f))
        // Up to nine retries move the spawn to a random map point while it lies within 500 dp of
        // the player. After nine failed retries the last point is kept even if it is still close.
        for (k in 0 until 9) { val dx = x - px; val dy = y - py
            if (dx * dx + dy * dy >= d(500f) * d(500f)) break
            x = rnd.nextFloat() * worldW * 0.96f + d(40f); y = rnd.nextFloat() * worldH * 0.96f + d(40f) }
        val s = Snake(); s.x = x; s.y = y; s.ang = rnd.nextFloat() * 2f * PI.toFloat(); s.aim = s.ang
        s.turn = 3.6f + rnd.nextFloat() * 1.4f
        // 多样身长：~10% 大佬、~25% 中等、其余是小菜鸡
        val roll = rnd.nextFloat()
        // Units decide the body length: 60–140 for about 10% of bots, 26–56 for about 25%, and
        // 9–27 for the rest.
        s.units = when {
            roll < 0.10f -> 60f + rnd.nextFloat() * 80f
            roll < 0.35f -> 26f + rnd.nextFloat() * 30f
            else -> 9f + rnd.nextFloat() * 18f
        }
        // Speed is 0.90–1.04 × BASE_SPEED, reduced by units/1000 up to 18%. A 100-unit bot loses
        // 10%. The speed is set once here, so later growth does not slow a bot.
        s.speed = BASE_SPEED * (0.9f + rnd.nextFloat() * 0.14f) * (1f - min(0.18f, s.units / 1000f))
        val pal = rnd.nextInt(palettes.size); s.headCol = palettes[pal][0]; s.tailCol = palettes[pal][1]
        s.name = BOT_NAMES[rnd.nextInt(BOT_NAMES.size)]; s.think = 0f
        // A random 1–4 s first delay before the bot first drops a pellet, so bots spawned in the
        // same frame do not all feed at the same moment.
        s.feedT = 1f + rnd.nextFloat() * 3f
        initSnakeBody(s); snakes.add(s)
    }

    private fun removeSnake(s: Snake) {
        // Removes the snake from the list by identity. Pellet drops and the death notice happen in
        // killSnake, not here, so the kick in maintainDensity that calls only this leaves no
        // trace.
        snakes.remove(s)
        if (s.isPlayer) player = null
    }

    // ───────────────────────── 每帧模拟 ─────────────────────────
    private fun simulate(dt: Float) {
        if (state == ST_COUNT) {
            countdown -= dt
            if (countdown <= 0f) { state = ST_PLAY
                // The announcement is placed above the player, or above the camera if there is no
                // player.
                addFloater(player?.x ?: camX, (player?.y ?: camY) - d(30f), "开始！", COL_ACCENT)
            }
        } else {
            if (state == ST_PLAY) elapsed += dt

            // 粒子推动 + 结清
            for (i in rings.indices.reversed()) { rings[i].t -= dt; if (rings[i].t <= 0f) rings.removeAt(i) }
            for (i in floaters.indices.reversed()) { floaters[i].t -= dt; floaters[i].y -= d(30f) * dt; if (floaters[i].t <= 0f) floaters.removeAt(i) }

            // 冲刺：更新能量（仅玩家）。按住且有能量→加速消耗能量，松开或耗尽→停止冲刺并缓慢回能。
            if (state == ST_PLAY) updateBoostEnergy(dt)

            // 蛇推进（含移动/转向/采样）
            for (s in snakes) if (s.alive) stepSnake(s, dt)
            // 吃豆
            for (s in snakes) if (s.alive) eatCheck(s)
            // 碰撞结算：蛇头碰到别的蛇身即阵亡
            collideBodies()
            // 本帧被撞死的蛇化为豆子
            for (i in snakes.size - 1 downTo 0) { val s = snakes[i]; if (!s.alive) killSnake(s) }
            // 补位机器人
            maintainDensity(dt)
            // 每条活着的蛇定时在附近生成豆子，维持场景有吃的
            for (s in snakes) if (s.alive) feedWorld(s, dt)
            // 玩家复活计时
            if (state == ST_DEAD) {
                // Counted down in simulate, so the respawn timer stands still while the pause menu
                // is open.
                deadDelay -= dt
                if (deadDelay <= 0f) respawnPlayer()
            }

            if (state != ST_PLAY) return
            // 摄像机平滑贴住玩家
            val pl = player ?: return
            // Moves a fixed share of the remaining gap each frame: dt × 7, about 11% at 16 ms,
            // capped at 1 so a long frame never overshoots.
            camX += (pl.x - camX) * min(1f, dt * 7f)
            camY += (pl.y - camY) * min(1f, dt * 7f)
            // 夹紧到世界边界
            camX = camX.coerceIn(width / 2f, worldW - width / 2f)
            camY = camY.coerceIn(height / 2f, worldH - height / 2f)
        }
    }

    // 冲刺键：
    //  · 按住且能量未空→每帧扣能量，速度冲刺；
    //  · 耗尽或刚松手→立刻停止冲刺并给一小段回能冷却；
    //  · 松手自然回能（满回约 7.7 秒）。
    private fun updateBoostEnergy(dt: Float) {
        val pl = player
        // Also clears sprinting while the player is dead or absent, so no sprint flame can be
        // drawn in that time.
        if (pl == null || !pl.alive || state != ST_PLAY) { sprinting = false; return }
        if (sprintHeld && stamina > 0.01f) {
            sprinting = true
            stamina = (stamina - STAMINA_DRAIN * dt).coerceAtLeast(0f)
            regenDelay = STAMINA_REGEN_DELAY
            pl.speed = BASE_SPEED * BOOST_FACTOR
            // Draining to exactly zero also clears sprintHeld. Stamina refills only after the
            // finger lifts and the delay runs out, and a new press is needed to sprint again.
            if (stamina <= 0f) {
                // The held key stops counting until it is released and pressed again.
                sprinting = false; sprintHeld = false
                pl.speed = BASE_SPEED
                addFloater(pl.x, pl.y - d(20f), "能量耗尽 · 松手恢复", 0xFFFF8A3C.toInt())
            }
        } else {
            sprinting = false
            pl.speed = BASE_SPEED
            if (regenDelay > 0f) regenDelay -= dt * 1000f
            else stamina = (stamina + STAMINA_REGEN * dt).coerceAtMost(STAMINA_MAX)
        }
    }

    // ── 单节蛇推进：沿 aim 方向限速转向 → 按弧长均匀采样推进（防甩尾贯穿）──
    private fun stepSnake(s: Snake, dt: Float) {
        val travel = s.speed * dt
        // A zero or negative speed means no movement, no trail update and no body refresh this
        // frame.
        if (travel <= 0f) return
        // 机器人每隔一小段时间想一次方向
        if (!s.isPlayer) thinkBot(s, dt)
        // 玩家当前若无输入维持原方向继续画圈，不在这里改 aim
        val aimAng = s.aimAng
        // A null aimAng keeps the previous aim. Lifting the finger therefore does not snap the
        // heading, and the snake keeps curving toward its last aim.
        if (aimAng != null) s.aim = aimAng

        val n = max(1, min(48, ceil(travel / SUBSEG).toInt()))
        val sub = travel / n
        val maxTurn = s.turn * (dt / n)
        for (k in 0 until n) {
            if (!s.alive) break
            val diff = normAng(s.aim - s.ang).coerceIn(-maxTurn, maxTurn)
            s.ang = normAng(s.ang + diff)
            var nx = s.x + cos(s.ang) * sub
            var ny = s.y + sin(s.ang) * sub
            // 边界：反射掉头
            val margin = HEAD_R + d(10f)
            // Walls reflect: the overshoot is mirrored back inside the margin, and the heading is
            // flipped (π − angle on the x walls, −angle on the y walls). aim is set to the new
            // heading so the turn limit does not steer the snake straight back into the wall.
            if (nx < margin) { nx = margin - (nx - margin); s.ang = (PI - s.ang).toFloat(); s.aim = s.ang }
            else if (nx > worldW - margin) { nx = 2 * (worldW - margin) - nx; s.ang = (PI - s.ang).toFloat(); s.aim = s.ang }
            if (ny < margin) { ny = margin - (ny - margin); s.ang = -s.ang; s.aim = s.ang }
            else if (ny > worldH - margin) { ny = 2 * (worldH - margin) - ny; s.ang = -s.ang; s.aim = s.ang }
            s.x = nx; s.y = ny
            pushTrail(s)
        }
        // Pruning before refreshBody means the resampling only ever walks the trail length this
        // snake's units allow.
        pruneTrail(s)
        refreshBody(s)
    }

    // ── 机械转向 ──
    private fun thinkBot(s: Snake, dt: Float) {
        s.think -= dt
        if (s.think > 0f) return
        s.think = 0.12f + rnd.nextFloat() * 0.22f
        // feedT is also counted down in feedWorld, so bots use up their food timer slightly faster
        // than the player does.
        s.feedT -= dt

        // 躲避优先：警戒半径随对方身长放大。
        var avoid: Float? = null
        for (o in snakes) {
            if (o === s || !o.alive) continue
            val dx = o.x - s.x; val dy = o.y - s.y
            val thr = d(130f) + d(30f) * o.units.coerceAtMost(40f) / 20f
            if (dx * dx + dy * dy < thr * thr) {
                avoid = normAng(atan2(-dy, -dx) + (rnd.nextFloat() - 0.5f) * 1.4f)
                break
            }
        }
        if (avoid != null) {
            s.aim = normAng(avoid); s.aimAng = null; return
        }
        // 吃豆：搜索半径随自身身长放大
        val best = nearestPellet(s.x, s.y, d(900f) + d(10f) * min(60f, s.units))
        s.aim = normAng(if (best != null) {
            atan2(best.y - s.y, best.x - s.x)
        } else s.ang + (rnd.nextFloat() - 0.5f) * 1.6f)
        s.aimAng = null
    }

    /**
     * Linear scan using squared distance. Only pellets strictly closer than maxR count, and null
     * means none were in range.
     */
    private fun nearestPellet(px: Float, py: Float, maxR: Float): Pellet? {
        var best: Pellet? = null; var bd = maxR * maxR
        for (p in pellets) { val dx = p.x - px; val dy = p.y - py; val dd = dx * dx + dy * dy
            if (dd < bd) { bd = dd; best = p } }
        return best
    }

    // ── 尾迹 ──
    private fun pushTrail(s: Snake) {
        val t = s.trail
        if (t.size >= 2) {
            val lx = t[t.size - 2]; val ly = t[t.size - 1]
            val dx = s.x - lx; val dy = s.y - ly
            if (dx * dx + dy * dy < PUSH_GAP * PUSH_GAP) return
        }
        t.add(s.x); t.add(s.y)
    }

    /**
     * Walks back from the newest trail segment, adding up segment lengths until units × SAMPLE +
     * RESERVE is covered. Every float before the point it reached is then removed. k moves in
     * steps of 2, so the removal always keeps x,y pairs intact.
     */
    private fun pruneTrail(s: Snake) {
        val t = s.trail
        val keep = s.units * SAMPLE + RESERVE
        var len = 0f; var k = t.size - 2
        while (k >= 2 && len < keep) {
            val dx = t[k] - t[k - 2]; val dy = t[k + 1] - t[k - 1]
            len += sqrt(dx * dx + dy * dy); k -= 2
        }
        // When the trail is shorter than the length to keep, k ends at 0 and nothing is removed.
        if (k > 0) t.subList(0, k).clear()
    }

    // ── 蛇身 = 头 + 沿路径等距采样点 ──
    private fun refreshBody(s: Snake) {
        s.bx.clear(); s.by.clear()
        s.bx.add(s.x); s.by.add(s.y)
        val t = s.trail
        var px = s.x; var py = s.y
        var emit = SAMPLE
        var i = t.size - 2
        val targetLen = s.units * SAMPLE
        var walked = 0f
        while (i >= 0) {
            // The small tolerance keeps the last sample when floating-point error puts emit a hair
            // above units × SAMPLE.
            if (emit > targetLen + 0.0001f) break
            val lx = t[i]; val ly = t[i + 1]
            val dx = lx - px; val dy = ly - py
            val segLen = sqrt(dx * dx + dy * dy)
            // Zero-length segments, such as the repeated head point that initSnakeBody adds, are
            // skipped to avoid dividing by zero.
            if (segLen < 1e-5f) { i -= 2; continue }
            if (walked + segLen >= emit - 1e-5f) {
                // After a sample the walk stays on the same segment from the sampled point, so one
                // long segment can yield several samples.
                val fr = (emit - walked) / segLen
                px += dx * fr; py += dy * fr
                s.bx.add(px); s.by.add(py)
                walked = emit
                emit += SAMPLE
            } else { walked += segLen; px = lx; py = ly; i -= 2 }
        }
    }

    /**
     * Eats at most one pellet per call and stops at the first match, scanning from the newest
     * pellet. Growth takes effect in next frame's pruneTrail and refreshBody.
     */
    private fun eatCheck(s: Snake) {
        for (i in pellets.indices.reversed()) {
            val b = pellets[i]
            val dx = b.x - s.x; val dy = b.y - s.y
            if (dx * dx + dy * dy < EAT_R * EAT_R) {
                pellets.removeAt(i); s.units += 1f
                addRing(s.x, s.y, COL_ACCENT)
                if (s.isPlayer) addFloater(s.x, s.y - d(16f), "+1", COL_ACCENT)
                break
            }
        }
    }

    // ───────────────────────── 碰撞 / 死亡 ─────────────────────────
    private fun collideBodies() {
        // The snapshot keeps the list fixed during the checks. Deaths are written only to the
        // alive flags and handled later by killSnake.
        val list = snakes.filter { it.alive }
        for (s in list) {
            if (!s.alive) continue
            for (o in list) {
                if (o === s || !o.alive) continue
                val dx0 = o.x - s.x; val dy0 = o.y - s.y
                // Cheap rejection by head-to-head distance before scanning every body point: no body
                // point lies farther from its head than units × SAMPLE of path.
                val reach = o.units * SAMPLE + KILL_R
                if (dx0 * dx0 + dy0 * dy0 > reach * reach) continue     // 快速排除
                val bn = min(o.bx.size, o.by.size)
                for (k in 0 until bn) {
                    val dx = o.bx[k] - s.x; val dy = o.by[k] - s.y
                    if (dx * dx + dy * dy < KILL_R * KILL_R) { s.alive = false; break }
                }
            }
        }
    }

    /**
     * Records the death (player state and notice, or a queued bot), removes the snake, then drops
     * one pellet per body point except the head, each nudged ±3 dp on both axes. A 15-unit snake
     * with a full body leaves 15 pellets. At FOOD_CAP each new pellet pushes out the oldest one.
     */
    private fun killSnake(s: Snake) {
        val wasPlayer = s.isPlayer
        val sx = s.x; val sy = s.y; val hc = s.headCol
        if (wasPlayer) {
            state = ST_DEAD
            sprinting = false; sprintHeld = false; boostId = -1
            deadDelay = RESPAWN_DELAY
            // deadLen must be set before bestLength runs, because bestLength reads it as the new
            // candidate record.
            deadLen = s.units.toInt(); deadRank = rankOf(s)
            listener?.onPlayerDead(deadRank, deadLen, bestLength())
        } else {
            // 任何一条机器人死了都排队再生一条新的，防止场中蛇越来越少
            botSpawnQueue.add(0.8f + rnd.nextFloat() * 2.5f)
        }
        removeSnake(s)
        // 身体化为能量豆
        val segs = min(s.bx.size, s.by.size)
        for (k in 1 until segs) {
            if (pellets.size >= FOOD_CAP) pellets.removeAt(0)
            val jx = s.bx[k] + (if (rnd.nextBoolean()) 1 else -1) * d(3f)
            val jy = s.by[k] + (if (rnd.nextBoolean()) 1 else -1) * d(3f)
            pellets.add(Pellet(jx, jy, hc, PELLET_R))
        }
        addRing(sx, sy, hc)
        addFloater(sx, sy - d(20f), s.name + " · 阵亡", 0xFFFF8A8A.toInt())
    }

    // ───────────────────────── 玩家复活 ─────────────────────────
    private fun respawnPlayer() {
        stamina = STAMINA_MAX          // 复活回满能量
        // resetControls runs while player is still null, so no stale aimAng survives into the new
        // snake.
        regenDelay = 0f; resetControls()
        // 在摄像机附近找个安全的位置
        var rx = camX; var ry = camY
        var found = false
        for (tries in 0 until 40) {
            val a = rnd.nextFloat() * 2f * PI.toFloat()
            val r = d(220f) + rnd.nextFloat() * d(760f)
            val nx = (camX + cos(a) * r).coerceIn(d(90f), worldW - d(90f))
            val ny = (camY + sin(a) * r).coerceIn(d(90f), worldH - d(90f))
            if (safeRespawnAt(nx, ny)) { rx = nx; ry = ny; found = true; break }
        }
        if (!found) { // 退而求其次在全图随机找空旷处
            for (tries in 0 until 80) {
                val nx = d(90f) + rnd.nextFloat() * (worldW - d(180f))
                val ny = d(90f) + rnd.nextFloat() * (worldH - d(180f))
                if (safeRespawnAt(nx, ny)) { rx = nx; ry = ny; break }
            }
        }
        val p = Snake(); p.x = rx; p.y = ry; p.ang = rnd.nextFloat() * 2f * PI.toFloat(); p.aim = p.ang
        p.turn = 5.4f; p.speed = BASE_SPEED; p.units = START_UNITS_PLAYER
        p.headCol = palettes[0][0]; p.tailCol = palettes[0][1]; p.isPlayer = true; p.name = "我"
        p.think = 0f; initSnakeBody(p); snakes.add(p); player = p
        state = ST_PLAY
        addRing(rx, ry, COL_ACCENT); addFloater(rx, ry - d(34f), "复活！继续吃豆", COL_ACCENT)
    }

    /**
     * Checks every live body point, heads included, against a 170 dp radius using squared
     * distances.
     */
    private fun safeRespawnAt(x: Float, y: Float): Boolean {
        val safe = d(170f); val s = safe * safe
        for (o in snakes) {
            if (!o.alive) continue
            val bn = min(o.bx.size, o.by.size)
            for (k in 0 until bn) {
                val dx = o.bx[k] - x; val dy = o.by[k] - y
                if (dx * dx + dy * dy < s) return false
            }
        }
        return true
    }

    /**
     * Rank is 1 plus the number of live snakes longer than s, because s itself is counted once
     * through the identity check.
     */
    private fun rankOf(s: Snake?): Int {
        if (s == null) return 0
        val l = s.units
        // Rank is 1 plus the number of live snakes that are strictly longer. Equal lengths share
        // the better rank. s itself counts even when a collision has just marked it dead.
        return snakes.count { it === s || (it.alive && it.units > l) }
    }

    /**
     * Reads the stored best, saves deadLen if it is higher, and returns the larger of the two. The
     * save uses apply(), which is asynchronous.
     */
    private fun bestLength(): Int {
        val sp = context.getSharedPreferences("snake_prefs", Context.MODE_PRIVATE)
        val cur = sp.getInt("best_endless", 0)
        val cand = deadLen
        if (cand > cur) sp.edit().putInt("best_endless", cand).apply()
        return max(cur, cand)
    }

    // ───────────────────────── 战场维持机制 ─────────────────────────
    // 每帧跑一遍：刷出到点的补位机器人，并保证"玩家附近始终有足够多的机器人"

    private fun maintainDensity(dt: Float) {
        // 1) 把到点的排队补位机器人刷出来（玩家周围随机位置）
        for (k in botSpawnQueue.indices.reversed()) {
            // Counts down every queued entry. Entries that reach zero are removed before spawnBot
            // runs, which frees their slot for the cap check. If snakes alone already fill the
            // cap, that spawn is dropped.
            botSpawnQueue[k] -= dt
            if (botSpawnQueue[k] <= 0f) {
                botSpawnQueue.removeAt(k)
                spawnBot(rnd.nextFloat() * 2f * PI.toFloat(), d(350f) + rnd.nextFloat() * d(600f))
            }
        }
        // 2) 全场机器人总量兜底：低于 6 条时本帧最多补 3 条
        repeat(3) {
            val alive = snakes.count { it.alive && !it.isPlayer }
            if (alive < 6 && snakes.size + botSpawnQueue.size < MAX_BOTS + 1) {
                spawnBot(ringFrom = rnd.nextFloat() * 2f * PI.toFloat(), radius = d(500f) + rnd.nextFloat() * d(700f))
            } else return@repeat
        }
        // Steps 3 to 5 run only while the player is alive and playing. While the player is dead,
        // only queued spawns and the minimum of 6 bots are kept.
        if (state != ST_PLAY) return
        val pl = player ?: return

        // 3) 只在玩家 nearRadius 内计数，保证镜头里一直有一群蛇
        val nearCount = snakes.count {
            // Example: with nearRadius = 3600 px and 8 live bots inside it, nearCount = 8 < 11, so
            // this frame either spawns a bot 320–940 dp from the player or kicks the farthest one.
            it.alive && !it.isPlayer && distSq(it.x, it.y, pl.x, pl.y) < nearRadius * nearRadius
        }
        if (nearCount >= NEAR_TARGET) return

        // 4) 位置池已满？踢最远的一条离场把附近空出来
        if (snakes.size + botSpawnQueue.size >= MAX_BOTS + 1) {
            // With the pool full, the bot farthest from the player is removed without going
            // through killSnake, so it drops no pellets and shows no effect. A replacement is
            // queued for 0.3 s later. A bot already near the player stays: kicking it would only
            // trade it for a queued one.
            var worst: Snake? = null; var worstD = -1f
            for (s in snakes) {
                if (s.isPlayer || !s.alive) continue
                val dd = distSq(s.x, s.y, pl.x, pl.y)
                if (dd > worstD) { worstD = dd; worst = s }
            }
            // The kick happens only if the farthest bot lies outside nearRadius, so a full pool of
            // bots all near the player stays as it is.
            val kick = worst?.takeIf { worstD >= nearRadius * nearRadius } ?: return
            removeSnake(kick)
            botSpawnQueue.add(0.3f)
        } else {
            // 5) 直接在玩家附近补一条
            spawnBot(ringFrom = rnd.nextFloat() * 2f * PI.toFloat(), radius = d(320f) + rnd.nextFloat() * d(620f))
        }
    }

    /**
     * Every 2.2–5.7 s, each live snake drops one pellet 60 px plus up to 440 dp from its head.
     * Nothing is dropped at FOOD_CAP, unlike spawnPelletNear, which evicts the oldest pellet.
     */
    private fun feedWorld(s: Snake, dt: Float) {
        s.feedT -= dt
        if (s.feedT <= 0f) {
            s.feedT = 2.2f + rnd.nextFloat() * 3.5f
            if (pellets.size < FOOD_CAP) spawnPelletNear(s.x, s.y, 60f + rnd.nextFloat() * d(260f))
        }
    }

    /**
     * The distance is radius plus up to 180 dp in a random direction, clamped 20 dp inside the
     * map. The colour is one of five, with equal odds.
     */
    private fun spawnPelletNear(cx: Float, cy: Float, radius: Float) {
        if (pellets.size >= FOOD_CAP) pellets.removeAt(0)
        val ang = rnd.nextFloat() * 2f * PI.toFloat()
        val r = radius + rnd.nextFloat() * d(180f)
        val px = (cx + cos(ang) * r).coerceIn(d(20f), worldW - d(20f))
        val py = (cy + sin(ang) * r).coerceIn(d(20f), worldH - d(20f))
        val col = when (rnd.nextInt(5)) {
            0 -> 0xFFFF6B81.toInt(); 1 -> 0xFFFFD54F.toInt(); 2 -> 0xFFC58AFF.toInt()
            3 -> 0xFF4EFEB3.toInt(); else -> 0xFF19E6FF.toInt()
        }
        pellets.add(Pellet(px, py, col, PELLET_R))
    }

    private fun addRing(x: Float, y: Float, color: Int) { rings.add(Ring(x, y, 0.45f, color)) }
    private fun addFloater(x: Float, y: Float, txt: String, color: Int) {
        floaters.add(Floater(x, y, txt, 1.1f, color))
    }

    // ───────────────────────── 渲染 ─────────────────────────
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(COL_BG)
        if (!started) return

        val offX = camX - width / 2f
        val offY = camY - height / 2f

        drawGrid(canvas, offX, offY)
        drawBoundaryGlow(canvas)
        // 视口裁剪后再逐个画
        for (p in pellets) {
            // A 20 dp margin keeps pellets near the edge visible while their glow reaches into
            // view.
            if (p.x < offX - d(20f) || p.x > offX + width + d(20f)) continue
            if (p.y < offY - d(20f) || p.y > offY + height + d(20f)) continue
            drawPellet(canvas, p)
        }

        // 视口外 400dp 以内的蛇也画出来；玩家最后画在最上层
        for (s in snakes) {
            if (!s.alive || s.isPlayer) continue
            // Bots within 400 dp outside the view are still drawn, because their bodies can reach
            // into view even when the head is off screen.
            if (s.x < offX - d(400f) || s.x > offX + width + d(400f)) continue
            if (s.y < offY - d(400f) || s.y > offY + height + d(400f)) continue
            drawSnake(canvas, s)
        }
        player?.let { if (it.alive) drawSnake(canvas, it) }

        // 扩散环
        for (ring in rings) {
            // k goes from 0 to 1 over the 0.45 s life, so the ring grows from 10 dp to 80 dp while
            // its alpha fades from 80 to 0.
            val k = 1f - ring.t / 0.45f
            paint.style = Paint.Style.STROKE; paint.strokeWidth = d(3f)
            paint.color = withAlpha(ring.color, (80 * (1 - k)).toInt())
            canvas.drawCircle(ring.x - offX, ring.y - offY, d(10f) + k * d(70f), paint)
        }
        paint.style = Paint.Style.FILL
        for (f in floaters) {
            paintText.textAlign = Paint.Align.CENTER; paintText.textSize = d(12f)
            // Alpha follows the remaining life: 255 at 1.1 s, about 128 at 0.55 s.
            paintText.color = withAlpha(f.color, (255 * (f.t / 1.1f)).toInt().coerceIn(0, 255))
            canvas.drawText(f.txt, f.x - offX, f.y - offY, paintText)
        }

        // HUD 层
        drawStatusPills(canvas, offX, offY)
        drawLeaderboard(canvas)
        drawPauseButton(canvas)

        // The countdown and respawn overlays replace the controls. In ST_PLAY the pause menu, when
        // open, hides both the controls and the hint.
        when (state) {
            ST_COUNT -> drawCountdown(canvas)
            ST_DEAD -> drawRespawnOverlay(canvas)
            else -> {
                if (pauseMenu) drawPauseMenu(canvas)
                else { drawControls(canvas); drawHint(canvas) }
            }
        }
    }

    // 可见区域淡网格
    private fun drawGrid(canvas: Canvas, offX: Float, offY: Float) {
        // The first line sits at −(offset mod 72 dp), so the grid stays fixed to world coordinates
        // while the camera moves.
        val g = d(72f)
        var x = -(offX % g)
        while (x < width) { paint.color = COL_GRID; canvas.drawLine(x, 0f, x, height.toFloat(), paint); x += g }
        var y = -(offY % g)
        while (y < height) { paint.color = COL_GRID; canvas.drawLine(0f, y, width.toFloat(), y, paint); y += g }
    }

    /**
     * Shades the part of the view that falls within 90 dp of any map edge. Each band's screen
     * width is how far that 90 dp strip reaches into the view.
     */
    private fun drawBoundaryGlow(canvas: Canvas) {
        val offY = camY - height / 2f
        val offX = camX - width / 2f
        val edge = d(90f)
        // 任何一侧的地图边界可见时淡淡的白边提示
        if (offX < edge) { paint.color = 0x14FFFFFF; canvas.drawRect(0f, 0f, edge - offX, height.toFloat(), paint) }
        if (offY < edge) { paint.color = 0x14FFFFFF; canvas.drawRect(0f, 0f, width.toFloat(), edge - offY, paint) }
        if (offX + width > worldW - edge) { paint.color = 0x14FFFFFF; canvas.drawRect(width - (offX + width - (worldW - edge)), 0f, width.toFloat(), height.toFloat(), paint) }
        if (offY + height > worldH - edge) { paint.color = 0x14FFFFFF; canvas.drawRect(0f, height - (offY + height - (worldH - edge)), width.toFloat(), height.toFloat(), paint) }
    }

    private fun drawPellet(canvas: Canvas, p: Pellet) {
        // Same world-to-screen shift as onDraw's offsets, written directly from the camera.
        val x = p.x - camX + width / 2f
        val y = p.y - camY + height / 2f
        // Size pulses between 0.8× and 1.0×. The phase depends on x, so pellets do not all pulse
        // together.
        val beat = 0.8f + 0.2f * sin(time * 9f + p.x * 0.01f)
        paintGlow.color = withAlpha(p.color, 26); canvas.drawCircle(x, y, p.r * 2.4f * beat, paintGlow)
        paint.color = p.color; canvas.drawCircle(x, y, p.r * beat, paint)
    }

    /**
     * Draws body points from tail to neck so each one covers the one behind it. The head is drawn
     * over the body, after the sprint flame. Colour blends head to tail over the body index, and
     * radius shrinks by up to 6% toward the tail.
     */
    private fun drawSnake(canvas: Canvas, s: Snake) {
        val offX = width / 2f - camX; val offY = height / 2f - camY
        val bn = min(s.bx.size, s.by.size)
        // A snake with no body points is skipped, because even the head position comes from bx[0]
        // and by[0].
        if (bn == 0) return
        val hx = s.bx[0] + offX; val hy = s.by[0] + offY

        // 身体：整条粗身，从后向前画确保头压在上面
        for (k in bn - 1 downTo 1) {
            val f = k.toFloat() / (bn - 1)
            val shrink = 1f - f * 0.06f
            val r = BODY_R * shrink
            val col = lerpColor(s.headCol, s.tailCol, f)
            paint.color = col
            canvas.drawCircle(s.bx[k] + offX, s.by[k] + offY, r, paint)
        }

        // 头部（稍大、带高光）
        val hr = HEAD_R * (1f + sin(time * 6f) * 0.06f)
        // 玩家冲刺时先画火尾再画头，让尾喷画在头下面
        if (s.isPlayer && sprinting) {
            // Alpha climbs from 30 to 70 and jumps back ten times a second. The glow is drawn
            // before the head so it sits underneath it.
            val pulse = 30 + (40 * (time * 10f % 1f)).toInt()
            paintGlow.color = withAlpha(0xFFFFC54A.toInt(), pulse)
            canvas.drawCircle(hx, hy, hr * 2.5f, paintGlow)
            // 火焰拖尾：头后第 1~3 节身体
            val trail = min(3, bn - 1)
            for (k in 1..trail) {
                val f = k / 3f
                paint.color = withAlpha(0xFFFFC54A.toInt(), (90 * (1f - f)).toInt())
                canvas.drawCircle(s.bx[k] + offX, s.by[k] + offY, BODY_R * (1.35f - f * 0.55f), paint)
            }
        }
        paintGlow.color = withAlpha(s.headCol, 26); canvas.drawCircle(hx, hy, hr * 1.9f, paintGlow)
        paint.color = s.headCol; canvas.drawCircle(hx, hy, hr, paint)
        // 头的亮斑（左上）
        paint.color = withAlpha(0xFFFFFFFF.toInt(), 46)
        canvas.drawCircle(hx - hr * 0.22f, hy - hr * 0.22f, hr * 0.5f, paint)

        // 双眼
        val cosA = cos(s.ang); val sinA = sin(s.ang)
        for (side in floatArrayOf(-1f, 1f)) {
            // Each eye sits 0.4 hr ahead along the heading and 0.34 hr to one side. The pupil is
            // pushed 0.12 hr further forward, so the eyes look where the snake is heading.
            val ex = hx + cosA * hr * 0.4f - sinA * hr * 0.34f * side
            val ey = hy + sinA * hr * 0.4f + cosA * hr * 0.34f * side
            paint.color = 0xFFFFFFFF.toInt(); canvas.drawCircle(ex, ey, hr * 0.26f, paint)
            paint.color = 0xFF14203A.toInt(); canvas.drawCircle(ex + cosA * hr * 0.12f, ey + sinA * hr * 0.12f, hr * 0.13f, paint)
        }
    }

    // ── 顶部状态栏（无尽版本：不显示关卡进度，只显长度/排名/存活时间）──
    private fun drawStatusPills(canvas: Canvas, offX: Float, offY: Float) {
        val pl = player ?: return
        val padL = d(10f); val padT = d(10f); val h = d(26f); val gap = d(6f)
        paint.color = COL_PANEL
        // 身长
        paintText.textAlign = Paint.Align.LEFT; paintText.textSize = d(12f)
        val lenStr = pl.units.toInt().toString()
        paintText.color = COL_ACCENT
        val w1 = paintText.measureText("身长") + d(18f)
        canvas.drawRoundRect(padL, padT, padL + w1, padT + h, h / 2, h / 2, paint)
        canvas.drawText("身长", padL + d(9f), padT + h / 2f + d(4.2f), paintText)
        paintText.color = COL_TEXT
        val w2 = paintText.measureText(lenStr) + d(20f)
        canvas.drawRoundRect(padL + w1 + gap, padT, padL + w1 + gap + w2, padT + h, h / 2, h / 2, paint)
        canvas.drawText(lenStr, padL + w1 + gap + d(10f), padT + h / 2f + d(4.2f), paintText)
        // 排名
        val rank = rankNow()
        val rankStr = "第 $rank 名"
        val w3 = paintText.measureText(rankStr) + d(18f)
        paintText.color = if (rank <= 3) 0xFFFFD54F.toInt() else COL_TEXT
        canvas.drawRoundRect(padL, padT + h + gap, padL + w3, padT + h * 2 + gap, h / 2, h / 2, paint)
        canvas.drawText(rankStr, padL + d(9f), padT + h * 1.5f + gap + d(4.2f), paintText)
        // 存活时间
        val s = (elapsed % 60).toInt()
        val timeStr = "存活 ${(elapsed / 60).toInt()}:${if (s < 10) "0" else ""}$s"
        paintText.color = COL_MUTED
        val w4 = paintText.measureText(timeStr) + d(18f)
        canvas.drawRoundRect(padL, padT + h * 2 + gap * 2, padL + w4, padT + h * 3 + gap * 2, h / 2, h / 2, paint)
        canvas.drawText(timeStr, padL + d(9f), padT + h * 2.5f + gap * 2 + d(4.2f), paintText)
    }

    /**
     * Like rankOf, but the player also has to be alive. While the player is dead, player is null
     * and this returns 0.
     */
    private fun rankNow(): Int {
        val pl = player ?: return 0
        return snakes.count { it.alive && (it === pl || it.units > pl.units) }
    }

    // ── 右上排行榜 ──
    private fun drawLeaderboard(canvas: Canvas) {
        val alive = snakes.filter { it.alive }
        if (alive.isEmpty()) return
        val sorted = alive.sortedWith(EndlessViewDrawLeaderboardComparator())
        val rowH = d(17f); val pad = d(6f); val w = d(152f)
        // 显示前6，若玩家被挤到 >=7 名额外扩展一行
        val show = 6
        val idx = sorted.indexOfFirst { it.isPlayer }
        val showAll = if (idx >= show) show + 1 else show
        val h = showAll * rowH + pad * 2 + d(20f)
        val left = width - w - d(8f); val top = d(8f)

        paint.color = COL_PANEL
        canvas.drawRoundRect(left - d(6f), top - d(4f), width - d(2f), top - d(4f) + h, d(12f), d(12f), paint)
        paint.color = COL_PANEL_LINE; paint.style = Paint.Style.STROKE; paint.strokeWidth = d(1f)
        canvas.drawRoundRect(left - d(6f), top - d(4f), width - d(2f), top - d(4f) + h, d(12f), d(12f), paint)
        paint.style = Paint.Style.FILL

        paintText.textAlign = Paint.Align.LEFT; paintText.textSize = d(10.5f)
        paintText.color = COL_MUTED
        canvas.drawText("实时长度榜 · 共${alive.size}条", left + pad, top + pad + d(8f), paintText)

        val rowX = left + pad
        val avail = min(showAll, sorted.size)
        for (i in 0 until avail) {
            // The extra row is the player's own, at the player's rank.
            val si = if (i == show) idx else i
            val s = sorted[si]
            val ry = top + pad + d(20f) + i * rowH
            val isMe = s.isPlayer
            if (isMe) { paint.color = 0x334EFEB3; canvas.drawRoundRect(rowX - d(3f), ry - d(1f), width - d(7f), ry + rowH - d(1f), d(6f), d(6f), paint) }
            // 名次
            paintText.color = when (si) { 0 -> 0xFFFFD54F.toInt(); 1 -> 0xFFCFD8E6.toInt(); 2 -> 0xFFFFA168.toInt(); else -> COL_MUTED }
            paintText.textSize = d(11f)
            canvas.drawText("${si + 1}", rowX, ry + d(12f), paintText)
            // 颜色
            paint.color = s.headCol; canvas.drawCircle(rowX + d(14f), ry + d(5f), d(3.4f), paint)
            // 名字（太长就截断）
            paintText.textSize = d(10f); paintText.color = if (isMe) COL_ACCENT else COL_TEXT
            var name = s.name
            // Drops the last character until the name fits in 66 dp. A name too narrow to need it
            // is left unchanged.
            while (name.isNotEmpty() && paintText.measureText(name) > d(66f)) name = name.dropLast(1)
            canvas.drawText(name, rowX + d(22f), ry + d(12f), paintText)
            // 长度
            paintText.color = if (isMe) COL_ACCENT else 0xFFDFE9FF.toInt()
            val len = s.units.toInt().toString()
            canvas.drawText(len, left + w - pad - paintText.measureText(len), ry + d(12f), paintText)
            if (isMe) { paintText.color = COL_MUTED; paintText.textSize = d(8.5f)
                canvas.drawText("(你)", left + w - pad - d(34f) - paintText.measureText("(你)"), ry + d(10f), paintText) }
        }
    }

    private fun drawPauseButton(canvas: Canvas) {
        val cx = width - d(26f); val cy = height - d(34f)
        paint.color = 0x55000000; canvas.drawCircle(cx, cy, d(17f), paint)
        paint.color = 0xFFFFFFFF.toInt()
        canvas.drawRect(cx - d(5.5f), cy - d(7f), cx - d(1.5f), cy + d(7f), paint)
        canvas.drawRect(cx + d(1.5f), cy - d(7f), cx + d(5.5f), cy + d(7f), paint)
    }
    /**
     * The hit circle is 22 dp, larger than the 17 dp button drawn, so near misses still count.
     */
    private fun pauseBtnHit(x: Float, y: Float): Boolean {
        val cx = width - d(26f); val cy = height - d(34f); val dx = x - cx; val dy = y - cy
        return dx * dx + dy * dy < d(22f) * d(22f)
    }

    private fun drawHint(canvas: Canvas) {
        if (elapsed < 8f) {
            paintText.textAlign = Paint.Align.CENTER; paintText.textSize = d(10.5f)
            paintText.color = 0x99FFFFFF.toInt()
            canvas.drawText("左下转盘摇杆转向 · 右下长按加速（消耗能量，松手自动回能） · 屏幕上部可拖动转向",
                width / 2f, height - d(40f), paintText)
            canvas.drawText("撞上别的蛇身才阵亡 · 自己穿自己没事 · 阵亡掉大餐并自动复活",
                width / 2f, height - d(24f), paintText)
        }
    }

    private fun drawCountdown(canvas: Canvas) {
        // Rounds countdown up and caps it at 3: 3.2 shows 3, 2.4 shows 3, 0.3 shows 1, and 0 hides
        // the overlay.
        val n = max(0, countdown.toInt() + (if (countdown - countdown.toInt() > 0f) 1 else 0)).coerceAtMost(3)
        if (n == 0) return
        paint.color = 0x66000000; canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paintText.textAlign = Paint.Align.CENTER; paintText.textSize = d(72f)
        paintText.color = COL_ACCENT
        canvas.drawText("$n", width / 2f, height / 2f + d(26f), paintText)
        paintText.textSize = d(14f); paintText.color = COL_TEXT
        canvas.drawText("无尽竞技场 · 匹配中", width / 2f, height / 2f + d(58f), paintText)
    }

    private fun drawRespawnOverlay(canvas: Canvas) {
        paint.color = 0x66040A18; canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        val w = d(250f); val h = d(126f)
        val left = width / 2f - w / 2f; val top = height / 2f - h / 2f
        paint.color = COL_PANEL
        canvas.drawRoundRect(left, top, left + w, top + h, d(18f), d(18f), paint)
        paint.color = 0x33FFFFFF; paint.style = Paint.Style.STROKE
        canvas.drawRoundRect(left, top, left + w, top + h, d(18f), d(18f), paint); paint.style = Paint.Style.FILL

        paintText.textAlign = Paint.Align.CENTER; paintText.textSize = d(17f)
        paintText.color = 0xFFFF6B6B.toInt()
        canvas.drawText("你阵亡了", width / 2f, top + d(32f), paintText)
        paintText.textSize = d(12f); paintText.color = COL_TEXT
        canvas.drawText("身长 $deadLen · 本局第 $deadRank 名", width / 2f, top + d(56f), paintText)
        // Rounded up, so the first frames after death show 3 for a 2.2 s delay.
        val wait = ceil(deadDelay.coerceAtLeast(0f)).toInt()
        paintText.color = COL_ACCENT
        canvas.drawText("$wait 秒后复活 · 继续吃豆变长", width / 2f, top + d(80f), paintText)
        paintText.color = COL_MUTED
        canvas.drawText("无尽最高纪录 ${bestLengthSafe()}", width / 2f, top + d(102f), paintText)
    }
    /**
     * Reads the best score without writing it. Including deadLen keeps the display right even
     * before the apply() from bestLength has finished.
     */
    private fun bestLengthSafe(): Int {
        val sp = context.getSharedPreferences("snake_prefs", Context.MODE_PRIVATE)
        return max(sp.getInt("best_endless", 0), deadLen)
    }

    /**
     * The layout here must stay in sync with the y bands that onTouchEvent tests: the panel top is
     * at height/2 − 75 dp, resume at top + 52 dp, exit 48 dp lower, and each button is 38 dp tall.
     */
    private fun drawPauseMenu(canvas: Canvas) {
        paint.color = 0x99040A18.toInt(); canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        val w = d(240f); val h = d(150f)
        val left = width / 2f - w / 2f; val top = height / 2f - h / 2f
        paint.color = COL_PANEL
        canvas.drawRoundRect(left, top, left + w, top + h, d(18f), d(18f), paint)
        paintText.textAlign = Paint.Align.CENTER; paintText.textSize = d(17f)
        paintText.color = COL_TEXT
        canvas.drawText("已暂停", width / 2f, top + d(36f), paintText)

        val bw = d(150f); val bh = d(38f)
        val resumeY = top + d(52f)
        paint.color = COL_ACCENT
        canvas.drawRoundRect(width / 2f - bw / 2, resumeY, width / 2f + bw / 2, resumeY + bh, d(19f), d(19f), paint)
        paintText.color = 0xFF06120B.toInt(); paintText.textSize = d(13f)
        canvas.drawText("继续战斗", width / 2f, resumeY + d(25f), paintText)
        val exitY = resumeY + d(48f)
        paint.color = 0x30FFFFFF
        canvas.drawRoundRect(width / 2f - bw / 2, exitY, width / 2f + bw / 2, exitY + bh, d(19f), d(19f), paint)
        paintText.color = COL_TEXT
        canvas.drawText("退出竞技场", width / 2f, exitY + d(25f), paintText)
    }

    private fun drawControls(canvas: Canvas) {
        if (state != ST_PLAY || pauseMenu) return
        drawJoystickPad(canvas)
        drawBoostPad(canvas)
    }

    // 左侧"转盘"摇杆：底座 + 能动摇杆
    private fun drawJoystickPad(canvas: Canvas) {
        // While a joystick finger is down, the pad is drawn at the touch point with the knob
        // offset. Otherwise a dim idle pad sits 84 dp from the lower-left corner.
        val baseR = d(44f); val knobR = d(18f)
        paint.style = Paint.Style.FILL
        paint.color = 0x18070D1E
        val cx: Float; val cy: Float
        val idleX = d(84f); val idleY = height - d(84f)
        if (joyId >= 0) {
            cx = joyBaseX; cy = joyBaseY
            paint.style = Paint.Style.FILL; paint.color = 0x40070D1E
            canvas.drawCircle(cx, cy, baseR, paint)
            paint.style = Paint.Style.STROKE; paint.strokeWidth = d(2f)
            paint.color = withAlpha(COL_ACCENT, 130)
            canvas.drawCircle(cx, cy, baseR, paint)
            // 摇杆内部刻度圈
            paint.strokeWidth = d(1f); paint.color = withAlpha(0xFFFFFFFF.toInt(), 30)
            canvas.drawCircle(cx, cy, baseR * 0.56f, paint)
            // 摇杆头
            paint.style = Paint.Style.FILL; paint.color = 0xE6FFFFFF.toInt()
            canvas.drawCircle(cx + joyDx, cy + joyDy, knobR, paint)
            paint.color = COL_ACCENT
            canvas.drawCircle(cx + joyDx, cy + joyDy, knobR * 0.45f, paint)
        } else {
            cx = idleX; cy = idleY
            paint.style = Paint.Style.FILL; paint.color = 0x18070D1E
            canvas.drawCircle(cx, cy, baseR, paint)
            paint.style = Paint.Style.STROKE; paint.strokeWidth = d(1.5f)
            paint.color = 0x30FFFFFF
            canvas.drawCircle(cx, cy, baseR, paint)
            paint.style = Paint.Style.FILL; paint.color = 0x66FFFFFF
            canvas.drawCircle(cx, cy, knobR, paint)
            // 提示文字
            paintText.textAlign = Paint.Align.CENTER; paintText.textSize = d(8.5f)
            paintText.color = 0x99FFFFFF.toInt()
            canvas.drawText("转盘转向", cx, cy + baseR + d(4f), paintText)
        }
    }

    // 右下冲刺键：外圈能量弧（能量低时闪烁）+ 中心加速闪电
    private fun drawBoostPad(canvas: Canvas) {
        val cx = width - d(72f); val cy = height - d(98f)
        val outer = d(42f)
        // The arc sweeps 360° × ratio clockwise from 12 o'clock. At 25% or less it flashes red
        // twice a second when not sprinting.
        val ratio = (stamina / STAMINA_MAX).coerceIn(0f, 1f)
        val low = ratio <= 0.25f
        // 能量低于 1/4 时外圈闪烁
        val flash = low && (time * 2f % 2f < 1f)
        val ringCol = when {
            sprinting -> 0xFFFFC54A.toInt()
            low -> if (flash) 0xFFFF5A5A.toInt() else 0x40666666
            else -> 0xFF2EC4B6.toInt()
        }
        paint.style = Paint.Style.STROKE; paint.strokeWidth = d(4.5f)
        // 能量弧——跟能量比例同步、从顶部顺时针收缩
        paint.color = ringCol
        canvas.drawArc(cx - outer + d(2f), cy - outer + d(2f),
            cx + outer - d(2f), cy + outer - d(2f), -90f, 360f * ratio, false, paint)
        // 中心圈
        paint.style = Paint.Style.FILL
        paint.color = 0x66070D1E
        canvas.drawCircle(cx, cy, outer - d(6f), paint)
        paint.style = Paint.Style.STROKE; paint.strokeWidth = d(1.5f)
        paint.color = withAlpha(if (sprinting) 0xFFFFC54A.toInt() else 0xFFFFFFFF.toInt(), if (sprinting) 255 else 80)
        canvas.drawCircle(cx, cy, outer - d(6f), paint)
        // 闪电符号：冲刺时亮黄、没能量灰、有能量青绿
        paint.style = Paint.Style.FILL
        val boltCol = when {
            sprinting -> 0xFFFFE28A.toInt()
            ratio <= 0.01f -> 0xFF666666.toInt()
            else -> 0xFF4EFEB3.toInt()
        }
        paint.color = boltCol
        val s = d(11f)
        val bolt = Path().apply {
            moveTo(cx + s * 0.5f, cy - s)
            lineTo(cx - s * 0.45f, cy + s * 0.15f)
            lineTo(cx - s * 0.05f, cy + s * 0.15f)
            lineTo(cx - s * 0.5f, cy + s)
            lineTo(cx + s * 0.55f, cy - s * 0.2f)
            lineTo(cx + s * 0.15f, cy - s * 0.2f)
            close()
        }
        canvas.drawPath(bolt, paint)
    }

    // ───────────────────────── 触控 ─────────────────────────
    // 转盘摇杆：点左下区域任意处按住即出现，拖动改方向；
    // 右下冲刺键单独按住，松开立刻停。摇杆和冲刺区域分开。
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Touches start roles in beginControl and end them in endControl by pointer id. While dead
        // or in countdown, new touches are ignored. ACTION_UP ends the last finger's role, and
        // cancel clears every role.
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (state == ST_DEAD) return true
                if (pauseMenu) {
                    val bh = d(38f)
                    // Only the vertical position is compared, so a tap anywhere across a button's
                    // height band counts for it.
                    val resumeY = height / 2f - d(150f) / 2f + d(52f)
                    // Closing the menu here hides it at once. Simulation starts again on the next
                    // frame.
                    if (e.y in resumeY..resumeY + bh) { pauseMenu = false; return true }
                    val exitY = resumeY + d(48f)
                    if (e.y in exitY..exitY + bh) listener?.onExitRequest()
                    return true
                }
                if (state != ST_PLAY) return true
                if (pauseBtnHit(e.x, e.y)) { pausePress = true; return true }
                beginControl(e.getPointerId(0), e.x, e.y)
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (state == ST_PLAY && !pauseMenu) {
                    val i = e.actionIndex; val id = e.getPointerId(i)
                    beginControl(id, e.getX(i), e.getY(i))
                    return true
                } else return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (state == ST_PLAY && !pauseMenu) {
                    for (i in 0 until e.pointerCount) {
                        val id = e.getPointerId(i)
                        val px = e.getX(i); val py = e.getY(i)
                        // Moves from the sprint finger, or from fingers with no role, are ignored.
                        if (id == joyId)   updateJoy(px, py)
                        else if (id == steerId) updateSteer(px, py)
                    }
                    return true
                }
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Other fingers lifted while not playing keep their roles until ACTION_UP,
                // ACTION_CANCEL or a reset clears them.
                if (state == ST_PLAY) {
                    val i = e.actionIndex; val id = e.getPointerId(i)
                    endControl(id); return true
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (pausePress && state == ST_PLAY) {
                    pausePress = false
                    // Toggling the menu also ends that pointer's role. Because pauseMenu is only
                    // cleared inside the menu, this toggle always opens it in practice.
                    if (pauseBtnHit(e.x, e.y)) { pauseMenu = !pauseMenu; endControl(e.getPointerId(0)); return true }
                }
                pausePress = false; endControl(e.getPointerId(0))
                return true
            }
            MotionEvent.ACTION_CANCEL -> { pausePress = false; resetControls(); return true }
        }
        return true
    }

    /**
     * Splits the screen: lower-left starts the joystick, lower-right holds sprint, and the upper
     * half drags to steer. A new finger in a zone replaces the finger that held that role.
     */
    private fun beginControl(id: Int, x: Float, y: Float) {
        if (state != ST_PLAY || pauseMenu) return
        // 左侧下半屏起摇杆，与上部区域拖转向（steerId）分开；右下冲刺单独
        val isLowerHalf = y >= height * 0.5f
        when {
            isLowerHalf && x < width * 0.5f -> {
                // 左下：转盘摇杆按住即出现
                joyId = id
                // The base is kept 60 dp from the left and bottom edges and 24 dp below the centre
                // line, so the whole 44 dp pad stays on screen.
                joyBaseX = x.coerceIn(d(60f), width * 0.5f - d(20f))
                joyBaseY = y.coerceIn(height * 0.5f + d(24f), height - d(60f))
                joyDx = 0f; joyDy = 0f
                player?.aimAng = null
            }
            isLowerHalf -> {
                // 右下：冲刺键
                boostId = id; sprintHeld = true
            }
            else -> {
                // 上半：拖动转向
                steerId = id; baseX = x; baseY = y
            }
        }
    }

    /**
     * The knob offset is capped at 30 dp: a 40 dp drag to the right gives joyDx = 30. The heading
     * follows only beyond 6 dp. Inside that the aim is cleared and the snake keeps its last aim.
     */
    private fun updateJoy(px: Float, py: Float) {
        var dx = px - joyBaseX; var dy = py - joyBaseY
        val range = d(30f)
        val m = sqrt(dx * dx + dy * dy)
        if (m > range) { dx = dx / m * range; dy = dy / m * range }
        joyDx = dx; joyDy = dy
        val pl = player ?: return
        // 偏移超过 6dp 才设定朝向，否则交还原方向
        pl.aimAng = if (m > d(6f)) normAng(atan2(dy, dx)) else null
    }
    /**
     * There is no dead-zone reset here. Moving back within 6 dp of the first touch keeps the last
     * aim instead of clearing it.
     */
    private fun updateSteer(px: Float, py: Float) {
        val pl = player ?: return
        val dx = px - baseX; val dy = py - baseY
        if (dx * dx + dy * dy > d(6f) * d(6f)) pl.aimAng = normAng(atan2(dy, dx))
    }
    private fun endControl(id: Int) {
        // Matches against the three role ids in order. A lifted finger holding no role changes
        // nothing.
        when (id) {
            joyId   -> { joyId = -1; player?.aimAng = null }
            steerId -> { steerId = -1; player?.aimAng = null }
            boostId -> { boostId = -1; sprintHeld = false }
        }
    }
    private fun resetControls() {
        joyId = -1; boostId = -1; steerId = -1
        sprintHeld = false; sprinting = false
        joyDx = 0f; joyDy = 0f
        player?.aimAng = null
    }

    // ───────────────────────── 工具 ─────────────────────────
    private fun lerpColor(a: Int, b: Int, t: Float): Int {
        // Blends each RGB channel on its own and always returns an opaque colour. t = 0 gives a,
        // and t = 1 gives b.
        val rr = (Color.red(a) + ((Color.red(b) - Color.red(a)) * t).toInt()).coerceIn(0, 255)
        val gg = (Color.green(a) + ((Color.green(b) - Color.green(a)) * t).toInt()).coerceIn(0, 255)
        val bb = (Color.blue(a) + ((Color.blue(b) - Color.blue(a)) * t).toInt()).coerceIn(0, 255)
        return Color.rgb(rr, gg, bb)
    }
    /**
     * Replaces the alpha byte, clamped to 0–255, and keeps the RGB channels.
     */
    private fun withAlpha(color: Int, a: Int) = (color and 0x00FFFFFF) or (a.coerceIn(0, 255) shl 24)
    private fun distSq(ax: Float, ay: Float, bx: Float, by: Float): Float {
        val dx = ax - bx; val dy = ay - by; return dx * dx + dy * dy
    }
    /**
     * Wraps an angle into −π..π, so turn limits use the shorter way round. Example: 4 rad becomes
     * 4 − 2π ≈ −2.28 rad.
     */
    private fun normAng(a: Float): Float {
        var r = a % (2 * PI.toFloat())
        if (r > PI.toFloat()) r -= (2 * PI.toFloat())
        if (r < -PI.toFloat()) r += (2 * PI.toFloat())
        return r
    }

    // 玩家与机器人都用这一种结构，用 isPlayer 区分
    class Snake {
        var x = 0f; var y = 0f
        /**
         * stepSnake turns ang toward aim by at most the per-sub-step limit. Wall bounces set both
         * to the reflected heading.
         */
        var ang = 0f; var aim = 0f          // 当前朝向 / 目标朝向（弧度）
        var speed = 0f
        var turn = 5.2f                     // 每秒最大转向（弧度）
        /**
         * Target body length in samples. Eating adds 1, and the trail length and body point count
         * both follow it.
         */
        var units = 15f
        var headCol = 0xFFFFFFFF.toInt(); var tailCol = 0xFF000000.toInt()
        var isPlayer = false
        var name = ""
        var alive = true
        var think = 0f; var feedT = 0f      // 思考计时 & 撒豆计时
        /**
         * Player input heading. stepSnake copies it into aim when it is not null. Bots always
         * leave it null and steer through aim directly.
         */
        var aimAng: Float? = null
        val trail = ArrayList<Float>()      // [x0,y0,x1,y1,...] 尾端→头部
        /**
         * Resampled body points, rebuilt by refreshBody each step, with index 0 the head.
         * Collision, drawing, respawn checks and death drops all read these lists.
         */
        val bx = ArrayList<Float>()
        val by = ArrayList<Float>()
    }
}
