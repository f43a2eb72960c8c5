// Stand-in for Facebook's Android SDK: the body of a Graph API response.
package com.facebook;

public class GraphResponse {

    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    //null when the request failed
    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + rawResponse + "}";
    }
}
