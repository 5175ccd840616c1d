/*
 * Sends form-encoded POST requests to the game server's api.php endpoint and turns each JSON reply
 * into an ApiResult. post and postWithProgress hand the blocking work to a shared pool of four
 * threads, then deliver the result on the Android main thread through one Handler, so callbacks
 * may touch the UI. Both request paths add the shared token as a Bearer header when it is set, so
 * it must be assigned before the call it should authorize. Any exception, including a reply that
 * is not JSON, becomes a result with code -1 instead of being thrown.
 */
package com.game.classicsnake

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

object ApiClient {

    /** The game server; the system property snake.api.base points it at another host. */
    val BASE_URL: String get() = System.getProperty("snake.api.base", "https://snake-api.example/")
    /**
     * At most four requests run at once; further calls wait in the pool's queue.
     */
    private val executor = Executors.newFixedThreadPool(4)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read each time a request is built; null sends no Authorization header.
     */
    var token: String? = null

    /**
     * code and msg come from the reply's JSON; data is whatever sits under "data", or null when
     * absent, so callers must check its type.
     */
    data class ApiResult(
        val code: Int,
        val msg: String,
        val data: Any?
    )

    fun post(action: String, params: Map<String, String> = emptyMap(), onResult: (ApiResult) -> Unit) {
        executor.execute {
            val result = doPost(action, params)
            mainHandler.post { onResult(result) }
        }
    }

    /**
     * Works like post but with longer timeouts, and calls onProgress on the main thread while the
     * body uploads.
     */
    fun postWithProgress(action: String, params: Map<String, String>, onProgress: (Int) -> Unit, onResult: (ApiResult) -> Unit) {
        executor.execute {
            val result = doPostWithProgress(action, params, onProgress)
            mainHandler.post { onResult(result) }
        }
    }

    private fun doPostWithProgress(action: String, params: Map<String, String>, onProgress: (Int) -> Unit): ApiResult {
        return try {
            // action is put into the query without encoding, so callers must pass URL-safe action
            // names.
            val url = URL("${BASE_URL}api.php?action=$action")
            val conn = url.openConnection() as HttpURLConnection

            conn.requestMethod = "POST"
            conn.connectTimeout = 20000
            conn.readTimeout = 30000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            conn.setRequestProperty("Accept", "application/json")
            token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }

            val postData = params.entries.joinToString("&") {
                "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}"
            }

            // An empty params map sends no body and, in this path, produces no progress callback
            // at all.
            if (postData.isNotEmpty()) {
                val data = postData.toByteArray(Charsets.UTF_8)
                conn.outputStream.use { os ->
                    var written = 0
                    var lastPct = -1
                    while (written < data.size) {
                        // Writes in slices of at most 8192 bytes so progress can be reported
                        // between them; a 20000-byte body goes out as 8192, 8192 and 3616.
                        val chunk = minOf(8192, data.size - written)
                        os.write(data, written, chunk)
                        written += chunk
                        // Long arithmetic keeps written*100 from overflowing; the three slices
                        // above give 40, 81 and 100.
                        val pct = (written.toLong() * 100 / data.size).toInt()
                        // Posts only when the whole-number percentage changes, so a body under
                        // 8192 bytes reports just 100.
                        if (pct != lastPct) {
                            lastPct = pct
                            mainHandler.post { onProgress(pct) }
                        }
                    }
                }
            }

            // Reading responseCode performs the request; 4xx and 5xx bodies come from errorStream,
            // so the server's JSON error message still reaches the caller.
            val responseText = if (conn.responseCode < 400) {
                conn.inputStream?.let { stream ->
                    BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
                }
            } else {
                conn.errorStream?.let { stream ->
                    BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
                }
            } ?: ""

            // An empty or non-JSON body throws here and ends in the catch below.
            val json = JSONObject(responseText)
            ApiResult(
                code = json.optInt("code", -1),
                msg = json.optString("msg", ""),
                data = json.opt("data")
            )
        } catch (e: Exception) {
            // The exception message becomes msg; the fallback string is used only when the
            // exception has none.
            ApiResult(-1, e.message ?: "网络错误", null)
        }
    }

    /**
     * Same request and parsing as doPostWithProgress, but with 10-second timeouts and a single
     * write.
     */
    private fun doPost(action: String, params: Map<String, String>): ApiResult {
        return try {
            val url = URL("${BASE_URL}api.php?action=$action")
            val conn = url.openConnection() as HttpURLConnection

            conn.requestMethod = "POST"
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            conn.setRequestProperty("Accept", "application/json")
            token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }

            val postData = params.entries.joinToString("&") {
                "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}"
            }

            if (postData.isNotEmpty()) {
                conn.outputStream.use { os ->
                    os.write(postData.toByteArray(Charsets.UTF_8))
                }
            }

            val responseText = if (conn.responseCode < 400) {
                conn.inputStream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).use { r -> r.readText() } } ?: ""
            } else {
                conn.errorStream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).use { r -> r.readText() } } ?: ""
            }

            val json = JSONObject(responseText)
            ApiResult(
                code = json.optInt("code", -1),
                msg = json.optString("msg", ""),
                data = json.opt("data")
            )
        } catch (e: Exception) {
            ApiResult(-1, e.message ?: "网络错误", null)
        }
    }
}
