/*
 * Shows a height-capped, scrollable list of members, where each row holds a "from:" label, an
 * avatar and an @name, and reports the username of the row that is tapped. UsersList reads each
 * Member by index and turns a null username or avatar into an empty string. It passes these to
 * UserItem with a closure that forwards the username to the caller's onClick. Nothing here holds
 * state, so the rows are rebuilt from whatever list the caller passes in.
 */
package com.community.composeScreenComponents

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.R
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.galridex.reader.community.Member

/**
 * Draws one 48dp row. clickable is applied before the horizontal padding, so taps on the 16dp side
 * insets also trigger onClick.
 */
@Composable
fun UserItem(name: String, imageUrl: String, onClick: () -> Unit) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable { onClick() }
            .padding(horizontal = 16.dp)
            ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "from:",
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.inter_medium_500))
            )
        )

        // Inside the Row this gives a 10dp horizontal gap. Its 10dp height fits within the fixed
        // 48dp row.
        Spacer(modifier = Modifier.size(10.dp))

        // Coil loads the image asynchronously with a crossfade. It is center-cropped into a 28dp
        // square with 4dp rounded corners.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = "User image",
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.size(10.dp))

        // The name is kept to a single line, so a long username never makes the row taller than
        // 48dp.
        Text(
            text = "@${name}",
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.inter_medium_500))
            ),
            maxLines = 1
        )

    }
}

@Composable
fun UsersList(usersList: List<Member>,  onClick: ((String) -> Unit)) {

    // Clipping comes before the border and background so both follow the 16dp corners. Because the
    // LazyColumn fills the maximum size, the list area is 216 − 2×8 = 200dp tall: the 8dp top
    // content padding plus 4 rows × 48dp fill it exactly, and a fifth row or the bottom padding
    // must be scrolled to.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 0.dp, max = 216.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(
                BorderStroke(1.dp, Color.LightGray), RoundedCornerShape(
                    16.dp
                )
            )
            .background(Color.Blue)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                horizontal = 0.dp,
                vertical = 8.dp
            )
        ) {

            // With a null key, rows are identified only by their position. With a null
            // contentType, all rows share one type for reuse.
            items(
                count = usersList.size,
                contentType = { idx ->
                    null
                },
                key = null
            ) { idx ->
                val user = usersList[idx]
                
                // The click closure uses the user captured for this index and applies the same
                // empty-string fallback, so the callback gets the same name as the label shows.
                UserItem(
                    name = usersList[idx].username ?: "",
                    imageUrl = usersList[idx].avatar ?:"",
                    onClick = {
                        onClick(user.username ?: "")
                    }
                )
            }

        }

    }
}
