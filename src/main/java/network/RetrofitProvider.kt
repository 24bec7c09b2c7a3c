/*
 * Builds Retrofit instances for three base URLs looked up in ServerUrls, all with one setup. That
 * setup is the NetworkResponse call adapter, scalar then Gson converters, an OkHttp client with
 * 30-second timeouts and an interceptor that appends session credentials, and callbacks delivered
 * on the main looper. Each accessor builds a new Retrofit and OkHttpClient on every call, and none
 * is cached. All the alias accessors use the base URL except getSecondaryRetrofit, which uses the
 * micro URL.
 */
package network

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.ServerUrls
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

abstract class RetrofitProvider {
    companion object {
        // General function to create OkHttpClient
        private fun createOkHttpClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()

            val logging = HttpLoggingInterceptor()
            // With level NONE the logging interceptor stays in the chain but writes nothing.
            logging.level = HttpLoggingInterceptor.Level.NONE

            // Application interceptors run in the order added, so logging sees the request before
            // AuthInterceptor adds its parameters. Stetho, as a network interceptor, sees the
            // request after they are added.
            builder
                .addInterceptor(logging)
                .addNetworkInterceptor(StethoInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(AuthInterceptor())

            return builder.build()
        }

        fun createBaseRetrofit(): Retrofit {
            val baseUrl = ServerUrls.getServerUrl("BASE_URL")
            return buildRetrofit(baseUrl)
        }

        fun createMicroRetrofit(): Retrofit {
            val baseUrl = ServerUrls.getServerUrl("MICRO_URL")
            return buildRetrofit(baseUrl)
        }

        fun createMicroContentRetrofit(): Retrofit {
            val baseUrl = ServerUrls.getServerUrl("MICRO_CONTENT_URL")
            return buildRetrofit(baseUrl)
        }

        // The names the callers use for the clients: the reader API (live sessions too, as their
        // stream URLs are on it) and the micro API
        fun getRetrofit(): Retrofit = createBaseRetrofit()
        fun getDefaultRetrofit(): Retrofit = createBaseRetrofit()
        fun retrofit(): Retrofit = createBaseRetrofit()
        /**
         * The getter gets its own JVM name because getRetrofit() already takes the name the
         * property getter would otherwise have; like the functions, each read builds a new client.
         */
        @get:JvmName("retrofitValue")
        val retrofit: Retrofit get() = createBaseRetrofit()
        fun getClient(): Retrofit = createBaseRetrofit()
        fun get(): Retrofit = createBaseRetrofit()
        fun communityRetrofit(): Retrofit = createBaseRetrofit()
        fun getSecondaryRetrofit(): Retrofit = createMicroRetrofit()
        fun getLiveRetrofit(): Retrofit = createBaseRetrofit()

        // General function to create Retrofit with a base URL
        fun buildRetrofit(baseUrl: String): Retrofit {
            // serializeNulls writes null fields as JSON null in request bodies instead of leaving
            // them out.
            val gson = GsonBuilder()
                .serializeNulls()
                .create()

            // Scalars is registered before Gson, so String and primitive bodies go through it and
            // all others go to Gson. The custom call adapter factory is tried before Retrofit's
            // built-in ones.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(NetworkCallAdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(createOkHttpClient())
                // answers are handed to the main thread, as Retrofit does by itself on a phone
                .callbackExecutor { task -> android.os.Handler(android.os.Looper.getMainLooper()).post(task) }
                .build()
        }

        private class AuthInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val originalUrl: HttpUrl = original.url
                val urlBuilder: HttpUrl.Builder = originalUrl.newBuilder()
                val builder: Request.Builder = original.newBuilder()
                // Session values are read again on every request, so tokens saved after a login
                // take effect on the next call. addQueryParameter appends, so a parameter already
                // on the URL is repeated, not replaced.
                val url: HttpUrl = urlBuilder.addQueryParameter("orgId", AnalyticsTracker.instance.getSession().getOrgId())
                    .addQueryParameter("userId", AnalyticsTracker.instance.getSession().getUserId())
                    .addQueryParameter("authToken", AnalyticsTracker.instance.getSession().getAuthToken())
                    .addQueryParameter("mobile", "mobile")
                    .addQueryParameter("os", "android")
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("version", AnalyticsTracker.instance.getSession().getAppVersion())
                    .build()
                // addHeader appends, so an Authorization header set on the service method stays
                // next to this one.
                builder.addHeader("Authorization", AnalyticsTracker.instance.getSession().getMircoToken()).url(url)
                return chain.proceed(builder.build())
            }
        }
    }
}
