/*
 * Renders the follow-up step of an exit flow, where the user ticks sub-reasons for the already
 * chosen main reason and may type a free-text reason. The reason list, the chosen category and the
 * loading flag come from GarvaRiaViewModel, and each checkbox toggle is sent back to it by index.
 * Whether the free-text field is shown and what it holds live only in local Compose state.
 * Continue hands that text to the view model before calling the continue callback, while Cancel
 * submits a cancel action, records a tracking event and then calls onCanelClicked.
 */
package com.evberio.android.app.exit_interview.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import app.radar.compose.bodyTextStyle as bodyStyle
import app.radar.compose.captionTextStyle as captionStyle
import theme.checkboxColor
import theme.dividerColor
import app.radar.compose.headlineTextStyle as headlineStyle
import theme.textPrimary
import theme.textSecondary

@Composable
fun ExitReasonSubCategoryScreen(viewModel: GarvaRiaViewModel, onContinueClicked: () -> Unit, onCanelClicked: () -> Unit) {
    // Turned into Compose state from the view model's showLastReasonWarning LiveData, starting at
    // false until the LiveData emits. Its value alone decides whether Continue is enabled.
    val isAnyReasonSelected = viewModel.showLastReasonWarning.observeAsState(initial = false)
    // Held only in this composable, not in the view model. Only the last list item's toggle
    // changes it, and since it uses remember rather than rememberSaveable it goes back to false
    // whenever this composable leaves composition.
    val shouldShowInputField = remember { mutableStateOf(false) }
    // Kept even when the field is hidden. If the user types text, then unticks the last item, the
    // field disappears but Continue still passes that text to setReason.
    var otherReasonUserInput by remember { mutableStateOf("") }

    // Attached to the free-text field. Each text change requests focus on that field.
    val focusRequester = remember { FocusRequester() }

    // Content and buttons are linked into a vertical chain at the bottom of this block, which
    // keeps the buttons under the scrolling content.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val content = createRef()
        val buttons = createRef()

        Column(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    // fillToConstraints limits the content to the height its constraints leave, so
                    // long lists scroll inside it instead of pushing the buttons off screen.
                    height = Dimension.fillToConstraints
                }
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The headline shows the main category in quotes via quoteReason, and any category it
            // does not recognise, null included, shows the dash string.
            Text(
                text = quoteReason(viewModel.category, LocalContext.current),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp),
                color = textPrimary,
                textAlign = TextAlign.Center,
                style = headlineStyle
            )
            Text(
                text = stringResource(2132017747),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
                color = textSecondary,
                textAlign = TextAlign.Center,
                style = bodyStyle
            )
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(top = 32.dp, bottom = 8.dp)
                    .focusable()
            ) {
                // The index passed to setReasonSelected is the item's position in reasonItems. The
                // checked state drawn here is read back from the item, so a tick only shows if the
                // view model updates that item and this screen recomposes.
                viewModel.reasonItems.forEachIndexed { index, everyReason ->
                    SubReasonItem(
                        item = everyReason,
                        isChecked = everyReason.isChecked,
                        onCheckedChange = {
                            viewModel.setReasonSelected(index, it)

                            // Only the last reason ("other") reveals the free text input
                            if (index == viewModel.reasonItems.lastIndex) {
                                // Example: with five reasons, lastIndex is 4, so only ticking or
                                // unticking the fifth item shows or hides the input field.
                                shouldShowInputField.value = it
                            }
                        }
                    )
                    // Dividers go only between items. For three reasons, indexes 0 and 1 get one
                    // each, giving two dividers.
                    if (index < viewModel.reasonItems.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            thickness = 1.dp,
                            color = dividerColor
                        )
                    }
                }
            }
            AnimatedVisibility(visible = shouldShowInputField.value) {
                // The 200 given to maxLength is the same number shown in the footer counter. After
                // typing 37 characters the footer reads "37/200".
                DsInputField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .focusRequester(focusRequester),
                    hintRes = R.string.reason_for_leaving_dis,
                    footer = {
                        Text(
                            text = "${otherReasonUserInput.length}/200",
                            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 28.dp),
                            color = textSecondary,
                            style = captionStyle
                        )
                    },
                    maxLength = 200,
                    showError = false,
                    singleLine = false,
                    onValueChanged = { reason ->
                        otherReasonUserInput = reason
                        focusRequester.requestFocus()
                    }
                )
            }
        }

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .constrainAs(buttons) {
                    // Tying the top to the content's bottom and the bottom to the parent places
                    // the buttons below the content and holds them at the screen's bottom edge.
                    top.linkTo(content.bottom)
                    bottom.linkTo(parent.bottom)
                }
        ) {
            //  "Continue" CTA
            DsPrimaryButton(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                onClick = {
                    viewModel.setReason(otherReasonUserInput)
                    onContinueClicked.invoke()
                },
                title = stringResource(if (viewModel.loading) 2132017730 else 2132017729),
                enabled = isAnyReasonSelected.value
            )

            // The order is fixed: the cancel action is submitted first, then one of two tracking
            // calls runs based on the loading flag, and only after that does the screen leave
            // through onCanelClicked.
            DsTertiaryButton(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(top = 8.dp)
                    .align(Alignment.CenterHorizontally),
                onClick = {
                    viewModel.submitGarvaRia(GarvaRiaUserAction.Cancel)
                    if (viewModel.loading) {
                        // isLoading is read after submitGarvaRia has been called, so this
                        // branch sees the state that call leaves behind.
                        viewModel.trackReasonSelectionStarted()
                    } else {
                        viewModel.trackSubmitCompleted()
                    }
                    onCanelClicked.invoke()
                },
                title = stringResource(R.string.cancel),
            )
        }

        // The Spread chain style shares the free vertical space between the content and the button
        // column.
        createVerticalChain(content, buttons, chainStyle = ChainStyle.Spread)
    }
}

/** Returns the localized text of the main exit reason, wrapped in quotes. */
private fun quoteReason(reason: String?, context: Context): String =
    when (reason) {
        "iNeedABreak" -> "\"" + context.getString(R.string.i_need_a_break) + "\""
        "iMetSomeone" -> "\"" + context.getString(R.string.i_met_someone) + "\""
        "iDontLike" -> "\"" + context.getString(R.string.i_don_t_like) + "\""
        "iCantFindWhatImLookingFor" -> "\"" + context.getString(R.string.i_cant_find_what_im_looking_for) + "\""
        else -> "\"" + context.getString(R.string.dash) + "\""
    }

/**
 * Takes no state of its own. The checked value comes from the caller, and every tap reports the
 * opposite of that value through onCheckedChange.
 */
@Composable
private fun SubReasonItem(
    item: ExitReasonSubCategoryViewData,
    isChecked: Boolean,
    onCheckedChange: (boolean: Boolean) -> Unit
) {
    // Making the whole row clickable lets a tap on the label toggle the item just as a tap on the
    // checkbox does.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 12.dp)
            .clickable(onClick = { onCheckedChange.invoke(!isChecked) }),
    ) {
        // The checkbox ignores the value it is given and reports !isChecked, so the row and the
        // box report the same new value. Both checked and unchecked states use checkboxColor.
        Checkbox(
            checked = isChecked,
            onCheckedChange = {
                onCheckedChange.invoke(!isChecked)
            },
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(0.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = checkboxColor,
                uncheckedColor = checkboxColor
            )
        )
        // The label changes from the secondary to the primary text color when the item is checked.
        // TextOverflow.Visible lets long titles draw past their bounds rather than being cut off.
        Text(
            text = stringResource(item.title),
            modifier = Modifier
                .wrapContentHeight()
                .align(Alignment.CenterVertically)
                .padding(start = 4.dp, top = 16.dp, bottom = 16.dp),
            color = if (isChecked) textPrimary else textSecondary,
            overflow = TextOverflow.Visible,
            style = bodyStyle
        )
    }
}
