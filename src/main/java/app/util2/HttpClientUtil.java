/*
 * Runs HTTP GET and POST requests on the shared pool from ThreadPoolUtil and passes each response
 * body to a static EpgLogDelegate as a JavaScript call, doGet("...") or doPost("..."). Both
 * request methods return at once, and the network work, reading and delegate call happen later on
 * a pool thread. The body is read only on status 200; any other status or an I/O error leaves it
 * as the empty string, so the script side receives an empty argument rather than an error. The
 * delegate is read when a request finishes, so setCallback also affects requests already in
 * flight.
 */
package app.util2;

import app.audio.EpgLogDelegate;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpClientUtil {
    public static String TAG = "HttpClientUtil";
    /**
     * Shared by every request; while it is null, results are only logged.
     */
    public static EpgLogDelegate callback;


    /**
     * The class lock covers only handing the task to the pool, not the request itself, so calls
     * from several threads still run their requests concurrently.
     */
    public static synchronized void doGet(String url) {
        // Under the executor's default rejection policy, a full pool and a full queue make execute
        // throw RejectedExecutionException back to the caller of doGet.
        ThreadPoolUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays empty on any non-200 status, a malformed URL or an I/O failure.
                String jsonData = "";
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    // A URL with an unknown or missing protocol throws MalformedURLException here,
                    // which is caught below.
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // 设置联接超时
                    httpURLConnection.setConnectTimeout(15000);
                    // 设置读取超时
                    httpURLConnection.setReadTimeout(60 * 1000);
                    httpURLConnection.connect();
                    //如果返回CODE等于200也就是OK
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //建立输入流，用于从连接中读取数据
                        inputStream = httpURLConnection.getInputStream();
                        // The body is decoded as UTF-8 whatever charset the server declares.
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuffer sBuffer = new StringBuffer();
                        String response = "";
                        // readLine drops each line ending and the loop appends \r\n instead, so a
                        // body "a\nb" becomes "a\r\nb\r\n" before the trim below.
                        while ((response = bufferedReader.readLine()) != null) {
                            sBuffer.append(response);
                            sBuffer.append("\r\n");
                        }
                        jsonData = sBuffer.toString();
                        // Trimming removes the \r\n left after the last line, along with any
                        // whitespace at the edges of the body.
                        if (!TextUtils.isEmpty(jsonData)) {
                            jsonData = jsonData.trim();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpURLConnection != null) {
                        //断开连接
                        httpURLConnection.disconnect();
                    }
                }
                // This runs after the finally block, so an unchecked exception thrown in the try
                // ends the task before this log and the delegate call.
                Log.i(TAG, "doGet: " + jsonData);
                if (callback != null) {
                    // JSONObject.quote escapes quotes, backslashes and control characters and adds
                    // the surrounding quotes, so a body {"a":1} is sent as doGet("{\"a\":1}").
                    callback.loadJavascript("doGet(" + JSONObject.quote(jsonData) + ")");
                }
            }
        });
    }


    public static synchronized void doPost(String url, String postParam) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String jsonData = "";
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    // 设置联接超时
                    httpURLConnection.setConnectTimeout(15000);
                    // 设置读取超时
                    httpURLConnection.setReadTimeout(60 * 1000);
                    // Output must be enabled before getOutputStream can be used for the request
                    // body.
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    //设定请求头
                    httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    outputStream = httpURLConnection.getOutputStream();
                    // getBytes uses the platform default charset, which is UTF-8 on Android and so
                    // matches the header above. A null postParam throws NullPointerException,
                    // which the catches miss but the finally still reports as an empty result.
                    outputStream.write(postParam.getBytes());
                    //如果返回CODE等于200也就是OK
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = httpURLConnection.getInputStream();
                        //建立输入流，用于从连接中读取数据
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuffer sBuffer = new StringBuffer();
                        String response = "";
                        while ((response = bufferedReader.readLine()) != null) {
                            sBuffer.append(response);
                            sBuffer.append("\r\n");
                        }
                        jsonData = sBuffer.toString();
                        if (!TextUtils.isEmpty(jsonData)) {
                            jsonData = jsonData.trim();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (httpURLConnection != null) {
                        //断开连接
                        httpURLConnection.disconnect();
                    }
                    // This runs inside finally, unlike doGet, so the delegate is called even when
                    // an unchecked exception ends the try.
                    Log.i(TAG, "doPost: " + jsonData);
                    if (callback != null) {
                        callback.loadJavascript("doPost(" + JSONObject.quote(jsonData) + ")");
                    }
                }
            }
        };
        // A full pool and queue make execute throw RejectedExecutionException to the caller, as in
        // doGet.
        ThreadPoolUtil.getExecutor().execute(runnable);
    }

    /**
     * Replaces the delegate for all requests, including ones already running; passing null stops
     * delivery of results.
     */
    public static void setCallback(EpgLogDelegate callback) {
        HttpClientUtil.callback = callback;
    }


}
