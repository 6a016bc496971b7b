package vn.zenvilio.aslkey.ui.keyboard

/**
 * Key row height and vertical inset derived from a height ratio.
 */
object KeyboardGeometry {
    /** Row height in dp; the ratio is clamped to 0.88..1.15 (1 when not finite). */
    fun rowHeightDp(ratio: Float, numberRow: Boolean = false): Float {
        // NaN would pass through coerceIn because its comparisons are all false, so non-finite
        // ratios fall back to 1 first.
        val safe = if (ratio.isInfinite() || ratio.isNaN()) 1f else ratio.coerceIn(0.88f, 1.15f)
        if (numberRow) return (NUMBER_ROW_BASE_DP * safe).coerceAtLeast(30f)
        // At ratio 1 this gives 43 * 1 + 2 = 45 dp.
        return (ROW_BASE_DP * safe) + ROW_PAD_DP
    }

    /** Vertical inset per key, growing with row height and clamped to 1..2 dp. */
    fun verticalInsetDp(rowHeightDp: Float): Float =
        ((rowHeightDp - INSET_REF_DP) / INSET_DENOM_DP).coerceIn(1f, 2f)

    private const val ROW_BASE_DP = 43f
    private const val NUMBER_ROW_BASE_DP = 32f
    private const val ROW_PAD_DP = 2f
    private const val INSET_REF_DP = 40f
    private const val INSET_DENOM_DP = 10f
}
