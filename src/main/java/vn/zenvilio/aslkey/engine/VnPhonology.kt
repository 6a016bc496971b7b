/*
 * Converts between Vietnamese vowel characters and their parts: plain letter, case, vowel mark and
 * tone. Two tone tables, one lowercase and one uppercase, map each vowel letter to its six toned
 * forms. At load time they are inverted into CHAR_TO_VOWEL_INFO, which isVowel and
 * decomposeWordToRaw use to take a character apart. applyVowelAndTone goes the other way,
 * rebuilding a character from its parts. findToneIndex picks which vowel in a vowel cluster
 * carries the tone, and decomposeWordToRaw turns a finished word back into the Telex or VNI
 * keystrokes that would produce it.
 */
package vn.zenvilio.aslkey.engine

import java.util.Locale

/**
 * Lõi Ngữ âm học (Phonology Core) của bộ gõ tiếng Việt.
 * 
 * Đây là "Ngôn ngữ trung gian" (Intermediate Representation - IR) độc lập với Kiểu gõ (Telex/VNI).
 * Cung cấp bảng ánh xạ Ngữ âm - Chữ viết - Dấu thanh học.
 */
object VnPhonology {

    val VI_LOCALE: Locale = Locale("")

    /**
     * Thanh điệu; index là vị trí của ký tự trong một hàng của bảng dấu.
     */
    enum class Tone(val index: Int) {
        // Each index is the column read from a tone table row, so these values must stay in the
        // row order: none, sắc, huyền, hỏi, ngã, nặng.
        NONE(0), SAC(1), HUYEN(2), HOI(3), NGA(4), NANG(5)
    }

    /**
     * Thông tin sau khi bóc tách một nguyên âm thành lõi và dấu
     */
    data class VowelInfo(
        val baseChar: Char,       // Nguyên âm chưa có dấu mũ/móc (vd: 'o' từ 'ờ')
        val isUpper: Boolean,     // Chữ hoa hay thường
        val modifier: VowelModifier, // Có dấu mũ, trăng hay không
        val tone: Tone            // Thanh điệu
    )

    enum class VowelModifier {
        /**
         * Only some letter and mark pairs are real. Circumflex applies to a, e and o, breve to a,
         * and horn to o and u; applyVowelAndTone ignores any other pairing.
         */
        NONE, CIRCUMFLEX, BREVE, HORN
    }

    // Chữ gốc in thường -> [Không dấu, Sắc, Huyền, Hỏi, Ngã, Nặng]
    private val TONE_MATRIX_LOWER = mapOf(
        'a' to charArrayOf('a', 'á', 'à', 'ả', 'ã', 'ạ'), 'ă' to charArrayOf('ă', 'ắ', 'ằ', 'ẳ', 'ẵ', 'ặ'), 'â' to charArrayOf('â', 'ấ', 'ầ', 'ẩ', 'ẫ', 'ậ'),
        
        'e' to charArrayOf('e', 'é', 'è', 'ẻ', 'ẽ', 'ẹ'), 'ê' to charArrayOf('ê', 'ế', 'ề', 'ể', 'ễ', 'ệ'),
        
        'i' to charArrayOf('i', 'í', 'ì', 'ỉ', 'ĩ', 'ị'),
        
        'o' to charArrayOf('o', 'ó', 'ò', 'ỏ', 'õ', 'ọ'), 'ô' to charArrayOf('ô', 'ố', 'ồ', 'ổ', 'ỗ', 'ộ'), 'ơ' to charArrayOf('ơ', 'ớ', 'ờ', 'ở', 'ỡ', 'ợ'),
        
        'u' to charArrayOf('u', 'ú', 'ù', 'ủ', 'ũ', 'ụ'), 'ư' to charArrayOf('ư', 'ứ', 'ừ', 'ử', 'ữ', 'ự'),
        
        'y' to charArrayOf('y', 'ý', 'ỳ', 'ỷ', 'ỹ', 'ỵ')
    )

    // Viết hoa tương tứng 
    private val TONE_MATRIX_UPPER = mapOf(
        'A' to charArrayOf('A', 'Á', 'À', 'Ả', 'Ã', 'Ạ'), 'Ă' to charArrayOf('Ă', 'Ắ', 'Ằ', 'Ẳ', 'Ẵ', 'Ặ'), 'Â' to charArrayOf('Â', 'Ấ', 'Ầ', 'Ẩ', 'Ẫ', 'Ậ'),
        
        'E' to charArrayOf('E', 'É', 'È', 'Ẻ', 'Ẽ', 'Ẹ'), 'Ê' to charArrayOf('Ê', 'Ế', 'Ề', 'Ể', 'Ễ', 'Ệ'),
        
        'I' to charArrayOf('I', 'Í', 'Ì', 'Ỉ', 'Ĩ', 'Ị'),
        
        'O' to charArrayOf('O', 'Ó', 'Ò', 'Ỏ', 'Õ', 'Ọ'), 'Ô' to charArrayOf('Ô', 'Ố', 'Ồ', 'Ổ', 'Ỗ', 'Ộ'), 'Ơ' to charArrayOf('Ơ', 'Ớ', 'Ờ', 'Ở', 'Ỡ', 'Ợ'),
        
        'U' to charArrayOf('U', 'Ú', 'Ù', 'Ủ', 'Ũ', 'Ụ'), 'Ư' to charArrayOf('Ư', 'Ứ', 'Ừ', 'Ử', 'Ữ', 'Ự'),
        
        'Y' to charArrayOf('Y', 'Ý', 'Ỳ', 'Ỷ', 'Ỹ', 'Ỵ')
    )

    // Ánh xạ tra cứu ngược: Dấu Unicode -> VowelInfo
    val CHAR_TO_VOWEL_INFO = HashMap<Char, VowelInfo>()

    /**
     * This block runs after the two tables above, because it is placed below them in the object,
     * so both are already built when they are inverted here.
     */
    init {
        // Khởi tạo dữ liệu tra cứu nhanh
        for ((base, row) in TONE_MATRIX_LOWER) {
            // The row key alone decides the mark, so all six toned forms in a row share it. For
            // example, every entry of the 'ơ' row gets HORN.
            val mod = when (base) {
                'â', 'ê', 'ô' -> VowelModifier.CIRCUMFLEX
                'ă' -> VowelModifier.BREVE
                'ơ', 'ư' -> VowelModifier.HORN
                else -> VowelModifier.NONE
            }
            // Strips the mark back to the plain letter, so 'ờ' becomes VowelInfo('o', false, HORN,
            // HUYEN).
            val mappedBase = when (base) {
                'â' -> 'a'
                'ê' -> 'e'
                'ô' -> 'o'
                'ă' -> 'a'
                'ơ' -> 'o'
                'ư' -> 'u'
                else -> base
            }
            for (tone in Tone.values()) {
                val c = row[tone.index]
                // Every row yields six entries, one per Tone, so the 12 lowercase rows add 72 keys
                // here.
                CHAR_TO_VOWEL_INFO[c] = VowelInfo(mappedBase, false, mod, tone)
            }
        }

        // This is the same inversion for the uppercase table, with isUpper set to true. It adds
        // another 72 keys, none of which clash with the lowercase keys.
        for ((base, row) in TONE_MATRIX_UPPER) {
            val mod = when (base) {
                'Â', 'Ê', 'Ô' -> VowelModifier.CIRCUMFLEX
                'Ă' -> VowelModifier.BREVE
                'Ơ', 'Ư' -> VowelModifier.HORN
                else -> VowelModifier.NONE
            }
            val mappedBase = when (base) {
                'Â' -> 'A'
                'Ê' -> 'E'
                'Ô' -> 'O'
                'Ă' -> 'A'
                'Ơ' -> 'O'
                'Ư' -> 'U'
                else -> base
            }
            for (tone in Tone.values()) {
                val c = row[tone.index]
                CHAR_TO_VOWEL_INFO[c] = VowelInfo(mappedBase, true, mod, tone)
            }
        }
    }

    /**
     * The answer is true only for the 144 vowel forms in the tables. Consonants, including 'đ',
     * give false.
     */
    fun isVowel(c: Char): Boolean {
        return CHAR_TO_VOWEL_INFO.containsKey(c)
    }

    /**
     * The modifier is honoured only where the letter can take it. If the base already carries a
     * mark, such as 'ô', it falls to the else branch and keeps that mark. For example, ('o', true,
     * HORN, HOI) goes to 'ơ', then 'Ơ', then column 3, giving 'Ở'.
     */
    fun applyVowelAndTone(base: Char, isUpper: Boolean, modifier: VowelModifier, tone: Tone): Char {
        val lower = base.lowercaseChar()
        val mappedBase = when (lower) {
            'a' -> when (modifier) {
                VowelModifier.CIRCUMFLEX -> 'â'
                VowelModifier.BREVE -> 'ă'
                else -> 'a'
            }
            'e' -> when (modifier) {
                VowelModifier.CIRCUMFLEX -> 'ê'
                else -> 'e'
            }
            'o' -> when (modifier) {
                VowelModifier.CIRCUMFLEX -> 'ô'
                VowelModifier.HORN -> 'ơ'
                else -> 'o'
            }
            'u' -> when (modifier) {
                VowelModifier.HORN -> 'ư'
                else -> 'u'
            }
            else -> lower
        }

        val targetMap = if (isUpper) TONE_MATRIX_UPPER else TONE_MATRIX_LOWER
        val representationChar = if (isUpper) mappedBase.uppercaseChar() else mappedBase
        // When the letter has no row, for example a consonant or an already toned vowel, the base
        // is returned in the requested case with no tone added.
        val row = targetMap[representationChar] ?: return if (isUpper) base.uppercaseChar() else base.lowercaseChar()
        return row[tone.index]
    }

    /**
     * Returns the position within vowels of the vowel that should take the tone mark. Matching
     * uses exact characters, so vowels already carrying a tone will not match the sets and lists
     * below.
     */
    fun findToneIndex(vowels: List<Char>, hasEndingConsonant: Boolean, isModern: Boolean): Int {
        val vCount = vowels.size
        // A cluster of zero or one vowel always gets index 0.
        if (vCount <= 1) return 0
        
        val chars = vowels.map { it.lowercaseChar() }.joinToString("")
        if (vCount == 2) {
            if (hasEndingConsonant) {
                // For these pairs with a final consonant, the tone goes on the second vowel. For
                // example, "oa" in "toán" gives 1.
                return if (chars !in setOf("oa", "oo", "oe", "uy", "iê", "yê", "uô", "ươ", "uê")) {
                    val v2 = vowels[1].lowercaseChar()
                    val v1 = vowels[0].lowercaseChar()
                    when {
                        // For other pairs the second vowel wins if it has a mark, otherwise the
                        // first vowel wins if it has one, otherwise the second vowel is used. For
                        // example, "ôi" gives 0.
                        v2 in listOf('â', 'ê', 'ô', 'ă', 'ơ', 'ư') -> 1
                        v1 in listOf('â', 'ê', 'ô', 'ă', 'ơ', 'ư') -> 0
                        else -> 1
                    }
                } else {
                    1
                }
            } else {
                // With no final consonant, "oa", "oe" and "uy" give 0 when isModern is true and 1
                // when it is false. Every other pair, such as "ai", gives 0.
                if (chars in setOf("oa", "oe", "uy")) {
                    return if (isModern) 0 else 1
                }
                return 0
            }
        } else if (vCount == 3) {
            // For three vowels, "uyê" followed by a consonant puts the tone on the 'ê', at index
            // 2. Any other trio, such as "ươi", gives the middle vowel. Clusters longer than three
            // give 0.
            if (chars == "uyê" && hasEndingConsonant) return 2
            return 1
        }
        return 0
    }

    /**
     * Bóc tách một từ tiếng Việt có dấu ra dạng Telex/VNI Thô.
     * Ví dụ: "Tiếng" -> "Tieengs" (Telex) hoặc "Tie6ng1" (VNI)
     */
    fun decomposeWordToRaw(word: String, inputType: InputType = InputType.TELEX): String {
        // Letters are emitted one at a time with their mark keys, and the tone key is added once
        // at the very end.
        if (word.isEmpty()) return ""
        val sb = StringBuilder()
        var capturedTone = Tone.NONE
        var i = 0
        while (i < word.length) {
            val ch = word[i]
            val lowerCh = ch.lowercaseChar()
            val isUp = ch.isUpperCase()
            
            // 'đ' has no entry in CHAR_TO_VOWEL_INFO, so it must be handled before the lookup. Its
            // case follows the source letter: 'Đ' becomes "DD" or "D9".
            if (lowerCh == 'đ') {
                // Đ (d-with-stroke) is a doubled d in Telex and d9 in VNI.
                sb.append(if (inputType == InputType.VNI) (if (isUp) "D9" else "d9") else if (isUp) "DD" else "dd")
            } else {
                val info = CHAR_TO_VOWEL_INFO[ch]
                if (info != null) {
                    // Only the first toned vowel is kept. If a later vowel also carries a tone,
                    // that tone is dropped.
                    if (info.tone != Tone.NONE && capturedTone == Tone.NONE) {
                        capturedTone = info.tone
                    }
                    
                    if ((info.baseChar == 'u' || info.baseChar == 'U') && info.modifier == VowelModifier.HORN) {
                        val nextCh = if (i + 1 < word.length) word[i + 1] else null
                        val nextInfo = nextCh?.let { CHAR_TO_VOWEL_INFO[it] }
                        // A horned u followed by a horned o is written with one shared mark key.
                        // For example, "ươ" becomes "uow" in Telex or "uo7" in VNI. The 'w' takes
                        // the case of the 'ư'.
                        if (nextInfo != null && (nextInfo.baseChar == 'o' || nextInfo.baseChar == 'O') && nextInfo.modifier == VowelModifier.HORN) {
                            if (nextInfo.tone != Tone.NONE && capturedTone == Tone.NONE) {
                                capturedTone = nextInfo.tone
                            }
                            if (inputType == InputType.VNI) {
                                // Output "u+o+7" for VNI
                                sb.append(info.baseChar).append(nextInfo.baseChar).append('7')
                            } else {
                                // Output "uo" + 'w' for Telex
                                sb.append(info.baseChar).append(nextInfo.baseChar).append(if (isUp) 'W' else 'w')
                            }
                            // Moves past both vowels, because the o was already consumed here.
                            i += 2
                            continue
                        }
                    }

                    when (info.modifier) {
                        VowelModifier.CIRCUMFLEX -> {
                            if (inputType == InputType.VNI) {
                                sb.append(info.baseChar).append('6')
                            } else {
                                // Telex writes a circumflex by repeating the letter in its own
                                // case, so 'Ê' becomes "EE". VNI adds '6' whatever the case.
                                sb.append(info.baseChar).append(if (isUp) info.baseChar.uppercaseChar() else info.baseChar.lowercaseChar())
                            }
                        }
                        VowelModifier.BREVE -> {
                            if (inputType == InputType.VNI) {
                                sb.append(info.baseChar).append('8')
                            } else {
                                sb.append(info.baseChar).append(if (isUp) 'W' else 'w')
                            }
                        }
                        VowelModifier.HORN -> {
                            if (inputType == InputType.VNI) {
                                sb.append(info.baseChar).append('7')
                            } else {
                                sb.append(info.baseChar).append(if (isUp) 'W' else 'w')
                            }
                        }
                        VowelModifier.NONE -> {
                            sb.append(info.baseChar)
                        }
                    }
                } else {
                    // Not a vowel: append unchanged
                    sb.append(ch)
                }
            }
            i++
        }

        // VNI tone digits are case-free and go straight onto the end.
        if (capturedTone != Tone.NONE) {
            if (inputType == InputType.VNI) {
                when (capturedTone) {
                    Tone.SAC -> sb.append('1')
                    Tone.HUYEN -> sb.append('2')
                    Tone.HOI -> sb.append('3')
                    Tone.NGA -> sb.append('4')
                    Tone.NANG -> sb.append('5')
                    else -> Unit
                }
            } else {
                val toneChar = when (capturedTone) {
                    Tone.SAC -> 's'
                    Tone.HUYEN -> 'f'
                    Tone.HOI -> 'r'
                    Tone.NGA -> 'x'
                    Tone.NANG -> 'j'
                    else -> null
                }
                if (toneChar != null) {
                    val lastChar = word.lastOrNull()
                    val isLastUpper = lastChar?.isUpperCase() == true
                    val firstChar = word.firstOrNull()
                    val isFirstUpper = firstChar?.isUpperCase() == true
                    // The Telex tone key is uppercase only when the word's first and last
                    // characters are both uppercase. For example, "TIẾNG" gives "TIEENGS", while
                    // "Tiếng" gives "Tieengs".
                    val actualToneChar = if (isLastUpper && isFirstUpper) toneChar.uppercaseChar() else toneChar
                    sb.append(actualToneChar)
                }
            }
        }
        return sb.toString()
    }
    
    // Valid Initial Consonants
    val VALID_INITIALS = setOf(
        "b", "c", "d", "đ", "g", "h", "k", "l", "m", "n", "p", "q",
        "r", "s", "t", "v", "x", "ch", "gh", "kh", "ng", "nh", "ph", "th", "tr", "ngh", "f", "j", "w", "z", "dz",
        "gi", "qu"
    )

    // Valid Finals
    val VALID_FINALS = setOf(
        "c", "m", "n", "p", "t", "ch", "ng", "nh"
    )

    // Stop consonant finals
    val STOP_CONSONANT_FINALS = setOf(
        "c", "ch", "p", "t"
    )
}
