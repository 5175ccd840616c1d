/*
 * Redraws the profile panel in box from the captured uid, name and sign, always passing false as
 * the final argument.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class ProfileRefreshAction(
    private val activity: MainActivity,
    private val box: LinearLayout,
    private val uid: String,
    private val name: String,
    private val sign: String,
) : () -> Unit {
    override fun invoke() {
        activity.renderProfilePanel(box, uid, name, sign, false)
    }
}
