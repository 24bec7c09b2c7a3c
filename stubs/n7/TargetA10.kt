// Glide's Target under the shortened name n7.j_2 (the real interface).
package n7

typealias j_2<T> = com.bumptech.glide.request.target.Target<T>
