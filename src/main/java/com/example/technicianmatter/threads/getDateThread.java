/*
 * Wraps FinalHttp GET and POST calls for a screen and reports each outcome to the caller's
 * Handler. Every request goes through the shared ObjFinalHttp client. Its result arrives as a
 * Message whose what is the success or failure code the caller chose. On success the raw response
 * text is put in the message's Bundle under "result". Parsing it as JSON only feeds the log, so a
 * body that is not JSON is still delivered. The GET method and the first POST method show the
 * caller's LoadDialogDao before the request and hide it in either callback, while thread1 leaves
 * the dialog alone.
 */
package com.example.technicianmatter.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.technicianmatter.tools.LoadDialogDao;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class getDateThread {
    LoadDialogDao dial;

    Context context;
    /**
     * Template for outgoing messages; its data is never cleared, so a failure message copied from
     * it still carries the Bundle from the last success, if there was one.
     */
    Message msg;
    Handler handler;
    /**
     * The what values sent to the caller's Handler, chosen by the caller so it can tell success
     * (Http_OK) from failure (Http_NO); both are set only in the constructor.
     */
    int Http_OK;
    int Http_NO;
    // ---------------------------------------------------------------------------------------------------

    String tag = "jiashi";

    /**
     * 构造函数
     *
     * @param context
     *            新建上下文
     * @param handler
     *            新建更新UI主线程handler
     * @param dial
     *            新建等待窗口Dialog
     * @param Http_OK
     *            网路请求成功状态码
     * @param Http_NO
     *            网路请求失败状态码
     */
    public getDateThread(Context context, Handler handler, LoadDialogDao dial, int Http_OK, int Http_NO) {
        super();
        this.context = context;
        this.handler = handler;
        this.dial = dial;
        this.Http_OK = Http_OK;
        this.Http_NO = Http_NO;
        // One Message is kept per instance; every callback fills it in and sends a copy of it, so an
        // answer still queued is not overwritten by the next one.
        msg = new Message();
    }

    /**
     * 网络请求get方法
     * @param url 网络接口
     */
    public void thread(String url) {
        dial.show();
        FinalHttp http = ObjFinalHttp.getFinalHttp();
        http.get(url, new AjaxCallBack<String>() {
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dial.hide();
                Log.d(tag, "\u5931\u8d25=");
                // Failure sends only the Http_NO code; errorNo and strMsg are not passed on to the
                // Handler.
                msg.what = Http_NO;
                handler.sendMessage(Message.obtain(msg));

            }

            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            public void onStart() {
                super.onStart();
                dial.show();
            }

            public void onSuccess(String result) {

                dial.hide();
                Log.d(tag, "\u539fresult=" + result);
                // The JSONObject serves only the log line; a JSONException is printed and the raw
                // string is still sent below.
                JSONObject j = null;
                try {
                    j = new JSONObject(result);
                    Log.d(tag, "result=" + j.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putCharSequence("result", result);
                msg.setData(bundle);
                msg.what = Http_OK;
                handler.sendMessage(Message.obtain(msg));
            }
        });
    }

    //------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 网络请求post方法
     * @param url 网络接口
     * @param params 网络接口参数
     */
    public void thread(String url, AjaxParams params) {
        // Same flow as the GET variant, except that the dialog is shown after the client is
        // fetched and params go with a POST.
        FinalHttp http = ObjFinalHttp.getFinalHttp();
        dial.show();
        http.post(url, params, new AjaxCallBack<String>() {
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dial.hide();
                msg.what = Http_NO;
                handler.sendMessage(Message.obtain(msg));
            }

            public void onStart() {
                super.onStart();
                dial.show();
            }

            ;

            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(tag, "\u539fresult=" + t);
                dial.hide();
                JSONObject j = null;
                try {
                    j = new JSONObject(t);
                    Log.d(tag, "result=" + j.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putCharSequence("result", t);
                msg.setData(bundle);
                msg.what = Http_OK;
                handler.sendMessage(Message.obtain(msg));
            }
        });
    }

    //-----------------------------------------------------------------------------------------------------------------------------------
    public void thread1(String url, AjaxParams params) {
        FinalHttp http = ObjFinalHttp.getFinalHttp();
        http.post(url, params, new AjaxCallBack<String>() {
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                msg.what = Http_NO;
                handler.sendMessage(Message.obtain(msg));

            }

            public void onStart() {
                super.onStart();
            }

            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(tag, "\u539fresult=" + t);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("result", t);
                msg.setData(bundle);
                msg.what = Http_OK;
                handler.sendMessage(Message.obtain(msg));
            }
        });
    }
}
