/*
 * Walks the user through two tappable steps: turning on this app's keyboard and making it the
 * current one. It also reports progress. The step cards hand off to the system input method
 * settings and to the system keyboard picker. Both of these change state outside the app, so
 * onResume re-reads that state each time the screen returns and rewrites both badges and the
 * status line. The finish button opens SettingsActivity and closes the wizard.
 */
package vn.zenvilio.aslkey.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import vn.zenvilio.aslkey.R

class SetupWizardActivity : AppCompatActivity() {

    private lateinit var cardStep1: View
    private lateinit var cardStep2: View
    private lateinit var btnFinish: Button
    private lateinit var tvStatus: TextView
    private lateinit var tvStep1Badge: TextView
    private lateinit var tvStep2Badge: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        // Map views
        cardStep1 = findViewById(R.id.card_step_1)
        cardStep2 = findViewById(R.id.card_step_2)
        btnFinish = findViewById(R.id.btn_finish)
        tvStatus = findViewById(R.id.tv_status)
        
        tvStep1Badge = findViewById(R.id.tv_step1_badge)
        tvStep2Badge = findViewById(R.id.tv_step2_badge)

        // Step 1 Click: Open System Keyboard Settings
        cardStep1.setOnClickListener {
            // If no activity handles this intent, startActivity throws. The exception is caught
            // here and replaced by a toast telling the user where to find the setting themselves.
            try {
                val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "Vui lòng mở Cài đặt > Bàn phím để bật ASL Key", Toast.LENGTH_SHORT).show()
            }
        }

        // Step 2 Click: Pick input method
        cardStep2.setOnClickListener {
            try {
                // The as? and ?. turn a missing service into a silent no-op. Only an exception
                // thrown by the picker call reaches the toast.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showInputMethodPicker()
            } catch (e: Exception) {
                Toast.makeText(this, "Không thể mở bảng chọn bàn phím", Toast.LENGTH_SHORT).show()
            }
        }

        // Finish button
        btnFinish.setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
            // finish takes the wizard off the back stack, so pressing Back in settings does not
            // reopen it.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs here rather than once in onCreate. That way it picks up changes the user
        // made in system settings while this screen was in the background.
        checkKeyboardStatus()
    }

    private fun checkKeyboardStatus() {
        // Without the input method service nothing below runs, and the badges and status keep
        // whatever text the layout gave them.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Only enabled input methods are listed, and one entry from this package is enough for
        // step 1 to count as done.
        val inputMethods = imm.getEnabledInputMethodList()
        val packageName = this.packageName
        
        // Kiểm tra IME của chính ASL Key đã được bật trong thiết bị hay chưa
        val isEnabled = inputMethods.any { info ->
            info.packageName == packageName
        }

        // Kiểm tra xem người dùng đã chọn ASL Key làm bàn phím mặc định chưa
        val defaultImeId = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        // DEFAULT_INPUT_METHOD holds the current keyboard's id, which contains its package name. A
        // substring match therefore marks this app as the current keyboard, and a null value
        // counts as not current.
        val isDefault = defaultImeId != null && defaultImeId.contains(packageName)

        // Cập nhật trạng thái giao diện Wizard
        if (isEnabled) {
            tvStep1Badge.text = "✓ Đã bật"
            tvStep1Badge.setTextColor(Color.parseColor("#4ADE80"))
        } else {
            tvStep1Badge.text = "Bật ➔"
            tvStep1Badge.setTextColor(Color.parseColor("#FFC107"))
        }

        if (isDefault) {
            tvStep2Badge.text = "✓ Đang dùng"
            tvStep2Badge.setTextColor(Color.parseColor("#4ADE80"))
        } else {
            tvStep2Badge.text = "Chọn ➔"
            tvStep2Badge.setTextColor(Color.parseColor("#FFC107"))
        }

        // Đánh giá tình trạng tổng thể
        if (isEnabled && isDefault) {
            // There are three outcomes: both steps done, only step 1 done, or step 1 still
            // pending. If the app is current but not enabled, it falls into the last branch and is
            // told to start at step 1.
            tvStatus.text = "✅ ASL Key đã sẵn sàng! Bạn có thể thử gõ ngay bên dưới hoặc bấm nút bắt đầu."
            tvStatus.setTextColor(Color.parseColor("#4ADE80"))
        } else if (isEnabled) {
            tvStatus.text = "⚡ Bước 1 đã xong! Chạm vào Bước 2 để chọn ASL Key làm bàn phím chính."
            tvStatus.setTextColor(Color.parseColor("#FFC107"))
        } else {
            tvStatus.text = "⚠️ Chạm vào Bước 1 bên dưới để bật ASL Key trong Cài đặt hệ thống."
            tvStatus.setTextColor(Color.parseColor("#FFC107"))
        }
    }
}
