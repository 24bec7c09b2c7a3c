// Glide's GlideException under the shortened name w6.q_2 (the real class).
package w6

typealias q_2 = com.bumptech.glide.load.engine.GlideException
