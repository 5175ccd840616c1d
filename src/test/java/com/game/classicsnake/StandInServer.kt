package com.game.classicsnake

import java.io.File

/**
 * Runs the game server's stand-in (stubs/server/GameServer.java) for a test: start() launches it
 * on a free port and points ApiClient at it through snake.api.base; stop() ends it.
 */
object StandInServer {
    private var process: Process? = null
    private var previousBase: String? = null

    /** [args] are extra server options (e.g. "--apk", path, "--version-code", "5"); returns the base URL. */
    fun start(vararg args: String): String {
        stop()
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(listOf(java, "stubs/server/GameServer.java", "--port", "0") + args)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        process = p
        val line = p.inputStream.bufferedReader().readLine() ?: error("server stand-in did not start")
        val base = line.removePrefix("listening on ").trim()
        previousBase = System.getProperty("snake.api.base")
        System.setProperty("snake.api.base", base)
        return base
    }

    fun stop() {
        val p = process ?: return
        p.destroy()
        p.waitFor()
        process = null
        previousBase?.let { System.setProperty("snake.api.base", it) } ?: System.clearProperty("snake.api.base")
    }
}
