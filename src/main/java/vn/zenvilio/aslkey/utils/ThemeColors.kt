/*
 * Holds one theme's resolved palette as packed ARGB colour ints built by ThemeManager, plus a flag
 * marking light palettes.
 */
package vn.zenvilio.aslkey.utils

data class ThemeColors(
    val keyboardBg: Int,
    val toolbarBg: Int,
    val keyBg: Int,
    val keyPressedBg: Int,
    val specialKeyBg: Int,
    val specialKeyPressedBg: Int,
    val actionKeyBg: Int,
    val actionKeyPressedBg: Int,
    val keyTextColor: Int,
    val secondaryTextColor: Int,
    val accentColor: Int,
    val borderColor: Int,
    val isLight: Boolean
)
