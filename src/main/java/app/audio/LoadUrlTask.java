/*
 * Runnable that WebViewDelegate posts to its WebView so loadUrl runs later on that view's thread.
 */
package app.audio;

public class LoadUrlTask implements Runnable
{
    public final WebViewDelegate owner;
    public final String url;

    public LoadUrlTask(WebViewDelegate owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.webView.loadUrl(url);
    }
}
