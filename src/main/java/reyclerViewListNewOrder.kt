/*
 * Adapts a list of data_Neworder_contact items to a RecyclerView, inflating one card per row and
 * passing a tap on a row to the supplied listener with that row's item. onBindViewHolder takes the
 * item at the position and calls ViewHolder.bind, which looks up the number view and sets the
 * click handler.
 */
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draviren.software.obs_complain.R
import com.draviren.software.obs_complain.activity.fragment_myhome.data_Neworder_contact
import com.zenreno.library.rtcVariable

class reyclerViewListNewOrder (val items: ArrayList<data_Neworder_contact>,
                               val context: Context, val clickListener: (data_Neworder_contact)->Unit) : RecyclerView.Adapter<reyclerViewListNewOrder.ViewHolder>() {
        override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): reyclerViewListNewOrder.ViewHolder {
        // Passing parent with false applies the parent's layout params without attaching, since
        // RecyclerView attaches the view itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_police_serch_checkpoint,parent,false))

    }

    override fun getItemCount(): Int {
        // Read on each call, so the row count follows the list's current size.
        return items.size;
    }

    override fun onBindViewHolder(holder: reyclerViewListNewOrder.ViewHolder, position: Int) {
        val item = items[position]
        val number = "" + (position + 1)
        // bind() looks up the number view, so it has to run before the view is used
        holder.bind(item,clickListener)
        holder.number.text = ""
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Reading this before bind has assigned it throws UninitializedPropertyAccessException.
         */
        lateinit var number: TextView;
        fun bind(part: data_Neworder_contact, clickListener: (data_Neworder_contact) -> Unit) {

            number = itemView.findViewById(R.id.mNumber)
            val useSsl = rtcVariable.globalMap["USE_SSL"] == "Y"
            // The lambda captures part, so rebinding a recycled holder replaces the handler with
            // the new item's.
            itemView.setOnClickListener { clickListener(part) }

        }


    }
}
