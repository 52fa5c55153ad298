/*
 * Shows a full-screen progress view for the WorkManager job tagged "MESSAGE_MIGRATION_WORKER_TAG",
 * observing its WorkInfo list as Compose state so that each progress update from the worker
 * recomposes the screen. The worker's "Progress" float drives both the bar and the percentage
 * label. The worker's terminal state decides when the caller's completion callback fires. Success
 * forces the bar full and swaps the message text, while failure only fires the callback.
 */
package migration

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
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.labelTextStyle
import com.evberio.android.app.R
import kotlin.math.roundToInt

@Composable
fun DataMigrationScreen(
    onMigrationCompleted: () -> Unit
) {
    val workManager = WorkManager.getInstance(LocalContext.current)

    // The string resource id is held in remembered state so that the change made in the success
    // effect survives later recompositions and updates the first Text.
    var progressText by remember { mutableStateOf(R.string.data_migration_progress_info) }

    val workerInfos by workManager.getWorkInfosByTagLiveData("MESSAGE_MIGRATION_WORKER_TAG")
        .observeAsState()

    // The list is already filtered by tag. find takes the first match and stays null until the
    // LiveData emits, or when no work with that tag exists, which leaves the screen at 0%.
    val workerInfo = workerInfos?.find { info -> info.tags.contains("MESSAGE_MIGRATION_WORKER_TAG") }

    // This is null when no matching work exists, and 0F when the worker has not reported
    // "Progress" yet. It is a local var, so the success override below lasts only for this
    // composition pass.
    var progress = workerInfo?.progress?.getFloat("Progress", 0F)

    // This runs during composition; the callbacks below run in effects, once per entry into that
    // state.
    when (workerInfo?.state) {
        // Forced to 1F so the bar and label show full on success, whatever progress value the
        // worker last reported.
        WorkInfo.State.SUCCEEDED -> {
            progress = 1F
            LaunchedEffect(Unit) {
                // The text is switched before the callback runs, so the completed message is
                // already set when onMigrationCompleted is called.
                progressText = R.string.data_migration_completed_info
                onMigrationCompleted()
            }
        }

        // Failure fires the same callback as success, so the caller cannot tell the two apart
        // through it. The text keeps the progress message and the bar keeps its last value.
        WorkInfo.State.FAILED -> {
            LaunchedEffect(Unit) {
                onMigrationCompleted()
            }
        }
        else -> {}
    }

    Box(
        Modifier
            .background(ThemeColors.colorTeal)
            .statusBarsPadding()
            .navigationBarsPadding()
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
        ) {
            Icon(
                painter = painterResource(
                    id = R.drawable.app_logo
                ),
                contentDescription = "romeo logo",
                modifier = Modifier
                    .size(60.dp),
                tint = Color.Unspecified
            )
            Text(
                text = stringResource(id = progressText),
                modifier = Modifier
                    .padding(top = 56.dp),
                color = ThemeColors.colorWhite,
                textAlign = TextAlign.Center,
                style = bodyTextStyle,
            )

            // A null progress falls back to 0F, which draws an empty bar.
            LinearProgressIndicator(
                progress = progress ?: 0F,
                modifier = Modifier
                    .padding(start = 40.dp, top = 24.dp, end = 40.dp)
                    .fillMaxWidth()
                    .height(8.dp),
                color = ThemeColors.colorAzure,
                trackColor = ThemeColors.colorSilver,
                strokeCap = StrokeCap.Round
            )

            // For example, progress 0.456 gives (45.6).roundToInt() = 46, shown as "46%". A null
            // progress shows "0%".
            Text(
                text = "${progress?.let { (it * 100).roundToInt() } ?: 0}%",
                modifier = Modifier
                    .padding(top = 8.dp, end = 40.dp)
                    .align(Alignment.End),
                color = ThemeColors.colorWhite,
                textAlign = TextAlign.Center,
                style = labelTextStyle,

            )
        }
    }
}
