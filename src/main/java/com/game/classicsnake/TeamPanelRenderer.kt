/*
 * Replaces the contents of box with the team header lines and a member list, one line per member
 * in the order of team.members, with the current player's line tagged. The rank is printed as
 * supplied rather than recomputed.
 */
package com.game.classicsnake

import android.widget.LinearLayout

class TeamPanelRenderer(
    private val box: LinearLayout,
    private val activity: MainActivity) : (TeamInfo) -> Unit {

    override fun invoke(team: TeamInfo) {
        box.removeAllViews()
        box.addView(activity.panelInfo("${team.emblem}  ${team.name}"))
        box.addView(activity.panelInfo("口号：${team.motto}"))
        box.addView(activity.panelInfo("等级 ${team.level} · 总贡献 ${team.totalContribution}"))
        box.addView(activity.panelLabel("成员榜"))
        for (m in team.members) {
            val mark = if (m.isMe) "（我）" else ""
            box.addView(activity.panelInfo("${m.rank}. ${m.nickname}$mark · ${m.title} · ${m.contribution}"))
        }
    }
}
