/*
 * Shows each PRAccount as a row with its user name and, when the account data source has a profile
 * for it, a round preview picture. Taps go through the nullable listener. A row's account is
 * compared with currentlySelectedItem by userId only. A tap on the selected account sends the
 * account itself; a tap on any other row sends that row's adapter position. The click lambdas read
 * currentlySelectedItem when the tap happens, so updateCurrentlySelectedItem takes effect on the
 * next tap without a rebind.
 */
package com.evberio.android.app.authentication.account_list.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.model.PictureType
import app.databinding.ImageTextItemBinding
import app.image.PictureLoader

/**
 * data is indexed directly by adapter position, so its size must stay in step with what
 * RecyclerView was last told.
 */
class AccountListAdapter(
    private var listener: OnAccountActionListener?,
    private val data: List<PRAccount>,
    private var currentlySelectedItem: PRAccount
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {

    interface OnAccountActionListener {
        fun onAccountClicked(account: PRAccount)
        fun onAccountPositionSelected(position: Int)
        fun onAccountLongClicked(account: PRAccount)
    }

    /**
     * Holds the listener it was given at creation time rather than reading the adapter's field.
     */
    inner class AccountViewHolder(
        private val binding: ImageTextItemBinding,
        private val listener: OnAccountActionListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PRAccount) {
            binding.textView.text = item.userName
            // With no profile, the image view is left as it was bound before.
            val othersProfile = EvbeRioApplication.instance.accountDataSource.getProfile(item)
            if (othersProfile != null) {
                val picture = othersProfile.previewPicture
                val imageView = binding.imageView
                PictureLoader.showPicture(picture, imageView, PictureType.Round())
            }
            binding.imageView.setOnClickListener {
                // Example: the selected userId is "a". Tapping the "a" row calls onAccountClicked;
                // tapping the "b" row calls onAccountPositionSelected with that row's position.
                if (currentlySelectedItem.userId == item.userId) {
                    listener?.let { it.onAccountClicked(item) }
                } else {
                    // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row is
                    // no longer bound to an item.
                    listener?.let { it.onAccountPositionSelected(this@AccountViewHolder.bindingAdapterPosition) }
                }
            }
            // Long clicks are reported only for the selected account.
            binding.imageView.setOnLongClickListener {
                if (currentlySelectedItem.userId == item.userId) {
                    listener?.let { it.onAccountLongClicked(item) }
                }
                // Returning true consumes the long press on every row, even when no callback
                // fires.
                true
            }

        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun clearListener() {
        listener = null

    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        // The tag stores the position this view was last bound at.
        holder.itemView.tag = position
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(
            ImageTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )
    }

    fun updateCurrentlySelectedItem(prAccount: PRAccount) {
        currentlySelectedItem = prAccount
    }
}
