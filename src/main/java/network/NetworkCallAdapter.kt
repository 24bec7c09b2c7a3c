/*
 * Retrofit call adapter that gives successType to Retrofit as the body type to decode, and wraps
 * each Call in a NetworkResponseCall along with the converter for error bodies.
 */
package network

import com.galridex.reader.retrofit.NetworkResponseCall
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

class NetworkCallAdapter(
    private val successType: Type,
    private val errorBodyConverter: Converter<*, *>
) : CallAdapter<Any?, Any> {

    override fun responseType() = successType
    override fun adapt(call: Call<Any?>): Any {
        return NetworkResponseCall(call, errorBodyConverter)
    }
}
