package jp.quatenex.facebook;

/**
 * Base of the request listeners: each subclass handles the answer in onComplete.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
