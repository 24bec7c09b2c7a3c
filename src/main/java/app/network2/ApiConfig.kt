package app.network2

import android.os.Handler
import android.os.Looper
import app.chat.ChatSdkConfig
import com.community.retrofit.NetworkResponse
import com.community.retrofit.NetworkResponseCall
import com.google.gson.GsonBuilder
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the community API: the community server that ChatSdkConfig.initialize was given,
 * with the user's community token on every request. Suspending calls that return NetworkResponse
 * go through NetworkResponseCall, so failures arrive as ApiError instead of exceptions.
 */
object ApiConfig {

    fun getRetrofit(): Retrofit = build(ChatSdkConfig.serverUrl ?: "http://127.0.0.1/")

    // null until the community server is known
    fun getBaseUrl(): Retrofit? = ChatSdkConfig.serverUrl?.let { build(it) }

    private fun build(serverUrl: String): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                ChatSdkConfig.accessToken?.let { request.header("Authorization", it) }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/")
            .client(client)
            // as on a device: callbacks of enqueued calls run on the main thread
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addCallAdapterFactory(NetworkResponseAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }

    private class NetworkResponseAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (Call::class.java != getRawType(returnType) || returnType !is ParameterizedType) return null
            val responseType = getParameterUpperBound(0, returnType)
            if (NetworkResponse::class.java != getRawType(responseType) || responseType !is ParameterizedType) return null
            val successType = getParameterUpperBound(0, responseType)
            val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, getParameterUpperBound(1, responseType), annotations)
            return object : CallAdapter<Any, Call<Any>> {
                override fun responseType(): Type = successType

                override fun adapt(call: Call<Any>): Call<Any> = NetworkResponseCall(call, errorConverter)
            }
        }
    }
}
