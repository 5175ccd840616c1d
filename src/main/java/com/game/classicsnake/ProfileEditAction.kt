/*
 * Fills the given container with the activity's edit panel when invoked.
 */
package com.game.classicsnake

import android.widget.LinearLayout

internal class ProfileEditAction(private val activity: MainActivity) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        activity.renderEditPanel(box)
    }
}
