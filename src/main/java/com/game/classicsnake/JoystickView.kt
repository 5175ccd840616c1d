package com.game.classicsnake

import android.content.Context
import android.util.AttributeSet
import android.view.View

// SKELETON: to be written (issue 4).
class JoystickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
