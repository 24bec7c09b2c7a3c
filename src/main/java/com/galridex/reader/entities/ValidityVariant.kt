/*
 * Gson-mapped record of one validity variant; every field is nullable and defaults to null, so
 * keys missing from the JSON stay null.
 */
package com.galridex.reader.entities

import com.google.gson.annotations.SerializedName

data class ValidityVariant(

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("label")
	val label: String? = null,

	@field:SerializedName("mrp")
	val mrp: Int? = null,

	@field:SerializedName("price")
	val price: Int? = null,

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("validityType")
	val validityType: String? = null
)
