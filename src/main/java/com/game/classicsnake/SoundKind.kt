package com.game.classicsnake

/** The short clips GameActivity.onSound synthesizes. */
enum class SoundKind { EAT, BONUS, DIE, GOAL, BOSS, CHARGE, LASER, KILL }
