/*
 * Keeps the raw keystrokes of the current word and recomputes the composed Vietnamese text from
 * the whole buffer on every key by handing it to the shared TelexEngine; VNI digits are first
 * rewritten as Telex letters. processChar compares the composed text before and after each key to
 * tell the caller how many characters to delete and what to insert. A delimiter, or a digit
 * outside VNI, ends the word and expands a macro if the buffer matches one case-insensitively. The
 * setters do not reset the buffer, and every compose call copies the current settings into
 * TelexEngine, so a change applies from the next key.
 */
package vn.zenvilio.aslkey.engine

import java.util.Locale

class VietnameseProcessor : ASLEngine {

    /**
     * Disabling clears the buffer and the TelexEngine state, so re-enabling starts a fresh word.
     */
    override var isEnabled: Boolean = true
        set(value) {
            field = value
            if (!value) {
                resetSession()
            }
        }

    private var inputType: InputType = InputType.TELEX
    private var useModernOrthography: Boolean = true
    private var checkSpelling: Boolean = true

    /**
     * Raw keys of the current word. This is the only word state kept here; the composed text is
     * always derived from it.
     */
    private val rawBuilder = StringBuilder()

    /**
     * Keys are stored lowercased and lookups lowercase too, so shortcuts match case-insensitively,
     * and re-adding a shortcut overwrites it.
     */
    private val macros = HashMap<String, String>()

    private val telexEngine = TelexEngine()

    override fun setInputType(type: InputType) {
        this.inputType = type
    }

    override fun setUseModernOrthography(useModern: Boolean) {
        this.useModernOrthography = useModern
    }

    override fun setCheckSpelling(check: Boolean) {
        this.checkSpelling = check
    }

    override fun addMacro(shortcut: String, fullText: String) {
        macros[shortcut.lowercase(Locale.ROOT)] = fullText
    }

    override fun clearMacros() {
        macros.clear()
    }

    override val rawBuffer: String
        get() = rawBuilder.toString()

    /**
     * For example, with "vn" mapped to "việt nam", the shortcut "VN" returns "VIỆT NAM" and "Vn"
     * returns "Việt nam".
     */
    override fun getMacro(shortcut: String): String? {
        val match = macros[shortcut.lowercase(Locale.ROOT)] ?: return null
        return matchCase(shortcut, match)
    }

    /**
     * Replaces the buffer with raw keys rebuilt from an already-composed word, so later keys keep
     * editing it. The buffer is left untouched when disabled or when decomposition yields nothing.
     */
    override fun restoreComposingFromWord(word: String): Boolean {
        if (!isEnabled || word.isEmpty()) return false

        val rawRestored = VnPhonology.decomposeWordToRaw(word, inputType)
        if (rawRestored.isEmpty()) return false

        rawBuilder.setLength(0)
        rawBuilder.append(rawRestored)

        return true
    }

    override fun resetSession() {
        rawBuilder.setLength(0)
        telexEngine.reset()
    }

    override val isComposing: Boolean
        get() = rawBuilder.isNotEmpty()

    override val composingText: String
        get() = processBufferToVietnamese(rawBuilder.toString())

    /**
     * Removes one raw key only, so the composed text may shrink by more or fewer than one
     * character. Returns false on an empty buffer so the caller handles the key itself.
     */
    override fun handleBackspace(): Boolean {
        if (rawBuilder.isNotEmpty()) {
            rawBuilder.deleteCharAt(rawBuilder.length - 1)
            return true
        }
        return false
    }

    override fun processChar(char: Char): ProcessResult {
        // Passes the key through as plain text and keeps no word state while disabled.
        if (!isEnabled) {
            resetSession()
            return ProcessResult(handled = false, textToInsert = char.toString())
        }

        val isDelimiter = WORD_BREAK_CHARS.contains(char)
        // Digits end the word only in the Telex modes, because VNI uses them as mark keys.
        if (isDelimiter || (char.isDigit() && inputType != InputType.VNI)) {
            val buffer = rawBuilder.toString()
            if (buffer.isNotEmpty()) {
                val lowerBuffer = buffer.lowercase(Locale.ROOT)
                if (macros.containsKey(lowerBuffer)) {
                    val macroText = macros[lowerBuffer]!!
                    val expandedText = matchCase(buffer, macroText)
                    // Deletes the composed word as shown on screen, not the raw key count.
                    val backspacesNeeded = processBufferToVietnamese(buffer).length
                    
                    resetSession()
                    
                    // The delimiter that triggered the expansion is appended after the macro text.
                    return ProcessResult(
                        handled = true,
                        backspaces = backspacesNeeded,
                        textToInsert = expandedText + char,
                        fullComposingWord = ""
                    )
                }
            }

            // No macro matched: the word ends and the caller types the delimiter itself.
            resetSession()
            return ProcessResult(handled = false, textToInsert = char.toString())
        }

        // Composes before and after appending so only the visible difference is reported.
        val prevVietnamese = processBufferToVietnamese(rawBuilder.toString())
        rawBuilder.append(char)
        val currentVietnamese = processBufferToVietnamese(rawBuilder.toString())

        // If the new key merely appended itself, the caller types it normally; otherwise the whole
        // previous word is deleted and the new composed word is inserted.
        if (currentVietnamese != prevVietnamese + char) {
            return ProcessResult(
                handled = true,
                backspaces = prevVietnamese.length,
                textToInsert = currentVietnamese,
                fullComposingWord = currentVietnamese
            )
        } else {
            return ProcessResult(
                handled = false,
                backspaces = 0,
                textToInsert = char.toString(),
                fullComposingWord = currentVietnamese
            )
        }
    }

    fun processBufferToVietnamese(input: String): String {
        // An empty buffer returns "" without touching TelexEngine.
        if (input.isEmpty()) return ""
        return when (inputType) {
            InputType.TELEX -> processTelex(input, standaloneW = true)
            InputType.SIMPLE_TELEX -> processTelex(input, standaloneW = false)
            InputType.VNI -> processVni(input)
        }
    }

    private fun processTelex(raw: String, standaloneW: Boolean): String {
        // Flags are set on every call because the same TelexEngine also serves VNI with a
        // different isStandaloneW.
        telexEngine.isModernOrthography = useModernOrthography
        telexEngine.isStandaloneW = standaloneW
        telexEngine.isCheckSpelling = checkSpelling
        return telexEngine.compose(raw)
    }

    // Translates VNI digit keys into their Telex equivalents, then composes with the Telex engine
    private fun processVni(raw: String): String {
        val builderVni = StringBuilder()
        for (i in raw.indices) {
            val c = raw[i]
            // As with 6 below, a digit with nothing to mark (no vowel before it, or for 9 no d)
            // stays literal, so numbers type as numbers.
            if ((c in "12345780" && findLastVowel(builderVni) == null) || (c == '9' && builderVni.none { it == 'd' || it == 'D' })) {
                // The vowel check runs on the translated buffer, so a vowel letter emitted for an
                // earlier 6 also counts.
                builderVni.append(c)
                continue
            }
            // 1–5 become s, f, r, x and j; 7 and 8 both become w, 9 becomes d and 0 becomes z.
            when (c) {
                '1' -> builderVni.append('s')
                '2' -> builderVni.append('f')
                '3' -> builderVni.append('r')
                '4' -> builderVni.append('x')
                '5' -> builderVni.append('j')
                '6' -> {
                    // 6 repeats the last vowel if it is a, e or o; for example, "to6" becomes
                    // "too" before composing. Any other vowel leaves a literal 6.
                    val lastVowel = findLastVowel(builderVni)
                    if (lastVowel != null) {
                        when (lastVowel.lowercaseChar()) {
                            'a' -> builderVni.append('a')
                            'e' -> builderVni.append('e')
                            'o' -> builderVni.append('o')
                            else -> builderVni.append(c)
                        }
                    } else {
                        builderVni.append(c)
                    }
                }
                '7' -> builderVni.append('w')
                '8' -> builderVni.append('w')
                '9' -> builderVni.append('d')
                '0' -> builderVni.append('z')
                else -> builderVni.append(c)
            }
        }
        
        telexEngine.isModernOrthography = useModernOrthography
        // VNI never uses standalone w, whatever the Telex settings are.
        telexEngine.isStandaloneW = false
        telexEngine.isCheckSpelling = checkSpelling
        return telexEngine.compose(builderVni.toString())
    }

    /**
     * Scans from the end, ignoring case, and returns the character in its original case. y counts
     * as a vowel, and null means there is no vowel.
     */
    private fun findLastVowel(sb: CharSequence): Char? {
        for (i in sb.length - 1 downTo 0) {
            val c = sb[i].lowercaseChar()
            if (c in "aeiouy") {
                return sb[i]
            }
        }
        return null
    }

    /**
     * An all-uppercase original gives an all-uppercase replacement, and a leading capital gives a
     * capitalised first letter; otherwise the replacement is unchanged.
     */
    private fun matchCase(original: String, replacement: String): String {
        if (original.isEmpty()) return replacement
        val isUpperCaseOriginal = original.all { it.isUpperCase() }
        if (isUpperCaseOriginal) {
            return replacement.uppercase(Locale.ROOT)
        }
        if (original[0].isUpperCase() && replacement.isNotEmpty()) {
            return replacement.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        }
        return replacement
    }

    companion object {
        /**
         * Digits are not listed here; processChar handles them by input type.
         */
        private val WORD_BREAK_CHARS = setOf(
            ' ', '\t', '\n', '.', ',', ';', ':', '!', '?',
            '(', ')', '[', ']', '{', '}', '<', '>', '/', '\\', '"', '\'',
            '-', '+', '=', '@', '#', '$', '%', '^', '&', '*'
        )
    }
}
