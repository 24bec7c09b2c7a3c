package com.galridex.reader.community

/** A row of a channel's member list: the member, or none for the loading row. */
data class MemberDetails(val member: Member? = null)
