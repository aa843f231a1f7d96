/*
 * Stand-in for the afinal library's AjaxCallBack (net.tsz.afinal.http), which no package registry
 * serves: the callbacks that FinalHttp calls on the main thread, each doing nothing until overridden.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
