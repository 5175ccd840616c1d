/*
 * Text callback that discards its argument and does nothing.
 */
package com.game.classicsnake

internal object PuppetItemNoOp : (String) -> Unit {
    override fun invoke(text: String) {}
}
