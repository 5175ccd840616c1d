/*
 * Row action that fills the given container by calling the activity's renderMailPanel.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class MoreRowsMailAction(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        activity.renderMailPanel(box)
    }
}
