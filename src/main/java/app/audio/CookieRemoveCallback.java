/*
 * Receives the boolean result that CookieManager.removeAllCookies reports after WebViewDelegate
 * clears cookies on API 21 and above, and only logs it.
 */
package app.audio;

import app.web.bridge.util.DebugLog;

import android.webkit.ValueCallback;

public class CookieRemoveCallback implements ValueCallback<Boolean> {
   public final WebViewDelegate owner;

   public CookieRemoveCallback(WebViewDelegate owner) {
      this.owner = owner;
   }

   @Override
   public void onReceiveValue(Boolean value) {
      DebugLog.log("WebViewDelegate", "removeAllCookies onReceiveValue: " + value);
   }
}
