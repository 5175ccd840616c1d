/*
 * Handles the puppet_restore reply: on code 0 it shows a toast and redraws the edit panel in box,
 * otherwise it toasts the server's message.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.Toast

internal class SignRestoreResult(
    private val activity: MainActivity,
    private val box: LinearLayout,
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) {
            Toast.makeText(activity, "\u5df2\u6062\u590d\u539f\u7b7e\u540d", Toast.LENGTH_SHORT).show()
            activity.renderEditPanel(box)
        } else Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
    }
}
