// Stands in for the meeting SDK's picture-in-picture meeting activity
// (com.belrozo.videobox.conference.ui.ZmConfPipActivity; not in the tree): a plain activity the share
// chooser's datasource checks its host against.
package com.belrozo.videobox.conference.ui

import androidx.appcompat.app.AppCompatActivity

open class ZmConfPipActivity : AppCompatActivity()
