/*
 * Supplies a two-page ViewPager2 with SignupPickerFragment pages built from the given lists.
 * Position 1 shows the circumcision options, and every other position, in practice 0, shows the
 * size options.
 */
package com.evberio.android.app.authentication.signup.signuppicker.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import signup.picker.SignupPickerFragment

class SignupDialogPagerAdapter(
    fragment: Fragment,
    private val sizeConfig: List<SignupDialogItem.UserInfoItem>,
    private val circumcisionConfig: List<SignupDialogItem.UserInfoItem>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return if (position == 1) SignupPickerFragment.newInstance(circumcisionConfig)
        else SignupPickerFragment.newInstance(sizeConfig)
    }
}
