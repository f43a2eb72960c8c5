// Stand-in for Facebook's Android SDK: where a token came from.
package com.facebook;

public enum AccessTokenSource {
    FACEBOOK_APPLICATION_NATIVE
}
