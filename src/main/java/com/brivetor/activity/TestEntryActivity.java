/*
 * Test screen that hosts payment fragments in one container and lets its buttons swap them or
 * relaunch SplashActivity. onCreate inflates the layout, adds a LeiNiaoFrame on first creation
 * only, and makes each direct child of rootView send its clicks to onClick. onClick copies the
 * launch extras into a new Intent and branches on the clicked id; three of the fragment swaps
 * happen only when the app channel passes a PayManager check. Activity results are passed on to
 * the current pay delegate so payment flows can finish.
 */
package com.brivetor.activity;

import app.web.bridge.util.DebugLog;
import app.util2.JsonUtil;
import app.core.pay.PayManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivetor.application.App;
import com.brivetor.delegate.AppJavaScriptDelegate;
import com.brivetor.fragment.HaiXinFrame;
import com.brivetor.fragment.HuanFrame;
import com.brivetor.fragment.LeiNiaoFrame;
import com.brivetor.fragment.XiaoMiFrame;
import com.brivetor.web.R;

import org.json.JSONException;

public class TestEntryActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "TestEntryActivity";

    private void initView() {
        addFragment(R.id.frame_layout, new LeiNiaoFrame(), "LeiNiaoFrame");
    }

    /**
     * Only direct children of the group get the listener, so views nested deeper inside a child
     * are not wired; an id that is not found wires nothing.
     */
    private void setOnClick(int id) {
        ViewGroup group = findViewById(id);
        if (group != null) {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                group.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    /**
     * Logs whether the store package is installed and toasts the isKuKai result; if that is true,
     * it asks the delegate to open this app's market details page and toasts whether that call
     * succeeded.
     */
    private void skipKukAi() {
        AppJavaScriptDelegate delegate = new AppJavaScriptDelegate(this);
        boolean pkgInstalled = delegate.isPkgInstalled("com.tianci.appstore");
        Log.i(TAG, "skipKukAi: " + pkgInstalled);

        boolean kukai = delegate.isKuKai();
        toast("" + kukai);
        Log.i(TAG, "skipKukAi: " + kukai);

        if (kukai) {
            boolean open = delegate.openThirdApp("market://details?id=" + getPackageName());
            toast("open= " + open);
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void addFragment(int layout, Fragment fragment, String tag) {
        DebugLog.log(TAG, "addFragment: " + fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(layout, fragment, tag);
        // commit() schedules the transaction to run later; if it is called after the activity has
        // saved its state, the support library throws IllegalStateException.
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so a pay delegate that started another activity receives its result; super
        // runs first so that fragments still get theirs.
        PayManager.getPayDelegate().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Extras from the launching intent are carried into every action, so a caller's KEY_HOST,
        // for example, reaches the new intent unless button1 removes it.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            intent.putExtras(extras);

        try {
            Log.i(TAG, "onClick: json=" + JsonUtil.toJson(intent));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (v.getId()) {
            case R.id.button1:
                // IP is a static field, so the asset page stays set for any later SplashActivity
                // launch in this process.
                SplashActivity.IP = "file:///android_asset/webapp/test.html";
                // the launch's KEY_HOST would win over IP in getUrl
                intent.removeExtra("KEY_HOST");
                intent.setClass(this, SplashActivity.class);
                startActivity(intent);
                break;

            case R.id.button2:
                App app = App.getInstance();
                // The frame is shown only if the app channel qualifies; otherwise the click
                // changes nothing on screen.
                if (PayManager.isHaiXinAvailable(app.getChannel())) {
                    replaceFragment(R.id.frame_layout, new HaiXinFrame());
                }
                break;

            case R.id.button3: {
                if (PayManager.isHuanAvailable(App.getInstance().getChannel())) {
                    replaceFragment(R.id.frame_layout, new HuanFrame());
                }
                break;
            }

            case R.id.button4:
                // Unlike the other fragment buttons, this one does not check the channel.
                replaceFragment(R.id.frame_layout, new XiaoMiFrame());
                break;

            case R.id.button8:
                if (PayManager.isLeiNiaoAvailable(App.getInstance().getChannel())) {
                    replaceFragment(R.id.frame_layout, new LeiNiaoFrame());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        if (savedInstanceState == null) {
            // Skipped on recreation because the FragmentManager restores the fragments it already
            // had, and adding again would stack a second copy.
            initView();
        }
        setOnClick(R.id.rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void replaceFragment(int layout, Fragment fragment) {
        DebugLog.log(TAG, "replaceFragment: " + fragment);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The tag passed here is empty, so replaced fragments cannot be told apart by tag; only
        // the first LeiNiaoFrame carries a name.
        ft.replace(layout, fragment, "");
        ft.commit();
    }
}
