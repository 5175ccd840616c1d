/*
 * Runs a snake game on a 20 by 20 grid inside a custom View, moving one cell per tick through a
 * Runnable that reposts itself on the main-thread Handler. start resets every field, places the
 * snake and food, and leaves the game paused. resumeGame schedules the first tick, and pauseGame
 * or end stops the loop. Each tick moves the player's snake and then, in DUO, the game-steered
 * partner; eating feeds addScore, which in CLASSIC can open a boss wave that only the charged
 * laser clears. Events go out through GameListener, and onDraw repaints from the same fields.
 */
package com.game.classicsnake

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 20 × 20 格的贪吃蛇棋盘：经典（含 BOSS 波次与激光炮）、限时冲刺、闯关、双人协作。
 * 在主线程按节拍走一格；一局由 start 开启、先暂停，resumeGame 后才开始走。
 */
class SnakeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Called on the main thread from the tick, steering, laser and end paths; onTime and onWoodTip
     * fire only when their value changes.
     */
    interface GameListener {
        fun onScore(score: Int)
        fun onGoalProgress(collected: Int, goal: Int)
        fun onTime(seconds: Int)
        fun onBoss(wave: Int)
        fun onBossCount(remaining: Int, total: Int)
        fun onWoodTip(show: Boolean)
        fun onLaserReady(ready: Boolean)
        fun onBossDefeated(bonus: Int)
        fun onEnd(result: GameResult)
        fun onVibrate(ms: Long)
        fun onSound(kind: SoundKind)
        fun onCombo(chain: Int)
    }

    /**
     * start sets this and isPaused to true. end clears this and sets gameEnded, which step checks
     * after each move because eating can finish the game mid-tick.
     */
    var isPlaying = false
    var isPaused = false
    var gameEnded = false

    private var listener: GameListener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts only while playing and unpaused, so once end has run inside step, no further tick is
     * queued.
     */
    private val tick = object : Runnable {
        override fun run() {
            step()
            if (isPlaying && !isPaused) handler.postDelayed(this, interval)
        }
    }

    private var mode = GameMode.CLASSIC
    private var levelIndex = 0
    private var level: QuestLevel? = null
    private var obstacles: Set<Cell> = emptySet()
    /**
     * Also the amount added to elapsed each tick, so every timer runs on game time (ticks times
     * interval) rather than wall clock, and pausing freezes them.
     */
    private var interval = CLASSIC_MS
    /**
     * Zero means no time limit.
     */
    private var limitMs = 0L
    /**
     * Head first, because respawn copies it straight into snake.
     */
    private var spawnCells: List<Cell> = emptyList()

    /** Head first. */
    internal val snake = ArrayDeque<Cell>()
    /**
     * The heading the last tick actually took. steer tests reversals against this rather than
     * nextDir, so two quick taps within one tick cannot turn the snake back onto itself.
     */
    private var dir = Direction.RIGHT
    /** The heading the next tick takes. */
    internal var nextDir = Direction.RIGHT
    /** The duo partner, steered by the game. */
    internal val partner = ArrayDeque<Cell>()
    private var partnerDir = Direction.LEFT

    internal var food: Cell? = null
    internal var bonus: Cell? = null
    /**
     * Deadline on the elapsed timeline; step removes the bonus once it has passed.
     */
    private var bonusUntil = 0L
    /**
     * Pickup that charges the laser; it is placed by startWave or by a shot that leaves bosses
     * alive.
     */
    internal var attack: Cell? = null
    /** Top-left cells of the 2 × 2 bosses on the board. */
    internal val bosses = ArrayList<Cell>()
    /**
     * Number of bosses placed when the current wave began; zero means no wave is running, which is
     * what lets addScore start the next one.
     */
    private var bossTotal = 0
    private var wave = 0
    private var nextWaveAt = WAVE_EVERY
    private var laserReady = false
    /**
     * Cells lit by the last shot, kept only for drawing and cleared 250 ms later.
     */
    private var beam: List<Cell> = emptyList()

    private var score = 0
    private var foods = 0
    private var deaths = 0
    private var elapsed = 0L
    /**
     * Starts at -1 so the first timed tick always reports the seconds left.
     */
    private var lastSecond = -1
    private var chain = 0
    private var lastEatAt = 0L
    /**
     * Last value sent to onWoodTip.
     */
    private var tipShown = false

    fun setGameListener(l: GameListener) { listener = l }

    /**
     * Clearing pending ticks first stops a restart from running two loops at once. In QUEST and
     * DUO, levelIndex must be a valid index into that mode's level list, or the lookup throws.
     */
    fun start(mode: GameMode, levelIndex: Int) {
        handler.removeCallbacks(tick)
        this.mode = mode
        this.levelIndex = levelIndex
        val lv = when (mode) {
            GameMode.QUEST -> QuestLevels.all[levelIndex]
            GameMode.DUO -> DuoLevels.all[levelIndex]
            else -> null
        }
        level = lv
        obstacles = lv?.obstacles ?: emptySet()
        interval = lv?.intervalMs ?: CLASSIC_MS
        // TIME mode gets 60 seconds, levels use their own limit, and CLASSIC gets 0, meaning no
        // limit.
        limitMs = if (mode == GameMode.TIME) 60_000L else (lv?.timeLimitSec ?: 0) * 1000L
        score = 0; foods = 0; deaths = 0; elapsed = 0; lastSecond = -1; chain = 0
        wave = 0; nextWaveAt = WAVE_EVERY; bosses.clear(); bossTotal = 0; laserReady = false
        beam = emptyList(); food = null; bonus = null; attack = null; tipShown = false
        partner.clear()
        // DUO uses fixed spawns and reads the partner's heading from its first two cells; the
        // other modes search the obstacle layout for a spawn.
        if (mode == GameMode.DUO) {
            spawnCells = DuoLevels.SPAWN_A
            partner.addAll(DuoLevels.SPAWN_B)
            partnerDir = headingOf(partner)
        } else {
            spawnCells = findSpawn()
        }
        // The snake is placed before the food so that freeCell keeps the food off its body.
        respawn()
        food = freeCell()
        isPlaying = true
        isPaused = true
        gameEnded = false
        invalidate()
    }

    fun pauseGame() {
        if (!isPlaying) return
        isPaused = true
        handler.removeCallbacks(tick)
    }

    fun resumeGame() {
        if (!isPlaying || !isPaused) return
        isPaused = false
        // The first step comes one full interval after resuming.
        handler.postDelayed(tick, interval)
    }

    fun bindJoystick(joystick: JoystickView) {
        joystick.onDirection = { steer(it) }
    }

    /** A turn applies at the next tick; reversing onto the body is refused. */
    private fun steer(d: Direction) {
        // updateTip follows so the warning reflects the new heading before the snake moves.
        if (!isPlaying || d.isOpposite(dir)) return
        nextDir = d
        updateTip()
    }

    /** Fires along the heading once charged: every boss the beam touches dies; the last one pays the bonus. */
    fun tryFireLaser() {
        if (!isPlaying || isPaused || !laserReady) return
        laserReady = false
        listener?.onLaserReady(false)
        listener?.onSound(SoundKind.LASER)
        // Starts one cell ahead of the head and stops only at the edge, passing over obstacles and
        // bodies. Heading RIGHT from (10,5), it covers (11,5) through (19,5), which is nine cells.
        beam = generateSequence(next(snake.first(), dir)) { next(it, dir) }.takeWhile { inside(it) }.toList()
        // A boss is hit when any of its four cells lies on the beam.
        val hit = bosses.filter { b -> block(b).any { it in beam } }
        if (hit.isNotEmpty()) {
            bosses.removeAll(hit.toSet())
            listener?.onSound(SoundKind.KILL)
            listener?.onVibrate(40)
            listener?.onBossCount(bosses.size, bossTotal)
        }
        // Clearing a wave pays 50 times the wave number, so wave 2 pays 100. The bonus bypasses
        // addScore so it cannot reopen a wave at once. nextWaveAt then moves to the next multiple
        // of 50 above the new score: a score of 230 gives 250.
        if (bosses.isEmpty()) {
            val bonusPts = BOSS_BONUS * wave
            bossTotal = 0
            score += bonusPts
            nextWaveAt = (score / WAVE_EVERY + 1) * WAVE_EVERY
            listener?.onBossDefeated(bonusPts)
            listener?.onScore(score)
        } else {
            // While bosses remain, a fresh pickup is placed so the laser can be charged again.
            attack = freeCell()
        }
        // This is a separate runnable, so removeCallbacks(tick) never cancels it.
        handler.postDelayed({ beam = emptyList(); invalidate() }, 250)
        invalidate()
    }

    // ---------------- 规则 ----------------

    private fun step() {
        // Time advances even on the tick that kills the snake, so the result's elapsed time
        // includes that tick.
        elapsed += interval
        dir = nextDir
        if (!advance(snake, dir)) { die(); return }
        // eat may have reached the level goal and called end during advance.
        if (gameEnded) return
        // The partner moves after the player, so it steers around the player's new position. A
        // partner crash ends the game just as the player's does.
        if (mode == GameMode.DUO) {
            partnerDir = partnerChoice()
            if (!advance(partner, partnerDir)) { die(); return }
            if (gameEnded) return
        }
        if (bonus != null && elapsed >= bonusUntil) bonus = null
        if (limitMs > 0) {
            // Rounds the remaining time up to whole seconds: with a limit of 60000, an elapsed
            // time of 150 gives 60 and 59100 gives 1.
            val left = ((limitMs - elapsed + 999) / 1000).toInt()
            if (left != lastSecond) { lastSecond = left; listener?.onTime(left) }
            // The time limit is checked after the moves, so a goal reached on the final tick has
            // already ended the game as GOAL.
            if (elapsed >= limitMs) { end(EndReason.TIME_UP); return }
        }
        updateTip()
        invalidate()
    }

    /** Moves a snake one cell; false when the cell is deadly. */
    private fun advance(s: ArrayDeque<Cell>, d: Direction): Boolean {
        // The tail cell counts as free because it moves off this tick.
        val h = next(s.first(), d)
        if (deadly(h)) return false
        s.addFirst(h)
        // Keeping the tail is how the snake grows by one cell.
        if (!eat(h)) s.removeLast()
        return true
    }

    /** Eats what lies on the head's cell; true when the snake grows. */
    private fun eat(h: Cell): Boolean {
        // Compares the head with each nullable item, and a null item never matches. Only food and
        // the bonus make the snake grow.
        when (h) {
            attack -> {
                attack = null
                laserReady = true
                listener?.onLaserReady(true)
                listener?.onSound(SoundKind.CHARGE)
                return false
            }
            bonus -> {
                bonus = null
                listener?.onSound(SoundKind.BONUS)
                addScore(BONUS_POINTS)
                return true
            }
            food -> {
                // A combo needs the previous food within 2000 ms of game time. Eating at 1000 and
                // 2800 gives a chain of 2; the next food at 5000 resets it to 1. The first food of
                // a game always starts the chain at 1.
                foods++
                chain = if (foods > 1 && elapsed - lastEatAt <= CHAIN_MS) chain + 1 else 1
                lastEatAt = elapsed
                if (chain > 1) listener?.onCombo(chain)
                listener?.onSound(SoundKind.EAT)
                // New food is placed before the bonus, so the two never share a cell.
                food = freeCell()
                // 每吃 4 个出现一次限时金色奖励
                if (foods % 4 == 0) { bonus = freeCell(); bonusUntil = elapsed + BONUS_MS }
                addScore(FOOD_POINTS)
                // Only QUEST and DUO have a level. Reaching its goal calls end, which step detects
                // through gameEnded.
                level?.let {
                    listener?.onGoalProgress(foods, it.goal)
                    if (foods >= it.goal) end(EndReason.GOAL)
                }
                return true
            }
            else -> return false
        }
    }

    private fun addScore(points: Int) {
        score += points
        listener?.onScore(score)
        // Only CLASSIC has waves, and a new one starts only while none is active. At 10 points per
        // food, the fifth food reaches 50 and opens wave 1.
        if (mode == GameMode.CLASSIC && bossTotal == 0 && score >= nextWaveAt) startWave()
    }

    private fun startWave() {
        wave++
        listener?.onBoss(wave)
        listener?.onSound(SoundKind.BOSS)
        listener?.onVibrate(80)
        // Wave 1 places 2 bosses, wave 2 places 3, and later waves place 4. Each pick recomputes
        // occupied, so bosses never overlap one another, and a pick that finds no room adds
        // nothing.
        repeat(min(wave + 1, 4)) {
            val h = snake.first()
            val taken = occupied()
            // Never right in front of the head: at least 5 cells away.
            cells.filter { c -> max(abs(c.x - h.x), abs(c.y - h.y)) >= 5 && block(c).all { inside(it) && it !in taken } }
                .randomOrNull()?.let { bosses += it }
        }
        bossTotal = bosses.size
        listener?.onBossCount(bossTotal, bossTotal)
        // The pickup is placed after the bosses so it avoids their blocks.
        attack = freeCell()
    }

    /**
     * Only QUEST has lives. With LIVES at 3, the first two deaths respawn the snake while score,
     * food and time carry over, and the third ends the game. Every other mode ends on the first
     * death.
     */
    private fun die() {
        listener?.onSound(SoundKind.DIE)
        listener?.onVibrate(120)
        deaths++
        if (mode == GameMode.QUEST && deaths < LIVES) {
            respawn()
            updateTip()
            invalidate()
        } else {
            end(EndReason.DEATH)
        }
    }

    private fun end(reason: EndReason) {
        isPlaying = false
        gameEnded = true
        handler.removeCallbacks(tick)
        // Hides the warning so it is not left on screen after the game.
        if (tipShown) { tipShown = false; listener?.onWoodTip(false) }
        if (reason == EndReason.GOAL) listener?.onSound(SoundKind.GOAL)
        // Reaching the goal earns 3 stars with no deaths, 2 with one death and 1 with two or more;
        // any other ending earns none.
        val stars = if (reason == EndReason.GOAL) (3 - deaths).coerceAtLeast(1) else 0
        invalidate()
        listener?.onEnd(GameResult(score, reason, levelIndex, foods, stars, elapsed, deaths))
    }

    private fun respawn() {
        snake.clear()
        snake.addAll(spawnCells)
        dir = headingOf(snake)
        nextDir = dir
    }

    /** The straight spot nearest the centre whose three cells and the six ahead are clear. */
    private fun findSpawn(): List<Cell> {
        // The strict comparison keeps the first spot found at a given Manhattan distance from
        // (10,10), scanning rows from the top and trying RIGHT first. On an empty board this
        // yields (10,10), (9,10), (8,10), heading RIGHT.
        var best = Int.MAX_VALUE
        var found = emptyList<Cell>()
        for (c in cells) for (d in SPAWN_DIRS) {
            val run = (-2..6).map { Cell(c.x + d.dx * it, c.y + d.dy * it) }
            val dist = abs(c.x - N / 2) + abs(c.y - N / 2)
            if (dist < best && run.all { inside(it) && it !in obstacles }) {
                best = dist
                found = run.take(3).reversed()
            }
        }
        return found
    }

    /** The partner's move: a safe heading with a way on, nearest the food, straight on when tied. */
    private fun partnerChoice(): Direction {
        // Each candidate cell must be safe and have at least one safe cell beyond it. The cost is
        // twice the Chebyshev distance to the food, plus 1 for turning, so a turn wins only when
        // it gets strictly closer: going straight at distance 4 costs 8, against 7 for a turn at
        // distance 3. With no candidate, the partner keeps its heading.
        val h = partner.first()
        val f = food
        return Direction.values().filter { !it.isOpposite(partnerDir) }
            .filter { d -> next(h, d).let { c -> !deadly(c) && Direction.values().any { !deadly(next(c, it)) } } }
            .minByOrNull { d ->
                val c = next(h, d)
                (if (f == null) 0 else max(abs(f.x - c.x), abs(f.y - c.y))) * 2 + if (d == partnerDir) 0 else 1
            } ?: partnerDir
    }

    private fun updateTip() {
        // Warns when the cell the next tick would enter is deadly.
        val show = deadly(next(snake.first(), nextDir))
        if (show != tipShown) { tipShown = show; listener?.onWoodTip(show) }
    }

    /** Wall, obstacle, boss or a body cell (tails move on, so they are safe). */
    private fun deadly(c: Cell) = !inside(c) || c in obstacles || bosses.any { c in block(it) } ||
            (c in snake && c != snake.last()) || (c in partner && c != partner.last())

    /**
     * Everything a newly placed item or boss must avoid.
     */
    private fun occupied(): Set<Cell> = HashSet<Cell>(obstacles).apply {
        addAll(snake); addAll(partner); bosses.forEach { addAll(block(it)) }; addAll(listOfNotNull(food, bonus, attack))
    }

    /**
     * Returns null once the board is full. The food then stays absent, and the partner's food
     * distance counts as 0.
     */
    private fun freeCell(): Cell? = occupied().let { taken -> cells.filter { it !in taken }.randomOrNull() }

    /**
     * Needs at least two adjacent cells, head then neck.
     */
    private fun headingOf(s: List<Cell>) = Direction.values().first { it.dx == s[0].x - s[1].x && it.dy == s[0].y - s[1].y }
    private fun next(c: Cell, d: Direction) = Cell(c.x + d.dx, c.y + d.dy)
    private fun inside(c: Cell) = c.x in 0 until N && c.y in 0 until N
    /**
     * A boss covers its top-left cell plus the cells to its right, below it and diagonally.
     */
    private fun block(b: Cell) = listOf(b, Cell(b.x + 1, b.y), Cell(b.x, b.y + 1), Cell(b.x + 1, b.y + 1))

    // ---------------- 绘制 ----------------

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private val path = Path()
    private fun col(id: Int) = ContextCompat.getColor(context, id)
    private val cGrid = col(R.color.bg_grid)
    private val cDark = col(R.color.bg_dark)
    private val cWood = col(R.color.wood_warn)
    private val cWoodBright = col(R.color.wood_warn_bright)
    private val cFood = col(R.color.food_color)
    private val cGold = col(R.color.gold_trophy)
    private val cAttack = col(R.color.attack_cyan)
    private val cAttackDeep = col(R.color.attack_deep)
    private val cBoss = col(R.color.accent_violet)
    private val cHead = col(R.color.snake_head)
    private val cBody = col(R.color.snake_body)
    private val cPartnerHead = col(R.color.accent_blue)
    /**
     * Cell size and board offset, set at the start of onDraw and read by px and py.
     */
    private var cs = 0f
    private var ox = 0f
    private var oy = 0f

    private fun px(c: Cell) = ox + (c.x + 0.5f) * cs
    private fun py(c: Cell) = oy + (c.y + 0.5f) * cs

    override fun onDraw(canvas: Canvas) {
        // Integer division snaps cells to whole pixels and centres the board: a 1080 by 1500 view
        // gives 54-pixel cells, with ox at 0 and oy at 210.
        cs = (min(width, height) / N).toFloat()
        ox = (width - cs * N) / 2
        oy = (height - cs * N) / 2
        val side = cs * N
        // One Paint serves every shape, so each shape sets its own style, colour and width before
        // drawing.
        paint.style = Paint.Style.FILL
        paint.color = cGrid
        canvas.drawRoundRect(ox, oy, ox + side, oy + side, cs * 0.4f, cs * 0.4f, paint)
        paint.color = cDark
        paint.strokeWidth = 1f
        for (i in 1 until N) {
            canvas.drawLine(ox + i * cs, oy, ox + i * cs, oy + side, paint)
            canvas.drawLine(ox, oy + i * cs, ox + side, oy + i * cs, paint)
        }
        // 障碍：木桩
        for (o in obstacles) {
            val l = ox + o.x * cs; val t = oy + o.y * cs
            paint.color = cWood
            // Inset by a pixel so neighbouring stakes stay apart, with a lighter stripe near the
            // top.
            canvas.drawRoundRect(l + 1, t + 1, l + cs - 1, t + cs - 1, cs * 0.2f, cs * 0.2f, paint)
            paint.color = cWoodBright
            canvas.drawRect(l + cs * 0.2f, t + cs * 0.2f, l + cs * 0.8f, t + cs * 0.32f, paint)
        }
        food?.let { paint.color = cFood; canvas.drawCircle(px(it), py(it), cs * 0.38f, paint) }
        bonus?.let { paint.color = cGold; canvas.drawCircle(px(it), py(it), cs * 0.46f, paint) }
        attack?.let {
            val r = cs * 0.48f
            path.reset()
            path.moveTo(px(it), py(it) - r); path.lineTo(px(it) + r, py(it))
            path.lineTo(px(it), py(it) + r); path.lineTo(px(it) - r, py(it)); path.close()
            paint.color = cAttack
            canvas.drawPath(path, paint)
            paint.color = cAttackDeep
            canvas.drawCircle(px(it), py(it), r * 0.35f, paint)
        }
        // Each boss fills its 2 by 2 block and gets two eyes and a mouth.
        for (b in bosses) {
            val l = ox + b.x * cs; val t = oy + b.y * cs
            paint.color = cBoss
            canvas.drawRoundRect(l + 2, t + 2, l + cs * 2 - 2, t + cs * 2 - 2, cs * 0.5f, cs * 0.5f, paint)
            paint.color = cFood
            canvas.drawCircle(l + cs * 0.65f, t + cs * 0.8f, cs * 0.2f, paint)
            canvas.drawCircle(l + cs * 1.35f, t + cs * 0.8f, cs * 0.2f, paint)
            paint.color = cDark
            canvas.drawRect(l + cs * 0.6f, t + cs * 1.3f, l + cs * 1.4f, t + cs * 1.45f, paint)
        }
        // The player is drawn last so it stays on top where the snakes meet.
        drawSnake(canvas, partner, partnerDir, cPartnerHead, cAttackDeep)
        drawSnake(canvas, snake, dir, cHead, cBody)
        // A wide cyan stroke with a thin white core, drawn from the head's centre to the last beam
        // cell.
        if (beam.isNotEmpty()) {
            val h = snake.first()
            paint.style = Paint.Style.STROKE
            paint.color = cAttack
            paint.strokeWidth = cs * 0.5f
            canvas.drawLine(px(h), py(h), px(beam.last()), py(beam.last()), paint)
            paint.color = 0xFFFFFFFF.toInt()
            paint.strokeWidth = cs * 0.16f
            canvas.drawLine(px(h), py(h), px(beam.last()), py(beam.last()), paint)
        }
    }

    private fun drawSnake(canvas: Canvas, s: ArrayDeque<Cell>, d: Direction, head: Int, body: Int) {
        if (s.isEmpty()) return
        paint.style = Paint.Style.STROKE
        paint.color = body
        paint.strokeWidth = cs * 0.64f
        // The body is a chain of thick round-capped strokes between neighbouring cell centres,
        // which reads as one continuous tube.
        for (i in 1 until s.size) canvas.drawLine(px(s[i - 1]), py(s[i - 1]), px(s[i]), py(s[i]), paint)
        paint.style = Paint.Style.FILL
        val h = s.first()
        paint.color = head
        canvas.drawCircle(px(h), py(h), cs * 0.47f, paint)
        // 眼睛朝前进方向
        paint.color = cDark
        // Eyes sit 0.18 cells ahead and 0.2 cells to either side. Heading RIGHT puts them 0.18 cs
        // to the right of the centre and 0.2 cs above and below it.
        for (side in listOf(-1, 1)) {
            val ex = px(h) + d.dx * cs * 0.18f - d.dy * side * cs * 0.2f
            val ey = py(h) + d.dy * cs * 0.18f + d.dx * side * cs * 0.2f
            canvas.drawCircle(ex, ey, cs * 0.09f, paint)
        }
    }

    private companion object {
        const val N = 20
        const val CLASSIC_MS = 150L
        const val FOOD_POINTS = 10
        const val BONUS_POINTS = 30
        const val BONUS_MS = 5000L
        const val CHAIN_MS = 2000L
        const val WAVE_EVERY = 50
        const val BOSS_BONUS = 50
        const val LIVES = 3
        val SPAWN_DIRS = listOf(Direction.RIGHT, Direction.UP, Direction.LEFT, Direction.DOWN)
        /**
         * Board cells in row-major order, so index 21 is (1,1).
         */
        val cells = (0 until N * N).map { Cell(it % N, it / N) }
    }
}
