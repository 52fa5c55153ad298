package com.evberio.android.app.picturemanagement.ralrotec.show.usecases

/**
 * The album list's load-state footer, under the name ShowRalroTecFragment uses: the same footer as
 * the album pictures list (spinner while loading, retry button after an error).
 */
typealias RetryLoadStateAdapter = RetryFooterItem
