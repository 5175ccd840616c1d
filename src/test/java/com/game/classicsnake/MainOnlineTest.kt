/*
 * Runs MainActivity's online paths against a local server that StandInServer starts once per
 * class; it also serves an update package and uses a 1500 ms puppet lock. Other players are made
 * by posting straight to its API through call() and player(), while the app side logs in through
 * login() and is driven by clicks. until() waits for each result, because ApiClient answers on its
 * own threads. Tests check the panels, the toasts and the server's own view of the data.
 */
package com.game.classicsnake

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The online paths from MainActivity's start, against the server stand-in; other players are made by posting to it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class MainOnlineTest : HomeScreenTest() {
    companion object {
        /**
         * A 5000-byte temp file of counting bytes: it is the update package offered at start, and
         * it is compared byte for byte after the download.
         */
        private val apk: File = File.createTempFile("snake-update", ".apk").apply { writeBytes(ByteArray(5000) { it.toByte() }); deleteOnExit() }
        private lateinit var base: String

        @BeforeClass @JvmStatic fun up() {
            // The version code 5, the name 3.1.0 and the note are what the update dialog shows;
            // base is the server's root URL, which call() and the file links build on.
            base = StandInServer.start("--apk", apk.path, "--version-code", "5", "--version-name", "3.1.0", "--note", "新关卡", "--puppet-lock-ms", "1500")
        }

        @AfterClass @JvmStatic fun down() = StandInServer.stop()
    }

    private class Player(val token: String, val uid: String)

    private val toast get() = ShadowToast.getTextOfLatestToast()
    private val myToken get() = prefs.getString("api_token", null)!!
    private val myUid get() = prefs.getString("api_uid", null)!!
    private val body get() = b.panelContent

    /** A post straight to the stand-in, as another install of the app would make it. */
    private fun call(token: String?, action: String, vararg p: Pair<String, String>): JSONObject {
        // Writing a form body makes this a POST. The token, when given, goes in a Bearer header,
        // and each value is URL-encoded as UTF-8.
        val c = URL("${base}api.php?action=$action").openConnection() as HttpURLConnection
        c.doOutput = true
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { o -> o.write(p.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray()) }
        // Refusals are read from the code field of the body, as the 401 check after logout does.
        return JSONObject(c.inputStream.reader().readText())
    }

    private fun player(nick: String, score: Int = 0): Player {
        // The nanoTime suffix makes each openid new, so each call registers a new account; a score
        // above 0 is reported on the classic metric.
        val d = call(null, "qq_login", "openid" to "$nick${System.nanoTime()}", "access_token" to "t", "nickname" to nick).getJSONObject("data")
        return Player(d.getString("token"), d.getString("uid")).also {
            if (score > 0) call(it.token, "report_score", "metric" to "classic", "score" to "$score")
        }
    }

    private fun login(name: String) {
        // The property sets the openid the app's QQ login uses, unique per run, and it is cleared
        // once the card shows the logout button.
        System.setProperty("qq.stub.openid", "me$name${System.nanoTime()}")
        start(name = name)
        tap(b.llProfileCard, "QQ 登录")
        until("login") { shown(b.llProfileCard).contains("退出登录") }
        System.clearProperty("qq.stub.openid")
    }

    private fun befriend(p: Player) {
        // The other player asks and this player accepts, so both sides hold the friendship.
        call(p.token, "friend_add", "friend_uid" to myUid)
        call(myToken, "friend_respond", "from_uid" to p.uid, "accept" to "1")
    }

    private fun has(root: View, text: String) = views(root).any { it is TextView && it.isShown && it.text.toString() == text }

    /**
     * Returns the visible text of the first row that contains name, or an empty string, so until()
     * keeps waiting while the row is missing.
     */
    private fun rowOf(box: LinearLayout, name: String) = (0 until box.childCount).map { shown(box.getChildAt(it)) }.firstOrNull { it.contains(name) } ?: ""

    @Test
    fun qqLoginKeepsTheTokenSyncsTheAvatarAndLogoutEndsTheSession() {
        val pic = "${base}files/mine.png"
        // An avatar URL stored before login is expected to reach the server, which the app marks
        // with avatar_url_synced.
        prefs.edit().putString("avatar_url", pic).apply()
        login("登录者")
        val token = myToken
        assertEquals(token, ApiClient.token)
        until("avatar sync") { prefs.getString("avatar_url_synced", null) == pic }
        assertEquals(pic, call(token, "resume").getJSONObject("data").getString("avatar_url"))
        // Destroying the activity and clearing the token in memory checks that a restart loads it
        // back from api_token.
        ctl!!.pause().stop().destroy()
        ApiClient.token = null
        start(name = "登录者")
        assertEquals(token, ApiClient.token)
        tap(b.llProfileCard, "退出登录")
        until("logout") { ApiClient.token == null && shown(b.llProfileCard).contains("QQ 登录") }
        assertNull(prefs.getString("api_token", null))
        // After logout the server refuses the old token with code 401.
        assertEquals(401, call(token, "resume").getInt("code"))
    }

    @Test
    fun onlineBoardShowsOtherPlayersRefreshesSilentlyAndOpensThem() {
        val rival = player("对手甲", 900)
        login("榜上人")
        // The player's own score is reported straight to the server, and the board then shows both
        // rows.
        call(myToken, "report_score", "metric" to "classic", "score" to "300")
        b.homeTabClassic.performClick()
        until("board") { rowOf(b.llHomeBoard, "对手甲").endsWith("900") && b.llHomeBoard.findViewWithTag<View>("me") != null }
        assertTrue(myRow(b.llHomeBoard).contains("榜上人（我）"))
        // The rival's new score reaches the board with no click, through the board's own refresh.
        call(rival.token, "report_score", "metric" to "classic", "score" to "1200")
        until("silent refresh") { rowOf(b.llHomeBoard, "对手甲").endsWith("1200") }
        b.tvBoardEntry.performClick()
        until("board panel") { shown(body).contains(Regex("对手甲  Lv.1\n.*\n1200")) }
        tap(body, "对手甲")
        until("profile") { has(body, "加为好友") }
    }

    @Test
    fun friendsAreFoundByIdAddedAndAcceptedFromRequests() {
        val found = player("找到的人")
        val asker = player("来申请的")
        login("交友者")
        b.tvFriendCount.performClick()
        until("drawer") { has(b.llFriendRows, "按 ID 查找") }
        tap(b.llFriendRows, "按 ID 查找")
        answer(found.uid)
        until("profile") { has(body, "加为好友") }
        assertEquals("找到的人", b.panelTitle.text)
        tap(body, "加为好友")
        until("request sent") { toast == "好友申请已发送" }
        // found accepts outside the app, so the drawer count reaches 2 once asker's request is
        // accepted in the app too.
        call(found.token, "friend_respond", "from_uid" to myUid, "accept" to "1")
        call(asker.token, "friend_add", "friend_uid" to myUid)
        b.tvFriendCount.performClick()
        until("entries") { has(b.llFriendRows, "好友申请") }
        tap(b.llFriendRows, "好友申请")
        until("requests") { shown(body).contains("来申请的") }
        tap(body, "接受")
        until("accepted") { toast == "已添加好友" && shown(body).contains("暂无好友申请") }
        b.tvFriendCount.performClick()
        until("both friends") { b.tvFriendCount.text == "好友 2" && shown(b.llFriendRows).contains("找到的人") }
    }

    @Test
    fun aFriendIsFoundByNameRemarkedAndRemoved() {
        val pal = player("老朋友丁")
        login("备注者")
        befriend(pal)
        b.tvFriendCount.performClick()
        until("drawer") { has(b.llFriendRows, "按昵称查找") }
        tap(b.llFriendRows, "按昵称查找")
        // Part of the nickname is enough for the search to find the friend.
        answer("老朋友")
        until("profile") { has(body, "修改备注") }
        tap(body, "修改备注")
        answer("老铁")
        until("remark") { shown(body).contains("备注：老铁") }
        assertEquals("备注已保存", toast)
        tap(body, "删除好友")
        until("removed") { has(body, "加为好友") && b.tvFriendCount.text == "好友 0" }
        assertEquals("已删除好友", toast)
    }

    @Test
    fun friendChatPollsNewMessagesAndAFailedSendKeepsTheText() {
        val pal = player("聊天伙伴")
        login("聊天者")
        befriend(pal)
        b.tvFriendCount.performClick()
        until("drawer") { shown(b.llFriendRows).contains("聊天伙伴") }
        tap(b.llFriendRows, "聊天伙伴")
        until("profile") { has(body, "聊天") }
        tap(body, "聊天")
        val input = views(b.llPanelFooter).filterIsInstance<EditText>().single()
        input.setText("在吗")
        tap(b.llPanelFooter, "发送")
        until("sent") { shown(body).contains("聊天者\n在吗") && input.text.isEmpty() }
        call(pal.token, "chat_send", "friend_uid" to myUid, "text" to "在的")
        until("polled") { shown(body).contains("聊天伙伴\n在的") }
        // Once the friend removes this player, a send is refused and the typed text stays in the
        // input.
        call(pal.token, "friend_remove", "friend_uid" to myUid)
        input.setText("怎么删我")
        tap(b.llPanelFooter, "发送")
        until("refused") { toast == "对方还不是你的好友" }
        assertEquals("怎么删我", input.text.toString())
    }

    @Test
    fun worldChatSendsAndPolls() {
        val other = player("世界路人")
        login("世界发言")
        b.etWorldChat.setText("大家好")
        b.btnWorldSend.performClick()
        until("sent") { shown(b.llWorldChat).contains("世界发言：大家好") }
        assertEquals("", b.etWorldChat.text.toString())
        call(other.token, "world_send", "text" to "欢迎")
        until("polled") { shown(b.llWorldChat).contains("世界路人：欢迎") }
    }

    @Test
    fun shopBuysAndEquipsAndShowsTheServersRefusal() {
        login("购物者")
        more("每日签到")
        tap(body, "立即签到")
        // Reads the balance through shop_list until, after the sign-in reward, it shows 520 coins.
        until("sign-in coins") { call(myToken, "shop_list").getJSONObject("data").getInt("coins") == 520 }
        more("商城")
        until("shop") { shown(body).contains("金币：520") }
        tap(body, "购买 200")
        until("bought") { shown(body).contains("金币：320") }
        assertEquals("已购买 烈焰皮肤", toast)
        tap(body, "装备")
        until("equipped") { shown(body).contains("烈焰皮肤\n皮肤 · 已拥有\n已装备") }
        assertEquals("已装备 烈焰皮肤", toast)
        // The 800-coin item costs more than the 320 left, so the server refuses it.
        tap(body, "购买 800")
        until("refused") { toast == "金币不足" }
    }

    @Test
    fun aPuppetSignatureFromTheBagShowsOnTheTargetsRow() {
        // The target is given a score of 700, so it appears on the board the puppet panel picks
        // from.
        player("目标丙", 700)
        login("傀儡师")
        more("商城")
        until("shop") { shown(body).contains("傀儡签名") }
        tap(body, "购买 150")
        until("bought") { toast == "已购买 傀儡签名" }
        more("背包")
        until("bag") { shown(body).contains("傀儡签名 ×1") }
        tap(body, "使用")
        until("board") { shown(body).contains("目标丙") }
        tap(body, "目标丙")
        until("action") { shown(body).contains("使用傀儡签名") }
        tap(body, "使用傀儡签名")
        answer("丙被我改了")
        until("used") { toast == "已修改" }
        until("row") { rowOf(b.llHomeBoard, "目标丙").contains("丙被我改了") }
        // Using the puppet consumes it, and the server's bag list is empty afterwards.
        assertEquals(0, call(myToken, "bag_list").getJSONArray("data").length())
    }

    @Test
    fun editPanelSavesTheSignatureAndFollowsThePuppetLock() {
        val puppeteer = player("操纵者")
        login("被操纵")
        tap(b.llProfileCard, "编辑资料")
        until("editor") { has(body, "保存签名") }
        views(body).filterIsInstance<EditText>().single().setText("我的新签名")
        tap(body, "保存签名")
        until("saved") { toast == "签名已保存" }
        assertEquals("我的新签名", PlayerProfile.signature(prefs))
        // The puppeteer buys a puppet signature and uses it on this player directly through the
        // API.
        call(puppeteer.token, "shop_buy", "item_id" to "puppet_sign")
        call(puppeteer.token, "puppet_use", "target_uid" to myUid, "signature" to "被改了")
        tap(b.llProfileCard, "编辑资料")
        until("locked") { shown(body).contains("被「操纵者」的傀儡签名锁定") }
        // 1600 ms outlasts the 1500 ms lock given to the server in up(), so the editor next offers
        // the restore button.
        Thread.sleep(1600)
        tap(b.llProfileCard, "编辑资料")
        until("restorable") { has(body, "恢复以往签名") }
        tap(body, "恢复以往签名")
        until("restored") { toast == "已恢复原签名" }
        // Restoring brings back the signature saved before the puppet, on the server as well.
        assertEquals("我的新签名", call(myToken, "resume").getJSONObject("data").getString("signature"))
    }

    @Test
    fun editPanelUploadsAnAvatarWithProgress() {
        login("上传者")
        tap(b.llProfileCard, "编辑资料")
        tap(body, "上传头像")
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A 30002-byte file is returned from the picker as a file URI, as if the user had chosen
        // it.
        val png = File(app.cacheDir, "a.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte()) + ByteArray(30000)) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        idle()
        // The upload dialog is kept, so its progress bar and percent label can be read once the
        // toast reports the upload finished.
        val shownDialog = dialog().window!!.decorView
        until("uploaded") { toast == "已上传云端" }
        assertEquals(100, views(shownDialog).filterIsInstance<ProgressBar>().single().progress)
        assertTrue(views(shownDialog).any { it is TextView && it.text == "100%" })
        until("card avatar") { prefs.getString("avatar_url", "")!!.endsWith(".png") }
        // The card's new avatar_url matches the one the server now holds.
        assertEquals(prefs.getString("avatar_url", null), call(myToken, "resume").getJSONObject("data").getString("avatar_url"))
    }

    @Test
    fun anUpdateOfferedAtStartIsDownloadedCheckedAndInstalled() {
        prefs.edit().putString("api_token", "kept").apply()
        start()
        until("offer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(shown(dialog().window!!.decorView).contains("发现新版本 3.1.0\n新关卡"))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var install: Intent? = null
        // The install intent is started only after the download, so the test polls for it.
        until("install intent") { install = started(); install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The package is shared through the app's FileProvider with a read grant, and the saved
        // update.apk matches the served file byte for byte.
        assertEquals("com.game.classicsnake.fileprovider", install!!.data!!.authority)
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(apk.readBytes(), File(a.filesDir, "update.apk").readBytes())
    }

    @Test
    fun aWrongMd5InstallsNothing() {
        start()
        // Calls showUpdateDialog directly with the served package's URL and this checksum. After
        // confirming, the test expects the refusal toast, no started intent and no update.apk left
        // behind.
        a.showUpdateDialog("3.1.0", "", "${base}files/${apk.name}", false, "0".repeat(32))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until("refused") { toast == "安装包校验失败，已取消安装" }
        assertNull(started())
        assertFalse(File(a.filesDir, "update.apk").exists())
    }
}
