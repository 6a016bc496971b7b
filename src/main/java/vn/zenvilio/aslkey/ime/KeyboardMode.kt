/*
 * Layouts or panels the keyboard can switch between.
 */
package vn.zenvilio.aslkey.ime

enum class KeyboardMode {
    TEXT, SYMBOLS_1, SYMBOLS_2, EMOJI, NUMERIC_SECURE, PHONE_PAD
}
