// Glide's RequestListener under the shortened name m7.g_2 (the real interface).
package m7

typealias g_2<T> = com.bumptech.glide.request.RequestListener<T>
