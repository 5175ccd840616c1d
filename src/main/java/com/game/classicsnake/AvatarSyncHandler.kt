/*
 * Marks the avatar as custom and stores the synced avatar URL in preferences, but only when the
 * sync reports success.
 */
package com.game.classicsnake

class AvatarSyncHandler(
    private val activity: MainActivity,
    private val avatarUrl: String) : (Boolean) -> Unit {

    override fun invoke(synced: Boolean) {
        if (synced)
            activity.prefs.edit().putBoolean("avatar_custom", true)
                .putString("avatar_url_synced", avatarUrl).apply()
    }
}
