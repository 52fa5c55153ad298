/*
 * Feeds measurement-unit rows into an Android list widget. Each row gets its name, a check image
 * shown only when the item is selected, and a divider on every row except the last.
 */
package com.evberio.android.app.authentication.signup.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.databinding.ItemHeaderBinding2
import app.util.extensions.setGone
import app.util.extensions.setVisible

class MeasurementUnitAdapter(private val items: List<MeasurementUnitItem>) : BaseAdapter() {
	lateinit var binding: ItemHeaderBinding2

	override fun getCount(): Int = items.size

	override fun getItem(position: Int): Any = items[position]

	override fun getItemId(position: Int): Long = items[position].itemId.toLong()

	override
	fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		// Reuses the recycled view's binding or inflates a new row. The binding field is
		// overwritten on each call, so it only holds the latest row.
		binding = convertView?.let { ItemHeaderBinding2.bind(it) }
			?: run { ItemHeaderBinding2.inflate(LayoutInflater.from(parent?.context), parent, false) }

		val item = items[position]
		binding.text.text = item.unitName

		if (item.isSelected) {
			binding.image.setVisible()
		} else {
			binding.image.setGone()
		}

		if (position != items.size - 1) {
			binding.divider.setVisible()
		} else {
			binding.divider.setGone()
		}
		return binding.root
	}
}
