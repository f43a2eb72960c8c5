// Stand-in for Facebook's Android SDK, whose sign-in service can't be reached here: the account
// signed in on this device is given by the system properties facebook.user and facebook.token.
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken = signedInOnDevice();

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String accessToken, String applicationId, String userId,
                       Collection<String> permissions, Collection<String> declinedPermissions,
                       AccessTokenSource accessTokenSource, Date expirationTime, Date lastRefreshTime) {
        // Nothing is checked here, unlike the SDK, which rejects an empty token, app id or user
        // id.
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions == null ? new HashSet<String>() : new HashSet<String>(permissions);
        this.expires = expirationTime;
    }

    //null when facebook.user or facebook.token is unset
    private static AccessToken signedInOnDevice() {
        String user = System.getProperty("facebook.user");
        String token = System.getProperty("facebook.token");
        if (user == null || token == null)
            return null;
        return new AccessToken(token, null, user, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(Long.MAX_VALUE), null);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * This only sets the field; the SDK also caches the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }
}
