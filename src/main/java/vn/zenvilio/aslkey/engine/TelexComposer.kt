package vn.zenvilio.aslkey.engine

import vn.zenvilio.aslkey.engine.TelexConst.AEOW
import vn.zenvilio.aslkey.engine.TelexConst.COMPLEX_INITIALS
import vn.zenvilio.aslkey.engine.TelexConst.ENTERING_FINALS
import vn.zenvilio.aslkey.engine.TelexConst.IUY
import vn.zenvilio.aslkey.engine.TelexConst.PARTIAL_AND_FULL_VIET_FINALS
import vn.zenvilio.aslkey.engine.TelexConst.TONES
import vn.zenvilio.aslkey.engine.TelexConst.TONE_MAP
import vn.zenvilio.aslkey.engine.TelexConst.TONE_SEPARATOR_MAP
import vn.zenvilio.aslkey.engine.TelexConst.Tone
import vn.zenvilio.aslkey.engine.TelexConst.VIET_CHARS_WITH_DIACRITICS
import vn.zenvilio.aslkey.engine.TelexConst.VIET_FINALS
import vn.zenvilio.aslkey.engine.TelexConst.VIET_INITIALS
import vn.zenvilio.aslkey.engine.TelexConst.VIET_VOWELS
import vn.zenvilio.aslkey.engine.TelexConst.VI_LOCALE
import vn.zenvilio.aslkey.engine.TelexConst.VOWELS
import vn.zenvilio.aslkey.engine.TelexConst.addA
import vn.zenvilio.aslkey.engine.TelexConst.addAW
import vn.zenvilio.aslkey.engine.TelexConst.addAWtoAA
import vn.zenvilio.aslkey.engine.TelexConst.addAtoAW
import vn.zenvilio.aslkey.engine.TelexConst.addE
import vn.zenvilio.aslkey.engine.TelexConst.addO
import vn.zenvilio.aslkey.engine.TelexConst.addOW
import vn.zenvilio.aslkey.engine.TelexConst.addOWtoOO
import vn.zenvilio.aslkey.engine.TelexConst.addOtoOW
import vn.zenvilio.aslkey.engine.TelexConst.addUW
import vn.zenvilio.aslkey.engine.TelexConst.getW
import vn.zenvilio.aslkey.engine.TelexConst.isAsciiLetter
import vn.zenvilio.aslkey.engine.TelexConst.undoA
import vn.zenvilio.aslkey.engine.TelexConst.undoAW
import vn.zenvilio.aslkey.engine.TelexConst.undoE
import vn.zenvilio.aslkey.engine.TelexConst.undoO
import vn.zenvilio.aslkey.engine.TelexConst.undoOW
import vn.zenvilio.aslkey.engine.TelexConst.undoUW
import vn.zenvilio.aslkey.engine.TelexConst.undoUWtoW

/**
 * Base Telex composer for 1 syllable
 */
class TelexComposer {
    /**
     * Every raw key, including transform keys, minus those dropped by undo().
     */
    private var originalSb: StringBuilder
    // Accumulated Vietnamese chars
    private var vietSb: StringBuilder
    private var nonVietSb: StringBuilder// Accumulated non-Vietnamese chars

    /**
     * vietSb holds the initials, then the medials, then the finals, back to back. These three
     * counts are the segment lengths, and every path that adds, moves or reclassifies a char keeps
     * their sum equal to vietSb.length.
     */
    private var numInitials: Int
    private var numMedials: Int
    private var numFinals: Int
    /**
     * Index into vietSb of the char that shows the tone mark; it only has meaning while tone is
     * not Tone.z.
     */
    private var tonePlace: Int
    private var tone = Tone.z

    /**
     * When false, a leading w stays a plain letter and ends Vietnamese parsing instead of becoming
     * a medial.
     */
    var isStandaloneW: Boolean
    /**
     * Changing this does not move an existing mark until determineTonePosition runs again.
     */
    var isNewStyleTone = true

    /**
     * 0 means no key yet; the undo checks compare against it to tell a doubled key from a later
     * one.
     */
    private var lastChar = 0.toChar()// Last input char.
    private var penultimateChar = 0.toChar()// Last but 1 input char

    // True once a key has undone a transformation.
    var isDeliberate: Boolean = false
        private set

    init {
        vietSb = StringBuilder(8)
        nonVietSb = StringBuilder()
        originalSb = StringBuilder()

        numInitials = 0
        numMedials = 0
        numFinals = 0
        tonePlace = 0

        isStandaloneW = true

        isDeliberate = false
    }

    private fun addInitial(ch: Char) {
        vietSb.append(ch)
        numInitials++
    }

    /**
     * True when the shown word differs from the raw keys: keys were consumed, a tone or diacritic
     * is present, or the trailing letters are not a listed final.
     */
    fun canRevert(): Boolean {
        val vietLength = vietSb.length

        // Check transformations
        if (nonVietSb.isNotEmpty()) { // There are transformations
            if ((nonVietSb.length + vietLength) < originalSb.length) {// There are some undones
                return true
            } else if (tone != Tone.z) {
                return true
            }

            for (i in 0..<vietLength) {
                val vietChar = vietSb[i]
                if (VIET_CHARS_WITH_DIACRITICS.contains(vietChar)) {
                    return true
                }
            }
        }

        // Check invalid final
        if (vietLength <= numInitials) {
            return false
        }
        // With gi and no medial, the i of the initial is included, so "gin" checks "in" rather
        // than "n".
        val finals = if ((numMedials == 0) && hasGi()) {
            vietSb.substring(numInitials - 1, vietLength)
        } else {
            vietSb.substring(numInitials, vietLength)
        }
        if (!VIET_FINALS.contains(finals.lowercase(VI_LOCALE))) {
            return true
        }

        return false
    }

    /**
     * Tone position is not recomputed here except for the old-style oa, oe, uy move below.
     */
    private fun addFinal(medials: String, ch: Char) {
        vietSb.append(ch)
        numFinals++

        // Old style tone with oa, oe, uy moves to the second vowel once a final is added
        if ((numFinals == 1) && (numMedials == 2) && !isNewStyleTone && isOaOeUy(medials)) {
            if (tone != Tone.z) {
                // only move the tone mark if a tone is already set.
                tonePlace = numInitials + 1
            }
        }
    }

    private fun addMedial(ch: Char) {
        vietSb.append(ch)
        numMedials++
        determineTonePosition()
    }

    /**
     * Worked case: "hoa" with a tone marks the o in old style and the a in new style; once a final
     * is present both mark the a.
     */
    private fun determineTonePosition() {
        // Find the medial that carries the tone mark.
        if (numMedials == 1) { // medial cluster has only one char
            tonePlace = numInitials
        } else if (numMedials == 0) { // no medial
            // With gi or qu and no medial, the mark goes on the i or u at index 1, so "gi" with a
            // tone marks the i.
            if (numInitials == 2) {
                val c = lowercaseCharAt(1)
                if (c == 'u' || c == 'i') { // gi, qu
                    tonePlace = 1
                } else { // tr, th
                    tonePlace = 0
                }
            } else {
                tonePlace = 0
            }
        } else { // medial cluster has more than one char.
            // Rules are tried left to right and the first match wins. In "ươi" the ư matches
            // nothing, so the ơ is marked.
            for (i in numInitials..<(numInitials + numMedials)) {
                val medial = lowercaseCharAt(i)

                // When there are â, ê, ô, ă, ơ
                if (medial == 'â'
                    || medial == 'ê'
                    || medial == 'ô'
                    || medial == 'ă'
                    || medial == 'ơ'
                ) {
                    tonePlace = i
                    return
                }

                // Pairs of vowels: ia, ua, ưa, iu, ui, oo, oa, oe, uy...
                if (i < (numInitials + numMedials - 1)) {
                    // ia, ua, ưa, iu, ui and similar mark the first vowel.
                    val c = lowercaseCharAt(i + 1)
                    if ((medial == 'i'
                                || medial == 'u'
                                || medial == 'y'
                                || medial == 'ư')
                        && (c == 'a' || c == 'i' || c == 'u')
                    ) {
                        tonePlace = i
                        return
                    }
                    if (medial == 'o') {
                        if (c == 'o') {
                            tonePlace = i + 1
                            return
                        } else if ((c == 'a') || (c == 'e')) {
                            if (isNewStyleTone || (numFinals > 0) || (numMedials == 3)) {
                                // oa, oe: new style marks the second vowel (hoà)
                                tonePlace = i + 1
                            } else {
                                // old style marks the first vowel (hòa)
                                tonePlace = i
                            }
                            return
                        }
                    }
                    // Only a two-char uy; in a longer cluster such as uyê the later vowel rule
                    // applies.
                    if ((numMedials == 2) && (medial == 'u') && (c == 'y')) {
                        // uy
                        if (isNewStyleTone || (numFinals > 0)) {
                            tonePlace = i + 1
                        } else {
                            tonePlace = i
                        }
                        return
                    }
                }

                // When there are a or e
                if ((medial == 'a') || (medial == 'e')) {
                    tonePlace = i
                    return
                } else if ((i > numInitials) && (medial == 'i')) {
                    // When there is an i after another medial, mark the medial before it
                    tonePlace = i - 1
                    return
                }
            }

            // When none of the above applies, mark the 1st medial
            tonePlace = numInitials
        }
    }

    /**
     * gi with no medial may still take a final, as in "gin".
     */
    private fun expectingFinal(): Boolean {
        // No more finals once there are more than 3
        return if (numFinals > 3) {
            false
        } else (numMedials > 0 || (numMedials == 0 && hasGi()))
        // In case, a cluster has no medial, and it's gi
    }

    /**
     * gi and qu fill the initial slot, so the next letter can never extend the initial.
     */
    private fun expectingInitial(): Boolean {
        // Initials come before any medial; at most 3 initial chars, e.g. ngh
        return (numMedials == 0) && (numInitials < 3) && !hasGi() && !hasQu()
    }

    private fun expectingMedial(): Boolean {
        // No medial after a final; at most 3 medials
        return (numFinals == 0) && (numMedials < 3)
    }

    fun getComposingWord(): String {
        return getVietComposingWord() + nonVietSb
    }

    private val initials: String
        get() = vietSb.substring(0, numInitials).lowercase(VI_LOCALE)

    /**
     * Each read builds a fresh copy of the medial segment. Edits to the copy reach vietSb only
     * through replaceMedial, which runs only when the edited cluster is a known sequence. Writes
     * that must stick go to vietSb directly at i + numInitials.
     */
    private val medialSb: StringBuilder
        get() = StringBuilder(vietSb.substring(numInitials, numInitials + numMedials))

    /**
     * gi with no medial reports "i", so final lookups see the vowel sound.
     */
    private val medials: String
        get() {
            if (numMedials == 0) {
                if (hasGi()) {
                    return "i"
                }
                return ""
            }
            return vietSb.substring(numInitials, numInitials + numMedials).lowercase(VI_LOCALE)
        }

    private val finals: String
        get() = vietSb.substring(numInitials + numMedials, vietSb.length).lowercase(VI_LOCALE)

    val originalWord: String
        get() = originalSb.toString()

    /**
     * The tone is drawn only here; vietSb keeps the unmarked letter. If tonePlace is past the end,
     * or TONE_MAP has no marked form for that char, the word is shown without a tone.
     */
    private fun getVietComposingWord(): String {
        if (tone == Tone.z || tonePlace >= vietSb.length) {
            return vietSb.toString()
        }

        val ret = StringBuilder(vietSb)
        val diacriticalChar = TONE_MAP[tone]?.get(ret[tonePlace])
        if (diacriticalChar != null) {
            ret.setCharAt(tonePlace, diacriticalChar)
        }

        return ret.toString()
    }

    /**
     * Only the second char is checked, so any two-char initial ending in i counts.
     */
    private fun hasGi(): Boolean {
        // [g] [i]
        if (numInitials == 2) {
            if (vietSb[1] == 'i' || vietSb[1] == 'I') {
                return true
            }
        }

        return false
    }

    private fun hasQu(): Boolean {
        // [q] [u]
        if (numInitials == 2) {
            if (vietSb[1] == 'u' || vietSb[1] == 'U') {
                return true
            }
        }

        return false
    }

    private fun inputInternal(chSource: Char) {
        // Non-letter input
        if (!isAsciiLetter(chSource)) {
            nonVietSb.append(chSource)
            return
        }

        // ch is used for matching, while chSource keeps the typed case for storage.
        val ch = chSource.lowercaseChar()

        // Undo tones
        if (ch == 'z' && (tone != Tone.z)) {
            tone = Tone.z
            tonePlace = 0
            return
        }

        // D, Đ
        if (ch == 'd' && vietSb.isNotEmpty()) {
            val c = vietSb[0]
            if (c == 'D') {
                vietSb.setCharAt(0, 'Đ')
                return
            } else if (c == 'd') {
                vietSb.setCharAt(0, 'đ')
                return
            } else if (c == 'Đ') {
                vietSb.setCharAt(0, 'D')
                if (lastChar == 'd' || lastChar == 'D') {
                    undo()
                }
                nonVietSb.append(chSource)
                return
            } else if (c == 'đ') {
                vietSb.setCharAt(0, 'd')
                if (lastChar == 'd' || lastChar == 'D') {
                    undo()
                }
                nonVietSb.append(chSource)
                return
            }
        }

        // Make initials
        // Treat gi, qu specially
        if (expectingInitial()) {
            // The i of gi and the u of qu join the initial rather than starting the medial.
            var isGiQu = false

            if (numInitials == 1) {
                val c = lowercaseCharAt(0)
                if (c == 'g' && ch == 'i') { // gi
                    isGiQu = true
                } else if (c == 'q' && ch == 'u') { // qu
                    isGiQu = true
                }

                if (isGiQu) {
                    vietSb.append(chSource) // u or i
                    numInitials++
                    return
                }
            }
            if (VOWELS.contains(ch)) {
                // Start taking a syllable
                addMedial(chSource)
                return
            }

            if (ch == 'w') {
                if (isStandaloneW) { // Convert W-standalone into ư
                    val chW = getW(chSource)
                    addMedial(chW)
                    return
                } else {
                    nonVietSb.append(chSource)
                    return
                }
            }

            // The first consonant is always taken as an initial
            if (numInitials == 0) {
                addInitial(chSource)
                return
            } else if (COMPLEX_INITIALS.contains(initials + ch)) {
                addInitial(chSource)
                return
            } else {
                nonVietSb.append(chSource)
                return
            }
        }

        // Parse tones & medials
        // With 3 initials and no medial, tone keys are treated as ordinary letters
        if (!((numInitials == 3) && (numMedials == 0)) && TONES.contains(ch)) {
            // Tone.valueOf needs the key letter to equal an enum name; the TONES check guarantees
            // this.
            val wantedTone = Tone.valueOf(ch.toString())
            // Worked case: after "as", another s gives "as" on screen and "as" in originalSb, not
            // "ass".
            if (tone == wantedTone) {
                // Same tone key twice: cancel the tone and keep the key as a letter
                tone = Tone.z
                tonePlace = 0
                nonVietSb.append(chSource)
                if (ch == lastChar.lowercaseChar()) {
                    undo()
                }
                return
            } else if ((wantedTone != Tone.s) && (wantedTone != Tone.j) && ENTERING_FINALS.contains(finals)) {
                // Entering finals only take the s and j tones
                nonVietSb.append(chSource)
                return
            }
            tone = wantedTone
            determineTonePosition()
            return
        } else if (expectingMedial()) { // Parse medial vowels
            // After gi, an i or y is not a new medial.
            if ((numMedials == 0)
                && ((ch == 'i'
                        || ch == 'y') && hasGi())
            ) { // ["i", "y"] for [gi]
                nonVietSb.append(chSource)
                return
            } else if (IUY.contains(ch)) {
                // i, u, y
                val vietWord = medialSb.append(chSource).toString()
                if (!PARTIAL_AND_FULL_VIET_FINALS.contains(vietWord.lowercase(VI_LOCALE))) {
                    nonVietSb.append(chSource)
                    return
                }
                replaceMedial(vietWord)
                return
            } else {
                if (numMedials == 0) {
                    if (VOWELS.contains(ch)) {
                        addMedial(chSource)
                        return
                    } else if (ch == 'w') {
                        if (isStandaloneW) {
                            val chW = getW(chSource)
                            addMedial(chW)
                            return
                        } else {
                            nonVietSb.append(chSource)
                            return
                        }
                    }
                }
            }
        }

        /////////////////////////////////////////
        // If the pattern does not fit the above,
        // then we transform vowels (if possible)
        /////////////////////////////////////////
        if (AEOW.contains(ch)) {
            if (ch == 'a') {
                handleA(chSource)
                return
            }

            // handle for o/O, e/E, w/W
            if (ch == 'e') {
                handleE(chSource)
                return
            } else if (ch == 'o') {
                handleO(chSource)
                return
            } else if (ch == 'w') {
                handleW(chSource)
                return
            }
        }

        // Finals need a vowel. The check string is medial + finals + key: medial a, no finals and
        // key n checks "an", and a later h checks "anh".
        if (expectingFinal()) {
            val medial = medials
            if (medial.isEmpty()) {
                nonVietSb.append(chSource)
                return
            }

            val check = medial + finals + ch
            if (PARTIAL_AND_FULL_VIET_FINALS.contains(check)) {
                addFinal(medial, chSource)
            } else {
                nonVietSb.append(chSource)
            }

            return
        }
    }

    /**
     * The raw chunk is recorded before parsing, so undo() can trim it. Multi-char chunks, and
     * anything typed after the syllable stopped being Vietnamese, skip parsing.
     */
    fun input(textChunk: String) {
        originalSb.append(textChunk)

        if ((textChunk.length == 1) && isViet) {
            val textChunkChar = textChunk[0]
            inputInternal(textChunkChar)
            // Updated only after inputInternal returns, so inside it lastChar is the key before
            // the current one.
            penultimateChar = lastChar
            lastChar = textChunkChar
        } else { // Text input data is not a single char.
            nonVietSb.append(textChunk)
        }
    }

    /**
     * Once any char lands in nonVietSb, input() stops parsing, and every later chunk is appended
     * raw.
     */
    val isViet: Boolean
        get() = (nonVietSb.isEmpty())

    private fun isOaOeUy(medials: String?): Boolean {
        // oa, oe, uy
        return "oa" == medials || "oe" == medials || "uy" == medials
    }

    private fun lowercaseCharAt(charAt: Int): Char {
        return vietSb[charAt].lowercaseChar()
    }

    /**
     * Finals after the medials shift with the replacement, and the medial length may change, so
     * the tone place is recomputed.
     */
    private fun replaceMedial(medial: String) {
        vietSb.replace(numInitials, numInitials + numMedials, medial)
        numMedials = medial.length
        determineTonePosition()
    }

    /**
     * Takes an edited medial cluster into vietSb when it is a listed sequence.
     */
    private fun replaceListedMedial(medial: CharSequence): Boolean {
        val str = medial.toString()
        if (!PARTIAL_AND_FULL_VIET_FINALS.contains(str.lowercase(VI_LOCALE))) return false
        replaceMedial(str)
        return true
    }

    /**
     * Rebuilds state from already composed text: toned vowels are split into base char and tone,
     * and only one tone is accepted.
     */
    fun setText(text: String) {
        clear()

        originalSb.append(text)
        val len = text.length

        for (i in 0..<len) {
            val ch = text[i]
            val toneMapChar = TONE_SEPARATOR_MAP[ch]

            if (toneMapChar != null) {
                val wantedTone = toneMapChar.second

                // Selected tone
                if (tone != Tone.z) {
                    // 1. If a tone is already marked, we will treat a new wanted tone as a non-vietnamese
                    nonVietSb.append(text, i, len)
                    break
                } else if (!expectingInitial() && !expectingMedial()) {
                    // 2. We could only deal with a toned vowel where an initial or medial is expected
                    nonVietSb.append(text, i, len)
                    break
                }

                tone = wantedTone

                // Make medial
                val c = toneMapChar.first
                // A u after q or an i after g at index 1 joins the initial, even when it carries
                // the tone.
                if (i == 1) {
                    val initialChar = text[0]
                    if ((c == 'U' || c == 'u') && (initialChar == 'Q' || initialChar == 'q')) { // qu + [u]
                        addInitial(c)
                        continue
                    } else if ((c == 'I' || c == 'i') && (initialChar == 'G' || initialChar == 'g')) { // gi + [i]
                        addInitial(c)
                        continue
                    } // else gi, qu is a new medial cluster.
                }

                addMedial(c)
            } else if (VIET_VOWELS.contains(ch)) { // No tone. no mark
                if (i == 1) {
                    // Initial
                    val initialChar = text[0]
                    if ((ch == 'U' || ch == 'u') && (initialChar == 'Q' || initialChar == 'q')) { // qu + [u]
                        addInitial(ch)
                        continue
                    } else if ((ch == 'I' || ch == 'i') && (initialChar == 'G' || initialChar == 'g')) { // gi + [i]
                        addInitial(ch)
                        continue
                    } // else gi, qu is a new medial cluster.
                }

                if (!expectingInitial() && !expectingMedial()) {
                    nonVietSb.append(text, i, len)
                    break
                }

                // Medial
                addMedial(ch)
            } else { // Other chars
                if (!expectingInitial()) {
                    if (expectingFinal()) {
                        val medial = medials
                        // The whole remaining tail must form a known sequence with the medial; a
                        // partial match is not taken.
                        val medialFinal = medial + text.substring(i, len)
                        if (PARTIAL_AND_FULL_VIET_FINALS.contains(medialFinal.lowercase(VI_LOCALE))) {
                            vietSb.append(text, i, len)
                            numFinals = len - i
                            break
                        }
                    }

                    // Final
                    nonVietSb.append(text, i, len)
                    break
                }

                // Initial
                var initial = initials
                initial += ch

                // Uses VIET_INITIALS here, while typed input checks COMPLEX_INITIALS.
                if (VIET_INITIALS.contains(initial.lowercase(VI_LOCALE))) {
                    addInitial(ch)
                } else {
                    nonVietSb.append(text, i, len)
                    break
                }
            }
        }
        // The tone goes where typing would put it, also for the i of gi, the u of qu and a final.
        determineTonePosition()
    }

    /**
     * The key being handled has already been appended to originalSb by input(), so this drops one
     * raw char to keep originalWord in step with the shown text. Three a keys leave originalSb at
     * two chars, matching the shown "a" plus the literal "a".
     */
    private fun undo() {
        if (originalSb.isNotEmpty()) {
            originalSb.setLength(originalSb.length - 1)
        }
        isDeliberate = true
    }

    /**
     * isStandaloneW and isNewStyleTone are settings and survive this.
     */
    fun clear() {
        vietSb.setLength(0)
        nonVietSb.setLength(0)
        originalSb.setLength(0)
        numInitials = 0
        numMedials = 0
        numFinals = 0
        tone = Tone.z
        tonePlace = 0
        lastChar = 0.toChar()
        penultimateChar = 0.toChar()
        isDeliberate = false
    }

    private fun handleA(chSource: Char) {
        val medialSb = medialSb
        for (i in 0..<numMedials) {
            val aChar = medialSb[i]

            if (aChar == 'A' || aChar == 'a') {
                medialSb[i] = addA(aChar)
                // The key that adds the mark is consumed by it, as in handleW.
                if (replaceListedMedial(medialSb)) return
                break
            } else if (aChar == 'â' || aChar == 'Â') {
                // Reverted in vietSb itself; the key stays as a literal letter.
                vietSb[i + numInitials] = undoA(aChar)
                if ((lastChar == 'a') || (lastChar == 'A')) {
                    // The last a gets removed, and now reflected in vietsb
                    undo()
                }
                nonVietSb.append(chSource)
                return
            } else if (aChar == 'ă' || aChar == 'Ă') {
                medialSb[i] = addAtoAW(aChar)
                // The key that adds the mark is consumed by it, as in handleW.
                if (replaceListedMedial(medialSb)) return
                break
            }
        }

        if (expectingMedial()) {
            medialSb.append(chSource)
            val str = medialSb.toString()
            if (PARTIAL_AND_FULL_VIET_FINALS.contains(str.lowercase(VI_LOCALE))) {
                replaceMedial(str)
                return
            }
        }
        nonVietSb.append(chSource)
    }

    private fun handleE(chSource: Char) {
        val medialSb = medialSb
        for (i in 0..<numMedials) {
            val c = medialSb[i]

            if (c == 'E' || c == 'e') {
                medialSb[i] = addE(c)
                // The key that adds the mark is consumed by it, as in handleW.
                if (replaceListedMedial(medialSb)) return
                break
            } else if (c == 'ê' || c == 'Ê') {
                vietSb[i + numInitials] = undoE(c)
                if (lastChar == 'e' || lastChar == 'E') { // ê exists in vietsb
                    undo()
                }
                nonVietSb.append(chSource)
                return
            }
        }

        if (expectingMedial()) {
            medialSb.append(chSource)
            val str = medialSb.toString()
            if (PARTIAL_AND_FULL_VIET_FINALS.contains(str.lowercase(VI_LOCALE))) {
                replaceMedial(str)
                return
            }
        }
        nonVietSb.append(chSource)
    }

    private fun handleO(chSource: Char) {
        val medialSb = medialSb
        for (i in 0..<numMedials) {
            val c = medialSb[i]
            if (c == 'o' || c == 'O') {
                // The o of oe takes no mark, so the scan moves on.
                if ((i < numMedials - 1) && (lowercaseCharAt(i + 1) == 'e')) {
                    // An o followed by e is left alone
                    continue
                }
                medialSb[i] = addO(c)
                // The key that adds the mark is consumed by it, as in handleW.
                if (replaceListedMedial(medialSb)) return
                break
            } else if (c == 'ơ' || c == 'Ơ') {
                medialSb[i] = addOtoOW(c)
                if (i > 0) {
                    val prevChar = lowercaseCharAt(i - 1 + numInitials)
                    if (prevChar == 'ư') {
                        medialSb[i - 1] = undoUW(medialSb[i - 1])
                    }
                }
                // The key that adds the mark is consumed by it, as in handleW.
                if (replaceListedMedial(medialSb)) return
            } else if (c == 'ô' || c == 'Ô') {
                if (expectingMedial()) {
                    medialSb[i] = undoO(c)
                    if ((i == 0) && (numMedials == 1)) {
                        // A lone ô: keep the typed o as a letter
                        medialSb.append(chSource)

                        // Drop the last original char
                        if (originalSb.isNotEmpty()) {
                            originalSb.setLength(originalSb.length - 1)
                        }
                    } else {
                        if ((lastChar == 'o') || (lastChar == 'O')) {
                            // The last ô gets removed, and now reflected in vietsb
                            undo()
                        }

                        vietSb[i + numInitials] = undoO(c)
                        nonVietSb.append(chSource)
                        return
                    }
                } else {
                    if ((lastChar == 'o') || (lastChar == 'O')) {
                        // The last ô gets removed, and now reflected in vietsb
                        undo()
                    }
                    vietSb[i + numInitials] = undoO(c)
                    nonVietSb.append(chSource)
                    return
                }
            }
        }

        if (expectingMedial()) {
            medialSb.append(chSource)
            val str = medialSb.toString()
            if (PARTIAL_AND_FULL_VIET_FINALS.contains(str.lowercase(VI_LOCALE))) {
                replaceMedial(str)
                return
            }
        }
        nonVietSb.append(chSource)
    }

    private fun handleW(chSource: Char) {
        val medialSb = medialSb
        for (i in 0..<numMedials) {
            val c = medialSb[i]
            when (c) {
                'A', 'a' -> {
                    medialSb[i] = addAW(c)
                    break
                }

                'Â', 'â' -> {
                    medialSb[i] = addAWtoAA(c)
                    break
                }

                'Ă', 'ă' -> { // ă + w: revert to a
                    vietSb[i + numInitials] = undoAW(c)
                    if ((lastChar == 'w') || (lastChar == 'W')) {
                        undo()
                    }
                    nonVietSb.append(chSource)
                    return
                }

                'O', 'o' -> {
                    // In oa the w marks the a, not the o.
                    if (i < (numMedials - 1)) {
                        val char = medialSb[i + 1]
                        if (char == 'a' || char == 'A' || char == 'ă' || char == 'Ă') {
                            // o followed by a or ă: the w goes to the a
                            continue
                        }
                    }

                    medialSb[i] = addOW(c)
                    break
                }

                'U', 'u' -> {
                    // A u in the third medial position takes no horn; the key becomes a literal.
                    if (i == 2) {
                        nonVietSb.append(chSource)
                        return
                    }
                    medialSb[i] = addUW(c)
                    // uo plus w horns both vowels, giving ươ.
                    if (i < (numMedials - 1)) {
                        val nextChar = medialSb[i + 1]
                        when (nextChar) {
                            'O', 'o' -> medialSb[i + 1] = addOW(nextChar)
                            'U', 'u' -> medialSb[i] = addUW(chSource)
                            'Ô', 'ô' -> medialSb[i + 1] = addOWtoOO(nextChar)
                        }
                    }
                    break
                }

                'Ô', 'ô' -> { // ô + w, and a u before it also gets the horn
                    medialSb[i] = addOWtoOO(c)
                    if (i > 0) {
                        val prevChar = medialSb[i - 1]
                        if (prevChar == 'u' || prevChar == 'U') {
                            medialSb[i - 1] = addUW(prevChar)
                        }
                    }
                    break
                }

                'ơ', 'Ơ' -> { // ơ + w: revert to o
                    vietSb[i + numInitials] = undoOW(c)
                    if ((lastChar == 'w') || (lastChar == 'W')) {
                        undo()
                    }
                    if (i > 0) {
                        val prevChar = medialSb[i - 1]
                        if ((prevChar == 'ư') || (prevChar == 'Ư')) {
                            vietSb[i + numInitials - 1] = undoUW(prevChar)
                        }
                    }
                    nonVietSb.append(chSource)
                    return
                }

                'ư', 'Ư' -> {
                    if (i < (numMedials - 1)) {
                        val char = medialSb[i + 1]
                        if (char == 'O' || char == 'o' ||  // the w goes to the following o or ơ
                            char == 'Ơ' || char == 'ơ'
                        ) {
                            continue
                        }
                    }
                    // "ww": the first w became ư as the only medial, the second turns it back. No
                    // literal is added, so isViet stays true and originalSb holds one w.
                    if ((numFinals == 0) && (i == (numMedials - 1))) { // Last medial, no final
                        if ((penultimateChar != 'u') && (penultimateChar != 'U')) { // Not u + w
                            // ư came from a standalone w: turn it back into w
                            if ((lastChar == 'w') || (lastChar == 'W')) {
                                vietSb[vietSb.length - 1] = undoUWtoW(c)
                                undo()

                                // The w now counts as an initial
                                if (i == 0) {
                                    // The counts are shifted together so their sum still matches
                                    // vietSb.length.
                                    numInitials++
                                    numMedials--
                                }
                                return
                            }
                        }
                    }

                    vietSb[i + numInitials] = undoUW(c)
                    if ((lastChar == 'w') || (lastChar == 'W')) {
                        // The last ư gets removed, and now reflected in vietsb
                        undo()
                    }
                    nonVietSb.append(chSource)
                    return
                }
            }
        }

        // Unlike the other handlers, the w is not appended; it is consumed as a mark when the
        // edited cluster is listed.
        val str = medialSb.toString()
        if (PARTIAL_AND_FULL_VIET_FINALS.contains(str.lowercase(VI_LOCALE))) {
            replaceMedial(str)
            return
        }
        nonVietSb.append(chSource)
    }
}
