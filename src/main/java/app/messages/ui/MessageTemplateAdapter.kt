/*
 * Shows message templates as rows of the item_list_header layout and passes a row's template to
 * the click callback or the delete callback given at construction. The templates list and the
 * showActions flag are the only state. Setting either one triggers a redraw, and each bind reads
 * the current flag to show or hide the icon that serves as the delete control.
 */
package app.messages.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import com.evberio.android.app.messages.data.model.MessageTemplateDom

class MessageTemplateAdapter(
    private val onTemplateClicked: (MessageTemplateDom) -> Unit,
    private val onTemplateDeleteClicked: (MessageTemplateDom) -> Unit,
    showActions: Boolean
) : RecyclerView.Adapter<MessageTemplateAdapter.TemplateViewHolder>() {

    /**
     * Replacing the list redraws every row, because no diff is computed between the old and new
     * lists.
     */
    var templates: List<MessageTemplateDom> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var showActions: Boolean = showActions
        set(value) {
            field = value
            // Rebinds every current row so that onBindViewHolder applies the new flag to each
            // icon; the list itself does not change.
            notifyItemRangeChanged(0, templates.size)
        }

    override fun getItemCount() = templates.size

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.bind(templates[position], showActions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder = TemplateViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_header, parent, false)
    )

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Kept per holder so the listeners set in bind report the template this reused row
        // currently shows.
        private lateinit var templateMessage: MessageTemplateDom
        // Each view is looked up once per holder, on first use, and reused across later binds.
        private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
        private val iconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.icon) }
        private val containerView: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.header_container) }

        fun bind(messageTemplate: MessageTemplateDom, showActions: Boolean) {
            templateMessage = messageTemplate
            titleView.text = templateMessage.template
            containerView.setOnClickListener { onTemplateClicked(templateMessage) }

            if (showActions) iconView.setVisible() else iconView.setInvisible()

            iconView.setOnClickListener { onTemplateDeleteClicked(templateMessage) }
        }
    }
}
