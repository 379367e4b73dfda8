/* Stand-in for the Facebook SDK's dialog error: a dialog that could not be shown. */
package jp.quatenex.facebook;

public class DialogError extends Throwable {
}
