// Stand-in for the Facebook SDK's FacebookException: the error given to onError when a test makes
// the person's action fail (FacebookStandIn.failLogin/failDialogs).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
