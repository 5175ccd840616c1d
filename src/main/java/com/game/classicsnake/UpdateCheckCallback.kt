/*
 * Opens the update dialog when the server reports has_update and a version code above the
 * installed build. Errors and the "already latest" notice are toasted only on manual checks, so
 * automatic checks stay quiet.
 */
package com.game.classicsnake

import android.widget.Toast
import org.json.JSONObject

class UpdateCheckCallback(
    private val manual: Boolean,
    private val activity: MainActivity
) : (ApiClient.ApiResult) -> Unit {
    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code != 0) { if (manual) Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show(); return }
        // Data that is not a JSON object ends handling without any message, even on a manual
        // check.
        val json = r.data as? JSONObject ?: return
        val hasUpdate = json.optBoolean("has_update", false)
        val newVc     = json.optInt("version_code", 0)
        // 仅当服务端版本号高于当前版本号时提示更新
        if (hasUpdate && newVc > BuildConfig.VERSION_CODE) {
            activity.showUpdateDialog(json.optString("version_name"), json.optString("note"), json.optString("apk_url"), json.optBoolean("force_update", false), json.optString("apk_md5"))
        } else if (manual) {
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show()
        }
    }
}
