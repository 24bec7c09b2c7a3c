/*
 * Gson maps the email, _id, name and userId JSON keys here; any key missing from the JSON leaves
 * its field null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class BlockedUser(

        @SerializedName("email")
        val email: String? = null,

        @SerializedName("_id")
        val id: String? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("userId")
        val userId: String? = null
)
