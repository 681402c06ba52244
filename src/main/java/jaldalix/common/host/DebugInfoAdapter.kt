/*
 * Shows each DebugInfoItem as a plain TextView row. The list is held by reference, so changes to
 * it need the usual RecyclerView notify calls.
 */
package jaldalix.common.host

import android.view.ViewGroup
import android.widget.TextView
import jaldalix.android.support.v7.widget.RecyclerView

/**
 * One line of text per debug info item: "key: value".
 */
class DebugInfoAdapter(private val items: ArrayList<DebugInfoItem>) : RecyclerView.Adapter<DebugInfoAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * A null value prints as the word null, for example "uid: null".
         */
        holder.text.text = "${items[position].key}: ${items[position].value}"
    }

    override fun getItemCount(): Int = items.size
}
