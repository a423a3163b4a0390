// Stands in for the maker's framework token holder (com.base.lib.http.auth.TokenStore): the vtoken
// the server hands out at login, kept by RequestManager and sent on later requests.
package com.base.lib.http.auth;

public class TokenStore {
    private static volatile String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }
}
