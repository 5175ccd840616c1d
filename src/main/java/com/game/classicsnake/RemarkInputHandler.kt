/*
 * Posts the entered remark for the friend's uid exactly as given, with no trimming, and leaves the
 * reply to RemarkSaveResultHandler with onSaved.
 */
package com.game.classicsnake

class RemarkInputHandler(
    private val uid: String,
    private val activity: MainActivity,
    private val onSaved: () -> Unit) : (String) -> Unit {

    override fun invoke(remark: String) {
        ApiClient.post("friend_remark", mapOf("friend_uid" to uid, "remark" to remark),
            RemarkSaveResultHandler(activity, onSaved))
    }
}
