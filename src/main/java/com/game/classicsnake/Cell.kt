package com.game.classicsnake

/** One square of the 20 × 20 board; x grows rightward, y downward. */
data class Cell(val x: Int, val y: Int)
