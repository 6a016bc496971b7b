/*
 * Lists the selectable keyboard themes, each with a display title and a dark flag; for every entry
 * the id string equals the constant's name.
 */
package vn.zenvilio.aslkey.utils

/**
 * ThemeManager maps each constant to its colour palette.
 */
enum class KeyboardTheme(val id: String, val title: String, val isDark: Boolean) {
    CYBER_HUD("CYBER_HUD", "Cyber-HUD Pro (AR Tactical HUD)", true),
    DARK("DARK", "Tối mặc định (Gboard Dark)", true),
    LIGHT("LIGHT", "Sáng thanh lịch (Gboard Light)", false),
    PEACH("PEACH", "Hồng Pastel (Gboard Material You)", false),
    AMOLED("AMOLED", "Đen tuyền AMOLED (Tiết kiệm pin)", true),
    CYBERPUNK("CYBERPUNK", "Neon Cyberpunk (ASL Độc quyền)", true),
    OCEAN("OCEAN", "Xanh đại dương (Deep Blue)", true),
    SUNSET("SUNSET", "Hoàng hôn (Sunset Orange)", true)
}
