/*
 * Cleans text for display in two passes. cleanAiText strips a leading run of literal "null" and
 * replaces bracketed placeholders with a fixed word. sanitize then removes replacement chars, DEL,
 * and control chars other than newline and tab. isCorrupted is separate and only reports whether
 * replacement chars cluster, so a caller can show CORRUPT_HINT instead of the text.
 */
package com.dorrotix.app.ui.components

/**
 * Pure-kotlin sanitiser for AI-output and partially-UTF-8 decoded text.
 *
 * [SafeText.sanitize] removes U+FFFD (replacement character), DEL and
 * control chars other than newline and tab.
 *
 * Also strips:
 *   - raw placeholders (e.g. `<NAME_1>` / `<ID_2>` / `<DATE_3>`), replaced by "家人"
 *   - a leading run of the bare string "null"
 */
object SafeText {

    /** Fallback text for corrupted content. */
    const val CORRUPT_HINT: String = "内容异常，请重发"

    private const val REPLACEMENT: Char = '\ufffd'

    private val PLACEHOLDER = Regex("<(NAME|ID|DATE|PLACE)_\\d+>")
    /**
     * Anchored at the start, so "nullnull  hi" loses both tokens and the spaces, leaving "hi"; a
     * later "null" survives.
     */
    private val LEADING_NULL = Regex("^(?:null)+\\s*")

    /** Cleans AI text, then drops every bad char. */
    fun sanitize(input: String): String {
        var out = cleanAiText(input)
        if (out.isEmpty()) return out
        // Fast check for the only chars that matter
        var bad = false
        // Scanning first lets strings with no bad chars return as-is without building a copy.
        for (ch in out) {
            if (isBad(ch)) { bad = true; break }
        }
        if (!bad) return out
        val builder = StringBuilder(out.length)
        for (ch in out) if (!isBad(ch)) builder.append(ch)
        out = builder.toString()
        return out
    }

    /** Detector: true when at least [minRun] replacement chars appear with only whitespace between them. */
    fun isCorrupted(raw: String, minRun: Int = 2): Boolean {
        var run = 0
        for (ch in raw) {
            if (ch == REPLACEMENT) {
                run++
                if (run >= minRun) return true
            } else if (!ch.isWhitespace()) {
                run = 0
            }
        }
        return false
    }

    /** Strips a leading "null" run and replaces placeholders. */
    fun cleanAiText(raw: String): String {
        if (raw.isEmpty()) return raw
        // The startsWith check skips the regex for text that cannot match.
        val noNull = if (raw.startsWith("null")) LEADING_NULL.replaceFirst(raw, "") else raw
        return PLACEHOLDER.replace(noNull, "家人")
    }

    /**
     * Below space means U+0000 to U+001F; newline and tab are kept, and U+007F is DEL.
     */
    private fun isBad(ch: Char): Boolean =
        ch == REPLACEMENT || (ch < ' ' && ch != '\n' && ch != '\t') || ch == '\u007f'
}
