package com.game.classicsnake

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class SmallTypesTest {

    @Test
    fun gameModeFromAMissingOrUnknownNameIsClassic() {
        assertEquals(GameMode.CLASSIC, GameMode.fromName(null))
        assertEquals(GameMode.CLASSIC, GameMode.fromName("SPEED"))
        assertEquals(GameMode.DUO, GameMode.fromName("DUO"))
    }

    /** The bars' insets plus the extra dp, on top of the view's own padding, again on every dispatch. */
    @Test
    fun padSystemBarsAddsItsDpToTheInsets() {
        val v = View(RuntimeEnvironment.getApplication()).apply { setPadding(1, 2, 3, 4) }
        SystemBars.padSystemBars(v, 8, 4, 10, 10)
        for (top in listOf(50, 60)) {
            val insets = WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, top, 0, 20)).build()
            ViewCompat.dispatchApplyWindowInsets(v, insets)
            assertEquals(listOf(1 + 16, 2 + top + 8, 3 + 20, 4 + 20 + 20), listOf(v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom))
        }
    }
}
