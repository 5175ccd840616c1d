package com.game.classicsnake

interface TeamSource {
    fun fetchMyTeam(myName: String, myContribution: Int, onResult: (TeamInfo) -> Unit)
}
