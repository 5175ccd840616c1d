/*
 * Reacts to a profile change made on another player from the puppet dialog. On code 0 it toasts
 * and redraws that player's profile panel in box, and otherwise it toasts the server message.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.Toast

class PuppetDialogResultHandler(
    private val activity: MainActivity,
    private val box: LinearLayout,
    private val targetUid: String,
    private val targetName: String,
    private val sign: String) : (ApiClient.ApiResult) -> Unit {

    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) { Toast.makeText(activity, "已修改", Toast.LENGTH_SHORT).show(); activity.renderProfilePanel(box, targetUid, targetName, sign, false) }
        else Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
    }
}
