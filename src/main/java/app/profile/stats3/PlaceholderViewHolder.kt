/*
 * A holder with no bind logic, only the row's itemView.
 */
package app.profile.stats3

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
