/*
 * Turns an xUtils string response into a typed BaseEntity and reports it to subclasses through
 * doSuccess or doFailure. It shows the subclass's dialog on start and dismisses it on success,
 * error or cancel. The response is rewritten by filterRespondResult, parsed into the class given
 * to the constructor and dispatched by its return code. doFailure gets reason 1 for transport or
 * parsing exceptions and reason 2 for a non-zero code that ErrorCodeControl leaves unhandled.
 */
package com.norbenor.carrental.network;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norbenor.carrental.NorbeNorShareApplication;
import com.norbenor.carrental.control.ErrorCodeControl;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class NetWorkCallBack<T extends BaseEntity> implements Callback.ProgressCallback<String>{
	private Class<?> classOfEntity;
	private String requestUrl;
	protected Object userTag;
	private void dismissProgress() {
		// Exceptions from dismiss and show are swallowed so that response handling goes on.
		if (getDialog() != null && getDialog().isShowing()) {
			try {
				getDialog().dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void showProgress() {
		if (enableDialog() && getDialog() != null && !getDialog().isShowing()) {
			try {
				getDialog().show();
			} catch (Exception e) {
			}
		}
	}

	public boolean enableDialog() {
		return true;
	}

	public NetWorkCallBack(Class<?> class_of_entity) {
		this.classOfEntity = class_of_entity;
	}

	public String filterRespondResult(String response) {
		return response;
	}

	/**
	 * Null or unparseable input becomes code "3" with a parse-error message. Since that code is
	 * not "0", onSuccess routes it to the failure path.
	 */
	public BaseEntity getEntity(String respondResultStr, Class<?> Mclass_of_entity) {
		BaseEntity baseEntity;
		if (null != respondResultStr) {
			baseEntity = JsonUtils.parseMainBeanFromJson(respondResultStr, Mclass_of_entity);
			if (baseEntity == null) {
				baseEntity = new BaseEntity(String.valueOf(3), "解析错误");
			}
		} else {
			baseEntity = new BaseEntity(String.valueOf(3), "解析错误");
		}

		return baseEntity;
	}

	public abstract Dialog getDialog();

	@Override
	public void onWaiting() {

	}

	@Override
	public void onStarted() {
		showProgress();
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {

	}

	@Override
	public void onSuccess(String result) {
		Log.w("bbbbbbbb_networksuccess",result);
		// Every occurrence is replaced, in keys and values alike, before parsing and before
		// saveRespondResult sees the text.
		if (result.contains("package"))
			result = result.replace("package", "mypackage");
		if (TextUtils.isEmpty(result) && getRequestUrl().contains(URLConstant.BASE_URL)){
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("error_url",getRequestUrl());
		}
		dismissProgress();
		try {
			BaseEntity entity = getEntity(filterRespondResult(result), this.classOfEntity);
			if(entity.isResultOk()){
				// saveRespondResult receives the rewritten string, not the output of
				// filterRespondResult.
				saveRespondResult(result);
				doSuccess((T) entity);
			}else {
				// ErrorCodeControl gets the first chance, and doFailure runs only when it returns
				// false. Example: a return_code of "5" left unhandled there gives doFailure(2,
				// "5", message).
				if (ErrorCodeControl.doByErrorCode(NorbeNorShareApplication.getCurrentActivity(), entity) == false) {
					doFailure(2, entity.getErrorCode(), entity.getErrorMessage());
				}
			}
		} catch (Exception e) {
			if (e instanceof InterruptedIOException) {
			} else if (e instanceof UnknownHostException) {
			} else if (e instanceof SocketTimeoutException) {
				Toast.makeText(NorbeNorShareApplication.getCurrentActivity(), "请求超时", Toast.LENGTH_SHORT).show();
			}
			// Exceptions from parsing or from doSuccess itself are reported as reason 1 through
			// onError.
			onError(e, true);
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		if (ex instanceof HttpException) {
			HttpException httpEx = (HttpException) ex;
			int responseCode = httpEx.getCode();
			String responseMsg = httpEx.getMessage();
			httpEx.getResult();
			Log.w("bbbbbbbb_httpnetwork",responseCode+""+responseMsg);
			dismissProgress();
			// Non-HTTP errors pass a null errorCode, while an HTTP 404 passes "404".
			doFailure(1, ""+responseCode, responseMsg);
		} else { // 其他错误
			String msg = ex.getMessage();
			Log.w("bbbbbbbb_networkfails",msg + "错误");
			dismissProgress();
			doFailure(1, null, msg);
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		Log.w("onCancelled","asdasdasdasdada");
		dismissProgress();
	}

	@Override
	public void onFinished() {
		Log.w("onFinished","asdasdasdasdada");
	}

	public abstract void doSuccess(T result);

	public abstract void doFailure(int reason, String errorCode, String message);

	public void saveRespondResult(String result) {

	}

	/**
	 * Callers set this before the request, and onSuccess reads it when the body is empty.
	 */
	public final void setRequestUrl(String url) {
		this.requestUrl = url;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public final String getRequestUrl() {
		return this.requestUrl;
	}

	public Object getUserTag() {
		return this.userTag;
	}
}
