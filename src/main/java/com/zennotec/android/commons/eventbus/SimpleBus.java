/*
 * Posts EventMessage objects holding a code, an optional message and data on a private EventBus.
 * The instance registers itself on construction, so only its own onEvent and onEventMainThread
 * overrides receive them until destroy unregisters it.
 */
package com.zennotec.android.commons.eventbus;

import de.greenrobot.event.EventBus;

public abstract class SimpleBus<T> {

	EventBus eventBus = new EventBus();

	public SimpleBus() {
		eventBus.register(this);
	}

	/**
	 * Defaults to false and is set only by the second constructor, after registration; callers
	 * read it through isPostEventOnFinish.
	 */
	boolean postEventOnFinish = false;

	public SimpleBus(boolean postEventOnFinish) {
		eventBus.register(this);
		this.postEventOnFinish = postEventOnFinish;
	}

	public void onEvent(EventMessage<T> event) {

	}

	public void onEventMainThread(EventMessage<T> event) {

	}

	/**
	 * 
	 * @param code
	 *            事件码
	 * @param data
	 *            消息数据
	 */
	public void postEvent(int code, T data) {
		eventBus.post(new EventMessage<T>(code, data));
	}

	public void postEvent(int code) {
		eventBus.post(new EventMessage<T>(code));
	}

	/**
	 * 
	 * @param code
	 *            事件码
	 * @param message
	 *            对应事件码的描述信息
	 * @param data
	 *            消息数据
	 */
	public void postEvent(int code, String message, T data) {
		eventBus.post(new EventMessage<T>(code, message, data));
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public boolean isPostEventOnFinish() {
		return postEventOnFinish;
	}

	public void destroy() {
		eventBus.unregister(this);
	}

}
