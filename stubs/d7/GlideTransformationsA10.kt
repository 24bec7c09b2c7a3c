// Glide's bitmap transformations under the shortened names the chat's image loader uses: b0_2 is
// RoundedCorners, k_2 is CenterCrop (the real classes).
package d7

typealias b0_2 = com.bumptech.glide.load.resource.bitmap.RoundedCorners
typealias k_2 = com.bumptech.glide.load.resource.bitmap.CenterCrop
