/*
 * Runs MainActivity with no API token set, so the checks rest on snake_prefs and the app's
 * built-in data. Each test seeds prefs through start() and clicks its way in from the home screen.
 * It then checks the text the views show and what PlayerProfile, Mailbox, ChatStore, PadStyles and
 * the sign-in keys stored.
 */
package com.game.classicsnake

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The offline jobs, each from MainActivity's start by clicks, and the rules its panels rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class MainActivityTest : HomeScreenTest() {
    @Test
    fun startShowsModeStatsPlaysMusicAndStartsEachMode() {
        // Music is enabled here, unlike in the base setup, so the test can check that it starts on
        // create and stops on pause.
        prefs.edit().putBoolean("bgm_enabled", true).apply()
        start("best_classic" to 120, "best_time" to 80, "stars_l0" to 3, "stars_l1" to 2, "duo_max" to 2)
        assertEquals("最高 120", b.tvClassicBest.text)
        assertEquals("最高 80", b.tvTimeBest.text)
        // Quest progress counts the levels that have stars and adds the stars up: stars_l0 = 3 and
        // stars_l1 = 2 give 2 levels cleared and ★5.
        assertEquals("已通关 2/${QuestLevels.size()} · ★5", b.tvQuestProgress.text)
        assertEquals("已通关 2/${DuoLevels.size()}", b.tvDuoProgress.text)
        assertTrue(BgmPlayer.isPlaying)
        // One mail is waiting on a first start with these prefs.
        assertEquals(1, Mailbox.mails(prefs).size)
        b.cardClassic.performClick()
        // started() takes the intents off in order, so each card's intent is checked right after
        // its click.
        started()!!.let { assertEquals(GameActivity::class.java.name, it.component!!.className); assertEquals("CLASSIC", it.getStringExtra("MODE")) }
        b.cardTime.performClick()
        assertEquals("TIME", started()!!.getStringExtra("MODE"))
        b.cardQuest.performClick()
        assertEquals(LevelSelectActivity::class.java.name, started()!!.component!!.className)
        b.cardDuo.performClick()
        assertEquals(DuoLobbyActivity::class.java.name, started()!!.component!!.className)
        ctl!!.pause()
        assertFalse(BgmPlayer.isPlaying)
    }

    @Test
    fun moreDrawerStartsTheArenas() {
        start()
        more("无尽竞技场")
        assertEquals(EndlessActivity::class.java.name, started()!!.component!!.className)
        // The drawer closes once a row is picked, so the second more() call has to open it again.
        assertEquals(View.GONE, b.moreDrawer.visibility)
        more("飞刀竞技场")
        assertEquals(KnifeIoActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun profileCardOpensLoginAndShowsItsResultOnReturn() {
        // With no player_name, the card offers to create a profile.
        start(name = null)
        tap(b.llProfileCard, "点击创建你的玩家档案")
        // LoginActivity is built from the intent the card started, the way the system would launch
        // it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, started()).setup().get()
        login.findViewById<EditText>(R.id.etLoginName).setText("小蛇")
        login.findViewById<EditText>(R.id.etLoginSign).setText("冲就完了")
        login.findViewById<View>(R.id.tvLoginSave).performClick()
        assertTrue(login.isFinishing)
        // Pausing and resuming make MainActivity reload the profile that LoginActivity saved.
        ctl!!.pause().resume()
        idle()
        assertTrue(shown(b.llProfileCard).contains("小蛇\n冲就完了"))
    }

    @Test
    fun homeBoardSwitchesTabsLocatesMeAndOpensAProfile() {
        start("best_classic" to 300)
        // With best_classic 300 the board has 20 rows, and the player's own row, tagged me, ranks
        // seventh.
        assertEquals(20, b.llHomeBoard.childCount)
        assertTrue(myRow(b.llHomeBoard).startsWith("7\n小\n小蛇（我）"))
        b.homeTabEndless.performClick()
        idle()
        assertTrue(shown(b.llHomeBoard.getChildAt(0)).contains("糖豆猎手  Lv.1\n追光的人，自己也会发光\n466"))
        // With no best_endless seeded, the endless tab shows no row tagged me.
        assertNull(b.llHomeBoard.findViewWithTag("me"))
        b.homeTabClassic.performClick()
        idle()
        b.homeLocateMe.performClick()
        // Locate scrolls the board to the player's row, seventh of 20; any scroll above 0 passes.
        assertTrue(b.homeBoardScroll.scrollY > 0)
        tap(b.llHomeBoard, "电光蛇尾")
        assertEquals(View.VISIBLE, b.panelDrawer.visibility)
        assertTrue(shown(b.panelContent).contains("电光蛇尾\n没有最快，只有更快"))
    }

    @Test
    fun boardPanelShowsTheFourMetrics() {
        start("best_classic" to 90, "best_endless" to 150, "stars_l0" to 3, "stars_l1" to 3, "duo_max" to 3)
        b.tvBoardEntry.performClick()
        assertEquals("全部榜单", b.panelTitle.text)
        // Each tab ranks by its own metric: classic best 90, endless best 150, quest stars 3 + 3 =
        // 6, and duo_max 3.
        for ((tab, score) in listOf("经典分" to "90", "无尽长度" to "150", "闯关星数" to "6", "双人关卡" to "3")) {
            tap(b.panelContent, tab)
            assertTrue(tab, myRow(b.panelContent).endsWith("小蛇（我）  Lv.1\n高手从不自我介绍，用战绩说话\n$score"))
        }
    }

    @Test
    fun profileCardShowsLevelExpAndCoinsAndToggles() {
        prefs.edit().putString("player_signature", "冲冲冲").apply()
        start("player_exp" to 1000, "coins" to 250)
        // player_exp 1000 shows as Lv.2 with 700 of 900, and the ProgressBar holds the same 700
        // and 900.
        assertTrue(shown(b.llProfileCard).contains("小蛇\n冲冲冲\nLv.2\n700/900\n金币 250"))
        val bar = views(b.llProfileCard).filterIsInstance<ProgressBar>().single()
        assertEquals(700, bar.progress)
        assertEquals(900, bar.max)
        b.btnToggleProfile.performClick()
        assertEquals(View.GONE, b.profileCardScroll.visibility)
        b.btnToggleProfile.performClick()
        assertEquals(View.VISIBLE, b.profileCardScroll.visibility)
    }

    @Test
    fun friendDrawerListsFriendsAndOpensTheirProfile() {
        start()
        b.tvFriendCount.performClick()
        idle()
        assertEquals("好友 6", b.tvFriendCount.text)
        assertEquals(6, b.llFriendRows.childCount)
        tap(b.llFriendRows, "夜航星")
        // Picking a friend closes the drawer and shows that friend's profile in the panel.
        assertEquals(View.GONE, b.friendDrawer.visibility)
        assertEquals("夜航星", b.panelTitle.text)
        assertTrue(shown(b.panelContent).contains("夜航星\n深夜悄悄刷分\n好友 · 最高分 1860 · 离线\n聊天"))
    }

    @Test
    fun friendChatKeepsItsHistory() {
        start()
        b.tvFriendCount.performClick()
        tap(b.llFriendRows, "柠檬气泡")
        tap(b.panelContent, "聊天")
        assertEquals("与 柠檬气泡 聊天", b.panelTitle.text)
        views(b.llPanelFooter).filterIsInstance<EditText>().single().setText("一起冲榜吗")
        tap(b.llPanelFooter, "发送")
        // Chat history is stored per friend name as (sender, text) pairs, and the panel shows it
        // again after it is closed and reopened.
        assertEquals(listOf("小蛇" to "一起冲榜吗"), ChatStore.load(prefs, "柠檬气泡"))
        b.btnPanelClose.performClick()
        b.tvFriendCount.performClick()
        tap(b.llFriendRows, "柠檬气泡")
        tap(b.panelContent, "聊天")
        assertEquals("小蛇\n一起冲榜吗", shown(b.panelContent))
    }

    @Test
    fun worldChatSendsOffline() {
        start()
        b.etWorldChat.setText("大家好")
        b.btnWorldSend.performClick()
        assertEquals("小蛇：大家好", shown(b.llWorldChat))
        // Sending clears the input and stores the line under the world key.
        assertEquals("", b.etWorldChat.text.toString())
        assertEquals(listOf("小蛇" to "大家好"), ChatStore.load(prefs, "world"))
    }

    @Test
    fun signInPaysTodaysReward() {
        start()
        more("每日签到")
        tap(b.panelContent, "立即签到")
        assertEquals(20, PlayerProfile.coins(prefs))
        assertEquals(1, prefs.getInt("sign_streak", 0))
        assertTrue(shown(b.panelContent).startsWith("今日已签到 · 已连续签到 1 天"))
        assertTrue(shown(b.llProfileCard).contains("金币 20"))
        // A second tap on the signed-in label pays nothing, so the balance stays at 20 coins.
        tap(b.panelContent, "今日已签到")
        assertEquals(20, PlayerProfile.coins(prefs))
    }

    @Test
    fun signInStreakGoesOnOnlyFromYesterdayAndItsRewardCapsAtTheLastDay() {
        start()
        // Dates are written as yyyy-MM-dd with Locale.US, the form the test stores under
        // sign_last.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        fun daysAgo(n: Int) = fmt.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -n) }.time)
        // Each row holds days since the last sign-in, stored streak, expected streak and expected
        // reward. Yesterday with streak 3 goes on to 4 and pays 50; two days ago resets to 1 and
        // pays 20; yesterday with streak 9 reaches 10 and pays 120, the capped last-day reward.
        // Coins are set to 0 first, so the balance equals that reward.
        for ((ago, streak, next, reward) in listOf(listOf(1, 3, 4, 50), listOf(2, 3, 1, 20), listOf(1, 9, 10, 120))) {
            prefs.edit().putString("sign_last", daysAgo(ago)).putInt("sign_streak", streak).putInt("coins", 0).apply()
            more("每日签到")
            tap(b.panelContent, "立即签到")
            assertEquals(next, prefs.getInt("sign_streak", 0))
            assertEquals(reward, PlayerProfile.coins(prefs))
        }
    }

    @Test
    fun bagPuppetSignatureShowsOnThePickedPlayersRow() {
        // The puppet item is added before the activity starts, so the bag panel lists ×1.
        Mailbox.addPuppet(prefs, 1)
        start()
        more("背包")
        assertTrue(shown(b.panelContent).contains("傀儡签名 ×1"))
        tap(b.panelContent, "使用")
        tap(b.panelContent, "霓虹夜猫")
        tap(b.panelContent, "使用傀儡签名")
        answer("被我改啦")
        assertEquals(0, Mailbox.puppetCount(prefs))
        // The override maps the target's name to the new signature and the author's name, and the
        // item count falls to 0.
        assertEquals("被我改啦" to "小蛇", Mailbox.overrideFor(prefs, "霓虹夜猫"))
        assertTrue(shown(b.panelContent).contains("霓虹夜猫\n被我改啦\n（傀儡签名，来自「小蛇」）"))
        assertTrue(shown(b.llHomeBoard).contains("霓虹夜猫  Lv.1\n被我改啦"))
    }

    @Test
    fun mailPanelClaimsTheWeeklyReward() {
        // A classic best of 250 brings the weekly settlement mail, which rewards one puppet
        // signature.
        start("best_classic" to 250)
        more("邮箱（1）")
        assertTrue(shown(b.panelContent).contains("周排行榜结算"))
        tap(b.panelContent, "领取奖励")
        assertEquals(1, Mailbox.puppetCount(prefs))
        assertTrue(shown(b.panelContent).endsWith("奖励：傀儡签名 ×1\n已领取"))
        b.tvMoreEntry.performClick()
        // After the claim, the drawer row shows the label alone on its line, with no unread count.
        assertTrue(shown(b.llMoreRows).contains("\n邮箱\n"))
    }

    @Test
    fun aMailIsClaimedOnceAndAPuppetNeedsAnItem() {
        start()
        more("邮箱")
        tap(b.panelContent, "领取奖励")
        // With no best seeded the mail pays 100 coins; claiming it again through Mailbox returns
        // false and pays nothing.
        assertEquals(100, PlayerProfile.coins(prefs))
        assertFalse(shown(b.panelContent).contains("领取奖励"))
        assertFalse(Mailbox.claim(prefs, Mailbox.mails(prefs).single().id))
        assertEquals(100, PlayerProfile.coins(prefs))
        b.tvBoardEntry.performClick()
        tap(b.panelContent, "糖豆猎手")
        // With no puppet item, another player's profile offers no puppet action, and usePuppet
        // returns false.
        assertFalse(shown(b.panelContent).contains("傀儡签名"))
        assertFalse(Mailbox.usePuppet(prefs))
    }

    @Test
    fun settingsToggleMusicSoundVibrationAndPadStyle() {
        prefs.edit().putBoolean("bgm_enabled", true).apply()
        start()
        assertTrue(BgmPlayer.isPlaying)
        more("设置")
        tap(b.panelContent, "背景音乐：开")
        assertFalse(BgmPlayer.isPlaying)
        assertFalse(prefs.getBoolean("bgm_enabled", true))
        tap(b.panelContent, "游戏音效：开")
        tap(b.panelContent, "震动反馈：开")
        assertFalse(prefs.getBoolean("sfx_enabled", true))
        assertFalse(prefs.getBoolean("vibrate_enabled", true))
        tap(b.panelContent, "下一个")
        // One tap on next moves the pad style to index 1, shown as 2 of 5.
        assertEquals(1, PadStyles.index(prefs))
        assertTrue(shown(b.panelContent).contains("背景音乐：关\n游戏音效：关\n震动反馈：关\n方向键风格\n2/5 街机圆盘"))
        // Switched on, off and on again at once, the music plays on one thread: the first one ends.
        BgmPlayer.start(); BgmPlayer.stop(); BgmPlayer.start()
        // Counts the live threads that have any stack frame from BgmPlayer or its nested classes.
        fun players() = Thread.getAllStackTraces().keys.count { t -> t.stackTrace.any { it.className.startsWith(BgmPlayer::class.java.name) } }
        // The first sleep gives the stopped thread time to end; the loop then waits up to 3 s for
        // the count to settle at one.
        Thread.sleep(500)
        val end = System.currentTimeMillis() + 3000
        while (players() != 1 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(1, players())
    }

    @Test
    fun teamPanelListsTheRoster() {
        start("player_exp" to 2000)
        more("战队")
        assertTrue(shown(b.panelContent).contains("星  星弧旅团"))
        assertTrue(shown(b.panelContent).contains("5. 小蛇（我） · 本队队长 · 2000"))
    }

    @Test
    fun editPanelShowsThePuppetLockThenRestoresAndLinksToLogin() {
        prefs.edit().putString("player_signature", "傀儡的话").apply()
        // Setting the override locks the signature, and just afterwards the panel shows 23 h 59
        // min left.
        Mailbox.setOverride(prefs, "小蛇", "傀儡的话", "糖豆猎手", "原来的我")
        start()
        tap(b.llProfileCard, "编辑资料")
        assertTrue(shown(b.panelContent).contains("被「糖豆猎手」的傀儡签名锁定\n剩余 23 小时 59 分后可自行修改"))
        val o = JSONObject(prefs.getString("puppet_overrides_json", null)!!)
        // Moving the override time 25 hours back ends the lock without waiting. The restore button
        // then appears and brings back the signature saved before the puppet.
        o.getJSONObject("小蛇").put("time", System.currentTimeMillis() - 25 * 3_600_000L)
        prefs.edit().putString("puppet_overrides_json", o.toString()).apply()
        tap(b.llProfileCard, "编辑资料")
        tap(b.panelContent, "恢复以往签名")
        assertEquals("原来的我", PlayerProfile.signature(prefs))
        assertTrue(shown(b.panelContent).contains("当前签名：原来的我"))
        tap(b.panelContent, "修改昵称")
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
    }
}
