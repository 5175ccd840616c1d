/*
 * Builds a fake top-20 leaderboard and returns it synchronously. fetchTop merges a metric's fixed
 * ranking with the local player's score, pads the list with filler names scored below the lowest
 * entry, sorts by score, assigns ranks and signatures, then passes the list straight to onResult.
 * A signature comes from the pinned map first, otherwise from the fallback list picked by a hash
 * of the name, so a name keeps the same line across calls.
 */
package com.game.classicsnake

/**
 * Demo-only leaderboard. Each metric has its own curated rankings, the local player's
 * score is merged in, and filler players pad out the list to 20 entries.
 */
class DemoLeaderboardSource : LeaderboardSource {
    private val fillerNames = listOf(
        "暗夜猎手",
        "星际旅者",
        "像素海盗",
        "荧光水母",
        "极速蜗牛",
        "深海巨蟒",
        "量子比特",
        "霓虹街灯",
        "星尘漫游",
        "机械蠕虫",
        "极光之刃",
        "虚空行者"
    )

    // Pinned signatures for the curated players.
    private val demoSignatures: Map<String, String> = mapOf(
        "糖豆猎手" to "追光的人，自己也会发光",
        "电光蛇尾" to "没有最快，只有更快",
        "霓虹夜猫" to "深夜才是我的主场",
        "迷宫旅人" to "走过的弯路都算数",
        "云端漫步" to "保持热爱，慢慢来",
        "星河捕手" to "抓一捧星星给你",
        "蓝调司机" to "踩满油门，别回头",
        "午夜旅人" to "夜色温柔，蛇蛇不怕黑",
        "草帽船长" to "向着大海出发！",
    )

    // Per-metric curated rankings in descending order.
    private val demoTable: Map<LeaderboardMetric, List<Pair<String, Int>>> = mapOf(
        LeaderboardMetric.CLASSIC to listOf(
            "糖豆猎手" to 850, "电光蛇尾" to 760, "霓虹夜猫" to 655, "迷宫旅人" to 540, "云端漫步" to 430,
            "星河捕手" to 335, "蓝调司机" to 250, "午夜旅人" to 180
        ),
        LeaderboardMetric.ENDLESS to listOf(
            "糖豆猎手" to 466, "霓虹夜猫" to 402, "电光蛇尾" to 358, "迷宫旅人" to 296, "云端漫步" to 241,
            "星河捕手" to 205, "午夜旅人" to 164, "草帽船长" to 118
        ),
        LeaderboardMetric.QUEST to listOf(
            "糖豆猎手" to 29, "迷宫旅人" to 27, "霓虹夜猫" to 24, "星河捕手" to 21, "电光蛇尾" to 19,
            "云端漫步" to 16, "午夜旅人" to 12, "草帽船长" to 8
        ),
        LeaderboardMetric.DUO to listOf(
            "糖豆猎手" to 6, "电光蛇尾" to 6, "霓虹夜猫" to 5, "迷宫旅人" to 4, "云端漫步" to 4,
            "星河捕手" to 3, "蓝调司机" to 2, "午夜旅人" to 1
        ),
    )

    // Rotating fallbacks for players without a pinned signature (stable per name).
    private val fallbackSignatures = listOf(
        "把每一天过成高光",
        "咸鱼也有翻身日",
        "稳住，我们能赢",
        "爱吃豆豆，不爱加班",
        "信号不好，下条消息见",
        "做个快乐的贪吃蛇",
        "默默发育，然后惊艳全场",
        "先定个小目标：变长一点",
        "不怕撞墙，就怕撞蛇",
        "霓虹灯下赶路人",
        "今天也要元气满满",
        "蛇生苦短，及时行乐",
    )

    /**
     * Masking with Int.MAX_VALUE clears the sign bit, so a negative hashCode still gives an index
     * from 0 to 11. String.hashCode depends only on the characters, so the pick is repeatable.
     */
    private fun signatureFor(name: String): String =
        demoSignatures[name] ?: fallbackSignatures[(name.hashCode() and Int.MAX_VALUE) % fallbackSignatures.size]

    override fun fetchTop(
        metric: LeaderboardMetric,
        myValue: Int,
        myNickname: String,
        mySignature: String,
        onResult: (List<LeaderboardEntry>) -> Unit
    ) {
        val me = myNickname.ifBlank { "我" }
        // The local player joins only with a positive score, and a blank nickname shows as "我"; a
        // zero or negative value leaves just the curated rows.
        val base = (demoTable[metric].orEmpty() + if (myValue > 0) listOf(me to myValue) else emptyList()).toMutableList()

        // Pad out to 20 entries with filler players scaled below the lowest real score.
        if (base.size < 20) {
            // coerceAtLeast(1) keeps every filler score at 1 or more.
            val minScore = base.minOf { it.second }.coerceAtLeast(1)
            val needed = 20 - base.size
            // There are only 12 filler names, so the list reaches 20 only when base already holds
            // at least 8 rows. Integer division steps scores evenly below minScore: for CLASSIC
            // with no local score, minScore is 180 and needed is 12, so fillers run from
            // 180*12/13=166 down to 180*1/13=13.
            fillerNames.take(needed).forEachIndexed { i, name ->
                val score = (minScore * (needed - i) / (needed + 1)).coerceAtLeast(1)
                base += name to score
            }
        }

        // sortedByDescending is stable, so on equal scores curated rows stay ahead of the local
        // player, and fillers, added last and scored lower, come after both.
        val entries = base.sortedByDescending { it.second }.take(20).mapIndexed { index, (name, score) ->
            val isMe = myValue > 0 && score == myValue && name == me
            LeaderboardEntry(
                rank = index + 1,
                nickname = name,
                score = score,
                signature = if (isMe) mySignature.ifBlank { signatureFor(name) } else signatureFor(name),
                isMe = isMe
            )
        }
        onResult(entries)
    }
}
