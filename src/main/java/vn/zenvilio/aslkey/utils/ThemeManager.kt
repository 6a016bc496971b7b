/*
 * Maps each KeyboardTheme to a newly built ThemeColors palette, parsing fixed hex strings on every
 * call. The border toggle changes only borderColor; every other field depends on the theme alone.
 * Each branch sets isLight to the opposite of that theme's isDark flag, so the two sources agree
 * for all eight themes.
 */
package vn.zenvilio.aslkey.utils

import android.graphics.Color

/**
 * Nothing is cached, so two calls with the same arguments return equal but distinct objects, since
 * ThemeColors is a data class.
 */
object ThemeManager {
    /**
     * With showBorders false, every theme except CYBER_HUD returns Color.TRANSPARENT for
     * borderColor. CYBER_HUD returns a second opaque colour instead, so its key borders stay
     * visible with the toggle off.
     */
    fun getThemeColors(theme: KeyboardTheme, showBorders: Boolean): ThemeColors {
        // The when is an expression over an enum, so it must cover every constant; adding a
        // KeyboardTheme entry fails compilation until a branch is added here.
        return when (theme) {
            // Only this theme ignores the transparent-border rule. Its secondaryTextColor equals
            // actionKeyBg, so hint characters and action keys share one colour.
            KeyboardTheme.CYBER_HUD -> {
                // Every string is six-digit "#RRGGBB", which Color.parseColor turns into a fully
                // opaque ARGB int. A malformed string would throw IllegalArgumentException at
                // runtime, not at compile time.
                ThemeColors(
                    keyboardBg = Color.parseColor("#080C14"),
                    toolbarBg = Color.parseColor("#0D1522"),
                    keyBg = Color.parseColor("#0F1A2A"),
                    keyPressedBg = Color.parseColor("#1B334F"),
                    specialKeyBg = Color.parseColor("#142236"),
                    specialKeyPressedBg = Color.parseColor("#224263"),
                    actionKeyBg = Color.parseColor("#FFB800"),  // Hổ phách cho phím hành động
                    actionKeyPressedBg = Color.parseColor("#FFA000"),
                    keyTextColor = Color.parseColor("#F0FDFE"), // Trắng lạnh
                    secondaryTextColor = Color.parseColor("#FFB800"), // Ký tự phụ Hổ phách
                    accentColor = Color.parseColor("#00F0FF"),  // Neon Cyan chủ đạo
                    borderColor = if (showBorders) Color.parseColor("#00F0FF") else Color.parseColor("#0090A0"),
                    isLight = false
                )
            }
            // Like LIGHT, this theme gives action keys the same normal and pressed colours as
            // special keys, so action keys are not set apart by colour.
            KeyboardTheme.PEACH -> {
                ThemeColors(
                    keyboardBg = Color.parseColor("#FBF0EC"),
                    toolbarBg = Color.parseColor("#F5DBD4"),
                    keyBg = Color.parseColor("#FFFFFF"),
                    keyPressedBg = Color.parseColor("#EED2CA"),
                    specialKeyBg = Color.parseColor("#F6D5CD"),
                    specialKeyPressedBg = Color.parseColor("#E5BCB2"),
                    actionKeyBg = Color.parseColor("#F6D5CD"),
                    actionKeyPressedBg = Color.parseColor("#E5BCB2"),
                    keyTextColor = Color.parseColor("#201A19"),
                    secondaryTextColor = Color.parseColor("#85736E"),
                    accentColor = Color.parseColor("#A04D3C"),
                    borderColor = if (showBorders) Color.parseColor("#EED7D1") else Color.TRANSPARENT,
                    isLight = true
                )
            }
            // Only this theme and PEACH report isLight = true, and the two share the same keyBg
            // value.
            KeyboardTheme.LIGHT -> {
                ThemeColors(
                    keyboardBg = Color.parseColor("#ECEEF4"),
                    toolbarBg = Color.parseColor("#DFE2EC"),
                    keyBg = Color.parseColor("#FFFFFF"),
                    keyPressedBg = Color.parseColor("#DCE2EE"),
                    specialKeyBg = Color.parseColor("#D6DBE6"),
                    specialKeyPressedBg = Color.parseColor("#C2CAD8"),
                    actionKeyBg = Color.parseColor("#D6DBE6"),
                    actionKeyPressedBg = Color.parseColor("#C2CAD8"),
                    keyTextColor = Color.parseColor("#191C20"),
                    secondaryTextColor = Color.parseColor("#74777F"),
                    accentColor = Color.parseColor("#0B57D0"),
                    borderColor = if (showBorders) Color.parseColor("#D0D5E0") else Color.TRANSPARENT,
                    isLight = true
                )
            }
            // PreferencesHelper falls back to this theme when no theme has been saved or the
            // stored name is unknown. Here actionKeyBg and accentColor share one value.
            KeyboardTheme.DARK -> {
                ThemeColors(
                    keyboardBg = Color.parseColor("#101216"),
                    toolbarBg = Color.parseColor("#16191E"),
                    keyBg = Color.parseColor("#20242D"),
                    keyPressedBg = Color.parseColor("#323847"),
                    specialKeyBg = Color.parseColor("#181B22"),
                    specialKeyPressedBg = Color.parseColor("#2A303D"),
                    actionKeyBg = Color.parseColor("#FFC107"),
                    actionKeyPressedBg = Color.parseColor("#FFA000"),
                    keyTextColor = Color.parseColor("#FFFFFF"),
                    secondaryTextColor = Color.parseColor("#9CA3AF"),
                    accentColor = Color.parseColor("#FFC107"),
                    borderColor = if (showBorders) Color.parseColor("#2E3440") else Color.TRANSPARENT,
                    isLight = false
                )
            }
            // The shown borderColor uses the same value as keyPressedBg, so a pressed key's fill
            // matches its outline.
            KeyboardTheme.AMOLED -> {
                ThemeColors(
                    keyboardBg = Color.parseColor("#000000"),
                    toolbarBg = Color.parseColor("#0A0A0A"),
                    keyBg = Color.parseColor("#141414"),
                    keyPressedBg = Color.parseColor("#282828"),
                    specialKeyBg = Color.parseColor("#1E1E1E"),
                    specialKeyPressedBg = Color.parseColor("#333333"),
                    actionKeyBg = Color.parseColor("#00A8FF"),
                    actionKeyPressedBg = Color.parseColor("#0077B6"),
                    keyTextColor = Color.parseColor("#FFFFFF"),
                    secondaryTextColor = Color.parseColor("#666666"),
                    accentColor = Color.parseColor("#00E5FF"),
                    borderColor = if (showBorders) Color.parseColor("#282828") else Color.TRANSPARENT,
                    isLight = false
                )
            }
            // actionKeyBg, accentColor and the shown borderColor all share one value, so with
            // borders on, keys are outlined in the accent colour.
            KeyboardTheme.CYBERPUNK -> {
                ThemeColors(
                    keyboardBg = Color.parseColor("#0A0E17"),
                    toolbarBg = Color.parseColor("#111827"),
                    keyBg = Color.parseColor("#131D2E"),
                    keyPressedBg = Color.parseColor("#1E2D47"),
                    specialKeyBg = Color.parseColor("#1F293D"),
                    specialKeyPressedBg = Color.parseColor("#2E3E5C"),
                    actionKeyBg = Color.parseColor("#00E5FF"),
                    actionKeyPressedBg = Color.parseColor("#00B4D8"),
                    keyTextColor = Color.parseColor("#F0F9FF"),
                    secondaryTextColor = Color.parseColor("#38BDF8"),
                    accentColor = Color.parseColor("#00E5FF"),
                    borderColor = if (showBorders) Color.parseColor("#00E5FF") else Color.TRANSPARENT,
                    isLight = false
                )
            }
            // toolbarBg equals keyBg, and specialKeyBg equals both keyPressedBg and the shown
            // borderColor, so a pressed letter key takes on the special-key fill.
            KeyboardTheme.OCEAN -> {
                ThemeColors(
                    keyboardBg = Color.parseColor("#0F172A"),
                    toolbarBg = Color.parseColor("#1E293B"),
                    keyBg = Color.parseColor("#1E293B"),
                    keyPressedBg = Color.parseColor("#334155"),
                    specialKeyBg = Color.parseColor("#334155"),
                    specialKeyPressedBg = Color.parseColor("#475569"),
                    actionKeyBg = Color.parseColor("#3B82F6"),
                    actionKeyPressedBg = Color.parseColor("#2563EB"),
                    keyTextColor = Color.parseColor("#F8FAFC"),
                    secondaryTextColor = Color.parseColor("#94A3B8"),
                    accentColor = Color.parseColor("#60A5FA"),
                    borderColor = if (showBorders) Color.parseColor("#334155") else Color.TRANSPARENT,
                    isLight = false
                )
            }
            // Follows the same layout as the other dark themes: pressed variants for the key,
            // special and action backgrounds, and a transparent border when showBorders is false.
            KeyboardTheme.SUNSET -> {
                ThemeColors(
                    keyboardBg = Color.parseColor("#1A1215"),
                    toolbarBg = Color.parseColor("#26191E"),
                    keyBg = Color.parseColor("#2D1D23"),
                    keyPressedBg = Color.parseColor("#402832"),
                    specialKeyBg = Color.parseColor("#3A252D"),
                    specialKeyPressedBg = Color.parseColor("#4F323D"),
                    actionKeyBg = Color.parseColor("#F97316"),
                    actionKeyPressedBg = Color.parseColor("#EA580C"),
                    keyTextColor = Color.parseColor("#FFF1F2"),
                    secondaryTextColor = Color.parseColor("#FB7185"),
                    accentColor = Color.parseColor("#FB923C"),
                    borderColor = if (showBorders) Color.parseColor("#4A2C37") else Color.TRANSPARENT,
                    isLight = false
                )
            }
        }
    }
}
