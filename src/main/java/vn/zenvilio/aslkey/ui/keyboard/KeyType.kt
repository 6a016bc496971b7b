package vn.zenvilio.aslkey.ui.keyboard

/**
 * Key kinds; KeyView chooses icon, size, colors and press timing from these.
 */
enum class KeyType {
    NORMAL,
    SHIFT,
    BACKSPACE,
    ENTER,
    SPACE,
    MODE_CHANGE, // 'ABC', '123'
    EMOJI,
    ACTION,
    SPACER       // Invisible filler key
}
