package com.game.classicsnake

/** Why a run ended. */
enum class EndReason { DEATH, TIME_UP, GOAL }
