/*
 * Shows each macro pair from the list it was given as a row with two texts and a delete button. It
 * leaves removal to its owner through onDelete. The list reference is kept, not copied. The owner
 * must change that list and then send the matching notify call, because the adapter reads it on
 * every bind and in getItemCount.
 */
package vn.zenvilio.aslkey.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import vn.zenvilio.aslkey.R

/**
 * onDelete receives the row's current adapter position, which is the index into list at the time
 * of the tap.
 */
class MacroAdapter(
    private val list: MutableList<Pair<String, String>>,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<MacroAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvKey: TextView = view.findViewById(R.id.tv_macro_key)
        val tvValue: TextView = view.findViewById(R.id.tv_macro_value)
        val btnDelete: View = view.findViewById(R.id.btn_delete_macro)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_macro, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvKey.text = item.first
        holder.tvValue.text = item.second
        holder.btnDelete.setOnClickListener {
            // Use the holder's current position, since inserts/removals shift items without rebinding
            val currentPosition = holder.adapterPosition
            // A row that was just removed, or is waiting for layout after a change, reports
            // NO_POSITION; passing that on would make the owner remove index -1.
            if (currentPosition != RecyclerView.NO_POSITION) {
                onDelete(currentPosition)
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
