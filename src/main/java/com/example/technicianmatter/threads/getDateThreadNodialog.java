/*
 * Follows the same request-to-Handler flow as getDateThread, but builds its own LoadDialogDao from
 * the given Context instead of taking one. Each request uses the shared ObjFinalHttp client. It
 * reports to the Handler with Http_OK plus the raw text under "result", or with Http_NO. Only the
 * GET method shows the dialog, while all three methods hide it when their request ends. So a POST
 * on the same instance can close a dialog opened by an earlier GET.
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

public class getDateThreadNodialog {

    Context context;
    /**
     * Shared template; setData is never undone, so a later failure copy keeps the last successful
     * "result" Bundle.
     */
    Message msg;
    Handler handler;
    int Http_OK;
    int Http_NO;
    LoadDialogDao dial;
    // ---------------------------------------------------------------------------------------------------

    String tag = "jiashi";

    /**
     * No dialog is passed in here; Http_OK and Http_NO become the what values sent to handler.
     */
    public getDateThreadNodialog(Context context, Handler handler, int Http_OK, int Http_NO) {
        super();
        this.context = context;
        this.handler = handler;
        this.Http_OK = Http_OK;
        this.Http_NO = Http_NO;
        // A single Message is filled in by all requests made through this instance; each sends a
        // copy of it.
        msg = new Message();
        // Created once per instance and reused by every request made through it.
        dial = new LoadDialogDao(context, "\u6b63\u5728\u8bf7\u6c42");
    }

    /**
     *
     * @param url
     *            网络接口
     */
    public void thread(String url) {
        // Only this method shows the dialog before requesting; onStart here adds nothing.
        dial.show();
        FinalHttp http = ObjFinalHttp.getFinalHttp();
        http.get(url, new AjaxCallBack<String>() {
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The failure carries no error details: errorNo and strMsg are not forwarded.
                msg.what = Http_NO;
                handler.sendMessage(Message.obtain(msg));
                dial.hide();
            }

            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            public void onStart() {
                super.onStart();
            }

            public void onSuccess(String result) {
                // j serves only the second log line; a JSONException is printed and the raw string
                // is still delivered.
                JSONObject j = null;
                dial.hide();
                Log.d(tag, "result=" + result);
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
     *
     * @param url
     *            网络接口
     * @param params
     *            新建post接口的参数
     */
    public void thread(String url, AjaxParams params) {
        // POST that never shows the dialog yet hides it in both callbacks, closing one left open
        // by thread(url).
        FinalHttp http = ObjFinalHttp.getFinalHttp();
        http.post(url, params, new AjaxCallBack<String>() {
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dial.hide();
                msg.what = Http_NO;
                handler.sendMessage(Message.obtain(msg));

            }

            public void onStart() {
                super.onStart();
            }

            ;

            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject j = null;
                dial.hide();
                try {
                    j = new JSONObject(t);
                    Log.d(tag, "result=" + j.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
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
    public void threadNo(String url, AjaxParams params) {
        // Same outcome as thread(url, params): the parsed object is discarded, so the parse only
        // prints a stack trace for a non-JSON body, and the raw text is logged afterwards.
        FinalHttp http = ObjFinalHttp.getFinalHttp();
        http.post(url, params, new AjaxCallBack<String>() {
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dial.hide();
                msg.what = Http_NO;
                handler.sendMessage(Message.obtain(msg));
            }

            public void onStart() {
                super.onStart();
            }

            public void onSuccess(String t) {
                super.onSuccess(t);
                dial.hide();
                try {
                    new JSONObject(t);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(tag, "result=" + t);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("result", t);
                msg.setData(bundle);
                msg.what = Http_OK;
                handler.sendMessage(Message.obtain(msg));
            }
        });
    }
}
