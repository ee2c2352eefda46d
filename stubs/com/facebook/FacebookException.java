// Stand-in for the Facebook SDK's com.facebook.FacebookException (the Facebook app is not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
