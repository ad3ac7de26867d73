/*
 * Concrete start screen built on BaseWebActivity. It supplies the host from the static IP, a new
 * audio delegate, channel query parameters and a channel-specific splash background. After the
 * base setup has begun loading the page, it shows payment through PayService when one is
 * available.
 */
package com.brivetor.activity;

import app.audio.AudioPlayerBase;
import lib.app.service.PayService;
import app.core.pay.PayManager;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brivetor.application.App;
import com.brivetor.delegate.AppAudioJavaScriptDelegate;
import com.brivetor.web.R;

@SuppressWarnings("unused")
public class SplashActivity extends BaseWebActivity
{
    public static final String TAG = "SplashActivity";
    @SuppressWarnings("CanBeFinal")
    public static String IP;

    @Override
    public void getOtherParams(StringBuilder urlBuilder)
    {
        App appInstance = App.getInstance();
        String channel = appInstance.getChannel();
        if (!TextUtils.isEmpty(channel))
        {
            // Keeps the text after the first underscore, so "abc_tv" gives "tv". With no
            // underscore, indexOf returns -1 and the whole channel is kept.
            String channelSuffix = channel.substring(channel.indexOf("_") + 1);
            urlBuilder.append("&channel=").append(channelSuffix);
        }
        // Always appended, as the literal "null" when getChannel returns null; the intent action
        // below behaves the same way.
        urlBuilder.append("&channel2=").append(channel);
        urlBuilder.append("&action=").append(getIntent().getAction());
    }

    @Override
    public String getHost()
    {
        return IP;
    }
    
    public AppAudioJavaScriptDelegate mAppAudioJavaScriptDelegate;
    @Override
    public AudioPlayerBase getAudioJavaScriptDelegate()
    {
        // A new instance on each call; init calls this once and keeps the result here.
        mAppAudioJavaScriptDelegate = new AppAudioJavaScriptDelegate(this);
        return mAppAudioJavaScriptDelegate;
    }
    
    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url)
    {
        return false;
    }
    
    @Override
    public void setWebViewSetting()
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The payment UI is requested after super.onCreate, so the web page is already loading
        // behind it.
        super.onCreate(savedInstanceState);
        PayService payService = PayManager.getPayService();
        if (payService != null) {
            Handler handler = new Handler();
            payService.showPay(this, handler);
        }
    }
    
    @Override
    public void initView()
    {
        super.initView();
        // 添加加载图
        if (PayManager.isDdcy(App.getInstance().getChannel())) {
            getTextView().setBackgroundResource(R.drawable.bg_splash_ddcy);
        } else if (PayManager.isXlrdx(App.getInstance().getChannel())) {
            getTextView().setBackgroundResource(R.drawable.bg_splash_xlrdx);
        } else if (PayManager.isZsxq(App.getInstance().getChannel())) {
            getTextView().setBackgroundResource(R.drawable.bg_splash_zsxq);
        }
    }

}
