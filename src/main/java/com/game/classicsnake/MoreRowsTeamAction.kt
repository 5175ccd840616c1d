/*
 * Row action that fills the given container by calling the activity's renderTeamPanel.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class MoreRowsTeamAction(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        activity.renderTeamPanel(box)
    }
}
