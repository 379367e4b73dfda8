/* Stand-in for the Facebook SDK's error: an error object in a graph answer. */
package jp.quatenex.facebook;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
