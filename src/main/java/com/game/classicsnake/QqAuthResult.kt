package com.game.classicsnake

/** QQ 登录结果 */
data class QqAuthResult(
    val openid: String,
    val accessToken: String,
    val nickname: String,
    val avatar: String,
)
