package com.game.classicsnake

import android.widget.LinearLayout

internal class SignRestoreAction(
    private val activity: MainActivity,
    private val box: LinearLayout,
) : () -> Unit {
    override fun invoke() {
        // Request params are left at their default
        ApiClient.post("puppet_restore") { SignRestoreResult(activity, box)(it) }
    }
}
