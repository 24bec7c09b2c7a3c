// Glide's DataSource under the shortened name u6.a_2 (the real enum).
package u6

typealias a_2 = com.bumptech.glide.load.DataSource
