/*
 * Handles the reply to saving a new signature: only on code 0 is newSign stored under
 * player_signature, followed by a toast and an edit panel redraw, while failures just toast the
 * message.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.Toast

internal class SignSaveResult(
    private val activity: MainActivity,
    private val newSign: String,
    private val box: LinearLayout,
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) {
            activity.prefs.edit().putString("player_signature", newSign).apply()
            Toast.makeText(activity, "\u7b7e\u540d\u5df2\u4fdd\u5b58", Toast.LENGTH_SHORT).show()
            activity.renderEditPanel(box)
        } else Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
    }
}
