/*
 * Holds the fixed lookup tables and character helpers for turning Latin keystrokes into Vietnamese
 * letters. The sets describe syllable parts: initial consonants, vowels, finals and rimes, plus
 * the letters that act as tone keys. TONE_MAP puts a tone mark on a base vowel, and
 * TONE_SEPARATOR_MAP splits a toned vowel back into its base and tone, so the two must stay in
 * step. The small functions add or remove a circumflex, breve or horn, taking the case of the
 * result from the input. Everything is a read-only val or a pure function, so nothing needs to be
 * set up or called in any order.
 */
package vn.zenvilio.aslkey.engine

import java.util.Locale

object TelexConst {
    /**
     * Built with a language code only and no country.
     */
    val VI_LOCALE: Locale = Locale("vi")

    /**
     * These are the tone-key letters; each matches the name of a Tone constant except Tone.z,
     * whose letter is not in this set.
     */
    val TONES: Set<Char> = setOf('f', 's', 'r', 'x', 'j')

    /**
     * All entries have two or more letters; "ngh" has "ng" as a prefix, so a longest-match lookup
     * has to try three letters before two.
     */
    val COMPLEX_INITIALS: Set<String> = setOf("ch", "gh", "kh", "ng", "nh", "ph", "th", "tr", "ngh", "dz")

    /**
     * Includes the complex initials plus single consonants and đ, and also "f", "j", "w", "z" and
     * "dz"; all entries are lowercase.
     */
    val VIET_INITIALS: Set<String> = setOf("b", "c", "d", "\u0111", "g", "h", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "x", "ch", "gh", "kh", "ng", "nh", "ph", "th", "tr", "ngh", "f", "j", "w", "z", "dz")

    /**
     * Lowercase plain ASCII vowels only, so a letter that already carries a diacritic or is
     * uppercase is not found here.
     */
    val VOWELS: Set<Char> = setOf('a', 'e', 'i', 'o', 'u', 'y')

    /**
     * Consonant endings that may close a syllable; ENTERING_FINALS is a subset of it.
     */
    val FINALS: Set<String> = setOf("c", "m", "n", "p", "t", "ch", "ng", "nh")

    /**
     * The endings here are c, ch, p and t, a subset of FINALS.
     */
    val ENTERING_FINALS: Set<String> = setOf("c", "ch", "p", "t")

    /**
     * Holds only vowels, unlike AEOW.
     */
    val IUY: Set<Char> = setOf('i', 'u', 'y')

    /**
     * Mixes three vowels with 'w', so membership does not mean the character is a vowel.
     */
    val AEOW: Set<Char> = setOf('a', 'e', 'o', 'w')

    /**
     * Twelve lowercase vowels followed by their twelve uppercase forms, both plain and modified;
     * these are the same 24 characters that each tone's map in TONE_MAP accepts as keys.
     */
    val VIET_VOWELS: Set<Char> = setOf('a', '\u0103', '\u00e2', 'e', '\u00ea', 'i', 'o', '\u00f4', '\u01a1', 'u', '\u01b0', 'y', 'A', '\u0102', '\u00c2', 'E', '\u00ca', 'I', 'O', '\u00d4', '\u01a0', 'U', '\u01af', 'Y')

    /**
     * Only letters that carry a circumflex, breve or horn, plus đ and Đ, in both cases; plain
     * vowels are excluded, unlike VIET_VOWELS.
     */
    val VIET_CHARS_WITH_DIACRITICS: Set<Char> = setOf('\u0103', '\u00e2', '\u00ea', '\u00f4', '\u01a1', '\u01b0', '\u0102', '\u00c2', '\u00ca', '\u00d4', '\u01a0', '\u01af', '\u0111', '\u0110')

    /**
     * Complete rimes, the part of a syllable after the initial, written lowercase and without tone
     * marks; single ă and â are not listed because they cannot end a syllable alone.
     */
    val VIET_FINALS: Set<String> = setOf("a", "e", "\u00ea", "i", "o", "\u00f4", "\u01a1", "u", "\u01b0", "y", "ac", "ai", "am", "an", "ao", "ap", "at", "au", "ay", "\u0103c", "\u0103m", "\u0103n", "\u0103p", "\u0103t", "\u00e2c", "\u00e2m", "\u00e2n", "\u00e2p", "\u00e2t", "\u00e2u", "\u00e2y", "ec", "em", "en", "eo", "ep", "et", "\u00eam", "\u00ean", "\u00eap", "\u00eat", "\u00eau", "ia", "im", "in", "ip", "it", "iu", "oa", "oc", "oe", "oi", "om", "on", "op", "ot", "\u00f4c", "\u00f4i", "\u00f4m", "\u00f4n", "\u00f4p", "\u00f4t", "\u01a1c", "\u01a1i", "\u01a1m", "\u01a1n", "\u01a1p", "\u01a1t", "ua", "uc", "u\u00ea", "ui", "um", "un", "u\u01a1", "up", "ut", "uy", "\u01b0a", "\u01b0c", "\u01b0i", "\u01b0m", "\u01b0n", "\u01b0t", "ach", "ang", "anh", "\u0103ng", "\u00e2ng", "eng", "\u00each", "\u00eang", "\u00eanh", "ich", "i\u00eac", "i\u00eam", "i\u00ean", "i\u00eang", "i\u00eap", "i\u00eat", "i\u00eau", "inh", "oac", "oach", "oai", "oam", "oan", "oang", "oanh", "oap", "oat", "oay", "o\u0103c", "o\u0103m", "o\u0103n", "o\u0103ng", "o\u0103p", "o\u0103t", "oen", "oeo", "oep", "oet", "ong", "ooc", "oong", "\u00f4ng", "u\u00e2n", "u\u00e2t", "u\u00e2y", "u\u00each", "u\u00ean", "u\u00eanh", "ung", "u\u00f4c", "u\u00f4i", "u\u00f4m", "u\u00f4n", "u\u00f4ng", "u\u00f4p", "u\u00f4t", "uy\u00ean", "uy\u00eat", "uy\u00eac", "uya", "uych", "uyn", "uynh", "uyp", "uyt", "\u01b0ng", "\u01b0\u01a1c", "\u01b0\u01a1i", "\u01b0\u01a1m", "\u01b0\u01a1n", "\u01b0\u01a1ng", "\u01b0\u01a1p", "\u01b0\u01a1t", "\u01b0\u01a1u", "\u01b0u", "y\u00eam", "y\u00ean", "y\u00eang", "y\u00eat", "y\u00eau", "ynh")

    /**
     * Contains every entry of VIET_FINALS plus lone ă and â and unfinished spellings such as "ie",
     * "uo", "uye" or "ưo", which show up while the modifier keys for a rime are still being typed.
     */
    val PARTIAL_AND_FULL_VIET_FINALS: Set<String> = setOf("a", "\u0103", "\u00e2", "e", "\u00ea", "i", "o", "\u00f4", "\u01a1", "u", "\u01b0", "y", "ac", "ai", "am", "an", "ao", "ap", "at", "au", "ay", "\u0103c", "\u0103m", "\u0103n", "\u0103p", "\u0103t", "\u00e2c", "\u00e2m", "\u00e2n", "\u00e2p", "\u00e2t", "\u00e2u", "\u00e2y", "ec", "em", "en", "eo", "ep", "et", "\u00eam", "\u00ean", "\u00eap", "\u00eat", "\u00eau", "ia", "im", "in", "ip", "it", "iu", "oa", "oc", "oe", "oi", "om", "on", "op", "ot", "\u00f4c", "\u00f4i", "\u00f4m", "\u00f4n", "\u00f4p", "\u00f4t", "\u01a1c", "\u01a1i", "\u01a1m", "\u01a1n", "\u01a1p", "\u01a1t", "ua", "uc", "u\u00ea", "ui", "um", "un", "u\u01a1", "up", "ut", "uy", "\u01b0a", "\u01b0c", "\u01b0i", "\u01b0m", "\u01b0n", "\u01b0t", "ach", "ang", "anh", "\u0103ng", "\u00e2ng", "eng", "\u00each", "\u00eang", "\u00eanh", "ich", "i\u00eac", "i\u00eam", "i\u00ean", "i\u00eang", "i\u00eap", "i\u00eat", "i\u00eau", "inh", "oac", "oach", "oai", "oam", "oan", "oang", "oanh", "oap", "oat", "oay", "o\u0103c", "o\u0103m", "o\u0103n", "o\u0103ng", "o\u0103p", "o\u0103t", "oen", "oeo", "oep", "oet", "ong", "ooc", "oong", "\u00f4ng", "u\u00e2n", "u\u00e2t", "u\u00e2y", "u\u00each", "u\u00ean", "u\u00eanh", "ung", "u\u00f4c", "u\u00f4i", "u\u00f4m", "u\u00f4n", "u\u00f4ng", "u\u00f4p", "u\u00f4t", "uy\u00ean", "uy\u00eat", "uy\u00eac", "uya", "uych", "uyn", "uynh", "uyp", "uyt", "\u01b0ng", "\u01b0\u01a1c", "\u01b0\u01a1i", "\u01b0\u01a1m", "\u01b0\u01a1n", "\u01b0\u01a1ng", "\u01b0\u01a1p", "\u01b0\u01a1t", "\u01b0\u01a1u", "\u01b0u", "y\u00eam", "y\u00ean", "y\u00eang", "y\u00eat", "y\u00eau", "\u00eac", "ic", "i\u00ea", "o\u0103", "oo", "oon", "u\u00e2", "u\u00f4", "\u01b0\u01a1", "uy\u00ea", "y\u00ea", "ya", "yn", "ynh", "yt", "eu", "enh", "ie", "iec", "iem", "ien", "ieng", "iep", "iet", "ieu", "uan", "uat", "uay", "ue", "uec", "u\u00eac", "uech", "uo", "uoc", "uoi", "uom", "uon", "uong", "uop", "uou", "uot", "uu", "uye", "uyen", "uyet", "uyec", "uyc", "\u01b0o", "\u01b0oc", "\u01b0oi", "\u01b0om", "\u01b0on", "\u01b0ong", "\u01b0op", "\u01b0ot", "\u01b0ou", "ye", "yem", "yen", "yeng", "yet", "yeu")

    /**
     * Keyed by every Tone except z, so TONE_MAP[Tone.z] is null; a character missing from a tone's
     * inner map, such as a consonant, also gives null. For example TONE_MAP[Tone.s]['a'] gives á
     * and TONE_MAP[Tone.f]['ơ'] gives ờ.
     */
    val TONE_MAP: Map<Tone, Map<Char, Char>> = mapOf(Tone.f to mapOf('a' to '\u00e0', 'A' to '\u00c0', '\u0103' to '\u1eb1', '\u0102' to '\u1eb0', '\u00e2' to '\u1ea7', '\u00c2' to '\u1ea6', 'e' to '\u00e8', 'E' to '\u00c8', '\u00ea' to '\u1ec1', '\u00ca' to '\u1ec0', 'i' to '\u00ec', 'I' to '\u00cc', 'o' to '\u00f2', 'O' to '\u00d2', '\u00f4' to '\u1ed3', '\u00d4' to '\u1ed2', '\u01a1' to '\u1edd', '\u01a0' to '\u1edc', 'u' to '\u00f9', 'U' to '\u00d9', '\u01b0' to '\u1eeb', '\u01af' to '\u1eea', 'y' to '\u1ef3', 'Y' to '\u1ef2'), Tone.s to mapOf('a' to '\u00e1', 'A' to '\u00c1', '\u0103' to '\u1eaf', '\u0102' to '\u1eae', '\u00e2' to '\u1ea5', '\u00c2' to '\u1ea4', 'e' to '\u00e9', 'E' to '\u00c9', '\u00ea' to '\u1ebf', '\u00ca' to '\u1ebe', 'i' to '\u00ed', 'I' to '\u00cd', 'o' to '\u00f3', 'O' to '\u00d3', '\u00f4' to '\u1ed1', '\u00d4' to '\u1ed0', '\u01a1' to '\u1edb', '\u01a0' to '\u1eda', 'u' to '\u00fa', 'U' to '\u00da', '\u01b0' to '\u1ee9', '\u01af' to '\u1ee8', 'y' to '\u00fd', 'Y' to '\u00dd'), Tone.r to mapOf('a' to '\u1ea3', 'A' to '\u1ea2', '\u0103' to '\u1eb3', '\u0102' to '\u1eb2', '\u00e2' to '\u1ea9', '\u00c2' to '\u1ea8', 'e' to '\u1ebb', 'E' to '\u1eba', '\u00ea' to '\u1ec3', '\u00ca' to '\u1ec2', 'i' to '\u1ec9', 'I' to '\u1ec8', 'o' to '\u1ecf', 'O' to '\u1ece', '\u00f4' to '\u1ed5', '\u00d4' to '\u1ed4', '\u01a1' to '\u1edf', '\u01a0' to '\u1ede', 'u' to '\u1ee7', 'U' to '\u1ee6', '\u01b0' to '\u1eed', '\u01af' to '\u1eec', 'y' to '\u1ef7', 'Y' to '\u1ef6'), Tone.x to mapOf('a' to '\u00e3', 'A' to '\u00c3', '\u0103' to '\u1eb5', '\u0102' to '\u1eb4', '\u00e2' to '\u1eab', '\u00c2' to '\u1eaa', 'e' to '\u1ebd', 'E' to '\u1ebc', '\u00ea' to '\u1ec5', '\u00ca' to '\u1ec4', 'i' to '\u0129', 'I' to '\u0128', 'o' to '\u00f5', 'O' to '\u00d5', '\u00f4' to '\u1ed7', '\u00d4' to '\u1ed6', '\u01a1' to '\u1ee1', '\u01a0' to '\u1ee0', 'u' to '\u0169', 'U' to '\u0168', '\u01b0' to '\u1eef', '\u01af' to '\u1eee', 'y' to '\u1ef9', 'Y' to '\u1ef8'), Tone.j to mapOf('a' to '\u1ea1', 'A' to '\u1ea0', '\u0103' to '\u1eb7', '\u0102' to '\u1eb6', '\u00e2' to '\u1ead', '\u00c2' to '\u1eac', 'e' to '\u1eb9', 'E' to '\u1eb8', '\u00ea' to '\u1ec7', '\u00ca' to '\u1ec6', 'i' to '\u1ecb', 'I' to '\u1eca', 'o' to '\u1ecd', 'O' to '\u1ecc', '\u00f4' to '\u1ed9', '\u00d4' to '\u1ed8', '\u01a1' to '\u1ee3', '\u01a0' to '\u1ee2', 'u' to '\u1ee5', 'U' to '\u1ee4', '\u01b0' to '\u1ef1', '\u01af' to '\u1ef0', 'y' to '\u1ef5', 'Y' to '\u1ef4'));

    /**
     * The inverse of TONE_MAP, with 5 × 24 = 120 entries: for example 'ấ' maps to ('â', Tone.s).
     * Untoned vowels are not keys, so a lookup on 'a' gives null; the pairs in each list must
     * match the matching TONE_MAP entry, or splitting and re-toning a vowel will not round-trip.
     */
    val TONE_SEPARATOR_MAP: Map<Char, Pair<Char, Tone>> = HashMap<Char, Pair<Char, Tone>>().apply {
        listOf('\u00e0' to 'a', '\u00c0' to 'A', '\u1eb1' to '\u0103', '\u1eb0' to '\u0102', '\u1ea7' to '\u00e2', '\u1ea6' to '\u00c2', '\u00e8' to 'e', '\u00c8' to 'E', '\u1ec1' to '\u00ea', '\u1ec0' to '\u00ca', '\u00ec' to 'i', '\u00cc' to 'I', '\u00f2' to 'o', '\u00d2' to 'O', '\u1ed3' to '\u00f4', '\u1ed2' to '\u00d4', '\u1edd' to '\u01a1', '\u1edc' to '\u01a0', '\u00f9' to 'u', '\u00d9' to 'U', '\u1eeb' to '\u01b0', '\u1eea' to '\u01af', '\u1ef3' to 'y', '\u1ef2' to 'Y').forEach { (k, v) -> put(k, v to Tone.f) }
        listOf('\u00e1' to 'a', '\u00c1' to 'A', '\u1eaf' to '\u0103', '\u1eae' to '\u0102', '\u1ea5' to '\u00e2', '\u1ea4' to '\u00c2', '\u00e9' to 'e', '\u00c9' to 'E', '\u1ebf' to '\u00ea', '\u1ebe' to '\u00ca', '\u00ed' to 'i', '\u00cd' to 'I', '\u00f3' to 'o', '\u00d3' to 'O', '\u1ed1' to '\u00f4', '\u1ed0' to '\u00d4', '\u1edb' to '\u01a1', '\u1eda' to '\u01a0', '\u00fa' to 'u', '\u00da' to 'U', '\u1ee9' to '\u01b0', '\u1ee8' to '\u01af', '\u00fd' to 'y', '\u00dd' to 'Y').forEach { (k, v) -> put(k, v to Tone.s) }
        listOf('\u1ea3' to 'a', '\u1ea2' to 'A', '\u1eb3' to '\u0103', '\u1eb2' to '\u0102', '\u1ea9' to '\u00e2', '\u1ea8' to '\u00c2', '\u1ebb' to 'e', '\u1eba' to 'E', '\u1ec3' to '\u00ea', '\u1ec2' to '\u00ca', '\u1ec9' to 'i', '\u1ec8' to 'I', '\u1ecf' to 'o', '\u1ece' to 'O', '\u1ed5' to '\u00f4', '\u1ed4' to '\u00d4', '\u1edf' to '\u01a1', '\u1ede' to '\u01a0', '\u1ee7' to 'u', '\u1ee6' to 'U', '\u1eed' to '\u01b0', '\u1eec' to '\u01af', '\u1ef7' to 'y', '\u1ef6' to 'Y').forEach { (k, v) -> put(k, v to Tone.r) }
        listOf('\u00e3' to 'a', '\u00c3' to 'A', '\u1eb5' to '\u0103', '\u1eb4' to '\u0102', '\u1eab' to '\u00e2', '\u1eaa' to '\u00c2', '\u1ebd' to 'e', '\u1ebc' to 'E', '\u1ec5' to '\u00ea', '\u1ec4' to '\u00ca', '\u0129' to 'i', '\u0128' to 'I', '\u00f5' to 'o', '\u00d5' to 'O', '\u1ed7' to '\u00f4', '\u1ed6' to '\u00d4', '\u1ee1' to '\u01a1', '\u1ee0' to '\u01a0', '\u0169' to 'u', '\u0168' to 'U', '\u1eef' to '\u01b0', '\u1eee' to '\u01af', '\u1ef9' to 'y', '\u1ef8' to 'Y').forEach { (k, v) -> put(k, v to Tone.x) }
        listOf('\u1ea1' to 'a', '\u1ea0' to 'A', '\u1eb7' to '\u0103', '\u1eb6' to '\u0102', '\u1ead' to '\u00e2', '\u1eac' to '\u00c2', '\u1eb9' to 'e', '\u1eb8' to 'E', '\u1ec7' to '\u00ea', '\u1ec6' to '\u00ca', '\u1ecb' to 'i', '\u1eca' to 'I', '\u1ecd' to 'o', '\u1ecc' to 'O', '\u1ed9' to '\u00f4', '\u1ed8' to '\u00d4', '\u1ee3' to '\u01a1', '\u1ee2' to '\u01a0', '\u1ee5' to 'u', '\u1ee4' to 'U', '\u1ef1' to '\u01b0', '\u1ef0' to '\u01af', '\u1ef5' to 'y', '\u1ef4' to 'Y').forEach { (k, v) -> put(k, v to Tone.j) }
    }

    /**
     * Only 'A' gives an uppercase result; every other input, including non-letters, gives
     * lowercase â.
     */
    fun addA(c: Char): Char {
        return if (c == 'A') '\u00c2' else '\u00e2'
    }

    fun addAW(c: Char): Char {
        return if (c == 'A') '\u0102' else '\u0103'
    }

    /**
     * Capital result only for Â; any other input gives lowercase ă.
     */
    fun addAWtoAA(c: Char): Char {
        return if (c != '\u00c2') '\u0103' else '\u0102'
    }

    /**
     * Turns a breve into a circumflex: Ă gives Â and anything else gives â; the opposite of
     * addAWtoAA.
     */
    fun addAtoAW(c: Char): Char {
        return if (c == '\u0102') '\u00c2' else '\u00e2'
    }

    fun addE(c: Char): Char {
        return if (c == 'E') '\u00ca' else '\u00ea'
    }

    fun addO(c: Char): Char {
        return if (c == 'O') '\u00d4' else '\u00f4'
    }

    fun addOW(c: Char): Char {
        return if (c == 'O') '\u01a0' else '\u01a1'
    }

    /**
     * Turns a circumflex o into a horn o: Ô gives Ơ and anything else gives ơ.
     */
    fun addOWtoOO(c: Char): Char {
        return if (c == '\u00d4') '\u01a0' else '\u01a1'
    }

    /**
     * The opposite of addOWtoOO: Ơ gives Ô and anything else gives ô.
     */
    fun addOtoOW(c: Char): Char {
        return if (c == '\u01a0') '\u00d4' else '\u00f4'
    }

    fun addUW(c: Char): Char {
        return if (c == 'U') '\u01af' else '\u01b0'
    }

    /**
     * Turns a lone w key into ư, with 'W' giving Ư; undoUWtoW reverses it.
     */
    fun getW(c: Char): Char {
        return if (c == 'W') '\u01af' else '\u01b0'
    }

    /**
     * True only for A–Z (codes 65 to 90) and a–z (codes 97 to 122); accented and Vietnamese
     * letters give false.
     */
    fun isAsciiLetter(c: Char): Boolean {
        val u = c.code
        return (65 <= u && u < 91) || (97 <= u && u < 123)
    }

    /**
     * Each undo function returns uppercase only for the single uppercase letter it checks, and
     * lowercase for any other input.
     */
    fun undoA(c: Char): Char {
        return if (c == '\u00c2') 'A' else 'a'
    }

    fun undoAW(c: Char): Char {
        return if (c == '\u0102') 'A' else 'a'
    }

    fun undoE(c: Char): Char {
        return if (c == '\u00ca') 'E' else 'e'
    }

    fun undoO(c: Char): Char {
        return if (c == '\u00d4') 'O' else 'o'
    }

    fun undoOW(c: Char): Char {
        return if (c == '\u01a0') 'O' else 'o'
    }

    fun undoUW(c: Char): Char {
        return if (c == '\u01af') 'U' else 'u'
    }

    /**
     * Gives back the key letter rather than u, reversing getW: Ư gives 'W' and anything else gives
     * 'w'.
     */
    fun undoUWtoW(c: Char): Char {
        return if (c == '\u01af') 'W' else 'w'
    }

    /**
     * Constants f, s, r, x and j key TONE_MAP and appear as values in TONE_SEPARATOR_MAP; z
     * appears in neither.
     */
    enum class Tone {
        z, f, s, r, x, j
    }
}
