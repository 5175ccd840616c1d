/*
 * Saves the signature typed into signInput when triggered, posting it to update_profile and
 * letting SignSaveResult handle the reply.
 */
package com.game.classicsnake

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

class SignSaveAction(
    private val signInput: EditText,
    private val activity: MainActivity,
    private val box: LinearLayout) : () -> Unit {
    override fun invoke() = save()
    private fun save() {
        val s = signInput.text.toString().trim()
        // Length is checked after trimming, so a 61-character entry is refused here and no request
        // is sent.
        if (s.length > 60) { Toast.makeText(activity, "签名最多 60 字", Toast.LENGTH_SHORT).show(); return }
        ApiClient.post("update_profile", mapOf("signature" to s), SignSaveResult(activity, s, box))
    }
}
