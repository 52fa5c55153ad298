/*
 * Shows a full-screen progress view for the background WorkManager job tagged for message
 * migration, and tells the caller when that job ends. The job's WorkInfo list is observed as
 * Compose state, so each update recomposes the screen with the latest progress fraction, which
 * drives both the bar and a rounded percentage label. On success the bar is forced full and the
 * heading switches to a finishing message before the callback runs; on failure the callback runs
 * with the heading unchanged.
 */
package com.evberio.android.app.migration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import kotlin.math.roundToInt

@Composable
fun DataMigrationScreen(onMigrationCompleted: () -> Unit) {
    val workInfoLiveData = WorkManager.getInstance(LocalContext.current)
        .getWorkInfosByTagLiveData("MESSAGE_MIGRATION_WORKER_TAG")
    // Until the LiveData emits, the value is null, so workInfo and progress are null and the bar
    // shows 0.
    val workState = workInfoLiveData.observeAsState()
    // Remembered so the heading survives recomposition; only the SUCCEEDED branch changes it.
    var step by remember {
        mutableStateOf(R.string.migration_in_progress)
    }
    // Takes the first entry carrying the tag; an empty list also leaves workInfo null.
    val workInfo = workState.value?.find { it.tags.contains("MESSAGE_MIGRATION_WORKER_TAG") }
    // A missing "Progress" key yields 0f; var because the success branch overrides it.
    var progress = workInfo?.progress?.getFloat("Progress", 0f)

    // Any other state, including running, enqueued and a null workInfo, only redraws the progress.
    when (workInfo?.state) {
        WorkInfo.State.SUCCEEDED -> {
            // Forced to 1f so a finished job always reads 100% whatever fraction was last
            // reported.
            progress = 1f
            // Runs in an effect, once per entry into this state.
            LaunchedEffect(Unit) {
                step = R.string.migration_finishing
                onMigrationCompleted()
            }
        }
        // Failure also ends the screen through the same callback, but the heading stays at the
        // in-progress text.
        WorkInfo.State.FAILED -> LaunchedEffect(Unit) { onMigrationCompleted() }
        else -> {}
    }

    Box(
        modifier = Modifier
            .background(AppColors.backgroundColor())
            .statusBarsPadding()
            .navigationBarsPadding()
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Color.Unspecified leaves the drawable's own colours untinted.
            Icon(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = "romeo logo",
                modifier = Modifier.size(60.dp),
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(id = step),
                modifier = Modifier.padding(top = 56.dp),
                color = AppColors.textColor(),
                style = AppTypography.titleStyle(),
                textAlign = TextAlign.Center,
            )
            LinearProgressIndicator(
                progress = progress ?: 0f,
                modifier = Modifier
                    .padding(start = 40.dp, top = 24.dp, end = 40.dp)
                    .fillMaxWidth()
                    .height(8.dp),
                color = AppColors.progressColor(),
                trackColor = AppColors.progressTrackColor(),
                strokeCap = StrokeCap.Round,
            )
            // Example: 0.456 becomes 45.6 and rounds to 46, shown as "46%".
            val progressInPercent = ((progress ?: 0f) * 100).roundToInt()
            // The end padding of 40dp matches the bar's, so the label lines up under the bar's
            // right end.
            Text(
                modifier = Modifier
                    .padding(top = 8.dp, end = 40.dp)
                    .align(Alignment.End),
                text = "$progressInPercent%",
                color = AppColors.textColor(),
                style = AppTypography.labelStyle(),
                textAlign = TextAlign.Center,
            )
        }
    }
}
