package app.util.extensions

import android.net.Uri
import android.text.util.Linkify
import android.util.Patterns
import android.widget.TextView
import java.util.regex.Pattern

fun TextView.addSourceLinks(source: String) {

    val web = Patterns.WEB_URL
    val hashTagRegex = Pattern.compile("#([A-Za-z0-9_-]+)")

    val hashTagSearchUrl = "exampleapp://search/hashtag/?clicked_hashtag="

    val jumpBaseUrl = "https://www.app.example/jump/?source=$source&url="

    // The matched text includes '#', which the filter drops, so "#kotlin" links to the search URL
    // ending "clicked_hashtag=kotlin".
    Linkify.addLinks(
        this,
        hashTagRegex,
        hashTagSearchUrl,
        null
    ) { match, url -> url.filter { it != '#' } } //remove unnecessary hashtag

    // Web addresses open through the jump URL, with the matched address appended after "url="
    // encoded as a single query value.
    Linkify.addLinks(
        this,
        web,
        jumpBaseUrl,
        null,
    ) { match, url -> Uri.encode(url) }
}
