/*
 * Keeps chat histories in a single preferences string holding one JSON object, which maps each
 * target to an array of {from, text} objects. load parses that object and reads one target's
 * array. save parses the whole object, replaces one target's array and writes everything back.
 */
package com.game.classicsnake

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ChatStore {

    private const val KEY = "chat_json"

    // ---------- Public API ----------

    fun load(prefs: SharedPreferences, target: String): List<Pair<String, String>> {
        val raw = prefs.getString(KEY, null) ?: return emptyList()
        return try {
            val root = JSONObject(raw)
            if (!root.has(target)) return emptyList()

            val arr = root.getJSONArray(target)
            val out = ArrayList<Pair<String, String>>(arr.length())
            for (i in 0 until arr.length()) {
                val msg = arr.getJSONObject(i)
                out.add(msg.getString("from") to msg.getString("text"))
            }
            out
        } catch (_: Exception) {
            emptyList()
        }
    }

    @Throws(JSONException::class)
    fun save(prefs: SharedPreferences, target: String, messages: List<Pair<String, String>>) {
        val root = try {
            JSONObject(prefs.getString(KEY, null) ?: "{}")
        } catch (_: Exception) {
            JSONObject()
        }

        val arr = JSONArray()
        for ((from, text) in messages) {
            arr.put(
                JSONObject().apply {
                    put("from", from)
                    put("text", text)
                }
            )
        }
        // This replaces the target's earlier array, so messages must hold the full history.
        root.put(target, arr)

        prefs.edit().putString(KEY, root.toString()).apply()
    }
}
