package com.evberio.android.app.compose

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import app.radar.compose.bodyTextStyle
import app.radar.compose.titleTextStyle

/*
 * Text style names that the Compose screens call on the Material typography (written from their
 * callers): plain values on the built text styles (app.radar.compose).
 */

fun Typography.itemText(): TextStyle = bodyTextStyle

fun Typography.titleText(): TextStyle = titleTextStyle
