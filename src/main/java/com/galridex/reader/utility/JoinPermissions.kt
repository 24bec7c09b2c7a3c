package com.galridex.reader.utility

import dyte.room.participants.e_2
import dyte.room.participants.n_2

object JoinPermissions {
    /**
     * Either of the two compared values being ALLOWED is enough.
     */
    fun n_2.isJoinAllowed(): Boolean {
        return U().l().e()
            .a() == e_2.ALLOWED || U().l()
            .a() == e_2.ALLOWED
    }

    /**
     * Either value being CAN_REQUEST is enough.
     */
    fun n_2.canRequestJoin(): Boolean {
        return U().l().e()
            .a() == e_2.CAN_REQUEST || U().l()
            .a() == e_2.CAN_REQUEST
    }
}
