/*
 * Builds a fixed demo team around the local player. Six set teammates plus the caller are sorted
 * by contribution, ranked from 1, summed into the team total and handed to onResult at once. The
 * team name, emblem, level and motto are constants.
 */
package com.game.classicsnake

/** Demo-only team: a small roster around the local player. */
class DemoTeamSource : TeamSource {
    private val teammates = listOf(
        Triple("电光蛇尾", "速通担当", 3890),
        Triple("糖豆猎手", "闯关领队", 3520),
        Triple("暗夜猎手", "晚间战神", 2680),
        Triple("霓虹夜猫", "连胜之星", 2310),
        Triple("迷宫旅人", "战术智囊", 1760),
        Triple("云端漫步", "氛围担当", 1240),
    )

    override fun fetchMyTeam(myName: String, myContribution: Int, onResult: (TeamInfo) -> Unit) {
        val me = myName.ifBlank { "我" }
        // The local player is appended last, so the stable sort keeps teammates ahead on ties. For
        // example, a contribution of 2000 ranks fifth, after 3890, 3520, 2680 and 2310.
        val roster = (teammates + Triple(me, "本队队长", myContribution))
            .sortedByDescending { it.third }
            .mapIndexed { index, (name, duty, contrib) ->
                TeamMember(rank = index + 1, nickname = name, title = duty, contribution = contrib, isMe = name == me && contrib == myContribution)
            }
        val total = roster.sumOf { it.contribution }
        onResult(
            TeamInfo(
                name = "星弧旅团",
                emblem = '星',
                level = 12,
                motto = "霓虹相聚 · 一路同行",
                totalContribution = total,
                members = roster,
            )
        )
    }
}
