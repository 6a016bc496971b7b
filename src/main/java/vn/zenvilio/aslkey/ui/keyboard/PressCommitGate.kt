package vn.zenvilio.aslkey.ui.keyboard

/**
 * One-shot flag for a key press: [begin] arms it, [cancel] disarms it and [commit] consumes it.
 */
class PressCommitGate {
    var pending: Boolean = false
        private set

    fun begin() {
        pending = true
    }

    fun cancel() {
        pending = false
    }

    /** Returns true (and clears the flag) only if a press was pending. */
    fun commit(): Boolean {
        // Repeated or post-cancel commits return false, so each begin yields at most one true.
        if (!pending) return false
        pending = false
        return true
    }
}
