/*
 * Test screen for a channel delegate that receives one callback up front instead of one per call.
 * initViews wires the direct children of two groups to onClick, keeps the delegate when its type
 * matches, and gives it a LeiNiaoOnCallback holding this fragment and a new EpgLogDelegate.
 * Buttons 1 to 13 call delegate operations, mostly with empty or fixed arguments. Buttons 14 to 16
 * go through an AppJavaScriptDelegate instead: one opens pay with a sample order and two show
 * client values as toasts.
 */
package com.brivetor.fragment;

import app.audio.EpgLogDelegate;
import app.frame.LeiNiaoOnCallback;
import pay.order.PayOrderBuilder;
import app.core.pay.LeiNiaoPayDelegate;
import app.core.pay.PayDelegate;
import app.core.pay.PayManager;
import app.util2.ToastUtil;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.delegate.AppJavaScriptDelegate;
import com.brivetor.web.R;

public class LeiNiaoFrame extends Fragment implements View.OnClickListener {
    public static final String TAG = "LeiNiaoFrame";

    public LeiNiaoPayDelegate channelDelegate;
    /**
     * Created in onCreateView after initViews; only buttons 14 to 16 use it.
     */
    public AppJavaScriptDelegate jsDelegate;
    public TextView textView;
    public View rootView;

    private void setChildClickListeners(@IdRes int id) {
        ViewGroup viewGroup = rootView.findViewById(id);
        if (null != viewGroup) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                child.setOnClickListener(this);
            }
        }
    }

    private void initViews() {
        setChildClickListeners(R.id.rootView);
        // The buttons sit under two groups and only direct children are wired, so both groups must
        // be passed.
        setChildClickListeners(R.id.ll_2);
        textView = rootView.findViewById(R.id.text_view);
        PayDelegate payDelegate = PayManager.getPayDelegate();
        if (payDelegate instanceof LeiNiaoPayDelegate) {
            channelDelegate = (LeiNiaoPayDelegate) payDelegate;
            // The callback is attached once here, tagged with LeiNiaoPayDelegate.ACTION, and is
            // not passed with the later calls.
            channelDelegate.setCallback(new LeiNiaoOnCallback(this,
                    LeiNiaoPayDelegate.ACTION, EpgLogDelegate.create()));
        } else {
            ToastUtil.showText(getContext(), "渠道错误,请勿点击");
        }
    }

    @Override
    public void onClick(View view) {
        // None of these delegate calls takes a callback argument; the only callback this fragment
        // gives the delegate is the one set in initViews.
        switch (view.getId()) {
            case R.id.ln_button1:
                channelDelegate.login(true, "");
                break;
            case R.id.ln_button2:
                channelDelegate.logout();
                break;
            case R.id.ln_button3:
                channelDelegate.release();
                break;
            case R.id.ln_button4:
                channelDelegate.getUserInfo();
                break;
            case R.id.ln_button5:
                channelDelegate.getToken();
                break;
            case R.id.ln_button6:
                channelDelegate.checkLogin();
                break;
            case R.id.ln_button7:
                channelDelegate.showUserCenter();
                break;
            case R.id.ln_button8:
                channelDelegate.queryOrder("");
                break;
            case R.id.ln_button9:
                channelDelegate.auth(true, "");
                break;
            case R.id.ln_button10:
                channelDelegate.getDeviceInfo();
                break;
            case R.id.ln_button11:
                channelDelegate.purchase("", "", "");
                break;
            case R.id.ln_button12:
                channelDelegate.pay("", "", "");
                break;
            case R.id.ln_button13:
                channelDelegate.register(true, "");
                break;
            case R.id.ln_button14:
                jsDelegate.openPay(PayOrderBuilder.buildOrder());
                break;
            case R.id.ln_button15:
                // Buttons 15 and 16 read a string from the JS delegate and show it in a toast.
                String clientType = jsDelegate.getTCLClientType();
                ToastUtil.showText(getActivity(), clientType);
                break;
            case R.id.ln_button16:
                String dum = jsDelegate.getTCLDum();
                ToastUtil.showText(getActivity(), dum);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leiniao, container, false);
        initViews();
        // This runs after initViews, so the JS delegate does not exist during view setup; the
        // three JS buttons work only once this line has run.
        jsDelegate = new AppJavaScriptDelegate(getActivity());
        return rootView;
    }
}
