package com.game.classicsnake

/**
 * Formats one byte as two lowercase hex digits, e.g. -1 becomes "ff".
 */
object Md5ByteFormatter : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence {
        return "%02x".format(b)
    }
}
