/*
 * Hosts one play session of the snake game: it reads the mode and level from the launching intent,
 * binds the HUD, overlays and buttons around a SnakeView, and reacts to that view's GameListener
 * callbacks. beginRun resets the HUD for the mode, starts the view and plays a short intro whose
 * delayed callback resumes play, with readyToken making stale callbacks do nothing. Score, goal,
 * timer, boss and laser callbacks update the HUD. onEnd adds experience, writes best scores, stars
 * and unlocks to the snake_prefs store, then shows a result overlay. Sounds are synthesized as PCM
 * on one background thread, and the lifecycle methods pause the game when backgrounded and show
 * the pause overlay on return.
 */
package com.game.classicsnake

import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.util.concurrent.Executors
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sin

class GameActivity : AppCompatActivity(), SnakeView.GameListener {

    private lateinit var snakeView: SnakeView
    private lateinit var btnBack: ImageButton
    private lateinit var tvModeTitle: TextView
    private lateinit var tvScore: TextView
    private lateinit var tvCenterStat: TextView
    private lateinit var tvCenterCaption: TextView
    private lateinit var tvBest: TextView
    private lateinit var tvBestLabel: TextView
    private lateinit var cellCenter: View
    private lateinit var cellBest: View
    private lateinit var pbarGoal: ProgressBar
    private lateinit var bossBar: View
    private lateinit var tvBossCaption: TextView
    private lateinit var skillZone: View
    private lateinit var btnFire: Button
    private lateinit var fireHalo: View
    /**
     * Holds the running halo animator so stopFirePulse can cancel it; it is null whenever the
     * skill zone is collapsed.
     */
    private var firePulse: ValueAnimator? = null
    private lateinit var woodTip: TextView

    private lateinit var overlayFx: View
    private lateinit var overlayReady: View
    private lateinit var overlayPause: View
    private lateinit var overlayGameOver: View
    private lateinit var overlayGoal: View
    private lateinit var tvReadyTitle: TextView

    private var mode = GameMode.CLASSIC
    private var levelIndex = 0
    /**
     * Generation counter for delayed intro callbacks. Each ready card, classic wave and
     * cancelReady bumps it, and a posted callback acts only if the value it captured still
     * matches. For example, restarting 400 ms into the 950 ms ready card leaves the first callback
     * holding a stale value, so it neither hides the overlay nor resumes the game.
     */
    private var readyToken = 0
    /**
     * Set only when onPause actually paused a running game, so onResume knows whether the pause
     * overlay is needed.
     */
    private var wasBackgrounded = false

    private lateinit var prefs: SharedPreferences

    // 音效 / 震动 / 过场
    private var vibrateEnabled = true
    private var sfxEnabled = true
    /**
     * One worker thread. Each tone task blocks for its clip length, so overlapping sounds queue
     * and play one after another instead of mixing.
     */
    private val sfxPool = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        prefs = getSharedPreferences("snake_prefs", MODE_PRIVATE)
        // Read only at creation, so later changes to these preferences do not reach this instance.
        vibrateEnabled = prefs.getBoolean("vibrate_enabled", true)
        sfxEnabled = prefs.getBoolean("sfx_enabled", true)

        mode = GameMode.fromName(intent.getStringExtra("MODE"))
        levelIndex = intent.getIntExtra("LEVEL", 0)
        // Quest and duo indexes are clamped to their level tables, since beginRun indexes those
        // lists directly; for example, LEVEL 99 with five levels becomes 4. Other modes keep the
        // raw value.
        when (mode) {
            GameMode.QUEST -> levelIndex = levelIndex.coerceIn(0, QuestLevels.size() - 1)
            GameMode.DUO -> levelIndex = levelIndex.coerceIn(0, DuoLevels.size() - 1)
            else -> {}
        }

        snakeView = findViewById(R.id.snakeView)
        snakeView.setGameListener(this)

        btnBack = findViewById(R.id.btnBack)
        tvModeTitle = findViewById(R.id.tvModeTitle)
        tvScore = findViewById(R.id.tvScore)
        tvCenterStat = findViewById(R.id.tvCenterStat)
        tvCenterCaption = findViewById(R.id.tvCenterCaption)
        tvBest = findViewById(R.id.tvBest)
        tvBestLabel = findViewById(R.id.tvBestLabel)
        cellCenter = findViewById(R.id.cellCenter)
        cellBest = findViewById(R.id.cellBest)
        pbarGoal = findViewById(R.id.pbarGoal)
        bossBar = findViewById(R.id.bossBar)
        tvBossCaption = findViewById(R.id.tvBossCaption)
        skillZone = findViewById(R.id.skillZone)
        btnFire = findViewById(R.id.btnFire)
        fireHalo = findViewById(R.id.fireHalo)
        woodTip = findViewById(R.id.woodTip)

        overlayFx = findViewById(R.id.overlayFx)
        overlayReady = findViewById(R.id.overlayReady)
        overlayPause = findViewById(R.id.overlayPause)
        overlayGameOver = findViewById(R.id.overlayGameOver)
        overlayGoal = findViewById(R.id.overlayGoal)
        tvReadyTitle = findViewById(R.id.tvReadyTitle)

        btnBack.setOnClickListener { finish() }

        // Pausing is allowed only mid-play. cancelReady runs first so a pending intro callback
        // cannot resume the game underneath the pause overlay.
        findViewById<ImageButton>(R.id.btnPause).setOnClickListener {
            if (snakeView.isPlaying && !snakeView.gameEnded) {
                cancelReady()
                snakeView.pauseGame()
                showOverlay(overlayPause)
                updatePauseScore()
            }
        }

        btnFire.setOnClickListener { snakeView.tryFireLaser() }
        // Starts with the skill zone collapsed and the button disabled, because no boss is active
        // yet.
        setFireUi(false)

        // 摇杆输入
        val joystick = findViewById<JoystickView>(R.id.joystick)
        snakeView.bindJoystick(joystick)

        // 暂停
        findViewById<Button>(R.id.btnResume).setOnClickListener {
            snakeView.resumeGame()
            hideOverlay(overlayPause)
        }
        findViewById<Button>(R.id.btnPauseRestart).setOnClickListener {
            hideOverlay(overlayPause)
            beginRun()
        }
        findViewById<Button>(R.id.btnPauseHome).setOnClickListener { finish() }

        // 失败
        findViewById<Button>(R.id.btnOverRetry).setOnClickListener {
            hideOverlay(overlayGameOver)
            beginRun()
        }
        findViewById<Button>(R.id.btnOverHome).setOnClickListener { finish() }

        // 过关
        findViewById<Button>(R.id.btnGoalNext).setOnClickListener {
            hideOverlay(overlayGoal)
            levelIndex++
            beginRun()
        }
        findViewById<Button>(R.id.btnGoalHome).setOnClickListener { finish() }

        applyEdgeToEdge()
        beginRun()
    }

    // 边到边布局：系统栏透明，游戏内容与覆盖层按系统栏留出内边距。
    private fun applyEdgeToEdge() {
        SystemBars.makeTransparent(this)

        // 经典模式：隐藏状态栏与导航栏，从边缘滑入时系统栏临时显示。
        if (mode == GameMode.CLASSIC) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller?.hide(WindowInsetsCompat.Type.systemBars())
            controller?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        val gameContent = findViewById<View>(R.id.gameContent)
        SystemBars.padSystemBars(gameContent, 8, 4, 10, 10)

        // 覆盖层只留出系统栏的上下内边距。
        val overlays = arrayOf(overlayReady, overlayPause, overlayGameOver, overlayGoal)
        // Each overlay takes only the top and bottom bar insets as padding and returns the insets
        // unchanged.
        for (v in overlays) {
            ViewCompat.setOnApplyWindowInsetsListener(v) { view, windowInsets ->
                val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(0, bars.top, 0, bars.bottom)
                windowInsets
            }
        }
        // Asks for insets to be dispatched again so the listeners installed above are invoked.
        ViewCompat.requestApplyInsets(gameContent)
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    // ---------------- 开局流转 ----------------

    private fun beginRun() {
        // Clears every overlay and the boss and laser UI, then rebuilds the HUD for the current
        // mode and level before starting the view. Play resumes only from the intro's delayed
        // callback.
        cancelReady()
        hideOverlay(overlayGameOver)
        hideOverlay(overlayGoal)
        hideOverlay(overlayPause)
        bossBar.visibility = View.GONE
        woodTip.visibility = View.GONE
        resetFireUi()

        val classic = mode == GameMode.CLASSIC
        // 经典模式隐藏返回键与标题。
        btnBack.visibility = if (classic) View.GONE else View.VISIBLE
        tvModeTitle.visibility = if (classic) View.GONE else View.VISIBLE
        val showQuest = mode == GameMode.QUEST || mode == GameMode.DUO

        tvModeTitle.text = when (mode) {
            GameMode.QUEST, GameMode.DUO -> {
                // levelIndex is used unclamped here. onCreate clamps the initial value, and
                // handleGoal finishes instead of advancing past the last level.
                val lv = levelsOf(mode)[levelIndex]
                (if (mode == GameMode.DUO) "双人 · " else "关卡 ") + (levelIndex + 1) + " · " + lv.title
            }
            GameMode.CLASSIC -> "经典模式"
            GameMode.TIME -> "限时冲刺"
        }

        val showTimer = mode == GameMode.TIME

        // HUD by mode: classic shows score and best; time shows score, countdown and best; quest
        // and duo show score and goal plus the progress bar.
        findViewById<View>(R.id.divStatA).visibility = if (classic) View.GONE else View.VISIBLE
        findViewById<View>(R.id.divStatB).visibility = if (showQuest) View.GONE else View.VISIBLE
        cellCenter.visibility = if (classic) View.GONE else View.VISIBLE

        tvCenterCaption.text = when {
            showTimer -> "剩余"
            showQuest -> "目标"
            else -> ""
        }
        cellBest.visibility = if (showQuest) View.GONE else View.VISIBLE
        tvBestLabel.text = if (showTimer) "最佳" else "纪录"
        pbarGoal.visibility = if (showQuest) View.VISIBLE else View.GONE

        tvScore.text = "0"
        tvCenterStat.text = when (mode) {
            GameMode.QUEST, GameMode.DUO -> "0 / ${levelsOf(mode)[levelIndex].goal}"
            GameMode.TIME -> "60"
            GameMode.CLASSIC -> "—"
        }
        tvCenterStat.setTextColor(ContextCompat.getColor(this, R.color.snake_head))
        // The best value is read per mode from best_classic or best_time. In quest and duo the
        // best cell is hidden, so this text is not seen.
        tvBest.text = prefs.getInt(
            when {
                classic -> "best_classic"
                showTimer -> "best_time"
                else -> ""
            }, 0
        ).toString()

        if (showQuest) {
            pbarGoal.max = levelsOf(mode)[levelIndex].goal
            pbarGoal.progress = 0
        }

        // The view is started before the intro so the board sits behind the overlay; resumeGame is
        // called only when the intro callback fires.
        snakeView.start(mode, levelIndex)

        if (classic) {
            playClassicIntro()
        } else {
            tvReadyTitle.visibility = View.VISIBLE
            tvReadyTitle.text = when (mode) {
                GameMode.QUEST, GameMode.DUO -> "第 ${levelIndex + 1} 关"
                else -> mode.title
            }
            val card = overlayReady.findViewById<View>(R.id.cardReady)
            // Captures a fresh token for the 950 ms callback below; the card's 220 ms pop-in ends
            // well before that.
            val token = ++readyToken
            showOverlay(overlayReady)
            overlayReady.alpha = 1f
            card.alpha = 0f
            card.scaleX = 0.7f
            card.scaleY = 0.7f
            card.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(220).start()
            overlayReady.postDelayed({
                if (token == readyToken) {
                    hideOverlay(overlayReady)
                    snakeView.resumeGame()
                }
            }, 950)
        }
    }

    /** 经典模式：扩散波过场（无字）。 */
    private fun playClassicIntro() {
        // Uses the same token guard as the ready card, with a 720 ms delay that lands just after
        // the 700 ms wave animation ends.
        val token = ++readyToken
        val wave = overlayFx.findViewById<View>(R.id.fxWave)
        wave.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            gradientType = GradientDrawable.RADIAL_GRADIENT
            colors = intArrayOf(0xFFFFFFFF.toInt(), 0xFF7DF9FF.toInt(), 0x334EFEB3, 0x004EFEB3)
        }
        wave.scaleX = 0.15f
        wave.scaleY = 0.15f
        wave.alpha = 1f
        overlayFx.alpha = 1f
        showOverlay(overlayFx)
        // 波扩散放大后淡出。
        wave.animate().scaleX(12f).scaleY(12f).alpha(0f).setDuration(700).start()
        overlayFx.postDelayed({
            if (token == readyToken) {
                hideOverlay(overlayFx)
                // Puts the hidden wave back to neutral values; the next intro sets its own start
                // values anyway.
                wave.scaleX = 1f; wave.scaleY = 1f; wave.alpha = 1f
                snakeView.resumeGame()
            }
        }, 720)
    }

    private fun cancelReady() {
        // Bumping the token invalidates any pending intro callback. The isInitialized checks let
        // this run before the overlay fields are assigned.
        readyToken++
        if (::overlayReady.isInitialized && overlayReady.visibility == View.VISIBLE) {
            overlayReady.visibility = View.GONE
        }
        // The classic intro's wave is cancelled too: its callback would have hidden it.
        if (::overlayFx.isInitialized) hideOverlay(overlayFx)
    }

    // ---------------- SnakeView 回调 ----------------

    override fun onScore(score: Int) {
        tvScore.text = score.toString()
    }

    /**
     * Only quest and duo show goal progress. The bar is capped at goal while the text shows the
     * raw count, so 12 collected of 10 reads "12 / 10" with a full bar.
     */
    override fun onGoalProgress(collected: Int, goal: Int) {
        if (mode == GameMode.QUEST || mode == GameMode.DUO) {
            tvCenterStat.text = "$collected / $goal"
            pbarGoal.progress = collected.coerceAtMost(goal)
        }
    }

    private fun levelsOf(m: GameMode): List<QuestLevel> = when (m) {
        GameMode.QUEST -> QuestLevels.all
        GameMode.DUO -> DuoLevels.all
        else -> emptyList()
    }

    /**
     * Clamps the index into range, so a result carrying index 7 in a five-level table reads level
     * 4 rather than indexing out of bounds.
     */
    private fun levelOf(m: GameMode, idx: Int): QuestLevel =
        levelsOf(m)[idx.coerceIn(0, levelsOf(m).size - 1)]

    /**
     * Ignored outside time mode. The countdown switches to the food color at 10 seconds and below,
     * and back to the head color above that.
     */
    override fun onTime(seconds: Int) {
        if (mode != GameMode.TIME) return
        tvCenterStat.text = seconds.toString()
        tvCenterStat.setTextColor(
            if (seconds <= 10) ContextCompat.getColor(this, R.color.food_color)
            else ContextCompat.getColor(this, R.color.snake_head)
        )
    }

    // ---------------- BOSS / 激光炮 ----------------

    private var uiBossWave = 0

    /**
     * Remembers the wave for later count captions, shows the boss bar, and collapses the laser UI
     * until a charge arrives.
     */
    override fun onBoss(wave: Int) {
        uiBossWave = wave
        bossBar.visibility = View.VISIBLE
        tvBossCaption.text = "第 $wave 阶段 BOSS 来袭 · 快吃攻击果实给激光充能"
        resetFireUi()
    }

    /**
     * Count updates are dropped while the boss bar is hidden, for example after onBossDefeated.
     */
    override fun onBossCount(remaining: Int, total: Int) {
        if (bossBar.visibility != View.VISIBLE) return
        tvBossCaption.text =
            "第 $uiBossWave 阶段 BOSS · 场上 $remaining/$total · 快吃攻击果实给激光充能"
    }

    /**
     * Cancelling first stops a running fade-in from overriding a hide, and keeps a new fade-in
     * from starting half-faded.
     */
    override fun onWoodTip(show: Boolean) {
        // 提示气泡：显示时上移淡入，否则直接隐藏。
        woodTip.animate().cancel()
        if (!show) { woodTip.visibility = View.GONE; return }
        woodTip.visibility = View.VISIBLE
        woodTip.alpha = 0f
        woodTip.translationY = 6f
        woodTip.animate().alpha(1f).translationY(0f).setDuration(180).start()
    }

    /**
     * The fire button needs both a charge and an active boss; a ready signal while the bar is
     * hidden still collapses the skill zone.
     */
    override fun onLaserReady(ready: Boolean) {
        if (bossBar.visibility == View.VISIBLE) setFireUi(ready) else resetFireUi()
    }

    override fun onBossDefeated(bonus: Int) {
        bossBar.visibility = View.GONE
        resetFireUi()
    }

    /**
     * Shared collapse path. The pulse is stopped first so its update listener no longer writes
     * skillZone alpha after hiding.
     */
    private fun resetFireUi() {
        stopFirePulse()
        skillZone.visibility = View.GONE
        btnFire.isEnabled = false
    }

    /**
     * 充能就绪且 BOSS 栏可见时：启用开火键，技能区弹出后开始呼吸脉动；
     * 否则收起技能区并停止脉动。
     */
    private fun setFireUi(ready: Boolean) {
        if (ready && bossBar.visibility == View.VISIBLE) {
            btnFire.isEnabled = true
            skillZone.visibility = View.VISIBLE
            skillZone.alpha = 0f
            skillZone.scaleX = 0.3f
            skillZone.scaleY = 0.3f
            // The pulse starts only after the 260 ms pop-in ends, since both animate skillZone
            // alpha.
            skillZone.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(260)
                .withEndAction { startFirePulse() }.start()
        } else {
            resetFireUi()
        }
    }

    /**
     * One breath every 720 ms: s = 0.5 + 0.5·sin(2πp) sweeps 0 to 1, so the halo scales from 0.9
     * to 1.24 while its alpha falls from 1 to 0.5. At p = 0.25, s = 1 gives scale 1.24, halo alpha
     * 0.5 and skill zone alpha 1.0.
     */
    private fun startFirePulse() {
        // Cancels any previous animator so repeated ready signals never leave two pulses running.
        stopFirePulse()
        val pulse = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 720
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { va ->
                val p = va.animatedValue as Float
                val s = (0.5 + 0.5 * sin(p * 2 * Math.PI)).toFloat()
                val scale = 0.9f + 0.34f * s
                fireHalo.scaleX = scale
                fireHalo.scaleY = scale
                fireHalo.alpha = 0.5f + 0.5f * (1f - s)
                // 技能区本体也轻微明灭。
                skillZone.alpha = 0.92f + 0.08f * s
            }
        }
        firePulse = pulse
        pulse.start()
    }

    private fun stopFirePulse() {
        firePulse?.cancel()
        firePulse = null
    }

    // ---------------- 结算 ----------------

    override fun onEnd(result: GameResult) {
        // 累加经验；经典模式在已登录时上报成绩
        PlayerLevel.addExp(prefs, (result.score / 10).coerceAtLeast(1))
        // The experience added above is score / 10 with a floor of 1, so 37 gives 3 and 5 gives 1.
        // The score is posted only in classic mode while ApiClient.token is non-null, and the
        // response callback is empty.
        if (ApiClient.token != null && mode == GameMode.CLASSIC) {
            ApiClient.post("report_score", mapOf("metric" to "classic", "score" to result.score.toString())) { }
        }
        // GOAL opens the level-clear flow; every other reason, including time-up, goes to the
        // game-over overlay.
        when (result.reason) {
            EndReason.GOAL -> handleGoal(result)
            else -> handleGameOver(result)
        }
    }

    // ---------------- 音效 / 震动 ----------------

    /** 受设置开关控制的震动。 */
    override fun onVibrate(ms: Long) {
        // Chooses the vibration API by SDK level: VibratorManager from S, a one-shot
        // VibrationEffect from O, and the deprecated millisecond call below that. Any exception is
        // swallowed so a haptics failure does not propagate.
        if (!vibrateEnabled) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vm = getSystemService(VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vm?.defaultVibrator?.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                val v = getSystemService(VIBRATOR_SERVICE) as? Vibrator ?: return
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION") v.vibrate(ms)
                }
            }
        } catch (_: Exception) {
        }
    }

    /** 合成短音（后台线程，无音频文件）；kind 决定和弦。 */
    override fun onSound(kind: SoundKind) {
        if (!sfxEnabled) return
        // Each pair is a frequency in hertz and a duration in milliseconds, played in order.
        val notes: List<Pair<Double, Int>> = when (kind) {
            SoundKind.EAT -> listOf(988.0 to 70, 1319.0 to 90)                     // 双音轻快
            SoundKind.BONUS -> listOf(880.0 to 70, 1760.0 to 130)                  // 上行八度
            SoundKind.DIE -> listOf(330.0 to 90, 247.0 to 110, 165.0 to 240)       // 下行
            SoundKind.GOAL -> listOf(523.0 to 100, 659.0 to 100, 784.0 to 100, 1047.0 to 220)
            SoundKind.BOSS -> listOf(220.0 to 120, 165.0 to 170)                   // 低沉预警
            SoundKind.CHARGE -> listOf(784.0 to 60, 1568.0 to 150)                 // 充能：上行八度
            SoundKind.LASER -> listOf(1568.0 to 45, 2093.0 to 100)                 // 开火：短促高音
            SoundKind.KILL -> listOf(392.0 to 90, 330.0 to 90, 247.0 to 220)        // 击杀：下行三音
        }
        // Synthesis and playback run off the main thread; the task only reads the list built here.
        sfxPool.execute { playTone(notes) }
    }

    private fun playTone(notes: List<Pair<Double, Int>>) {
        // Builds one mono 16-bit clip at 44100 Hz, with notes separated by 24 ms of silence and
        // none after the last note.
        val sr = 44100
        val gapMs = 24
        val buf = ArrayList<Short>(4096)
        fun push(freq: Double, ms: Int) {
            // Samples per note: 70 ms gives 70 * 44100 / 1000 = 3087. The fade is 44100 * 0.004 =
            // 176 samples of linear ramp-in, so a note does not start with a click.
            val n = ms * sr / 1000
            val fade = (sr * 0.004f).toInt().coerceAtLeast(1)
            for (i in 0 until n) {
                val env = if (i < fade) i.toFloat() / fade else 1f
                // Exponential decay reaches exp(-4.5), about 1% of full level, at the note's end.
                // The 0.7 factor of Short.MAX_VALUE leaves headroom, and the clamp keeps samples
                // inside the 16-bit range.
                val decay = exp(-4.5 * i / n)
                val v = (sin(2 * Math.PI * freq * i / sr) * env * decay * 0.7 * Short.MAX_VALUE)
                buf.add(v.toInt().coerceIn(-32767, 32767).toShort())
            }
        }
        notes.forEachIndexed { idx, (f, ms) ->
            push(f, ms)
            // The gap is 44100 * 24 / 1000 = 1058 zero samples.
            if (idx < notes.lastIndex) repeat(sr * gapMs / 1000) { buf.add(0) }
        }
        val data = ShortArray(buf.size) { buf[it] }
        try {
            val minBuf = AudioTrack.getMinBufferSize(
                sr, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            // MODE_STATIC needs the whole clip in the buffer, so its byte size is at least
            // data.size * 2, two bytes per 16-bit sample.
            val track = AudioTrack(
                AudioManager.STREAM_MUSIC, sr, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                max(minBuf, data.size * 2), AudioTrack.MODE_STATIC)
            try {
                track.write(data, 0, data.size)
                track.play()
                // Blocks for the clip length plus 60 ms before release, so the static track is not
                // cut off. EAT sleeps 8114 * 1000 / 44100 + 60 = 243 ms. An interrupt still releases.
                Thread.sleep(buf.size * 1000L / sr + 60)
            } finally {
                track.release()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The title checks the end reason first, so time-up wins over mode. saveBest runs on every
     * game over but returns false in quest and duo.
     */
    private fun handleGameOver(result: GameResult) {
        val title = when {
            result.reason == EndReason.TIME_UP -> "时间到！"
            mode == GameMode.QUEST -> "差一点点"
            mode == GameMode.DUO -> "配合失败！"
            else -> "游戏结束"
        }
        val newRecord = saveBest(result)
        val detail = when (mode) {
            GameMode.QUEST, GameMode.DUO -> {
                val lv = levelOf(mode, result.levelIndex)
                val kind = if (mode == GameMode.DUO) "双人协作" else "第 ${result.levelIndex + 1} 关"
                val hint = if (mode == GameMode.DUO) "\n一人失误 · 全队失败" else "\n再试一次"
                "$kind · ${lv.title}\n目标 ${lv.goal} · 吃了 ${result.foods}$hint"
            }
            else -> if (result.reason == EndReason.TIME_UP) "得分 ${result.score}"
            else "最终得分 ${result.score}${if (newRecord) "\n新纪录！" else ""}"
        }
        overlayGameOver.findViewById<TextView>(R.id.tvOverTitle).text = title
        overlayGameOver.findViewById<TextView>(R.id.tvOverDetail).text = detail
        // The overlay appears 1200 ms after the end, through popOverlay's fade and card scale-in.
        overlayGameOver.postDelayed({ popOverlay(overlayGameOver) }, 1200)
    }

    /**
     * Quest clears keep the highest star count per level and raise unlocked_max to levelIndex + 2;
     * clearing index 0 with the default of 1 stores 2. Duo clears raise duo_max to levelIndex + 1.
     * Each stored value is written only when it grows.
     */
    private fun handleGoal(result: GameResult) {
        val isDuo = mode == GameMode.DUO
        if (!isDuo) {
            val key = "stars_l${result.levelIndex}"
            val prev = prefs.getInt(key, 0)
            if (result.stars > prev) prefs.edit().putInt(key, result.stars).apply()
            val unlocked = prefs.getInt("unlocked_max", 1)
            if (result.levelIndex + 2 > unlocked) {
                prefs.edit().putInt("unlocked_max", result.levelIndex + 2).apply()
            }
        } else {
            val duoMax = prefs.getInt("duo_max", 0)
            if (result.levelIndex + 1 > duoMax) {
                prefs.edit().putInt("duo_max", result.levelIndex + 1).apply()
            }
        }
        saveBest(result)

        val lv = levelOf(mode, result.levelIndex)
        val levels = levelsOf(mode)
        // isLast compares against the table size, so the final level shows the all-clear title and
        // a back button.
        val isLast = result.levelIndex >= levels.size - 1
        val kind = if (isDuo) "双人合作" else "第 ${result.levelIndex + 1} 关"

        overlayGoal.findViewById<TextView>(R.id.tvGoalTitle).text =
            if (isLast) "全部通关！" else "$kind 通关！"
        // Three symbols in all: 2 stars gives two filled and one hollow.
        overlayGoal.findViewById<TextView>(R.id.tvGoalStars).text =
            "★".repeat(result.stars) + "☆".repeat(3 - result.stars)
        overlayGoal.findViewById<TextView>(R.id.tvGoalDetail).text =
            "得分 ${result.score} · ${lv.title}\n用时 ${formatTime(result.elapsedMs)} · 失误 ${result.deaths}"
        overlayGoal.findViewById<Button>(R.id.btnGoalNext).text =
            if (isLast) "返回" else "下一关  ▶"
        // Replaces the onCreate listener for this button. On the last level it finishes instead of
        // advancing, so this button never moves levelIndex past the table's end.
        findViewById<Button>(R.id.btnGoalNext).setOnClickListener {
            if (isLast) finish() else {
                hideOverlay(overlayGoal); levelIndex++; beginRun()
            }
        }
        popOverlay(overlayGoal)
    }

    /**
     * Only classic and time keep a best score, under separate keys. It returns true only for a
     * strictly higher score, so a tie is not a record.
     */
    private fun saveBest(result: GameResult): Boolean {
        if (mode == GameMode.QUEST || mode == GameMode.DUO) return false
        val key = if (mode == GameMode.CLASSIC) "best_classic" else "best_time"
        val best = prefs.getInt(key, 0)
        if (result.score > best) {
            prefs.edit().putInt(key, result.score).apply()
            return true
        }
        return false
    }

    /**
     * Formats whole seconds as m:ss, so 125000 ms gives 125 s and "2:05"; any remainder under a
     * second is dropped.
     */
    private fun formatTime(ms: Long): String {
        val s = ms / 1000
        return "${s / 60}:" + (s % 60).toString().padStart(2, '0')
    }

    private fun updatePauseScore() {
        // Copies the score from the HUD text, so it shows the last value delivered through
        // onScore.
        overlayPause.findViewById<TextView>(R.id.tvPauseScore).text = "当前得分 ${tvScore.text}"
    }

    private fun showOverlay(v: View) { v.visibility = View.VISIBLE }
    private fun hideOverlay(v: View) { v.visibility = View.GONE }

    /**
     * Fades the overlay in from 0 and scales its card up from 0.85. The card id is picked by the
     * overlay's id, and a missing card is skipped.
     */
    private fun popOverlay(v: View) {
        v.alpha = 0f
        showOverlay(v)
        v.animate().alpha(1f).setDuration(180).start()
        val card = v.findViewById<View>(
            if (v.id == R.id.overlayGameOver) R.id.cardOver else R.id.cardGoal
        )
        card?.apply {
            alpha = 0.8f
            scaleX = 0.85f
            scaleY = 0.85f
            animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(220).start()
        }
    }

    // ---------------- 生命周期 ----------------

    override fun onPause() {
        super.onPause()
        // Any pending intro is cancelled so its callback cannot resume the game while the screen
        // is in the background.
        cancelReady()
        if (::snakeView.isInitialized && snakeView.isPlaying) {
            snakeView.pauseGame()
            wasBackgrounded = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (wasBackgrounded && ::snakeView.isInitialized) {
            wasBackgrounded = false
            // Checks both result overlays. The pause overlay is shown only if the game is still
            // paused mid-play and no result is on screen.
            val gameOverVisible = overlayGoal.visibility == View.VISIBLE
                    || overlayGameOver.visibility == View.VISIBLE
            if (snakeView.isPlaying && snakeView.isPaused && !gameOverVisible) {
                showOverlay(overlayPause)
                updatePauseScore()
            }
        }
    }

    override fun onDestroy() {
        // Stops the endless pulse. shutdownNow drops tones still queued and interrupts the one
        // playing.
        stopFirePulse()
        sfxPool.shutdownNow()
        super.onDestroy()
    }

    /**
     * Combo chains are accepted from the view but have no HUD effect here.
     */
    override fun onCombo(chain: Int) {}
}
