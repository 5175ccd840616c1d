/*
 * Row action that fills the given container by calling the activity's renderShopPanel.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class MoreRowsShopAction(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        activity.renderShopPanel(box)
    }
}
