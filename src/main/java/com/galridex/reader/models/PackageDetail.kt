/*
 * Pairs a package name with its id; data-class equality compares both.
 */
package com.galridex.reader.models

data class PackageDetail(val packageName:String, val packageId:String)
