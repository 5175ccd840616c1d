/*
 * Handles a shop equip reply. On success it toasts the item name and rebuilds the shop panel
 * inside box, and on failure it only toasts the server message.
 */
package com.game.classicsnake

import android.widget.LinearLayout
import android.widget.Toast

class ShopItemEquipHandler(
    private val activity: MainActivity,
    private val name: String,
    private val box: LinearLayout) : (ApiClient.ApiResult) -> Unit {

    override fun invoke(r: ApiClient.ApiResult) {
        if (r.code == 0) { Toast.makeText(activity, "已装备 $name", Toast.LENGTH_SHORT).show(); activity.renderShopPanel(box) }
        else Toast.makeText(activity, r.msg, Toast.LENGTH_SHORT).show()
    }
}
