package com.galridex.reader.home.livesessions

import com.google.gson.annotations.SerializedName

// Model for pastSessions
data class Filters(

    @SerializedName("pastSessions")
    var pastSessions: List<PastSession>? = null

)
