package app.debug.ui

import androidx.compose.runtime.Composable

/**
 * The content of the playground's injected Compose page (written from its one caller,
 * InjectedComposeFragment, which passes nothing in). Like the playground's other Compose pages
 * (PlaygroundScreenFragment, MediaViewerV2PlaygroundFragment) it holds no content yet.
 */
@Composable
fun InjectedComposeContent() {
}
