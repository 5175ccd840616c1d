package com.game.classicsnake

enum class GameMode(val title: String) {
    CLASSIC("经典模式"),
    TIME("限时冲刺"),
    QUEST("闯关模式"),
    DUO("双人协作");

    companion object {
        /** A missing or unknown name falls back to CLASSIC. */
        fun fromName(name: String?): GameMode = values().firstOrNull { it.name == name } ?: CLASSIC
    }
}
