/*
 * Callback that discards the logout request's result.
 */
package com.game.classicsnake

object LogoutResultIgnorer : (ApiClient.ApiResult) -> Unit {
    override fun invoke(result: ApiClient.ApiResult) {
        // 忽略结果
    }
}
