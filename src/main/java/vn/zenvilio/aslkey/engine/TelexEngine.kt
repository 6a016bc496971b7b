/*
 * Turns a sequence of Telex keystrokes into one Vietnamese syllable by re-parsing the whole raw
 * key string on every key. processKey and deleteLastChar only edit the raw keys kept in state, and
 * compose parses those keys from scratch into a fresh Syllable: an initial, up to three vowels
 * with their modifiers and case, a final consonant, a tone and a literal tail. When spelling
 * checks are on, compose then clears tones other than sắc and nặng on stop-consonant finals, and
 * renders the result. stepProcess sends each key through ordered checks (d, tone, doubled vowel,
 * w, base vowel, initial, final, fallback), and the first check that matches consumes the key.
 */
package vn.zenvilio.aslkey.engine

class TelexEngine {

    /**
     * Passed to VnPhonology.findToneIndex when choosing which vowel of the nucleus carries the
     * tone mark.
     */
    var isModernOrthography: Boolean = true
    /**
     * When true, a w typed before any vowel and before any final becomes ư. When false, that w
     * falls through to the later steps, and a lone w stays literal.
     */
    var isStandaloneW: Boolean = true
    /**
     * Gates validateSpelling, which is the only pass run on the parsed syllable before rendering.
     */
    var isCheckSpelling: Boolean = true

    /**
     * vowels, vowelMods and vowelUpper are parallel lists that every step extends together, so
     * index i in each describes the same vowel. initialUpper and finalUpper hold per-character
     * case flags, and renderSyllable recomputes case from them whatever case initial and finalCons
     * store. nonVietSuffix is emitted verbatim at the end.
     */
    data class Syllable(
        var initial: String = "",
        var initialUpper: MutableList<Boolean> = mutableListOf(),
        var vowels: MutableList<Char> = mutableListOf(),
        var vowelMods: MutableList<VnPhonology.VowelModifier> = mutableListOf(),
        var vowelUpper: MutableList<Boolean> = mutableListOf(),
        var finalCons: String = "",
        var finalUpper: MutableList<Boolean> = mutableListOf(),
        var tone: VnPhonology.Tone = VnPhonology.Tone.NONE,
        var nonVietSuffix: String = "",
        var rawKeys: StringBuilder = StringBuilder()
    )

    /**
     * Only rawKeys is filled in here, because compose parses into its own Syllable and leaves the
     * other fields at their defaults.
     */
    private var state = Syllable()

    fun reset() {
        state = Syllable()
    }

    fun isComposing(): Boolean {
        return state.rawKeys.isNotEmpty()
    }

    fun getRawText(): String {
        return state.rawKeys.toString()
    }

    /**
     * Removes the last raw key, then rebuilds state by replaying the remaining keys through
     * processKey. The replay's rendered strings are discarded, so the new text is what
     * compose(getRawText()) returns. Returns false without any change when nothing is composed.
     */
    fun deleteLastChar(): Boolean {
        if (state.rawKeys.isEmpty()) return false
        state.rawKeys.deleteCharAt(state.rawKeys.length - 1)
        val raw = state.rawKeys.toString()
        reset()
        for (c in raw) {
            processKey(c)
        }
        return true
    }

    /**
     * Each key re-parses the whole raw string, so a later key can reinterpret earlier ones. For
     * example, raw "d" renders "d" and raw "dd" renders "đ".
     */
    fun processKey(key: Char): String {
        state.rawKeys.append(key)
        val rawText = state.rawKeys.toString()
        return compose(rawText)
    }

    /**
     * Depends only on rawInput and the three flags; it never reads or writes state.
     */
    fun compose(rawInput: String): String {
        if (rawInput.isEmpty()) return ""
        var pos = 0
        val len = rawInput.length
        val syl = Syllable()

        // Input of only w keys: one gives ư (a literal w without standalone w) and two give a
        // literal w. Case follows the first key.
        if (rawInput.all { it.lowercaseChar() == 'w' }) {
            return when {
                len == 1 -> if (!isStandaloneW) rawInput else if (rawInput[0].isUpperCase()) "Ư" else "ư"
                len == 2 -> if (rawInput[0].isUpperCase()) "W" else "w"
                else -> rawInput // 3 or more w's shouldn't compose, return as-is
            }
        }

        // This runs after the all-w check, so it only catches three or more leading w's followed
        // by other keys; for example, "wwwa" is returned exactly as typed.
        if (rawInput.startsWith("www", ignoreCase = true)) {
            return rawInput
        }

        // len is at least 2 here, because a single w key returned above. If the next key is not w,
        // a vowel, h, r or l, pos stays 0 and stepProcess handles the leading w itself, where
        // standalone w makes it ư.
        if (rawInput[0].lowercaseChar() == 'w') {
            val next = rawInput[1].lowercaseChar()
            if (next == 'w') {
                // Two w's followed by other keys give one literal w initial; for example, "wwa"
                // renders "wa".
                syl.initial = if (rawInput[0].isUpperCase()) "W" else "w"
                syl.initialUpper.add(rawInput[0].isUpperCase())
                pos = 2
            } else if (next in "aeiouy") {
                syl.initial = if (rawInput[0].isUpperCase()) "W" else "w"
                syl.initialUpper.add(rawInput[0].isUpperCase())
                pos = 1
            } else if (next in "hrl") {
                // next is already lowercase, and its case comes from the second initialUpper entry
                // at render time.
                syl.initial = (if (rawInput[0].isUpperCase()) "W" else "w") + next
                syl.initialUpper.add(rawInput[0].isUpperCase())
                syl.initialUpper.add(rawInput[1].isUpperCase())
                pos = 2
            }
        }

        while (pos < len) {
            val rawChar = rawInput[pos]
            val char = rawChar.lowercaseChar()
            val isCap = rawChar.isUpperCase()

            stepProcess(syl, rawChar, char, isCap)
            pos++
        }

        if (isCheckSpelling) {
            validateSpelling(syl, rawInput)
        }

        return renderSyllable(syl)
    }

    /**
     * Each return in the numbered checks means the key was consumed, and a key that matches no
     * check ends up in nonVietSuffix. Because the tone check runs before the consonant steps, s,
     * f, r, x and j act as tone keys once a nucleus exists but as consonants before one.
     */
    private fun stepProcess(syl: Syllable, rawChar: Char, char: Char, isCap: Boolean) {
        // A non-letter key goes to the suffix. So does every key after the first one sent there,
        // which freezes the syllable parse.
        if (!isAsciiLetter(char)) {
            syl.nonVietSuffix += rawChar
            return
        }
        if (syl.nonVietSuffix.isNotEmpty()) {
            syl.nonVietSuffix += rawChar
            return
        }

        // 1. Check dd -> đ
        if (char == 'd') {
            // Before any vowel or final, d sets the initial, dd gives đ, and ddd gives a literal
            // dd with each letter's case kept. If the initial is some other consonant, d falls
            // through to the later steps.
            if (syl.vowels.isEmpty() && syl.finalCons.isEmpty()) {
                if (syl.initial.isEmpty()) {
                    syl.initial = if (isCap) "D" else "d"
                    syl.initialUpper.add(isCap)
                    return
                } else if (syl.initial.lowercase() == "d") {
                    syl.initial = if (!syl.initialUpper[0]) "đ" else "Đ"
                    return
                } else if (syl.initial.lowercase() == "đ") {
                    // A third d undoes đ and replaces initialUpper, so it has exactly one case
                    // flag per letter of the literal dd.
                    syl.initial = if (syl.initialUpper[0]) {
                        if (isCap) "DD" else "Dd"
                    } else {
                        if (isCap) "dD" else "dd"
                    }
                    syl.initialUpper = mutableListOf(syl.initialUpper[0], isCap)
                    return
                }
            } else {
                // After a vowel or final, a later d still toggles the initial: "dad" renders "đa".
                // One more d reverts đ to d and appends the d key literally.
                if (syl.initial.lowercase() == "d") {
                    syl.initial = if (!syl.initialUpper[0]) "đ" else "Đ"
                    return
                } else if (syl.initial.lowercase() == "đ") {
                    syl.initial = if (!syl.initialUpper[0]) "d" else "D"
                    syl.nonVietSuffix += rawChar
                    return
                }
            }
        }

        // 2. Check tone keys
        val toneKey = when (char) {
            's' -> VnPhonology.Tone.SAC
            'f' -> VnPhonology.Tone.HUYEN
            'r' -> VnPhonology.Tone.HOI
            'x' -> VnPhonology.Tone.NGA
            'j' -> VnPhonology.Tone.NANG
            else -> null
        }
        // z clears an existing tone, becomes the initial of an empty syllable, and goes literal
        // after a vowel or final. After an initial with no vowel, and with no bare gi carrying a
        // tone, z falls through to the consonant steps.
        if (char == 'z') {
            val hasNucleus = syl.vowels.isNotEmpty() || hasGiAsVowel(syl)
            if (hasNucleus && syl.tone != VnPhonology.Tone.NONE) {
                syl.tone = VnPhonology.Tone.NONE
                return
            }
            if (syl.vowels.isEmpty() && syl.initial.isEmpty()) {
                syl.initial = "z"
                syl.initialUpper.add(isCap)
                return
            }
            if ((syl.finalCons.isNotEmpty() || syl.vowels.isNotEmpty())) {
                syl.nonVietSuffix += rawChar
                return
            }
        }

        // Tone keys need a nucleus, meaning a vowel or a bare gi. Repeating the same tone cancels
        // it and emits the key: "ass" renders "as". A different tone key replaces the current
        // tone.
        if (toneKey != null && (syl.vowels.isNotEmpty() || hasGiAsVowel(syl))) {
            if (syl.tone == toneKey) {
                syl.tone = VnPhonology.Tone.NONE
                syl.nonVietSuffix += rawChar
                return
            }
            syl.tone = toneKey
            return
        }

        // 3. Check vowel modifiers (aa -> â, ee -> ê, oo -> ô)
        if (syl.vowels.isNotEmpty()) {
            val lastIdx = syl.vowels.size - 1
            val lastV = syl.vowels[lastIdx]
            val mod = syl.vowelMods[lastIdx]

            if (char == 'a' && lastV == 'a') {
                if (mod == VnPhonology.VowelModifier.NONE) {
                    syl.vowelMods[lastIdx] = VnPhonology.VowelModifier.CIRCUMFLEX
                    return
                } else if (mod == VnPhonology.VowelModifier.CIRCUMFLEX) {
                    syl.vowelMods[lastIdx] = VnPhonology.VowelModifier.NONE
                    if (syl.finalCons.isEmpty()) {
                        syl.vowels.add('a')
                        syl.vowelMods.add(VnPhonology.VowelModifier.NONE)
                        syl.vowelUpper.add(isCap)
                    } else {
                        syl.nonVietSuffix += rawChar
                    }
                    return
                }
            }
            if (char == 'e' && lastV == 'e') {
                if (mod == VnPhonology.VowelModifier.NONE) {
                    syl.vowelMods[lastIdx] = VnPhonology.VowelModifier.CIRCUMFLEX
                    return
                } else if (mod == VnPhonology.VowelModifier.CIRCUMFLEX) {
                    syl.vowelMods[lastIdx] = VnPhonology.VowelModifier.NONE
                    if (syl.finalCons.isEmpty()) {
                        syl.vowels.add('e')
                        syl.vowelMods.add(VnPhonology.VowelModifier.NONE)
                        syl.vowelUpper.add(isCap)
                    } else {
                        syl.nonVietSuffix += rawChar
                    }
                    return
                }
            }
            if (char == 'o' && lastV == 'o') {
                if (mod == VnPhonology.VowelModifier.NONE) {
                    syl.vowelMods[lastIdx] = VnPhonology.VowelModifier.CIRCUMFLEX
                    return
                } else if (mod == VnPhonology.VowelModifier.CIRCUMFLEX) {
                    syl.vowelMods[lastIdx] = VnPhonology.VowelModifier.NONE
                    if (syl.finalCons.isEmpty()) {
                        syl.vowels.add('o')
                        syl.vowelMods.add(VnPhonology.VowelModifier.NONE)
                        syl.vowelUpper.add(isCap)
                    } else {
                        syl.nonVietSuffix += rawChar
                    }
                    return
                }
            }
        }

        // 4. Check 'w' key combinations
        if (char == 'w') {
            // Finds the first u, o and a. Pair rules come first: adjacent u then o toggles the
            // horn on both, o then a toggles a breve on the a, and u then a toggles a horn on the
            // u. Otherwise the first a gets a breve, or else the first o a horn, or else the first
            // u a horn. Any toggle that removes a mark also emits the w literally.
            if (syl.vowels.isNotEmpty()) {
                var idxUO_u = -1
                var idxUO_o = -1
                var idxA = -1

                for (i in syl.vowels.indices) {
                    if (syl.vowels[i] == 'u') {
                        idxUO_u = i
                        break
                    }
                }
                for (i in syl.vowels.indices) {
                    if (syl.vowels[i] == 'o') {
                        idxUO_o = i
                        break
                    }
                }
                for (i in syl.vowels.indices) {
                    if (syl.vowels[i] == 'a') {
                        idxA = i
                        break
                    }
                }

                // If only one of u and o has a horn, both get one; only the state where both have
                // a horn reverts.
                if (idxUO_u >= 0 && idxUO_o == idxUO_u + 1) {
                    if (syl.vowelMods[idxUO_u] == VnPhonology.VowelModifier.HORN && syl.vowelMods[idxUO_o] == VnPhonology.VowelModifier.HORN) {
                        syl.vowelMods[idxUO_u] = VnPhonology.VowelModifier.NONE
                        syl.vowelMods[idxUO_o] = VnPhonology.VowelModifier.NONE
                        syl.nonVietSuffix += rawChar
                        return
                    } else {
                        syl.vowelMods[idxUO_u] = VnPhonology.VowelModifier.HORN
                        syl.vowelMods[idxUO_o] = VnPhonology.VowelModifier.HORN
                        return
                    }
                } else if (idxUO_o >= 0 && idxA == idxUO_o + 1) {
                    if (syl.vowelMods[idxA] == VnPhonology.VowelModifier.BREVE) {
                        syl.vowelMods[idxA] = VnPhonology.VowelModifier.NONE
                        syl.nonVietSuffix += rawChar
                        return
                    } else {
                        syl.vowelMods[idxA] = VnPhonology.VowelModifier.BREVE
                        return
                    }
                } else if (idxUO_u >= 0 && idxA == idxUO_u + 1) {
                    if (syl.vowelMods[idxUO_u] == VnPhonology.VowelModifier.HORN) {
                        syl.vowelMods[idxUO_u] = VnPhonology.VowelModifier.NONE
                        syl.nonVietSuffix += rawChar
                        return
                    } else {
                        syl.vowelMods[idxUO_u] = VnPhonology.VowelModifier.HORN
                        return
                    }
                }

                // A vowel list with no a, o or u, such as only e, i or y, matches none of these,
                // so the w falls through to the later steps.
                if (idxA >= 0) {
                    if (syl.vowelMods[idxA] == VnPhonology.VowelModifier.BREVE) {
                        syl.vowelMods[idxA] = VnPhonology.VowelModifier.NONE
                        syl.nonVietSuffix += rawChar
                        return
                    } else {
                        syl.vowelMods[idxA] = VnPhonology.VowelModifier.BREVE
                        return
                    }
                } else if (idxUO_o >= 0) {
                    if (syl.vowelMods[idxUO_o] == VnPhonology.VowelModifier.HORN) {
                        syl.vowelMods[idxUO_o] = VnPhonology.VowelModifier.NONE
                        syl.nonVietSuffix += rawChar
                        return
                    } else {
                        syl.vowelMods[idxUO_o] = VnPhonology.VowelModifier.HORN
                        return
                    }
                } else if (idxUO_u >= 0) {
                    if (syl.vowelMods[idxUO_u] == VnPhonology.VowelModifier.HORN) {
                        syl.vowelMods[idxUO_u] = VnPhonology.VowelModifier.NONE
                        syl.nonVietSuffix += rawChar
                        return
                    } else {
                        syl.vowelMods[idxUO_u] = VnPhonology.VowelModifier.HORN
                        return
                    }
                }
            } else {
                // With no vowel yet, a standalone w adds ư as a new vowel; for example, "tw"
                // renders "tư".
                if (isStandaloneW && syl.finalCons.isEmpty()) {
                    syl.vowels.add('u')
                    syl.vowelMods.add(VnPhonology.VowelModifier.HORN)
                    syl.vowelUpper.add(isCap)
                    return
                }
            }
        }

        // 5. Base vowels
        if (isBaseVowel(char) && syl.finalCons.isEmpty()) {
            if (syl.vowels.isEmpty()) {
                if (syl.initial.isEmpty()) {
                    if (char == 'q') {
                        syl.initial = "q"
                        syl.initialUpper.add(isCap)
                        return
                    }
                    if (char == 'g') {
                        syl.initial = "g"
                        syl.initialUpper.add(isCap)
                        return
                    }
                }
                // u right after q and i right after g join the initial as qu and gi instead of
                // becoming vowels. A bare gi still counts as a nucleus through hasGiAsVowel.
                if (syl.initial.lowercase() == "q" && char == 'u') {
                    syl.initial = "qu"
                    syl.initialUpper.add(isCap)
                    return
                }
                if (syl.initial.lowercase() == "g" && char == 'i') {
                    syl.initial = "gi"
                    syl.initialUpper.add(isCap)
                    return
                }
            }
            // At most three vowels are kept, so a fourth vowel key falls through to the consonant
            // and fallback steps.
            if (syl.vowels.size < 3) {
                syl.vowels.add(char)
                syl.vowelMods.add(VnPhonology.VowelModifier.NONE)
                syl.vowelUpper.add(isCap)
                return
            }
        }

        // 6. Add initial consonant
        if (syl.vowels.isEmpty() && syl.finalCons.isEmpty()) {
            val combined = (syl.initial + char).lowercase()
            if (combined in VnPhonology.VALID_INITIALS) {
                syl.initial += char
                syl.initialUpper.add(isCap)
                return
            }
            if (syl.initial.isEmpty()) {
                syl.initial = char.toString()
                syl.initialUpper.add(isCap)
                return
            }
        }

        // 7. Add final consonant
        if (syl.vowels.isNotEmpty() || hasGiAsVowel(syl)) {
            val combined = (syl.finalCons + char).lowercase()
            if (combined in VnPhonology.VALID_FINALS) {
                syl.finalCons += char
                syl.finalUpper.add(isCap)
                return
            }
        }

        // 8. Fallback
        syl.nonVietSuffix += rawChar
    }

    /**
     * Treats an initial gi with no other vowel as a nucleus, so "gif" can take a tone and "gin"
     * can take a final.
     */
    private fun hasGiAsVowel(syl: Syllable): Boolean {
        return syl.initial.lowercase() == "gi" && syl.vowels.isEmpty()
    }

    /**
     * Skipped whenever there is a suffix. With a final listed in STOP_CONSONANT_FINALS, only no
     * tone, sắc or nặng survives; any other tone is cleared and its key disappears from the
     * output.
     */
    private fun validateSpelling(syl: Syllable, rawInput: String) {
        if (syl.nonVietSuffix.isNotEmpty()) return
        if (syl.finalCons.lowercase() in VnPhonology.STOP_CONSONANT_FINALS) {
            if (syl.tone != VnPhonology.Tone.NONE && syl.tone != VnPhonology.Tone.SAC && syl.tone != VnPhonology.Tone.NANG) {
                syl.tone = VnPhonology.Tone.NONE
            }
        }
    }

    private fun renderSyllable(syl: Syllable): String {
        val sb = StringBuilder()
        for (i in syl.initial.indices) {
            // A missing case flag defaults to lowercase.
            val c = if (i < syl.initialUpper.size && syl.initialUpper[i]) {
                syl.initial[i].uppercaseChar()
            } else {
                syl.initial[i].lowercaseChar()
            }
            sb.append(c)
        }

        // A bare gi carries the tone on its i: the last rendered initial character is replaced by
        // the toned i, using the i key's case.
        if (syl.vowels.isEmpty() && hasGiAsVowel(syl) && syl.tone != VnPhonology.Tone.NONE) {
            val lastChMod = VnPhonology.applyVowelAndTone(
                'i', syl.initialUpper.getOrElse(1) { false }, VnPhonology.VowelModifier.NONE, syl.tone
            )
            sb.setCharAt(sb.length - 1, lastChMod)
        } else if (syl.vowels.isNotEmpty()) {
            val hasFinal = syl.finalCons.isNotEmpty()
            // The tone position is computed from the vowels with their modifiers but without tone,
            // and the tone is then applied only at that index. An index of -1 means no vowel gets
            // it.
            val charsWithoutTone = mutableListOf<Char>()
            for (i in syl.vowels.indices) {
                val charMod = VnPhonology.applyVowelAndTone(
                    syl.vowels[i], syl.vowelUpper[i], syl.vowelMods[i], VnPhonology.Tone.NONE
                )
                charsWithoutTone.add(charMod)
            }
            val toneIdx = if (syl.tone != VnPhonology.Tone.NONE) {
                VnPhonology.findToneIndex(charsWithoutTone, hasFinal, isModernOrthography)
            } else -1

            for (i in syl.vowels.indices) {
                val tone = if (i == toneIdx) syl.tone else VnPhonology.Tone.NONE
                val finalChar = VnPhonology.applyVowelAndTone(
                    syl.vowels[i], syl.vowelUpper[i], syl.vowelMods[i], tone
                )
                sb.append(finalChar)
            }
        }

        for (i in syl.finalCons.indices) {
            val c = if (i < syl.finalUpper.size && syl.finalUpper[i]) {
                syl.finalCons[i].uppercaseChar()
            } else {
                syl.finalCons[i].lowercaseChar()
            }
            sb.append(c)
        }

        // The suffix keeps its raw keys exactly as typed, including their case.
        sb.append(syl.nonVietSuffix)
        return sb.toString()
    }

    private fun isAsciiLetter(c: Char): Boolean {
        return c in 'a'..'z' || c in 'A'..'Z'
    }

    /**
     * w is not a base vowel; step 4 handles it separately.
     */
    private fun isBaseVowel(c: Char): Boolean {
        return c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u' || c == 'y'
    }
}
