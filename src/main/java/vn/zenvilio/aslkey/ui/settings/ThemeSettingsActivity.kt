/*
 * Lets the user pick a keyboard theme, turn key borders on or off and choose one of three keyboard
 * heights, with a live keyboard preview underneath. Every control writes its choice straight into
 * PreferencesHelper, then calls onThemeChanged, which refreshes the eight theme-card badges and
 * rebuilds the preview keyboard. The stored preferences are the only state the screen keeps. The
 * status views and preview container must be bound before the setup, badge and preview methods
 * run, because all of them read those fields.
 */
package vn.zenvilio.aslkey.ui.settings

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.ime.KeyboardActionListener
import vn.zenvilio.aslkey.ime.KeyboardMode
import vn.zenvilio.aslkey.ui.keyboard.ASLKeyboardView
import vn.zenvilio.aslkey.utils.KeyboardTheme
import vn.zenvilio.aslkey.utils.PreferencesHelper

class ThemeSettingsActivity : AppCompatActivity() {

    /**
     * Holds all the choices on this screen; each listener writes here before asking for a refresh,
     * and updateBadges reads the theme back from here.
     */
    private lateinit var prefs: PreferencesHelper
    /**
     * Replaced with a new instance on every updatePreview call, so it only ever points at the
     * keyboard currently shown.
     */
    private lateinit var previewKeyboard: ASLKeyboardView
    private lateinit var previewContainer: FrameLayout

    private lateinit var tvCyberHudStatus: TextView
    private lateinit var tvPeachStatus: TextView
    private lateinit var tvLightStatus: TextView
    private lateinit var tvDarkStatus: TextView
    private lateinit var tvAmoledStatus: TextView
    private lateinit var tvCyberpunkStatus: TextView
    private lateinit var tvOceanStatus: TextView
    private lateinit var tvSunsetStatus: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_settings)

        prefs = PreferencesHelper(this)

        previewContainer  = findViewById(R.id.preview_container)

        tvCyberHudStatus  = findViewById(R.id.tv_theme_cyber_hud_status)
        tvPeachStatus     = findViewById(R.id.tv_theme_peach_status)
        tvLightStatus  = findViewById(R.id.tv_theme_light_status)
        tvDarkStatus   = findViewById(R.id.tv_theme_dark_status)
        tvAmoledStatus = findViewById(R.id.tv_theme_amoled_status)
        tvCyberpunkStatus = findViewById(R.id.tv_theme_cyberpunk_status)
        tvOceanStatus  = findViewById(R.id.tv_theme_ocean_status)
        tvSunsetStatus = findViewById(R.id.tv_theme_sunset_status)

        // This order matters: the lateinit views above must already be assigned, or updatePreview
        // and updateBadges would throw on first access.
        setupThemeCards()
        setupBorderSwitch()
        setupHeightRadios()
        updatePreview()
        updateBadges()
    }

    /**
     * Each card stores its theme and then refreshes, so tapping the card that is already selected
     * still rebuilds the preview.
     */
    private fun setupThemeCards() {
        findViewById<View>(R.id.card_theme_cyber_hud).setOnClickListener {
            prefs.theme = KeyboardTheme.CYBER_HUD; onThemeChanged()
        }
        findViewById<View>(R.id.card_theme_peach).setOnClickListener {
            prefs.theme = KeyboardTheme.PEACH; onThemeChanged()
        }
        findViewById<View>(R.id.card_theme_light).setOnClickListener {
            prefs.theme = KeyboardTheme.LIGHT; onThemeChanged()
        }
        findViewById<View>(R.id.card_theme_dark).setOnClickListener {
            prefs.theme = KeyboardTheme.DARK; onThemeChanged()
        }
        findViewById<View>(R.id.card_theme_amoled).setOnClickListener {
            prefs.theme = KeyboardTheme.AMOLED; onThemeChanged()
        }
        findViewById<View>(R.id.card_theme_cyberpunk).setOnClickListener {
            prefs.theme = KeyboardTheme.CYBERPUNK; onThemeChanged()
        }
        findViewById<View>(R.id.card_theme_ocean).setOnClickListener {
            prefs.theme = KeyboardTheme.OCEAN; onThemeChanged()
        }
        findViewById<View>(R.id.card_theme_sunset).setOnClickListener {
            prefs.theme = KeyboardTheme.SUNSET; onThemeChanged()
        }
    }

    private fun setupBorderSwitch() {
        val sw = findViewById<SwitchMaterial>(R.id.sw_key_borders)
        // The stored value is applied before the listener is attached, so opening the screen does
        // not write the value back or trigger a refresh.
        sw.isChecked = prefs.isShowKeyBorders
        sw.setOnCheckedChangeListener { _, isChecked ->
            prefs.isShowKeyBorders = isChecked
            onThemeChanged()
        }
    }

    private fun setupHeightRadios() {
        val rg = findViewById<RadioGroup>(R.id.rg_height)
        val rbCompact = findViewById<RadioButton>(R.id.rb_height_compact)
        val rbNormal = findViewById<RadioButton>(R.id.rb_height_normal)
        val rbTall = findViewById<RadioButton>(R.id.rb_height_tall)

        // Highlight current selection
        val ratio = prefs.keyboardHeightRatio
        // The stored ratio is mapped onto the three buttons: for example 0.88 is below 0.95 and
        // selects compact, 1.15 is above 1.1 and selects tall, and anything from 0.95 to 1.1
        // inclusive, such as 1.0, selects normal.
        if (ratio < 0.95f) rbCompact.isChecked = true
        else if (ratio > 1.1f) rbTall.isChecked = true
        else rbNormal.isChecked = true

        // The `when` has no else branch, so an unknown id writes nothing, but onThemeChanged still
        // runs.
        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_height_compact -> prefs.keyboardHeightRatio = 0.88f
                R.id.rb_height_normal  -> prefs.keyboardHeightRatio = 1.0f
                R.id.rb_height_tall    -> prefs.keyboardHeightRatio = 1.15f
            }
            onThemeChanged()
        }
    }

    private fun onThemeChanged() {
        updateBadges()
        updatePreview()
    }

    /**
     * At most one badge is marked as in use. If the stored theme is none of these eight, every
     * card shows the unselected state.
     */
    private fun updateBadges() {
        val current = prefs.theme
        setCardStatus(tvCyberHudStatus, current == KeyboardTheme.CYBER_HUD)
        setCardStatus(tvPeachStatus,  current == KeyboardTheme.PEACH)
        setCardStatus(tvLightStatus,  current == KeyboardTheme.LIGHT)
        setCardStatus(tvDarkStatus,   current == KeyboardTheme.DARK)
        setCardStatus(tvAmoledStatus, current == KeyboardTheme.AMOLED)
        setCardStatus(tvCyberpunkStatus, current == KeyboardTheme.CYBERPUNK)
        setCardStatus(tvOceanStatus,  current == KeyboardTheme.OCEAN)
        setCardStatus(tvSunsetStatus, current == KeyboardTheme.SUNSET)
    }

    /**
     * Both the text and the colour are set on every call, so a card that was selected before is
     * fully reset when another theme is chosen.
     */
    private fun setCardStatus(tv: TextView, isSelected: Boolean) {
        if (isSelected) {
            tv.text = "✓ Đang dùng"
            tv.setTextColor(Color.parseColor("#FFC107"))
        } else {
            tv.text = "Chọn ➔"
            tv.setTextColor(Color.parseColor("#9CA3AF"))
        }
    }

    private fun updatePreview() {
        // The old preview is cleared first so the container holds only one keyboard, not one per
        // change.
        previewContainer.removeAllViews()
        // The listener has empty bodies, so taps on the preview keyboard produce no input and
        // change nothing.
        previewKeyboard = ASLKeyboardView(this, object : KeyboardActionListener {
            override fun onKeyPress(code: Int, text: String?) {}
            override fun onBackspace() {}
            override fun onSpace() {}
            override fun onEnter() {}
            override fun onShiftToggle() {}
            override fun onModeChange(mode: KeyboardMode) {}
            override fun onToggleVietnamese() {}
            override fun onOpenSettings() {}
            override fun onOpenEmoji() {}
            override fun onMoveCursor(step: Int) {}
        })
        previewContainer.addView(previewKeyboard)
    }
}
