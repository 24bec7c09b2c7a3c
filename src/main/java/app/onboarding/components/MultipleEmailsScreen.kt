/*
 * Shows a full-screen list of email addresses, lets the user highlight one row, and passes the
 * highlighted address to onClick when the confirm button is pressed. The selection is held as an
 * index into emailsList in saveable state that starts at 0, so the first address is preselected
 * and the choice survives configuration changes. A session flag chooses between two wordings for
 * the heading and the message. Back navigation is left to onBackPress.
 */
package app.onboarding.components

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galridex.reader.utility.SessionUtility
import resources.R

@Composable
fun MultipleEmailsScreen(onClick: (String) -> Unit, emailsList: List<String>, onBackPress: () -> Unit) {
    // The cast requires the composition to be hosted directly in an Activity; any other context
    // type throws ClassCastException here.
    val context = LocalContext.current as Activity
    // This runs on each recomposition rather than being remembered. It only decides which pair of
    // strings the heading and message show.
    val homeCourseNavigation = SessionUtility.getInstance(context).isCheckoutV2LoginSignupFlow()
    // This stores a position, not the address. emailsList must hold at least one entry, and never
    // fewer than selectedIndex + 1, because the button reads emailsList[selectedIndex] directly.
    var selectedIndex by rememberSaveable { mutableIntStateOf(0) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp)
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_back_new),
                contentDescription = "back arrow",
                modifier = Modifier.clickable { onBackPress() }
            )
            Spacer(modifier = Modifier.size(32.dp))
            Text(
                text = if (homeCourseNavigation) context.getString(R.string.choose_primary_email) else context.getString(R.string.multiple_emails_detected),
                color = Color.White,
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = Font(R.font.manrope_bold).toFontFamily()
                )
            )
            Spacer(modifier = Modifier.size(24.dp))
            Text(
                text = if (homeCourseNavigation) context.getString(R.string.choose_email_msg) else context.getString(R.string.carefully_select_one_email_you_like_to_continue_using),
                color = Color.White,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = Font(R.font.manrope_bold).toFontFamily()
                )
            )
            Spacer(modifier = Modifier.size(24.dp))
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                // Rows are addressed by position. A tap only updates selectedIndex, and
                // recomposition then restyles every row. For example, tapping the third row sets
                // selectedIndex to 2, which gives that row selected_white_color and a checked
                // radio while the others turn white.
                items(emailsList.size) { index ->
                    val email = emailsList[index]
                    // Modifier order matters here. clickable comes first, so the tap area includes
                    // the border. The border is drawn before clip, and background comes after
                    // clip, so the fill stays inside the rounded shape. padding is last, so it
                    // insets only the email content.
                    EmailWithRadioButton(
                        Modifier
                            .clickable { selectedIndex = index }
                            .fillMaxWidth()
                            .border(
                                width = 2.dp,
                                color = colorResource(R.color.stroke_blue_color),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .background(if (index == selectedIndex) colorResource(R.color.selected_white_color) else Color.White)
                            .padding(12.dp),
                        email,
                        index == selectedIndex
                    )
                }
            }
            // Pushes the confirm button to the bottom of the column
            Spacer(modifier = Modifier.weight(1f))
            // The index is read at tap time. If the user never taps a row, the first address is
            // sent.
            Button(
                onClick = { onClick(emailsList[selectedIndex]) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(
                        width = 1.dp,
                        color = colorResource(R.color.stroke_blue_color),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorResource(R.color.stroke_blue_color)),
            ) {
                // align(CenterVertically) resolves because a Button's content lambda runs in a
                // RowScope.
                Text(
                    context.getString(R.string.use_this_email),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = Font(R.font.manrope_regular).toFontFamily()
                    )
                )
            }
            // This keeps a 24dp gap between the button and the bottom edge, matching the column
            // padding.
            Spacer(modifier = Modifier.size(24.dp))
        }
    }
}
