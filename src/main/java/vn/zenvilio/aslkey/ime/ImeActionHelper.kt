/*
 * Maps an editor's EditorInfo to a ResolvedImeAction, which pairs the Enter-key icon category with
 * the action id that goes with it. The checks run in a fixed order and the first one that matches
 * wins: missing info, then numeric or OTP fields, then the no-enter-action flag, then search
 * signals, then multi-line text, then explicit action ids, and last text heuristics on the label,
 * hint and field name. A field that matches none of these resolves to SEARCH.
 */
package vn.zenvilio.aslkey.ime

import android.text.InputType
import android.view.inputmethod.EditorInfo

object ImeActionHelper {

    /**
     * Thuật toán thông minh phân tích EditorInfo để quyết định Icon nút Enter.
     */
    fun resolveImeAction(info: EditorInfo?, isNumericOrOtp: Boolean): ResolvedImeAction {
        // Without editor info, the icon depends only on isNumericOrOtp, while the id is
        // IME_ACTION_SEARCH in either case.
        if (info == null) {
            val type = if (isNumericOrOtp) ImeActionType.DONE else ImeActionType.SEARCH
            return ResolvedImeAction(type, EditorInfo.IME_ACTION_SEARCH)
        }

        val imeOptions = info.imeOptions
        val inputType = info.inputType
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        
        val hasNoEnterAction = (imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
        // A field counts as multi-line only if its class is TYPE_CLASS_TEXT, so multi-line flag
        // bits on a number-class field are ignored.
        val isMultiLine = (inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT &&
            ((inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0 ||
             (inputType and InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) != 0 ||
             variation == InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE ||
             variation == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)

        // A non-zero actionId in EditorInfo takes priority over the action bits masked out of
        // imeOptions.
        val hasCustomActionId = info.actionId != EditorInfo.IME_ACTION_UNSPECIFIED
        val actionId = if (hasCustomActionId) info.actionId else (imeOptions and EditorInfo.IME_MASK_ACTION)

        // Numeric or OTP fields are resolved before the no-enter flag and multi-line check, so
        // they never produce NEWLINE.
        if (isNumericOrOtp) {
            val finalActionId = when (actionId) {
                EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEND -> EditorInfo.IME_ACTION_SEND
                EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_NONE -> EditorInfo.IME_ACTION_DONE
                EditorInfo.IME_ACTION_NEXT -> EditorInfo.IME_ACTION_NEXT
                EditorInfo.IME_ACTION_DONE -> EditorInfo.IME_ACTION_DONE
                else -> actionId
            }

            // The icon is NEXT only for IME_ACTION_NEXT. For example, GO becomes id SEND but still
            // shows the DONE icon.
            return ResolvedImeAction(
                actionType = if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ImeActionType.NEXT
                } else {
                    ImeActionType.DONE
                },
                actionId = finalActionId
            )
        }

        // When the no-enter-action flag is set, Enter inserts a newline and the id is
        // IME_ACTION_NONE.
        if (hasNoEnterAction) {
            return ResolvedImeAction(ImeActionType.NEWLINE, EditorInfo.IME_ACTION_NONE)
        }

        // Absent strings become empty and all are lowercased, so the substring checks below never
        // see null.
        val label = info.actionLabel?.toString()?.lowercase() ?: ""
        val hint = info.hintText?.toString()?.lowercase() ?: ""
        @Suppress("DEPRECATION")
        val fieldName = info.fieldName?.lowercase() ?: ""
        val packageName = info.packageName?.lowercase() ?: ""

        val isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH
        val isUriOrFilterField = variation == InputType.TYPE_TEXT_VARIATION_URI ||
            variation == InputType.TYPE_TEXT_VARIATION_FILTER
        // An app-store package with a search hint, such as one containing "market" with the hint
        // "search apps", resolves to SEARCH even if its actionId is DONE.
        val isAppStoreSearch = (packageName.contains("vending") || 
            packageName.contains("mipicks") || packageName.contains("market")) &&
            (isSearchAction || hint.contains("search") || hint.contains("tìm"))

        if (isSearchAction || isUriOrFilterField || isAppStoreSearch) {
            // A specific id such as GO on a URI field is kept. Only UNSPECIFIED and NONE are
            // replaced with SEARCH.
            val finalId = if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || 
                actionId == EditorInfo.IME_ACTION_NONE) {
                EditorInfo.IME_ACTION_SEARCH
            } else actionId
            return ResolvedImeAction(ImeActionType.SEARCH, finalId)
        }

        // This runs after the search checks, so a multi-line field that is flagged as search still
        // shows the search icon.
        if (isMultiLine) {
            return ResolvedImeAction(ImeActionType.NEWLINE, EditorInfo.IME_ACTION_NONE)
        }

        // Explicit ids are tested before any text heuristic. PREVIOUS reuses the NEXT icon but
        // keeps its own id.
        return when {
            actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO -> {
                ResolvedImeAction(ImeActionType.SEND, actionId)
            }
            actionId == EditorInfo.IME_ACTION_NEXT -> {
                ResolvedImeAction(ImeActionType.NEXT, actionId)
            }
            actionId == EditorInfo.IME_ACTION_DONE -> {
                ResolvedImeAction(ImeActionType.DONE, actionId)
            }
            actionId == EditorInfo.IME_ACTION_PREVIOUS -> {
                ResolvedImeAction(ImeActionType.NEXT, actionId)
            }
            label.contains("search") || label.contains("tìm") -> {
                ResolvedImeAction(ImeActionType.SEARCH, EditorInfo.IME_ACTION_SEARCH)
            }
            hint.contains("tìm kiếm") || hint.contains("search") || hint.contains("tra cứu") || 
                hint.startsWith("tìm ") || hint == "tìm" -> {
                ResolvedImeAction(ImeActionType.SEARCH, EditorInfo.IME_ACTION_SEARCH)
            }
            fieldName.contains("search") || fieldName.contains("query") || fieldName.contains("filter") ||
                variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT -> {
                ResolvedImeAction(ImeActionType.SEARCH, EditorInfo.IME_ACTION_SEARCH)
            }
            // These are plain substring tests in branch order, so a label containing both "next"
            // and "done" resolves to NEXT.
            label.contains("next") || label.contains("tiếp") -> {
                ResolvedImeAction(ImeActionType.NEXT, EditorInfo.IME_ACTION_NEXT)
            }
            label.contains("done") || label.contains("xong") || 
            label.contains("hoàn tất") || label.contains("ok") -> {
                ResolvedImeAction(ImeActionType.DONE, EditorInfo.IME_ACTION_DONE)
            }
            label.contains("send") || label.contains("gửi") || label.contains("go") || 
            label.contains("đi") -> {
                ResolvedImeAction(ImeActionType.SEND, EditorInfo.IME_ACTION_SEND)
            }
            // When no id and no text signal matches, the fallback is search.
            actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_NONE -> {
                ResolvedImeAction(ImeActionType.SEARCH, EditorInfo.IME_ACTION_SEARCH)
            }
            else -> {
                ResolvedImeAction(ImeActionType.SEARCH, actionId)
            }
        }
    }
}
