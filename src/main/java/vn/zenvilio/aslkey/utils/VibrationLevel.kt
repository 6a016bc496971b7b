/*
 * Fixed key-press vibration presets, each pairing an id and display title with a pulse length in
 * milliseconds and an amplitude.
 */
package vn.zenvilio.aslkey.utils

/**
 * Các cấp độ rung phím
 */
enum class VibrationLevel(
    val id: String,
    val title: String,
    val durationMs: Long,
    val amplitude: Int // Biên độ rung
) {
    OFF("OFF", "Tắt rung", 0, 0),
    GBOARD("GBOARD", "Siêu âm chuẩn Gboard (Micro Tick)", 5, 35),
    LIGHT("LIGHT", "Nhẹ nhàng (7ms)", 7, 60),
    MEDIUM("MEDIUM", "Vừa phải (12ms)", 12, 100),
    STRONG("STRONG", "Mạnh mẽ (21ms)", 21, 170)
}
