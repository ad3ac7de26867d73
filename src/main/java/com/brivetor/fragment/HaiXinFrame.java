/*
 * Test screen that drives the app's current channel pay delegate from buttons. onCreateView
 * inflates the layout, and initViews hooks each direct child of the root to onClick and keeps the
 * delegate if it has the expected type. Each click calls one delegate operation with a sample
 * order from PayOrderBuilder. Results go to a GenOnCallback tagged with the action name.
 */
package com.brivetor.fragment;

import app.audio.EpgLogDelegate;
import app.callback.GenOnCallback;
import app.callback.PayCallback;
import pay.order.PayOrderBuilder;
import app.core.pay.PayDelegate;
import app.core.pay.PayManager;
import app.pay.XiaomiPayDelegate;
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

import com.brivetor.web.R;

public class HaiXinFrame extends Fragment implements View.OnClickListener {

    public TextView textView;
    public View rootView;
    public XiaomiPayDelegate channelDelegate;

    /**
     * Only direct children of the given group get the listener; nested views do not, and a missing
     * id wires nothing.
     */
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
        textView = rootView.findViewById(R.id.text_view);
        // When the pay manager holds another delegate type, a toast is shown and channelDelegate
        // stays null, so the buttons have no delegate to call.
        PayDelegate delegate = PayManager.getPayDelegate();
        if (delegate instanceof XiaomiPayDelegate) {
            channelDelegate = (XiaomiPayDelegate) delegate;
        } else {
            ToastUtil.showText(getContext(), "渠道错误,请勿点击");
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons 2 to 9 map to init, user query, auth, pay, play URL, entrust, login and release;
        // any other child id does nothing.
        switch (view.getId()) {
            case R.id.hx_button2:
                channelDelegate.init();
                break;
            case R.id.hx_button3:
                channelDelegate.queryUser(PayOrderBuilder.userOrder(),
                        createCallback("User"));
                break;
            case R.id.hx_button4:
                channelDelegate.auth(PayOrderBuilder.authOrder(),
                        createCallback("Auth"));
                break;
            case R.id.hx_button5:
                channelDelegate.pay(
                        getContext(), PayOrderBuilder.buildOrder(),
                        createCallback("Pay"));
                break;
            case R.id.hx_button6:
                channelDelegate.getPlayUrl(PayOrderBuilder.playUrlOrder(),
                        createCallback("PlayUrl"));
                break;
            case R.id.hx_button7:
                channelDelegate.entrust(PayOrderBuilder.entrustOrder(),
                        createCallback(GenOnCallback.ENTRUST_ACTION));
                break;
            case R.id.hx_button8:
                channelDelegate.login(createCallback("Login"));
                break;
            case R.id.hx_button9:
                channelDelegate.release();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, because initViews looks up views through it.
        rootView = inflater.inflate(R.layout.fragment_haixin, container, false);
        initViews();
        return rootView;
    }

    /**
     * Each click makes a new callback and a new EpgLogDelegate, and the callback carries the
     * action name.
     */
    private PayCallback createCallback(String action) {
        return new GenOnCallback(action, EpgLogDelegate.create());
    }
}
