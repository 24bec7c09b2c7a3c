// Stands in for members of Compose's Color, Arrangement and FontWeight under the shortened names that
// chat.ui's files call them by (Color.h(), Color.c(), Arrangement.d(), FontWeight.a()). Which member each
// letter is follows from where it is used: a link's title and button (blue), its description and picture
// placeholder (grey), a row with the preview at one end and its button at the other, and its title's weight.
package chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

fun Color.Companion.h(): Color = Color.Blue

fun Color.Companion.c(): Color = Color.Gray

fun Arrangement.d(): Arrangement.HorizontalOrVertical = Arrangement.SpaceBetween

// the leaderboard dialog's column
fun Arrangement.b(): Arrangement.Vertical = Arrangement.Top

fun FontWeight.Companion.a(): FontWeight = FontWeight.SemiBold
