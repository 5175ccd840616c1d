package com.game.classicsnake

import android.widget.ProgressBar
import android.widget.TextView

class UploadProgressHandler(
    private val progressBar: ProgressBar,
    private val percentText: TextView) : (Int) -> Unit {

    /**
     * i is treated as a percent: the bar gets it unchanged.
     */
    override fun invoke(i: Int) {
        progressBar.progress = i
        percentText.text = "$i%"
    }
}
