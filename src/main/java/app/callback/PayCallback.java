/*
 * Receives the text outcome of a payment or account request, either success or failure.
 */
package app.callback;

public interface PayCallback {
    void onSuccess(String result);

    void onFail(String message);
}
