/*
 * Plays a looping synthesized melody on a background daemon thread through a streaming AudioTrack.
 * start launches playLoop, which renders the notes to 16-bit mono PCM and then writes the samples
 * to the track over and over; stop clears the playing flag, interrupts the thread and releases the
 * track. The volatile playing flag and session counter are checked on every write, so a loop from
 * an older start exits once stop or a newer start has run. ensureTrack and stop share the object's
 * lock, so a track is not created while another is being released.
 */
package com.game.classicsnake

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

object BgmPlayer {

    private const val SAMPLE_RATE = 44100
    @Volatile
    private var playing = false
    /** Bumped by each start(), so a thread from an earlier start() ends even if playing is true again. */
    @Volatile
    private var session = 0
    private var thread: Thread? = null
    private var audioTrack: AudioTrack? = null

    fun start() {
        // start is not synchronized; this check only prevents a second loop while one is already
        // marked playing.
        if (playing) return
        playing = true
        val id = ++session
        thread = Thread { playLoop(id) }.apply {
            isDaemon = true
            start()
        }
    }

    @Synchronized
    fun stop() {
        playing = false
        thread?.interrupt()
        thread = null
        try {
            audioTrack?.stop()
            audioTrack?.release()
        } catch (_: Exception) {}
        audioTrack = null
    }

    val isPlaying: Boolean get() = playing

    private fun playLoop(id: Int) {
        val melody = renderMelody()
        if (melody.isEmpty()) return

        // Null when stop() or another start() came while the melody was rendered.
        val track = ensureTrack(id) ?: return
        try {
            // Repeats the whole melody until stop() clears the flag or a newer start() takes over.
            while (playing && id == session) {
                var offset = 0
                while (offset < melody.size && playing && id == session) {
                    // A streaming track blocks in write until buffer room frees up, which paces
                    // the loop; a negative return ends this pass, and the outer loop starts the
                    // melody again from the beginning.
                    val written = track.write(melody, offset, melody.size - offset)
                    if (written < 0) break
                    offset += written
                }
            }
        } catch (_: Exception) {}
    }

    @Synchronized
    private fun ensureTrack(id: Int): AudioTrack? {
        if (!playing || id != session) return null
        // Reuses a track left by an earlier session if stop has not released it.
        audioTrack?.let { return it }
        val minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // The buffer is at least 16384 bytes even when the device minimum is smaller.
        val t = AudioTrack(
            AudioManager.STREAM_MUSIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBuffer.coerceAtLeast(16384),
            AudioTrack.MODE_STREAM
        )
        t.play()
        audioTrack = t
        return t
    }

    // Synthesizes the looping melody into 16-bit mono PCM samples
    private fun renderMelody(): ShortArray {
        val notes = melody()
        // A quarter note lasts 0.42 s, which is 18522 samples; a length-2 note gets 37044.
        val quarter = (SAMPLE_RATE * 0.42f).toInt()
        var total = 0
        // Lengths are summed first so the array is sized exactly; the melody totals 32 quarter
        // beats, 592704 samples.
        for (n in notes) total += (quarter * n.second).toInt()
        val out = ShortArray(total)
        var offset = 0
        for ((freq, length) in notes) {
            val count = (quarter * length).toInt()
            renderNote(freq, count, out, offset)
            offset += count
        }
        return out
    }

    private fun renderNote(freq: Float, n: Int, out: ShortArray, offset: Int) {
        for (i in 0 until n) {
            val t = i.toFloat() / SAMPLE_RATE
            // Short linear attack, then exponential decay
            val envelope = if (t < 0.03f) t / 0.03f else kotlin.math.exp((t - 0.03f) * -1.9f)
            val amp = 9830.101f * envelope.coerceAtLeast(0f)
            // Adds the second harmonic at 0.35 of the fundamental's strength, so the peak can
            // reach 1.35 times amp; the clamp below keeps every sample within Short range.
            val sample = (kotlin.math.sin(2.0 * kotlin.math.PI * freq * t) + 0.35f * kotlin.math.sin(4.0 * kotlin.math.PI * freq * t)) * amp
            out[offset + i] = sample.toInt().coerceIn(-32768, 32767).toShort()
        }
    }

    // (freq, lengthInQuarterNotes)
    private fun melody(): List<Pair<Float, Float>> {
        val C4 = 261.63f; val E4 = 329.63f
        val G4 = 392.00f; val A4 = 440.00f; val C5 = 523.25f; val D5 = 587.33f
        val E5 = 659.25f
        return listOf(
            C4 to 1f, E4 to 1f, G4 to 1f, C5 to 1f,
            A4 to 1f, C5 to 1f, E5 to 2f,
            G4 to 1f, A4 to 1f, C5 to 1f, G4 to 1f,
            D5 to 1f, C5 to 1f, A4 to 2f,
            E4 to 1f, G4 to 1f, A4 to 1f, C5 to 1f,
            E5 to 1f, D5 to 1f, C5 to 1f, A4 to 1f,
            C5 to 1f, A4 to 1f, G4 to 1f, E4 to 1f,
            G4 to 2f, C4 to 2f
        )
    }
}
