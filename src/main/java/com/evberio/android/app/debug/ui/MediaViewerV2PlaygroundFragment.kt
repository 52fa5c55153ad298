/*
 * Hosts a Compose playground in a fragment. onCreateView returns a ComposeView whose content is
 * showPlaygroundScreen inside AppTheme. That function has no body, so nothing is drawn inside the
 * theme.
 */
package com.evberio.android.app.debug.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import theme.AppTheme

class MediaViewerV2PlaygroundFragment : Fragment() {

    @Composable
    private fun showPlaygroundScreen() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    showPlaygroundScreen()
                }
            }
        }
    }

}
