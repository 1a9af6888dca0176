// Stand-in for Audience Network's AdError (renamed h).
package com.facebook.ads;

public class h {
    private final String message;

    public h(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
