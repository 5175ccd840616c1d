/*
 * Fills the given container by calling the activity's renderBoardPanel when invoked.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class PuppetBoardAction(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        activity.renderBoardPanel(box)
    }
}
