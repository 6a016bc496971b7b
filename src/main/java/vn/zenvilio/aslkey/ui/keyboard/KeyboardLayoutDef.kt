/*
 * Holds the fixed key rows for each keyboard page: QWERTY letters, two symbol pages, a secure
 * numeric pad, a phone pad and an emoji page. Each row is an ordered list of KeyModel entries,
 * read left to right. Each entry carries a label, an optional second string, a KeyType and a
 * widthWeight that sets its share of the row's width. Special keys such as shift, backspace, mode
 * change, space and enter are only tagged by type here; what they do is decided by whatever reads
 * the type.
 */
package vn.zenvilio.aslkey.ui.keyboard

object KeyboardLayoutDef {
    val NUMBER_ROW: List<KeyModel> = listOf(
        KeyModel("1"), KeyModel("2"), KeyModel("3"), KeyModel("4"),
        KeyModel("5"), KeyModel("6"), KeyModel("7"), KeyModel("8"), KeyModel("9"), KeyModel("0"),
    )

    /**
     * The second argument on each letter is the digit in the same order as NUMBER_ROW, so Q pairs
     * with 1 and P pairs with 0.
     */
    val QWERTY_ROW_1: List<KeyModel> = listOf(
        KeyModel("Q", "1"), KeyModel("W", "2"), KeyModel("E", "3"), KeyModel("R", "4"),
        KeyModel("T", "5"), KeyModel("Y", "6"), KeyModel("U", "7"), KeyModel("I", "8"),
        KeyModel("O", "9"), KeyModel("P", "0"),
    )

    /**
     * Two empty SPACER entries of 0.5 each sit at the ends, so the nine letters are pushed in by
     * half a key weight on each side.
     */
    val QWERTY_ROW_2: List<KeyModel> = listOf(
        KeyModel("", type = KeyType.SPACER, widthWeight = 0.5f),
        KeyModel("A"), KeyModel("S"), KeyModel("D"), KeyModel("F"), KeyModel("G"),
        KeyModel("H"), KeyModel("J"), KeyModel("K"), KeyModel("L"),
        KeyModel("", type = KeyType.SPACER, widthWeight = 0.5f),
    )

    /**
     * Shift and backspace each take 1.5 and frame the seven letters between them.
     */
    val QWERTY_ROW_3: List<KeyModel> = listOf(
        KeyModel("⇧", type = KeyType.SHIFT, widthWeight = 1.5f),
        KeyModel("Z"), KeyModel("X"), KeyModel("C"), KeyModel("V"), KeyModel("B"),
        KeyModel("N"), KeyModel("M"),
        KeyModel("⌫", type = KeyType.BACKSPACE, widthWeight = 1.5f),
    )

    /**
     * The explicit weights add up to 1.4 + 1 + 0.9 + 4.3 + 1 + 1.4 = 10. The space key shows the
     * language name, and the comma and period keys carry "⚙" and "…" as their second strings.
     */
    val BOTTOM_ROW: List<KeyModel> = listOf(
        KeyModel("?123", type = KeyType.MODE_CHANGE, widthWeight = 1.4f),
        KeyModel(",", "⚙", widthWeight = 1f),
        KeyModel("😀", type = KeyType.EMOJI, widthWeight = 0.9f),
        KeyModel("Tiếng Việt", type = KeyType.SPACE, widthWeight = 4.3f),
        KeyModel(".", "…", widthWeight = 1f),
        KeyModel("🔍", type = KeyType.ENTER, widthWeight = 1.4f),
    )

    /**
     * Holds the same digits as NUMBER_ROW in a separate list, so this page's top row can change
     * without touching the number row.
     */
    val SYMBOLS_ROW_1: List<KeyModel> = listOf(
        KeyModel("1"), KeyModel("2"), KeyModel("3"), KeyModel("4"),
        KeyModel("5"), KeyModel("6"), KeyModel("7"), KeyModel("8"), KeyModel("9"), KeyModel("0"),
    )

    val SYMBOLS_ROW_2: List<KeyModel> = listOf(
        KeyModel("@"), KeyModel("#"), KeyModel("$"), KeyModel("_"), KeyModel("&"),
        KeyModel("-"), KeyModel("+"), KeyModel("("), KeyModel(")"), KeyModel("/"),
    )

    /**
     * The label "=\\<" is the escaped Kotlin form of the three characters =\<. The two 1.45 keys
     * at the ends match the shift and backspace pattern of QWERTY_ROW_3.
     */
    val SYMBOLS_ROW_3: List<KeyModel> = listOf(
        KeyModel("=\\<", type = KeyType.MODE_CHANGE, widthWeight = 1.45f),
        KeyModel("*"), KeyModel("\""), KeyModel("'"), KeyModel(":"), KeyModel(";"),
        KeyModel("!"), KeyModel("?"),
        KeyModel("⌫", type = KeyType.BACKSPACE, widthWeight = 1.45f),
    )

    /**
     * Differs from BOTTOM_ROW only in its first label, ABC, so every weight and the row total of
     * 10 stay the same.
     */
    val SYMBOLS_ROW_4: List<KeyModel> = listOf(
        KeyModel("ABC", type = KeyType.MODE_CHANGE, widthWeight = 1.4f),
        KeyModel(",", "⚙", widthWeight = 1f),
        KeyModel("😀", type = KeyType.EMOJI, widthWeight = 0.9f),
        KeyModel("Tiếng Việt", type = KeyType.SPACE, widthWeight = 4.3f),
        KeyModel(".", "…", widthWeight = 1f),
        KeyModel("🔍", type = KeyType.ENTER, widthWeight = 1.4f),
    )

    val SYMBOLS2_ROW_1: List<KeyModel> = listOf(
        KeyModel("~"), KeyModel("`"), KeyModel("|"), KeyModel("•"), KeyModel("√"),
        KeyModel("π"), KeyModel("÷"), KeyModel("×"), KeyModel("§"), KeyModel("Δ"),
    )

    /** Row 2: currency + math delimiters. */
    val SYMBOLS2_ROW_2: List<KeyModel> = listOf(
        KeyModel("£"), KeyModel("¢"), KeyModel("€"), KeyModel("¥"), KeyModel("^"),
        KeyModel("°"), KeyModel("="), KeyModel("{"), KeyModel("}"), KeyModel("\\"),
    )

    /**
     * The mode key here is labelled "?123", while SYMBOLS_ROW_3 uses "=\\<". Each symbol page's
     * labels therefore point at the other page.
     */
    val SYMBOLS2_ROW_3: List<KeyModel> = listOf(
        KeyModel("?123", type = KeyType.MODE_CHANGE, widthWeight = 1.45f),
        KeyModel("%"), KeyModel("©"), KeyModel("®"), KeyModel("™"), KeyModel("✓"),
        KeyModel("["), KeyModel("]"),
        KeyModel("⌫", type = KeyType.BACKSPACE, widthWeight = 1.45f),
    )

    /**
     * "<" and ">" take the place of the comma and emoji keys and keep their weights of 1 and 0.9,
     * so the row still totals 10.
     */
    val SYMBOLS2_ROW_4: List<KeyModel> = listOf(
        KeyModel("ABC", type = KeyType.MODE_CHANGE, widthWeight = 1.4f),
        KeyModel("<", widthWeight = 1f),
        KeyModel(">", widthWeight = 0.9f),
        KeyModel("Tiếng Việt", type = KeyType.SPACE, widthWeight = 4.3f),
        KeyModel(".", "…", widthWeight = 1f),
        KeyModel("🔍", type = KeyType.ENTER, widthWeight = 1.4f),
    )

    /**
     * Every key in the four secure numeric rows has an explicit weight of 1. Each row therefore
     * totals 4, and the columns line up from row to row.
     */
    val NUMERIC_SECURE_ROW_1: List<KeyModel> = listOf(
        KeyModel("1", widthWeight = 1f), KeyModel("2", widthWeight = 1f), KeyModel("3", widthWeight = 1f),
        KeyModel("⌫", type = KeyType.BACKSPACE, widthWeight = 1f),
    )
    val NUMERIC_SECURE_ROW_2: List<KeyModel> = listOf(
        KeyModel("4", widthWeight = 1f), KeyModel("5", widthWeight = 1f), KeyModel("6", widthWeight = 1f),
        KeyModel(".", "…", widthWeight = 1f),
    )
    val NUMERIC_SECURE_ROW_3: List<KeyModel> = listOf(
        KeyModel("7", widthWeight = 1f), KeyModel("8", widthWeight = 1f), KeyModel("9", widthWeight = 1f),
        KeyModel(",", "-", widthWeight = 1f),
    )
    /**
     * Unlike the other pages, this space key shows a single blank character rather than the
     * language name.
     */
    val NUMERIC_SECURE_ROW_4: List<KeyModel> = listOf(
        KeyModel("ABC", type = KeyType.MODE_CHANGE, widthWeight = 1f),
        KeyModel("0", widthWeight = 1f),
        KeyModel(" ", type = KeyType.SPACE, widthWeight = 1f),
        KeyModel("↵", type = KeyType.ENTER, widthWeight = 1f),
    )

    /**
     * secondaryText follows the standard phone keypad letter groups, and 1 has none.
     */
    val PHONE_PAD_ROW_1: List<KeyModel> = listOf(
        KeyModel("1", widthWeight = 1f), KeyModel("2", secondaryText = "ABC", widthWeight = 1f),
        KeyModel("3", secondaryText = "DEF", widthWeight = 1f),
        KeyModel("⌫", type = KeyType.BACKSPACE, widthWeight = 1f),
    )
    val PHONE_PAD_ROW_2: List<KeyModel> = listOf(
        KeyModel("4", secondaryText = "GHI", widthWeight = 1f), KeyModel("5", secondaryText = "JKL", widthWeight = 1f),
        KeyModel("6", secondaryText = "MNO", widthWeight = 1f),
        KeyModel("+", widthWeight = 1f),
    )
    val PHONE_PAD_ROW_3: List<KeyModel> = listOf(
        KeyModel("7", secondaryText = "PQRS", widthWeight = 1f), KeyModel("8", secondaryText = "TUV", widthWeight = 1f),
        KeyModel("9", secondaryText = "WXYZ", widthWeight = 1f),
        KeyModel("*", widthWeight = 1f),
    )
    /**
     * The 0 key carries "+" as its secondary text.
     */
    val PHONE_PAD_ROW_4: List<KeyModel> = listOf(
        KeyModel("ABC", type = KeyType.MODE_CHANGE, widthWeight = 1f),
        KeyModel("0", secondaryText = "+", widthWeight = 1f),
        KeyModel("#", widthWeight = 1f),
        KeyModel("↵", type = KeyType.ENTER, widthWeight = 1f),
    )

    /**
     * The emoji page: three rows of eight emoji, then ABC back to the letters, space and
     * backspace, weighing 8 like the rows above.
     */
    val EMOJI_ROW_1: List<KeyModel> = listOf(
        KeyModel("😀"), KeyModel("😂"), KeyModel("😍"), KeyModel("😊"),
        KeyModel("😎"), KeyModel("😢"), KeyModel("😡"), KeyModel("🤔"),
    )
    val EMOJI_ROW_2: List<KeyModel> = listOf(
        KeyModel("👍"), KeyModel("👎"), KeyModel("👏"), KeyModel("🙏"),
        KeyModel("💪"), KeyModel("👋"), KeyModel("🤝"), KeyModel("✌️"),
    )
    /**
     * Some of these labels, such as "❤️" with its variation selector and the "🇻🇳" flag made of two
     * regional indicators, are more than one code point long. Any code that handles them must
     * treat the label as a string, not as a single char.
     */
    val EMOJI_ROW_3: List<KeyModel> = listOf(
        KeyModel("❤️"), KeyModel("🔥"), KeyModel("🎉"), KeyModel("⭐"),
        KeyModel("🌸"), KeyModel("🍜"), KeyModel("☕"), KeyModel("🇻🇳"),
    )
    val EMOJI_ROW_4: List<KeyModel> = listOf(
        KeyModel("ABC", type = KeyType.MODE_CHANGE, widthWeight = 1.5f),
        KeyModel("Tiếng Việt", type = KeyType.SPACE, widthWeight = 5f),
        KeyModel("⌫", type = KeyType.BACKSPACE, widthWeight = 1.5f),
    )
}
