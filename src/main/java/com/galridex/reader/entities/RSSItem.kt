package com.galridex.reader.entities

import java.io.Serializable

/**
 * One blog post as the blog list (blogslist/get) gives it; passed between the blog screens as the
 * "ITEM" extra.
 */
class RSSItem : Serializable {
    var id: String? = null
    var author: String? = null
    var title: String? = null
    var description: String? = null
    var link: String? = null
    var deepLink: String? = null
    var pubdate: String? = null
    var isCover: Boolean = false
    var imgHeight: Int = 0
    var imgWidth: Int = 0
    /** Circles the post belongs to; a post in any circle needs a membership to open. */
    var circleArticles: ArrayList<String> = ArrayList()
}
