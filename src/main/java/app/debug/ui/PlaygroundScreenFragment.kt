/*
 * Shows a Compose view whose only content is an empty composable wrapped in AppTheme, so the
 * screen draws nothing of its own.
 */
package app.debug.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.radar.compose.AppTheme

class PlaygroundScreenFragment : Fragment() {

    @Composable
    private fun Content() {
        // The playground screen has no content.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AppTheme {
                // The label makes the call go to this fragment's private Content.
                this@PlaygroundScreenFragment.Content()
            }
        }
    }
}
