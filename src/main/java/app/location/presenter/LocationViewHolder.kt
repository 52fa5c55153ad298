/*
 * Renders one recent-location row. The holder implements LocationView by writing to the
 * RadioItemBinding views and leaves all decisions to its own DefaultLocationItemPresenter, which
 * it creates with itself as the view. The adapter calls bind for each position. A tap on the row
 * goes to presenter.onItemClick, which may check the radio button and then forwards the location
 * to the adapter's callback.
 */
package app.location.presenter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.databinding.RadioItemBinding
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import com.evberio.android.app.location.data.model.UserLocation

internal class LocationViewHolder(
    itemView: View,
    onClickCallback: (UserLocation) -> Unit
) : RecyclerView.ViewHolder(itemView),
    LocationView {

    /**
     * At construction the freshly inflated row is not attached to a parent, so rootView is the row
     * itself.
     */
    private val binding = RadioItemBinding.bind(itemView.rootView)

    private val presenter = DefaultLocationItemPresenter(onClickCallback, this)

    init {
        itemView.setOnClickListener {
            presenter.onItemClick()
        }
    }

    override fun setGroupVisibility(visibility: Int) {
        binding.text3.visibility = visibility
    }

    override fun setName(name: String) {
        binding.text2.text = name
    }

    override fun showGpsIcon() {
        binding.image.setVisible()
    }

    override fun hideGpsIcon() {
        // Invisible rather than gone, so the icon's space stays reserved in named rows.
        binding.image.setInvisible()
    }

    override fun hideAddress() {
        binding.text1.setGone()
    }

    override fun setAddress(address: String) {
        binding.text1.text = address
        binding.text1.setVisible()
    }

    override fun setChecked(checked: Boolean) {
        binding.radioButton.isChecked = checked
    }

    override fun showUnknownName() {
        binding.text2.setText(R.string.location_name_unknown)
    }

    fun bind(userLocation: UserLocation, isChecked: Boolean) {
        presenter.bind(userLocation, isChecked)
    }
}
