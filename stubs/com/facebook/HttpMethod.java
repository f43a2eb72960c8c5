// Stand-in for Facebook's Android SDK: the HTTP method of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    GET
}
