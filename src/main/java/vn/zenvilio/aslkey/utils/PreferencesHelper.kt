/*
 * Stores the keyboard's user settings in one private SharedPreferences file, one property per
 * setting. Each getter reads with a default, and each setter writes asynchronously with apply().
 * Enum settings are saved by constant name and fall back to a fixed constant when the stored text
 * does not match. Macros are kept as one JSON array string, and the init block runs a one-time
 * migration.
 */
package vn.zenvilio.aslkey.utils

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import vn.zenvilio.aslkey.engine.InputType

class PreferencesHelper(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("asl_key_prefs", Context.MODE_PRIVATE)

    init {
        // Chỉ chạy 1 lần: tắt popup + gán reset về default — KHÔNG đè lần sau người dùng đặt lại true
        if (!prefs.contains("migrated_popup_off_v2")) {
            prefs.edit()
                .putBoolean(KEY_SHOW_POPUP, false)
                .putBoolean(KEY_VIBRATION_ENABLED, true)
                .putBoolean("migrated_popup_off_v2", true)
                .apply()
        }
    }
    /**
     * These strings are the stored keys; renaming one makes its getter return the default and
     * leaves the old value orphaned.
     */
    companion object {
        private const val KEY_AUTO_CAPITALIZATION = "auto_capitalization"
        private const val KEY_INPUT_TYPE = "input_type"
        private const val KEY_VIETNAMESE_ENABLED = "vietnamese_enabled"
        private const val KEY_VIBRATION_ENABLED = "vibration_enabled"
        private const val KEY_VIBRATION_LEVEL = "vibration_level"
        private const val KEY_SOUND_ENABLED = "sound_enabled"
        private const val KEY_SHOW_NUMBER_ROW = "show_number_row"
        private const val KEY_MODERN_ORTHOGRAPHY = "modern_orthography"
        private const val KEY_SPELL_CHECK = "spell_check"
        private const val KEY_THEME = "theme_style"
        private const val KEY_SHOW_BORDERS = "show_key_borders"
        private const val KEY_HEIGHT_RATIO = "keyboard_height_ratio"
        private const val KEY_SHOW_POPUP = "show_key_popup"
        private const val KEY_MACROS_JSON = "macros_json"
    }

    var isAutoCapitalization: Boolean
        get() = prefs.getBoolean(KEY_AUTO_CAPITALIZATION, true)
        set(value) { prefs.edit().putBoolean(KEY_AUTO_CAPITALIZATION, value).apply() }

    var inputType: InputType
        get() {
            // A stored name that is not an InputType constant makes valueOf throw
            // IllegalArgumentException, and the catch turns that into TELEX.
            val name = prefs.getString(KEY_INPUT_TYPE, "TELEX") ?: "TELEX"
            return try { InputType.valueOf(name) } catch (e: Exception) { InputType.TELEX }
        }
        set(value) { prefs.edit().putString(KEY_INPUT_TYPE, value.name).apply() }

    var isVietnameseEnabled: Boolean
        get() = prefs.getBoolean(KEY_VIETNAMESE_ENABLED, true)
        set(value) { prefs.edit().putBoolean(KEY_VIETNAMESE_ENABLED, value).apply() }

    var isVibrationEnabled: Boolean
        get() = prefs.getBoolean(KEY_VIBRATION_ENABLED, true)
        set(value) { prefs.edit().putBoolean(KEY_VIBRATION_ENABLED, value).apply() }

    var vibrationLevel: VibrationLevel
        get() {
            val name = prefs.getString(KEY_VIBRATION_LEVEL, "GBOARD") ?: "GBOARD"
            return try { VibrationLevel.valueOf(name) } catch (e: Exception) { VibrationLevel.GBOARD }
        }
        set(value) { 
            // Two separate apply() edits are made, the level first and then the on/off flag: OFF
            // stores false and GBOARD stores true. Setting isVibrationEnabled directly does not
            // update the level.
            prefs.edit().putString(KEY_VIBRATION_LEVEL, value.name).apply()
            // Keep the vibration on/off toggle in sync with the level
            isVibrationEnabled = (value != VibrationLevel.OFF)
        }

    var isSoundEnabled: Boolean
        get() = prefs.getBoolean(KEY_SOUND_ENABLED, false)
        set(value) { prefs.edit().putBoolean(KEY_SOUND_ENABLED, value).apply() }

    var isShowNumberRow: Boolean
        get() = prefs.getBoolean(KEY_SHOW_NUMBER_ROW, false)
        set(value) { prefs.edit().putBoolean(KEY_SHOW_NUMBER_ROW, value).apply() }

    var isModernOrthography: Boolean
        get() = prefs.getBoolean(KEY_MODERN_ORTHOGRAPHY, true)
        set(value) { prefs.edit().putBoolean(KEY_MODERN_ORTHOGRAPHY, value).apply() }

    /** Bật kiểm tra chính tả. */
    var isSpellCheck: Boolean
        get() = prefs.getBoolean(KEY_SPELL_CHECK, true)
        set(value) { prefs.edit().putBoolean(KEY_SPELL_CHECK, value).apply() }

    /**
     * The theme is saved under the enum name, not KeyboardTheme.id, and the getter resolves it
     * with valueOf on that name.
     */
    var theme: KeyboardTheme
        get() {
            val id = prefs.getString(KEY_THEME, "DARK") ?: "DARK"
            return try { KeyboardTheme.valueOf(id) } catch (e: Exception) { KeyboardTheme.DARK }
        }
        set(value) { prefs.edit().putString(KEY_THEME, value.name).apply() }

    var isShowKeyBorders: Boolean
        get() = prefs.getBoolean(KEY_SHOW_BORDERS, true)
        set(value) { prefs.edit().putBoolean(KEY_SHOW_BORDERS, value).apply() }

    var keyboardHeightRatio: Float
        get() = prefs.getFloat(KEY_HEIGHT_RATIO, 1.0f)
        set(value) { prefs.edit().putFloat(KEY_HEIGHT_RATIO, value).apply() }

    var isShowKeyPopup: Boolean
        get() = prefs.getBoolean(KEY_SHOW_POPUP, false)
        set(value) { prefs.edit().putBoolean(KEY_SHOW_POPUP, value).apply() }

    fun getMacros(): List<Pair<String, String>> {
        val jsonStr = prefs.getString(KEY_MACROS_JSON, null)
        // Null means saveMacros has never run, so five built-in shortcuts are returned. After any
        // save, even of an empty list, the stored "[]" hides these defaults.
        if (jsonStr == null) {
            return listOf(
                "asl" to "ASL EV — Bộ gõ tiếng Việt hiện đại",
                "dc" to "được",
                "ko" to "không",
                "ng" to "người",
                "vn" to "Việt Nam"
            )
        }
        val macros = mutableListOf<Pair<String, String>>()
        try {
            val arr = JSONArray(jsonStr)
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                // optString gives an empty string for a missing field. An object without "k" is
                // dropped, while one missing "v" is kept with an empty expansion.
                val k = obj.optString("k")
                val v = obj.optString("v")
                if (k.isNotEmpty()) {
                    macros.add(k to v)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return macros
    }

    /**
     * Replaces the whole stored list in input order. Duplicates and empty keys are written as
     * given, though getMacros later skips empty keys.
     */
    fun saveMacros(macros: List<Pair<String, String>>) {
        val arr = JSONArray()
        for ((k, v) in macros) {
            val obj = JSONObject()
            obj.put("k", k)
            obj.put("v", v)
            arr.put(obj)
        }
        prefs.edit().putString(KEY_MACROS_JSON, arr.toString()).apply()
    }
}
