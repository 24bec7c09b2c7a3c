/*
 * Shows a modal bottom sheet that opens fully expanded with a title, a description and two action
 * buttons, and hands each button press back to the caller. The cancellable flag decides whether
 * the user can dismiss it. When it is false, the sheet state refuses any move to Hidden. When it
 * is true, a dismissal request is routed to the secondary callback. The content stacks a white
 * header with rounded top corners, holding the drag handle, above a white column with the title,
 * the decision buttons and bottom spacing.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubmitBottomSheetComposable(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    cancellable: Boolean = false,
    primaryCtaText: String,
    secondaryCtaText: String,
    onPrimaryCtaClick: () -> Unit,
    onSecondaryCtaClick: () -> Unit,

    ) {

    rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    var sheetVisible by remember { mutableStateOf(true) }
    val density = LocalDensity.current
    // Keyed on cancellable, so the state is rebuilt when that flag changes. With
    // skipPartiallyExpanded set, Expanded and Hidden are the only resting states, and the sheet
    // starts Expanded.
    val sheetState = remember(cancellable) {
        SheetState(
            skipPartiallyExpanded = true,
            positionalThreshold = { with(density) { 56.dp.toPx() } },
            velocityThreshold = { with(density) { 125.dp.toPx() } },
            initialValue = SheetValue.Expanded,
            confirmValueChange = { cancellable || it != SheetValue.Hidden },
        )
    }
    ModalBottomSheet(
        // A cancellable sheet reports dismissal through the secondary action
        onDismissRequest = {
            if (cancellable) {
                onSecondaryCtaClick()
            } else {
                sheetVisible = false
            }
        },
        sheetState = sheetState,
        dragHandle = { PreviewSubmitSheetContent() }
    ) {

        // The content opens with a white header whose top corners are rounded by 28 dp. It has 8
        // dp of padding above and 16 dp below the centred standard drag handle.
        Box(
            Modifier
                .fillMaxWidth()
                .background(Color(0xFFFFFFFF), RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .padding(top = 8.dp, bottom = 16.dp)
        ) {
            BottomSheetDefaults.DragHandle(modifier = Modifier.align(Alignment.Center))
        }
        // The white background matches the header so the two read as one surface, and children are
        // centred horizontally.
        Column(
            Modifier.background(Color(0xFFFFFFFF)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title
            Text(
                title,
                modifier = Modifier.padding(horizontal = 12.dp),
                style = TextStyle(
                    color = Color(0xFF1D1B1E),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamily(Font(R.font.manrope_bold)),
                    lineHeight = 24.sp,
                ),
            )
            // Both presses are forwarded unchanged to the caller, and the sheet does nothing else
            // with them, so hiding it after a choice is up to the caller.
            DecisionButtonWithDescription(
                Modifier,
                description = description,
                primaryLabel = primaryCtaText,
                secondaryLabel = secondaryCtaText,
                onPrimaryCtaClick = { onPrimaryCtaClick() },
                onSecondaryCtaClick = { onSecondaryCtaClick() }
            )

            // Add a Spacer to provide space at the bottom of the Column
            Spacer(modifier = Modifier.size(24.dp))
        }
    }
}
