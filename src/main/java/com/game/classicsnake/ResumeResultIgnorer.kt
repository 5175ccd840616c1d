package com.game.classicsnake

/**
 * Callback that discards the resume request's result.
 */
object ResumeResultIgnorer : (ApiClient.ApiResult) -> Unit {
    override fun invoke(result: ApiClient.ApiResult) {
        // 忽略结果
    }
}
