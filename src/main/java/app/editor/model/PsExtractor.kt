/*
 * Scans an MPEG program-stream window for the pack nearest before a target time and reports it as
 * a seek result. read() loads up to 20000 bytes from the current input position into the PsBuffer.
 * It then walks pack headers, reading each pack's timestamp and mapping it through the TimeMapper.
 * The two private helpers step the buffer past the rest of each pack so the next search starts
 * after it. The fields are typed Any because the constructors store different kinds of objects.
 * read() and clearBuffer() cast to PsBuffer and TimeMapper, so they need the first constructor;
 * bindTo() casts to String and Callback.
 */
package app.editor.model

import android.graphics.Bitmap
import app.core.BindableSink
import app.core.BitUtil
import app.core.Callback
import app.core.ExtractResult
import app.core.PsBuffer
import app.core.PtsReader
import app.core.StreamExtractor
import app.core.StreamInput
import app.core.Target
import app.core.TimeMapper
import app.core.Util

class PsExtractor : StreamExtractor, BindableSink {
    val upstream: Any
    val buffer: Any

    constructor(upstream: TimeMapper) {
        this.upstream = upstream
        this.buffer = PsBuffer()
    }

    constructor(bitmap: Bitmap, name: String) {
        this.upstream = bitmap
        this.buffer = name
    }

    constructor(name: String, callback: Callback) {
        this.buffer = name
        this.upstream = callback
    }

    /**
     * Errors are ignored.
     */
    override fun onError(error: Throwable?) {}

    override fun read(
        dataSource: StreamInput,
        startPosition: Long
    ): ExtractResult {
        val buffer = this.buffer as PsBuffer
        val ps = dataSource.position
        // The read is capped at 20000 bytes and at what remains. For example, with length 50000
        // and position 45000, it loads 5000 bytes. All later offsets are relative to ps, so
        // results add ps back.
        val bytes = minOf(20000L, dataSource.length - ps).toInt()
        buffer.reserve(bytes)
        dataSource.readFully(buffer.data, 0, bytes, false)
        // lastPts stays TIME_UNSET until a pack at or before the target, but not within 100000 of
        // it, has been seen.
        var lastPackEnd = -1
        var lastPts = TIME_UNSET
        var lastPackStart = -1
        while (true) {
            if (buffer.limit - buffer.position < 4) {
                // Out of data: report the last timestamp found before the target, if any
                return if (lastPts != TIME_UNSET) {
                    ExtractResult(-2, lastPts, ps + lastPackEnd)
                } else ExtractResult.NOT_FOUND
            }
            // Look for the next pack start code
            if (BitUtil.peekInt(buffer.position, buffer.data) != 442) {
                buffer.skip(1)
                continue
            }
            buffer.skip(4)
            // PtsReader advances the buffer past the timestamp. Packs without one skip the
            // comparison and go straight to the header skipping.
            val pts = PtsReader.read(buffer)
            if (pts != TIME_UNSET) {
                val mappedPts = (upstream as TimeMapper).map(pts)
                // Example with a target of 1,000,000: a mapped value of 850,000 is recorded, since
                // 950,000 is not past the target. A mapped value of 960,000 seeks to the current
                // offset, since 1,060,000 is past it. A value above 1,000,000 returns result -1 if
                // nothing was recorded yet, else a seek to the recorded offset.
                if (mappedPts > startPosition) {
                    return if (lastPts == TIME_UNSET) {
                        ExtractResult(-1, mappedPts, ps)
                    } else ExtractResult.seekTo(ps + lastPackStart)
                } else if (mappedPts + 100000L > startPosition) {
                    return ExtractResult.seekTo(ps + buffer.position)
                }
                // This records the buffer offset just after the timestamp, not the offset of the
                // start code.
                lastPackStart = buffer.position
                lastPts = mappedPts
            }

            // The system header and the packets are skipped only when the pack header fitted in
            // the buffer.
            if (skipStuffingBytes(buffer)) {
                skipSystemHeader(buffer)
            }
            lastPackEnd = buffer.position
        }
    }

    // Skips the optional system header and the PES packets that follow the pack header
    private fun skipSystemHeader(buffer: PsBuffer) {
        val end = buffer.limit
        if (end - buffer.position < 4) {
            buffer.setPosition(end)
            return
        }

        // The two-byte length that follows the code gives the header size. A header that runs past
        // the buffer ends the scan by jumping to the limit.
        if (BitUtil.peekInt(buffer.position, buffer.data) == 443) {
            buffer.skip(4)
            val headerLength = buffer.readShort()
            if (buffer.limit - buffer.position < headerLength) {
                buffer.setPosition(end)
                return
            }
            buffer.skip(headerLength)
        }
        while (buffer.limit - buffer.position >= 4) {
            val code = BitUtil.peekInt(buffer.position, buffer.data)
            // The loop stops at a pack start code, at code 441, or at any word whose top three
            // bytes are not 000001.
            if (code == 442 || code == 441 || code ushr 8 != 1) {
                break
            }
            buffer.skip(4)
            if (buffer.limit - buffer.position < 2) {
                buffer.setPosition(end)
                break
            }
            val nextHeaderlen = buffer.readShort()
            // The length is clamped to the limit, so a truncated packet ends the loop instead of
            // overrunning.
            buffer.setPosition(minOf(buffer.limit, buffer.position + nextHeaderlen))
        }
    }

    // Skips the rest of the pack header; returns false when the buffer ran out
    private fun skipStuffingBytes(buffer: PsBuffer): Boolean {
        val end = buffer.limit
        if (end - buffer.position < 10) {
            buffer.setPosition(end)
            return false
        }
        // The 10th byte's low three bits give the stuffing length. For example, 0xFA & 7 = 2, so
        // two more bytes are skipped.
        buffer.skip(9)
        val stuffing = buffer.readByte() and 7
        if (buffer.limit - buffer.position < stuffing) {
            buffer.setPosition(end)
            return false
        }
        buffer.skip(stuffing)
        return true
    }

    /**
     * This writes Util.EMPTY_BYTES into the buffer at offset 0, and it requires the PsBuffer
     * constructor.
     */
    override fun clearBuffer() {
        (this.buffer as PsBuffer).write(0, Util.EMPTY_BYTES)
    }

    /**
     * This attaches the stored name and callback to the target, so it needs the (String, Callback)
     * constructor.
     */
    override fun bindTo(sink: Any) {
        val target = sink as Target
        target.attach(this.buffer as String, this.upstream as Callback)
    }

    companion object {
        private const val TIME_UNSET = -9223372036854775807L
    }
}
