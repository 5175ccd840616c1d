/*
 * Row action that fills the given container by calling the activity's renderBagPanel.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class MoreRowsBagAction(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        activity.renderBagPanel(box)
    }
}
