/*
 * Acts as the settings hub. It fills two info text views and wires each button to one action:
 * opening the typing, theme or macro screen, running an update check, or opening a web page in the
 * browser. It keeps no state of its own. Every action either starts another activity or hands off
 * to UpdateManager.
 */
package vn.zenvilio.aslkey.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.utils.UpdateManager

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // The ?. lets the layout leave out these two text views. The buttons below are looked up
        // without it, so they must be present.
        findViewById<TextView>(R.id.tv_current_version)?.text = "Phiên bản hiện tại: v1.2.3 (Chạm để kiểm tra)"
        findViewById<TextView>(R.id.tv_app_info_details)?.text = 
            "ASL Key cho Android v1.2.3 (Native Core EVKey)\n" +
            "Bản quyền © 2026 Sample Studio\n" +
            "Building Apps That Matter"

        findViewById<View>(R.id.btn_typing_settings).setOnClickListener {
            startActivity(Intent(this, TypingSettingsActivity::class.java))
        }

        findViewById<View>(R.id.btn_theme_settings).setOnClickListener {
            startActivity(Intent(this, ThemeSettingsActivity::class.java))
        }

        findViewById<View>(R.id.btn_macro_manager).setOnClickListener {
            startActivity(Intent(this, MacroManagerActivity::class.java))
        }

        findViewById<View>(R.id.btn_check_update).setOnClickListener {
            // Runs only when the user taps the button, with true passed as the second argument to
            // checkForUpdates.
            UpdateManager.checkForUpdates(this, true)
        }

        findViewById<View>(R.id.btn_visit_website).setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example"))
            startActivity(browserIntent)
        }
    }
}
