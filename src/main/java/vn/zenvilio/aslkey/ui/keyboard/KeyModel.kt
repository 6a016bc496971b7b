package vn.zenvilio.aslkey.ui.keyboard

/**
 * Immutable description of one key; KeyView picks styling from type.
 */
data class KeyModel(
    val primaryText: String,
    val secondaryText: String? = null,
    val type: KeyType = KeyType.NORMAL,
    val code: Int = 0, // Keycode number for the primary key
    val widthWeight: Float = 1.0f // Layout weight for sizing
)
