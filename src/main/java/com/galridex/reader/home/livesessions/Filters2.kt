package com.galridex.reader.home.livesessions

import com.google.gson.annotations.SerializedName

// Model for happeningNow filters
data class Filters2(

    @SerializedName("happeningNow")
    var happeningNow: List<HappeningNow>? = null

)
