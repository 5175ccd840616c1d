/*
 * Edits the local player profile: nickname, signature and avatar colour, stored in snake_prefs.
 * onCreate restores saved values into the inputs and then draws the preview and the avatar chips.
 * Nickname edits and chip taps both call refreshPreview before renderAvatarRow; that order is
 * needed because each chip copies the preview's current text. avatarIdx is the shared selection
 * that drives the preview colour, the highlighted chip and the saved value. saveAndFinish rejects
 * a blank nickname, otherwise it writes all three values and closes the screen.
 */
package com.game.classicsnake

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

/**
 * 登录注册页：在游戏内造一个「玩家档案」。
 *
 * 起昵称、写签名、挑头像，资料写进本地 prefs。
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences
    private lateinit var preview: TextView
    private lateinit var avatarRow: LinearLayout
    private lateinit var nameInput: EditText
    private lateinit var signInput: EditText
    /**
     * Index into PlayerProfile.avatarColors. It is read by refreshPreview, renderAvatarRow and
     * saveAndFinish.
     */
    private var avatarIdx = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        SystemBars.makeTransparent(this)
        SystemBars.padSystemBars(findViewById(R.id.loginRoot))
        prefs = getSharedPreferences("snake_prefs", Context.MODE_PRIVATE)

        // 回填已有资料。
        avatarIdx = PlayerProfile.avatarIndex(prefs)
        preview = findViewById(R.id.tvLoginPreview)
        avatarRow = findViewById(R.id.llLoginAvatars)
        nameInput = findViewById(R.id.etLoginName)
        signInput = findViewById(R.id.etLoginSign)

        // 昵称、签名回填到输入框；空白签名不回填。
        PlayerProfile.nickname(prefs)?.let {
            nameInput.setText(it)
            // Puts the cursor after the restored name.
            nameInput.setSelection(it.length)
        }
        // Saving can store an empty signature, so blank stored values are skipped and the field
        // stays empty.
        prefs.getString("player_signature", null)
            ?.takeIf { it.isNotBlank() }
            ?.let { signInput.setText(it) }

        findViewById<ImageButton>(R.id.btnLoginBack).setOnClickListener { finish() }

        // 昵称改动实时反映到头像预览首字。
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // The preview goes first so the rebuilt chips pick up the new initial.
            override fun afterTextChanged(s: Editable?) { refreshPreview(); renderAvatarRow() }
        })

        findViewById<TextView>(R.id.tvLoginSave).apply {
            background = roundedPill(0xFF4EFEB3.toInt())
            setOnClickListener { saveAndFinish() }
        }

        // Runs after restoring the profile, so the first frame already shows the saved initial and
        // colour.
        refreshPreview()
        renderAvatarRow()
    }

    private fun refreshPreview() {
        val nick = nameInput.text?.toString()?.trim().orEmpty()
        // Shows only the first character of the trimmed nickname, so "  Alice" gives "A". An empty
        // nickname falls back to "我".
        preview.text = nick.firstOrNull()?.toString() ?: "我"
        preview.background = circle(PlayerProfile.avatarColors[avatarIdx], 0, 0)
    }

    private fun renderAvatarRow() {
        // The row is rebuilt from scratch on every change, one chip per colour in avatarColors.
        avatarRow.removeAllViews()
        PlayerProfile.avatarColors.forEachIndexed { i, color ->
            val chip = TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(dp(40), dp(40)).apply {
                    marginStart = dp(7); marginEnd = dp(7)
                }
                gravity = Gravity.CENTER
                text = preview.text?.toString() ?: "我"
                setTextColor(Color.rgb(11, 18, 23))
                textSize = 15f
                // Only the selected chip gets a 3dp white ring.
                background = circle(color, if (i == avatarIdx) 3 else 0, 0xFFFFFFFF.toInt())
                isClickable = true
                setOnClickListener {
                    avatarIdx = i
                    refreshPreview()
                    renderAvatarRow()
                }
            }
            avatarRow.addView(chip)
        }
    }

    private fun saveAndFinish() {
        val nick = nameInput.text?.toString()?.trim().orEmpty()
        // A whitespace-only nickname trims to empty and is refused before anything is written.
        if (nick.isEmpty()) {
            Toast.makeText(this, "先给自己起个名字吧", Toast.LENGTH_SHORT).show()
            return
        }
        // 签名可留空。
        val sign = signInput.text?.toString()?.trim().orEmpty()
        // apply commits in the background, so finish does not wait for the write to complete.
        prefs.edit()
            .putString("player_name", nick)
            .putString("player_signature", sign)
            .putInt("avatar_index", avatarIdx)
            .apply()
        Toast.makeText(this, "欢迎回来，$nick", Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun circle(fill: Int, strokeDp: Int, strokeColor: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(fill)
        // A stroke is drawn only for positive widths; the preview passes 0 and gets no ring.
        if (strokeDp > 0) setStroke(dp(strokeDp), strokeColor)
    }

    private fun roundedPill(fill: Int) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(fill)
        cornerRadius = dp(23).toFloat()
    }

    /**
     * The pixel size is truncated, for example 7dp at density 2.625 gives 18.375, which becomes 18
     * px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
