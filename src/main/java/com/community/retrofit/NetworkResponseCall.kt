/*
 * Wraps a Retrofit Call so every outcome reaches the caller's onResponse as a successful Response
 * holding a NetworkResponse. enqueue gives the delegate a CallbackWrapper that maps 2xx replies to
 * Success, and other codes or thrown failures to ApiError. The remaining Call methods forward to
 * the delegate, except execute, which throws.
 */
package com.community.retrofit

import android.util.Log
import app.network2.NetworkErrors
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.IOException
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

class NetworkResponseCall constructor(
	private val delegate: Call<Any>,
	private val errorConverter: Converter<ResponseBody, *>
) : Call<Any> {
	val logTag : String = "NetworkResponse"

	public override fun enqueue(callback: Callback<Any>) =
		delegate.enqueue(CallbackWrapper(callback, this))

	public override fun isExecuted(): Boolean = delegate.isExecuted

	/**
	 * Clones the delegate so the copy can be enqueued afresh.
	 */
	public override fun clone(): NetworkResponseCall = NetworkResponseCall(delegate.clone(), errorConverter)

	override fun isCanceled(): Boolean = delegate.isCanceled

	public override fun cancel() = delegate.cancel()

	public override fun execute(): Response<Any> =
		throw UnsupportedOperationException("NetworkResponseCall doesn't support execute")

	public override fun request(): Request = delegate.request()

	override fun timeout(): Timeout = delegate.timeout()

	/**
	 * Reads the raw error body once, since ResponseBody.string consumes the stream; an absent or
	 * empty body, or JSON that fails to parse, yields null.
	 */
	fun parseErrorBody(response: Response<*>): ErrorBody? {
		val string = response.errorBody()?.string()
		return if (string.isNullOrEmpty())
			null
		else
		{
			try
			{
				Gson().fromJson(JsonParser().parse(string), ErrorBody::class.java)
			}
			catch (e:Exception)
			{
				Log.d(logTag, e.toString())
				null
			}
		}
	}

	class CallbackWrapper constructor(
		private val callback: Callback<Any>,
		private val networkCall: NetworkResponseCall
	) : Callback<Any> {

		override fun onResponse(call: Call<Any>, response: Response<Any>) {
			val body = response.body()
			val code = response.code()
			val error = response.errorBody()

			when {
				// isSuccessful means a code from 200 to 299; the body may still be null, for
				// example on a 204.
				response.isSuccessful -> callback.onResponse(
					networkCall,
					Response.success(NetworkResponse.Success(body))
				)

				else -> {

					// A 404 with body {"message":"x"} becomes ApiError(ErrorBody(message="x"),
					// 404), still wrapped in Response.success.
					callback.onResponse(
						networkCall,
						Response.success(
							NetworkResponse.ApiError(
								networkCall.parseErrorBody(response),
								response.code()
							)
						)
					)
				}
			}
		}

		// Failures are delivered as successful responses wrapping an ApiError
		override fun onFailure(call: Call<Any>, throwable: Throwable) {
			Log.d(networkCall.logTag, "onFailure: ${throwable.message}")
			// An IOException such as a timeout maps to the connectivity code, anything else to the
			// unknown code; a null message becomes the text "null".
			when (throwable) {
				is IOException -> callback.onResponse(
					networkCall,
					Response.success(NetworkResponse.ApiError(ErrorBody(message = throwable.message.toString()), NetworkErrors.Codes.connectivity()))
				)
				else -> callback.onResponse(
					networkCall,
					Response.success(
						NetworkResponse.ApiError(
							ErrorBody(message = throwable.message.toString()),
							NetworkErrors.Codes.unknown()
						)
					)
				)
			}
		}
	}
}
