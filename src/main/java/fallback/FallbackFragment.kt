package fallback

import androidx.fragment.app.Fragment

/**
 * The empty fragment a home tab falls back to when its tab has no fragment of its own.
 */
class FallbackFragment : Fragment()
