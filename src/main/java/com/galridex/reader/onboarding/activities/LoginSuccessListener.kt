/*
 * Play services task success listener for tasks without a result value; its handler takes no
 * action.
 */
package com.galridex.reader.onboarding.activities

import com.google.android.gms.tasks.OnSuccessListener

class LoginSuccessListener internal constructor() : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {

    }
}
