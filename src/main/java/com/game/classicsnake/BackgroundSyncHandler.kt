/*
 * Marks the background as custom and stores the synced background URL in preferences, but only
 * when the sync reports success.
 */
package com.game.classicsnake

class BackgroundSyncHandler(
    private val activity: MainActivity,
    private val bgUrl: String) : (Boolean) -> Unit {

    override fun invoke(synced: Boolean) {
        if (synced)
            activity.prefs.edit().putBoolean("bg_custom", true)
                .putString("bg_url_synced", bgUrl).apply()
    }
}
