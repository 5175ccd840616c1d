/*
 * Reply handler that ignores its result, used for the add_coins call in SignPanelAction.
 */
package com.game.classicsnake

internal object SignResultNoOp : (ApiClient.ApiResult) -> Unit {
    override fun invoke(result: ApiClient.ApiResult) {}
}
