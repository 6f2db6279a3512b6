/*
 * Base for result buses that each own a private EventBus and register themselves on construction.
 * Results posted through postEvent reach only this instance's onEvent override, on the posting
 * thread, and onEventMainThread, on the main thread, until destroy unregisters it. A raw JSON
 * response is parsed into an ApiResultBean, and a failed parse is posted as a code 10101 error.
 */
package com.zennotec.android.commons.eventbus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zennotec.android.commons.http.ApiResultBean;
import com.zennotec.android.commons.log.LogUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 自定义消息类，将web-api返回的结果封装到ApiResultBean里面，提供统一的调用方式。
 */
public abstract class ApiResultBus<T> {
	private String TAG = this.getClass().getSimpleName();
	EventBus eventBus = new EventBus();

	public ApiResultBus() {
		eventBus.register(this);
	}

	public void onEvent(ApiResultBean<T> event) {

	}

	public void onEventMainThread(ApiResultBean<T> event) {

	}

	public void postEventSuccess() {
		this.postEvent(1);
	}

	public void postEvent(int code) {
		this.postEvent(code, null);
	}

	public void postEvent(int code, String msg) {
		this.postEvent(new ApiResultBean<T>(code, msg));
	}

	public void postEvent(ApiResultBean<T> result) {
		eventBus.post(result);
	}

	public void postEvent(String result) {
		// The runtime class must extend ApiResultBus directly with a concrete type argument, as in
		// new ApiResultBus<User>(){}; otherwise this cast throws before the try.
		final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		@SuppressWarnings("unchecked")
		ApiResultBean<T> resultBean = null;
		try {
			resultBean = JSON.parseObject(result, new TypeReference<ApiResultBean<T>>() {
			});
			if (resultBean == null) {
				throw new IllegalArgumentException("empty api result");
			}
		} catch (Exception ex) {
			LogUtils.e(TAG, "解析api结果出错，可能是非标准化数据", ex);
			resultBean = new ApiResultBean<>();
			resultBean.setCode(10101);
			resultBean.setMessage("服务端数据加载出错，请联系管理员");
			eventBus.post(resultBean);
			return;
		}

		// T inside the TypeReference is the class's type variable, not a concrete type, so data
		// can arrive as a generic JSON value and is re-parsed into the resolved type.
		if (resultBean.getData() instanceof JSON) {
			resultBean.setData(JSON.parseObject(resultBean.getData().toString(), type));
		}
		eventBus.post(resultBean);
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public void destroy() {
		eventBus.unregister(this);
	}

	public TypeReference<ApiResultBean<T>> getDataType() {
		return new TypeReference<ApiResultBean<T>>() {
		};
	}
}
