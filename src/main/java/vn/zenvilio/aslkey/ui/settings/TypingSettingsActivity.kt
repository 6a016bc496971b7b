/*
 * Binds each typing-behaviour control to its value in PreferencesHelper. Each control is first set
 * from the stored value, then given a listener that writes every change back at once, so the
 * screen has no separate save step and the back button simply finishes. SoundAndHapticFeedback is
 * used only to let the user feel the vibration setting, both when the level changes and from a
 * test button. The input-type group maps three stored input types onto two buttons.
 */
package vn.zenvilio.aslkey.ui.settings

import android.os.Bundle
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.engine.InputType
import vn.zenvilio.aslkey.ime.SoundAndHapticFeedback
import vn.zenvilio.aslkey.utils.PreferencesHelper
import vn.zenvilio.aslkey.utils.VibrationLevel

class TypingSettingsActivity : AppCompatActivity() {

    private lateinit var prefs: PreferencesHelper
    /**
     * Used only to play a key click as a sample of the current feedback settings.
     */
    private lateinit var feedback: SoundAndHapticFeedback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_typing_settings)

        prefs = PreferencesHelper(this)
        feedback = SoundAndHapticFeedback(this)

        findViewById<ImageButton>(R.id.btn_back).setOnClickListener { finish() }

        // --- Key Popup ---
        val swKeyPopup = findViewById<SwitchMaterial>(R.id.sw_key_popup)
        // Each switch is set from the stored value before its listener is attached, so the initial
        // state is not written back.
        swKeyPopup.isChecked = prefs.isShowKeyPopup
        swKeyPopup.setOnCheckedChangeListener { _, isChecked ->
            prefs.isShowKeyPopup = isChecked
        }

        // --- Sound ---
        val swSound = findViewById<SwitchMaterial>(R.id.sw_sound)
        swSound.isChecked = prefs.isSoundEnabled
        swSound.setOnCheckedChangeListener { _, isChecked ->
            prefs.isSoundEnabled = isChecked
        }

        // --- Vibration ---
        val rgVibration = findViewById<RadioGroup>(R.id.rg_vibration)
        val rbVibOff = findViewById<RadioButton>(R.id.rb_vib_off)
        val rbVibGboard = findViewById<RadioButton>(R.id.rb_vib_gboard)
        val rbVibLight = findViewById<RadioButton>(R.id.rb_vib_light)
        val rbVibMedium = findViewById<RadioButton>(R.id.rb_vib_medium)
        val rbVibStrong = findViewById<RadioButton>(R.id.rb_vib_strong)

        // Each stored level selects its matching button before the listener is attached, so this
        // initial check does not play feedback or rewrite the level.
        when (prefs.vibrationLevel) {
            VibrationLevel.OFF -> rbVibOff.isChecked = true
            VibrationLevel.GBOARD -> rbVibGboard.isChecked = true
            VibrationLevel.LIGHT -> rbVibLight.isChecked = true
            VibrationLevel.MEDIUM -> rbVibMedium.isChecked = true
            VibrationLevel.STRONG -> rbVibStrong.isChecked = true
        }

        // The else branch maps any unmatched id to GBOARD. Android's RadioGroup passes -1 when the
        // group's check is cleared, so clearing it would store GBOARD.
        rgVibration.setOnCheckedChangeListener { _, checkedId ->
            val level = when (checkedId) {
                R.id.rb_vib_off -> VibrationLevel.OFF
                R.id.rb_vib_gboard -> VibrationLevel.GBOARD
                R.id.rb_vib_light -> VibrationLevel.LIGHT
                R.id.rb_vib_medium -> VibrationLevel.MEDIUM
                R.id.rb_vib_strong -> VibrationLevel.STRONG
                else -> VibrationLevel.GBOARD
            }
            // The level is stored first, then a click is played on the group view so the user
            // feels the change right away.
            prefs.vibrationLevel = level
            // Preview feedback
            feedback.performKeyClick(rgVibration)
        }

        // Test vibration button
        findViewById<MaterialButton>(R.id.btn_test_vibration).setOnClickListener {
            // Plays the same click on the button itself without changing any stored setting.
            feedback.performKeyClick(it)
        }

        // --- Input Type ---
        val rgInputType = findViewById<RadioGroup>(R.id.rg_input_type)
        val rbTelex = findViewById<RadioButton>(R.id.rb_telex)
        val rbVni = findViewById<RadioButton>(R.id.rb_vni)

        // SIMPLE_TELEX has no button of its own and shows as Telex. It stays stored until the user
        // picks a button; choosing Telex then replaces it with plain TELEX.
        when (prefs.inputType) {
            InputType.VNI -> rbVni.isChecked = true
            InputType.TELEX, InputType.SIMPLE_TELEX -> rbTelex.isChecked = true
        }

        // Ids other than the two buttons are ignored, so the stored input type only changes on a
        // real Telex or VNI selection.
        rgInputType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_telex -> prefs.inputType = InputType.TELEX
                R.id.rb_vni -> prefs.inputType = InputType.VNI
            }
        }

        // --- Number Row ---
        val swNumberRow = findViewById<SwitchMaterial>(R.id.sw_number_row)
        swNumberRow.isChecked = prefs.isShowNumberRow
        swNumberRow.setOnCheckedChangeListener { _, isChecked ->
            prefs.isShowNumberRow = isChecked
        }

        // --- Modern Orthography ---
        val swModernOrtho = findViewById<SwitchMaterial>(R.id.sw_modern_orthography)
        swModernOrtho.isChecked = prefs.isModernOrthography
        swModernOrtho.setOnCheckedChangeListener { _, isChecked ->
            prefs.isModernOrthography = isChecked
        }

        // --- Spell Check ---
        val swSpellCheck = findViewById<SwitchMaterial>(R.id.sw_spell_check)
        swSpellCheck.isChecked = prefs.isSpellCheck
        swSpellCheck.setOnCheckedChangeListener { _, isChecked ->
            prefs.isSpellCheck = isChecked
        }

        // --- Auto Capitalization ---
        val swAutoCapitalization = findViewById<SwitchMaterial>(R.id.sw_auto_capitalization)
        // Same pattern as the switches above: the initial value is applied first, and the listener
        // then stores every later toggle.
        swAutoCapitalization.isChecked = prefs.isAutoCapitalization
        swAutoCapitalization.setOnCheckedChangeListener { _, isChecked ->
            prefs.isAutoCapitalization = isChecked
        }
    }
}
