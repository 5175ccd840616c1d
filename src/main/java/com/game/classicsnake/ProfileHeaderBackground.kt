/*
 * Callback that sets a loaded bitmap as the header's background, wrapped using the activity's
 * resources.
 */
package com.game.classicsnake

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout

internal class ProfileHeaderBackground(
    private val header: FrameLayout,
    private val activity: MainActivity,
) : (Bitmap?) -> Unit {
    override fun invoke(bm: Bitmap?) {
        // A null bitmap leaves the existing background untouched.
        if (bm != null) {
            header.background = BitmapDrawable(activity.resources, bm)
        }
    }
}
