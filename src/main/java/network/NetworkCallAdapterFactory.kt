/*
 * Retrofit adapter factory that claims only service methods returning Call<NetworkResponse<S, E>>.
 * It pulls out S and E and hands S, plus a body converter for E, to NetworkCallAdapter. For any
 * other return type it gives null, so Retrofit tries the next registered factory.
 */
package network

import com.galridex.reader.retrofit.NetworkResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class NetworkCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {

        if (Call::class.java != getRawType(returnType)) {
            return null
        }

        // A bare Call without a type argument fails here with IllegalStateException instead of
        // being passed on to other factories.
        check(returnType is ParameterizedType) { "return type must be parameterized as Call<NetworkResponse<<Foo>> or Call<NetworkResponse<out Foo>>" }
        val responseType = getParameterUpperBound(0, returnType)

        if (NetworkResponse::class.java != getRawType(responseType)) {
            return null
        }

        check(responseType is ParameterizedType) { "Response must be parameterized as NetworkResponse<Foo> or NetworkResponse<out Foo>" }
        // Argument 0 of NetworkResponse is the success body type and argument 1 is the error body
        // type.
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)

        // With null as the factory to skip past, the search starts at the first registered
        // converter factory, so the error type is decoded by the first converter that accepts it.
        val errorBodyConverter = retrofit.nextResponseBodyConverter<Any?>(null, errorType, annotations)

        return NetworkCallAdapter(successType, errorBodyConverter)
    }
}
