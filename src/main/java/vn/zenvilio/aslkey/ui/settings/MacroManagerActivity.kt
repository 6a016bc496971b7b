/*
 * Lets the user view, add and delete macros while keeping an in-memory list, the adapter and
 * stored preferences in step. onCreate loads the saved pairs into macroList and hands that same
 * list to MacroAdapter. Every add or delete follows the same order: change macroList, write the
 * whole list with saveMacros, then notify the adapter of the one changed position.
 */
package vn.zenvilio.aslkey.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.utils.PreferencesHelper

class MacroManagerActivity : AppCompatActivity() {
    private lateinit var prefs: PreferencesHelper
    private lateinit var adapter: MacroAdapter
    /**
     * The adapter shares this list by reference, so each change here must be followed by a notify
     * call for the same position.
     */
    private val macroList = mutableListOf<Pair<String, String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_macro)

        prefs = PreferencesHelper(this)
        macroList.addAll(prefs.getMacros())

        val rv = findViewById<RecyclerView>(R.id.rv_macros)
        rv.layoutManager = LinearLayoutManager(this)
        // The callback names adapter before it is assigned. This works because the callback runs
        // only on a tap, after this assignment has finished.
        adapter = MacroAdapter(macroList) { position ->
            macroList.removeAt(position)
            prefs.saveMacros(macroList)
            adapter.notifyItemRemoved(position)
        }
        rv.adapter = adapter

        val fab = findViewById<FloatingActionButton>(R.id.fab_add_macro)
        fab.setOnClickListener {
            showAddMacroDialog()
        }
    }

    private fun showAddMacroDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_add_macro, null)
        val etKey = view.findViewById<EditText>(R.id.et_macro_key)
        val etValue = view.findViewById<EditText>(R.id.et_macro_value)

        AlertDialog.Builder(this)
            .setTitle("Thêm từ viết tắt (Macro)")
            .setView(view)
            .setPositiveButton("Thêm") { _, _ ->
                val key = etKey.text.toString().trim()
                val value = etValue.text.toString().trim()
                // Empty or whitespace-only input is dropped without a message, so the dialog just
                // closes with nothing added.
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    // New macros go in at index 0 so they appear at the top. This list does not
                    // check whether the key already exists, so a repeated key becomes a second
                    // pair.
                    macroList.add(0, key to value)
                    prefs.saveMacros(macroList)
                    adapter.notifyItemInserted(0)
                }
            }
            .setNegativeButton("Hủy", null)
            .show()
    }
}
