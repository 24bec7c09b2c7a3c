/*
 * Extension functions that build a d_2 request for the given permissions from a fragment's
 * activity or from an activity, attach the block through ResultCallbackAdapter, and return a
 * PermissionRequestBuilder whose constructor calls c() on the request.
 */
package permissions

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import da.c_2
import da.d_2

fun Fragment.askFromFragment(permissions : Array<String>, acceptedblock: (c_2) -> Unit) : PermissionRequestBuilder {
    val requestPermission = d_2
        .d(activity)
        .j(permissions.toList())
        .f(ResultCallbackAdapter(acceptedblock))

    return PermissionRequestBuilder(requestPermission)
}

fun FragmentActivity.askFromActivity(permissions : Array<String>, acceptedblock: (c_2) -> Unit) :
        PermissionRequestBuilder
{
    val requestPermission = d_2
        .d(this)
        .j(permissions.toList())
        .f(ResultCallbackAdapter(acceptedblock))

    return PermissionRequestBuilder(requestPermission)
}
