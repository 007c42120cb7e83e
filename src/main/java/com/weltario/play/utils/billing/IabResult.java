/*
 * Pairs a response code with a readable message and treats any code other than 0 as a failure.
 */
package com.weltario.play.utils.billing;

/**
 * Outcome of one billing operation: a Play billing response code (0 = OK) or one of IabHelper's own
 * negative codes, and a message that names the code.
 */
public class IabResult {
    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The message is built once, with the code and its description appended. Example: new
        // IabResult(1, "User canceled.") gives "User canceled. (response 1: User canceled)".
        mMessage = message + " (response " + response + ": " + describe(response) + ")";
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // Only code 0 succeeds, so USER_CANCELED (1) and every negative helper code count as
        // failures.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Codes 0 to 8 are Play's and the negative ones are IabHelper's; any other value gets the
     * default text.
     */
    private static String describe(int response) {
        switch (response) {
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            case IabHelper.IABHELPER_REMOTE_EXCEPTION: return "Remote exception during the billing call";
            case IabHelper.IABHELPER_BAD_RESPONSE: return "Bad response from the billing service";
            case IabHelper.IABHELPER_SEND_INTENT_FAILED: return "Purchase screen could not be started";
            case IabHelper.IABHELPER_NO_SERVICE: return "Billing service not available";
            case IabHelper.IABHELPER_UNKNOWN_RESULT: return "Unknown purchase result";
            default: return "Unknown response";
        }
    }
}
