// Stands in for the meeting SDK's meeting activity (com.belrozo.videobox.conference.ui.ZmConfActivity; not
// in the tree, and its meeting can't run here): a plain activity the chooser code checks its host against.
package com.belrozo.videobox.conference.ui

import androidx.appcompat.app.AppCompatActivity

open class ZmConfActivity : AppCompatActivity()
