/*
 * Gives key-press feedback by reading the vibration level and sound setting from PreferencesHelper
 * on every call, then vibrating and playing the standard keypress sound. The vibrator, audio
 * manager and vibration attributes are looked up once, at construction. triggerHaptic walks a
 * fallback chain: composed primitives on API 30+, a predefined tick on API 29+, view haptic
 * feedback, a one-shot effect on API 26+, and finally the legacy duration vibrate. The first stage
 * that succeeds returns early. Exceptions from every vibration and sound call are swallowed, so
 * feedback failures never reach the caller.
 */
package vn.zenvilio.aslkey.ime

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import android.view.View
import vn.zenvilio.aslkey.utils.PreferencesHelper
import vn.zenvilio.aslkey.utils.VibrationLevel

class SoundAndHapticFeedback(private val context: Context) {
    /**
     * This is null when the service isn't an AudioManager, and in that case the key sound is
     * silently skipped.
     */
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    @SuppressLint("MissingPermission")
    private val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
        vm?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }
    /**
     * Touch-usage attributes exist only on API 33+. vibrateWithAttributes checks the type before
     * passing them.
     */
    private val vibrationAttributes: Any? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        VibrationAttributes.createForUsage(VibrationAttributes.USAGE_TOUCH)
    } else null

    private val prefs = PreferencesHelper(context)

    @SuppressLint("MissingPermission")
    fun performKeyClick(view: View? = null) {
        // Preferences are read on each press, so a changed setting applies from the next key
        // onward.
        val level = prefs.vibrationLevel
        if (level != VibrationLevel.OFF) {
            triggerHaptic(level, view)
        }

        if (prefs.isSoundEnabled) {
            try {
                // The 0.6f volume is passed to playSoundEffect. Any exception is ignored so typing
                // continues.
                audioManager?.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.6f)
            } catch (e: Exception) {}
        }
    }

    @SuppressLint("MissingPermission")
    private fun triggerHaptic(level: VibrationLevel, view: View?) {
        // Only LIGHT, GBOARD and MEDIUM have primitives here. GBOARD tries LOW_TICK at 0.7 and
        // then TICK at 0.5. An unsupported primitive or any other level falls through to the later
        // stages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && vibrator != null) {
            try {
                when (level) {
                    VibrationLevel.LIGHT -> {
                        if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_TICK)) {
                            val effect = VibrationEffect.startComposition()
                                .addPrimitive(VibrationEffect.Composition.PRIMITIVE_TICK, 0.7f)
                                .compose()
                            vibrateWithAttributes(effect)
                            return
                        }
                    }
                    VibrationLevel.GBOARD -> {
                        if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_LOW_TICK)) {
                            val effect = VibrationEffect.startComposition()
                                .addPrimitive(VibrationEffect.Composition.PRIMITIVE_LOW_TICK, 0.7f)
                                .compose()
                            vibrateWithAttributes(effect)
                            return
                        }
                        if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_TICK)) {
                            val effect = VibrationEffect.startComposition()
                                .addPrimitive(VibrationEffect.Composition.PRIMITIVE_TICK, 0.5f)
                                .compose()
                            vibrateWithAttributes(effect)
                            return
                        }
                    }
                    VibrationLevel.MEDIUM -> {
                        if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_CLICK)) {
                            val effect = VibrationEffect.startComposition()
                                .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, 0.6f)
                                .compose()
                            vibrateWithAttributes(effect)
                            return
                        }
                    }
                    else -> {}
                }
            } catch (e: Exception) {}
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vibrator != null) {
            try {
                // Only GBOARD maps to a predefined tick. The -1 sentinel makes every other level
                // skip this stage.
                val predefined = when (level) {
                    VibrationLevel.GBOARD -> VibrationEffect.EFFECT_TICK
                    else -> -1
                }
                if (predefined != -1) {
                    val effect = VibrationEffect.createPredefined(predefined)
                    vibrateWithAttributes(effect)
                    return
                }
            } catch (e: Exception) {}
        }

        // Only GBOARD uses view feedback, and its flags ignore both the view's and the global
        // haptic settings. The method returns only if the view reports success.
        if (view != null && level == VibrationLevel.GBOARD) {
            @Suppress("DEPRECATION")
            if (view.performHapticFeedback(
                    HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )) return
        }

        // This uses the level's own duration and amplitude. For example, LIGHT on a device lacking
        // the TICK primitive ends up here on API 26+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator != null) {
            try {
                val effect = VibrationEffect.createOneShot(level.durationMs, level.amplitude)
                vibrateWithAttributes(effect)
                return
            } catch (e: Exception) {}
        }

        // This is the last resort below API 26, or when every earlier stage threw or fell through.
        // A null vibrator does nothing.
        @Suppress("DEPRECATION")
        try {
            vibrator?.vibrate(level.durationMs)
        } catch (e: Exception) {}
    }

    /**
     * The attribute overload is used on API 33+ when attributes were created. Otherwise the plain
     * vibrate is used.
     */
    private fun vibrateWithAttributes(effect: VibrationEffect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && vibrationAttributes is VibrationAttributes) {
            vibrator?.vibrate(effect, vibrationAttributes)
        } else {
            vibrator?.vibrate(effect)
        }
    }
}
