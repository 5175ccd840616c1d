/*
 * Mirrors each reported upload percentage onto a progress bar and a text label.
 */
package com.game.classicsnake

import android.widget.ProgressBar
import android.widget.TextView

class UploadProgressHandler(
    private val progressBar: ProgressBar,
    private val percentText: TextView) : (Int) -> Unit {

    /**
     * The bar gets the percent unchanged.
     */
    override fun invoke(percent: Int) {
        progressBar.progress = percent
        // For example, 42 shows as "42%"; no clamping is applied, so out-of-range values appear as
        // given.
        percentText.text = "$percent%"
    }
}
