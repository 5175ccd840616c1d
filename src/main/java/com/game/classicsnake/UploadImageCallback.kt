/*
 * Handles the result of a background image upload. It closes the loading dialog first, shows the
 * server message on failure, and on success sends the returned url in a second update_profile
 * request under avatar_url or bg_url, reporting that request's outcome in a Toast.
 */
package com.game.classicsnake

import android.app.Dialog
import android.widget.Toast
import org.json.JSONObject

/** 后台上传（背景/头像）完成回调：关 loading + 写资料 + Toast */
internal class UploadImageCallback(
    private val dialog: Dialog, private val activity: MainActivity, private val isAvatar: Boolean
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        dialog.dismiss()
        // A nonzero code stops here, so the profile update is only attempted after a successful
        // upload.
        if (r.code != 0) { Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show(); return }
        // If data is not a JSONObject, url becomes an empty string.
        val url = (r.data as? JSONObject)?.optString("url") ?: ""
        val field = if (isAvatar) "avatar_url" else "bg_url"
        ApiClient.post("update_profile", mapOf(field to url)) { again ->
            if (again.code == 0) Toast.makeText(activity, "已上传云端", Toast.LENGTH_SHORT).show()
            else Toast.makeText(activity, again.msg, Toast.LENGTH_SHORT).show()
        }
    }
}
