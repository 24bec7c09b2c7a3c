/*
 * Wraps a Retrofit call so that every outcome reaches the caller's callback as a successful
 * Response carrying a NetworkResponse. enqueue hands the delegate an ErrorMappingCallback, which
 * maps 2xx responses to Success and every other status to ApiError, reading the error body through
 * parseErrorBody. Thrown failures become ApiError values whose code depends on the kind of
 * failure. Only asynchronous use works, because execute throws.
 */
package com.galridex.reader.retrofit

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.utility.AppUtils
import network.ErrorCodes
import okhttp3.Request
import okio.Timeout
import resources.StringRes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException

class NetworkResponseCall(private val delegate: Call<Any?>, private val errorConverter: Converter<*, *>) : Call<Any?> {
    val tag = "NetworkResponse"

    /**
     * A clone wraps a clone of the delegate with the same converter, because a Retrofit call can
     * run only once.
     */
    override fun clone(): NetworkResponseCall = NetworkResponseCall(delegate.clone(), errorConverter)

    override fun execute(): Response<Any?> = throw UnsupportedOperationException("NetworkResponseCall doesn't support execute")

    override fun isExecuted() = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled() = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout  = delegate.timeout()

    override fun enqueue(callback: Callback<Any?>) {
        return delegate.enqueue(ErrorMappingCallback(callback,this))
    }




    /**
     * Parses error body according to [ErrorBody] since this is the structure for the API error messages.
     */
    @Suppress("UNCHECKED_CAST")
    fun parseErrorBody(response: Response<*>): ErrorBody {
        // The error stream is read once into raw. A null or empty raw yields an ErrorBody carrying
        // the HTTP code, and a raw that fails JSON parsing is kept whole as the message.
        val raw = response.errorBody()?.string()
        if (raw.isNullOrEmpty()) {
            return ErrorBody(message = response.errorBody()?.string(),errorCode = response.code())
        } else {
            try {
                // A parsed body takes its fields from the JSON keys and leaves absent keys null,
                // so errorCode here comes from the JSON and not from the HTTP status.
                return Gson().fromJson(JsonParser().parse(raw), ErrorBody::class.java)
            } catch (e: Exception) {
                return ErrorBody(message = raw,errorCode = response.code())
            }
        }
    }

    /**
     * Maps [Response] to [NetworkResponse] sealed class type
     */
    private class ErrorMappingCallback(val callback: Callback<Any?>, val outer: NetworkResponseCall) : Callback<Any?> {

        override fun onFailure(call: Call<Any?>, throwable: Throwable) {
            Log.d(outer.tag, "onFailure: ${throwable.message}")

            // This check returns, so for such a message the caller receives only this onResponse
            // and none from the branches below.
            if(throwable.message?.startsWith("Use JsonReader.setLenient(true)",ignoreCase = true) == true){
                callback.onResponse(outer, Response.success(NetworkResponse.ApiError<Any>(ErrorBody(status = null, message = "Session expired, please login again", errorCode = null), ErrorCodes.generic())))
                return
            }

           // ConnectException is an IOException. It is reported as no connection only when the
           // device also has no network; otherwise it takes the IOException branch.
           if (throwable is ConnectException && !AppUtils.isNetworkConnected(ApplicationLevel.getInstance())) {
                callback.onResponse(outer, Response.success(NetworkResponse.ApiError<Any>(ErrorBody(status = null, message = ApplicationLevel.getInstance().getLocalized(StringRes.no_internet_connection2, "no_internet_connection2"), errorCode = null), ErrorCodes.noConnection())))
            } else if (throwable is IOException) {
               if((throwable.message?.contains("Use JsonReader.setLenient(true)",ignoreCase = false)) == true){

                   callback.onResponse(outer, Response.success(NetworkResponse.ApiError<Any>(ErrorBody(status = null, message = "Session timed out, Please login again.", errorCode = null), ErrorCodes.sessionTimeout())))

               }else{
                   callback.onResponse(outer, Response.success(NetworkResponse.ApiError<Any>(ErrorBody(status = null, message = throwable.message.toString(), errorCode = null), ErrorCodes.ioError())))

               }
            } else {
                // Any other Throwable keeps its message text under the generic code, and a null
                // message becomes the text null.
                callback.onResponse(outer, Response.success(NetworkResponse.ApiError<Any>(ErrorBody(status = null, message = throwable.message.toString(), errorCode = null), ErrorCodes.generic())))
            }
        }

        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {

            val body = response.body()
            val code = response.code()
            val error = response.errorBody()

            when {
                // Any 2xx status becomes Success, even with a null body. Every other status
                // becomes an ApiError whose code is the HTTP status.
                response.isSuccessful -> callback.onResponse(outer, Response.success(NetworkResponse.Success(body)))
                else -> {
                    callback.onResponse(outer, Response.success(NetworkResponse.ApiError<Any>(outer.parseErrorBody(response), response.code())))
                }
            }
        }
    }

}
