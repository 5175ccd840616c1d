/*
 * Shows an asynchronously loaded avatar in the bound ImageView as a circular bitmap of the given
 * size.
 */
package com.game.classicsnake

import android.graphics.Bitmap
import android.widget.ImageView

// ─── 头像异步回调 ─────────────────────────────────────────────────────────────

class AvatarBitmapCallback(
    private val view: ImageView,
    private val activity: MainActivity,
    private val size: Int
) : (Bitmap?) -> Unit {
    override fun invoke(bmp: Bitmap?) {
        // A null bitmap leaves the current image untouched.
        if (bmp != null) view.setImageBitmap(activity.circularBitmap(bmp, size))
    }
}
