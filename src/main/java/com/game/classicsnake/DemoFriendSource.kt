/*
 * Serves a fixed list of six demo friends through FriendSource.
 */
package com.game.classicsnake

class DemoFriendSource : FriendSource {
    private val friends = listOf(
        Friend("柠檬气泡", "今天也在冲榜", 3350, true,  '柠', 0xFFFF9ECB.toInt()),
        Friend("电光小七", "速通是不可能速通的", 2890, true, '七', 0xFF5ED4FF.toInt()),
        Friend("糖果甜心", "闯关集星中…", 2360, true,  '糖', 0xFFFFB84D.toInt()),
        Friend("桃气乌龙", "周榜结算再叫我", 2140, false, '桃', 0xFFFF8A7A.toInt()),
        Friend("夜航星", "深夜悄悄刷分", 1860, false, '航', 0xFF9BB8FF.toInt()),
        Friend("爆肝熊猫", "肝不动了，下次一定", 1240, false, '熊', 0xFF9FE870.toInt())
    )

    override fun fetchMyFriends(onResult: (List<Friend>) -> Unit) {
        // The callback runs at once on the caller's thread, before fetchMyFriends returns, and
        // gets the same list each time.
        onResult(friends)
    }
}
