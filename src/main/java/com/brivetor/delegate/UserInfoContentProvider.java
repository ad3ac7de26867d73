/*
 * Reads data from content providers for a web page and tells the page when a watched provider
 * changes. getUserInfo queries a URI whose rows hold name/value columns and returns one value or
 * all pairs as a string. getJsonFormCursor accepts only exported, permission-free providers of
 * other packages, turns a JSON condition into a selection, registers the shared observer on that
 * URI, and returns the requested keys from the cursor's extras. The observer runs onCursorChange()
 * through the EPG log delegate, which has to be set first with setEpgLogDelegate.
 */
package com.brivetor.delegate;

import app.audio.EpgLogDelegate;
import app.web.bridge.util.DebugLog;
import app.json.JsonObjectBuilder;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取内容提供者中的用户信息
 */
public class UserInfoContentProvider {
    public Context mContext;
    public String TAG = UserInfoContentProvider.class.getSimpleName();
    /**
     * Open only inside getUserInfo: created when null, read, then closed and set back to null, so
     * each call queries the provider again.
     */
    public Cursor mCursor;
    /**
     * Last URI parsed by getUserInfo; it is parsed again only when the given string differs from
     * its string form.
     */
    public Uri mUri;
    public EpgLogDelegate mEpgLogDelegate;

    public UserInfoContentProvider(Context context) {
        this.mContext = context;
    }

    private Cursor getCursor(Context context, Uri uri) {
        if (null == context || null == uri) return null;
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Walks the remaining rows of mCursor, reading the "name" and "value" columns. The first row
     * whose key equals name returns its value at once; other rows, or every row when name is
     * empty, go into the builder. Example: with rows (a,1),(b,2), name "b" gives "2", while name
     * "c" or an empty name gives both pairs as the builder's string. A null cursor gives the empty
     * builder's string.
     */
    private String getValueFormName(Cursor cursor, String name) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        if (null != cursor) {
            while (mCursor.moveToNext()) {
                String key = mCursor.getString(mCursor.getColumnIndex("name"));
                String value = mCursor.getString(mCursor.getColumnIndex("value"));
                if (TextUtils.isEmpty(name) || !TextUtils.equals(key, name)) {
                    builder.put(key, value);
                } else {
                    return value;
                }
            }
        }
        return builder.toString();
    }

    /**
     * The Handler is created on the thread that builds this object, so onChange arrives on that
     * thread's looper. The page is called only once a delegate is set.
     */
    public ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (null != mEpgLogDelegate) {
                mEpgLogDelegate.loadJavascript(
                        String.format("onCursorChange()"));
            }
        }
    };

    /**
     * notifyForDescendants is true, so changes to URIs below this one also fire the observer;
     * getJsonFormCursor calls this before every query.
     */
    public void register(Uri uri) {
        mContext.getContentResolver()
                .registerContentObserver(uri, true, observer);
    }

    public void unregister() {
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Keeps the first delegate given; later calls are ignored while one is set.
     */
    public void setEpgLogDelegate(EpgLogDelegate delegate) {
        if (null == mEpgLogDelegate)
            mEpgLogDelegate = delegate;
    }

    /**
     * 查询内容提供者,取结果中的附加数据
     *
     * @param uri    内容地址
     * @param clause 查询条件
     * @param arg    条件参数
     * @param key    结果键
     * @return json
     */
    private String query(@NonNull Uri uri, @Nullable String clause,
                         @Nullable String[] arg, @NonNull String[] key) {
        DebugLog.log(TAG, "query: ===> url=" + uri.getHost() + uri.getPath());
        DebugLog.log(TAG, "query: getAuthority= " + uri.getAuthority());
        DebugLog.log(TAG, "query: selection= " + clause);
        DebugLog.log(TAG, "query: selectionArg= " + Arrays.toString(arg));
        DebugLog.log(TAG, "query: resultKey= " + Arrays.toString(key));
        try (Cursor cursor = mContext.getContentResolver().
                query(uri, null, clause, arg, null)) {
            // This only checks that at least one row exists; the result comes from the cursor
            // extras, not from row columns.
            if (cursor == null || !cursor.moveToNext())
                return null;
            Bundle bundle = cursor.getExtras();
            if (null == bundle)
                return null;
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < key.length; i++) {
                try {
                    // A key missing from the bundle gives null, and JSONObject.put then drops the
                    // key instead of storing null.
                    jsonObject.put(key[i], bundle.get(key[i]));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject.toString();
        }
    }

    /**
     * 按条件查询内容提供者
     *
     * @param uriInfo       路由
     * @param selectionInfo 查询条件(json)
     * @param resultKeys    结果键
     * @return json
     */
    public String getJsonFormCursor(String uriInfo, String selectionInfo,
                                    String[] resultKeys) {
        uriInfo = TextUtils.isEmpty(uriInfo) ? "" : uriInfo;
        Uri uri = Uri.parse(uriInfo);
        // 页面只能读其他应用公开且无需读权限的内容提供者
        ProviderInfo provider = TextUtils.isEmpty(uri.getAuthority()) ? null
                : mContext.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        // Returns null for an empty or unresolvable authority, a provider that is not exported,
        // one that needs a read permission, or one from this app's own package.
        if (null == provider || !provider.exported || null != provider.readPermission
                || TextUtils.equals(provider.packageName, mContext.getPackageName()))
            return null;
        String selection = null;
        String[] args = null;
        try {
            // An empty string or the literal "null" means no condition. Otherwise
            // {"uid":"7","type":"a"} becomes the selection "uid=? and type=?" with args ["7","a"],
            // following the JSON key order, and values are bound as arguments.
            if (!TextUtils.isEmpty(selectionInfo) &&
                    !"null".equalsIgnoreCase(selectionInfo)) {
                JSONObject jsonObject = new JSONObject(selectionInfo);
                Iterator<String> iterator = jsonObject.keys();
                StringBuilder builder = new StringBuilder();
                ArrayList<String> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // 条件键只能是列名
                    if (!key.matches("\\w+"))
                        return null;
                    builder.append(key).append("=?");
                    list.add(jsonObject.getString(key));
                    if (iterator.hasNext())
                        builder.append(" and ");
                }
                selection = builder.toString();
                args = list.toArray(new String[list.size()]);
            }
            // Reached only when the condition parsed; malformed JSON goes to the catch and returns
            // null without registering.
            register(uri);
            return query(uri, selection, args, resultKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取用户信息
     *
     * @param name 字段名,为空时返回全部
     * @param uri  平台路由
     * @return json
     */
    public String getUserInfo(String name, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (null == mUri || !uri.equals(mUri.toString())) {
            mUri = Uri.parse(uri);
        }
        if (null == mCursor) {
            mCursor = getCursor(mContext, mUri);
        }
        String userInfo = null;
        if (null != mCursor) {
            userInfo = getValueFormName(mCursor, name);
            mCursor.close();
            mCursor = null;
        }
        return userInfo;
    }
}
