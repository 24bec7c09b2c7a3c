package app.network4;

/*
 The answer of one REST call made through ApiClient: the body as text and the HTTP status code
 */

public class ApiResponse {

    private final String body;
    private final int statusCode;

    public ApiResponse(String body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /*
    The body, under the name older callers use
     */

    public String getResponse() {
        return body;
    }

    public int getCode() {
        return statusCode;
    }

    public int getResponseCode() {
        return statusCode;
    }

    public String body() {
        return body;
    }

    public int statusCode() {
        return statusCode;
    }
}
