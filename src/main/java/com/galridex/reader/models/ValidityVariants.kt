/*
 * Gson-mapped validity option with its type, label, mrp and price; every field is nullable, so
 * keys missing from the JSON leave them null.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class ValidityVariants (
    @SerializedName("type")
    val type : String?,

    @SerializedName("validityType")
    val validityType : String?,

    @SerializedName("id")
    val id : String?,

    @SerializedName("label")
    val label : String?,

    @SerializedName("mrp")
    val mrp : Float?,

    @SerializedName("price")
    val price : Float?
)
