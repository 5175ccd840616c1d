/*
 * Handles the reply to a friend-remark save. onSaved runs only after a zero code and its
 * confirmation toast, and a failure shows just the server message.
 */
package com.game.classicsnake

import android.widget.Toast

class RemarkSaveResultHandler(
    private val activity: MainActivity,
    private val onSaved: () -> Unit) : (ApiClient.ApiResult) -> Unit {

    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) { Toast.makeText(activity, "备注已保存", Toast.LENGTH_SHORT).show(); onSaved() }
        else Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
    }
}
