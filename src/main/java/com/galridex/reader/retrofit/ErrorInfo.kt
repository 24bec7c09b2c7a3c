/*
 * Holds an error message and numeric code. The NetworkResponse constructor fills them only from an
 * ApiError and leaves every field null for Success.
 */
package com.galridex.reader.retrofit

class ErrorInfo {


     var message: String? = null
     var errorCode:Int? = null

    var errorBody: ErrorBody? = null
        private set

    constructor(){

    }

    constructor(errorMessage:String?){
        this.message = errorMessage
    }


    constructor(error: NetworkResponse<Any, Any>){

        if(error is NetworkResponse.ApiError){
            errorBody = error.body
            errorCode = error.code
            message = error.body?.getMessage()

        }

    }

}
