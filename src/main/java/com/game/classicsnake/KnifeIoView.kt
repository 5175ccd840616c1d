package com.game.classicsnake

import android.content.Context
import android.util.AttributeSet
import android.view.View

// SKELETON: members only, to be written (issue 5).
class KnifeIoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun setOnHudChanged(l: (knives: Int, kills: Int) -> Unit) {}
    fun setOnGameOver(l: (knives: Int, kills: Int, score: Int) -> Unit) {}
    fun startGame() {}
    fun stopGame() {}
    fun setMoveVector(dx: Float, dy: Float) {}
    fun fireKnife() {}
}
