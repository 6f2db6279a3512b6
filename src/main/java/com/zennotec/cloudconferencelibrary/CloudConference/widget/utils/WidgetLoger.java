/*
 * Thin logging front end over LogUtils, switched off as a whole when CLOSE is set. The
 * single-argument overloads build the tag and a "[method][line]" prefix from the calling frame,
 * then forward to the tag-and-message overloads, which call LogUtils. debug is controlled by
 * DEBUG_CLOSED, and also by CLOSE, because it goes through i.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.utils;

import com.zennotec.android.commons.log.LogUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.ConfigProperties;

public class WidgetLoger {

	/**
	 * Both flags are read from ConfigProperties when the class initialises, and nothing here
	 * reassigns them.
	 */
	private static boolean CLOSE = ConfigProperties.LOGER_CLOSED;
	private static boolean DEBUG_CLOSED = ConfigProperties.LOGER_DEBUG_CLOSED;

	public static void v(String msg) {
		if (CLOSE) {
			return;
		}
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		StackTraceElement caller = trace[1];
		v(caller.getClassName(),
				String.format("[%s][%d]%s", caller.getMethodName(),
						caller.getLineNumber(), msg));
	}

	public static void d(String msg) {
		if (CLOSE) {
			return;
		}
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		StackTraceElement caller = trace[1];
		d(caller.getClassName(),
				String.format("[%s][%d]%s", caller.getMethodName(),
						caller.getLineNumber(), msg));
	}

	public static void i(String msg) {
		if (CLOSE) {
			return;
		}
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		StackTraceElement caller = trace[1];
		i(caller.getClassName(),
				String.format("[%s][%d]%s", caller.getMethodName(),
						caller.getLineNumber(), msg));
	}

	public static void w(String msg) {
		if (CLOSE) {
			return;
		}
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		StackTraceElement caller = trace[1];
		w(caller.getClassName(),
				String.format("[%s][%d]%s", caller.getMethodName(),
						caller.getLineNumber(), msg));
	}

	public static void e(String msg) {
		if (CLOSE) {
			return;
		}
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		StackTraceElement caller = trace[1];
		e(caller.getClassName(),
				String.format("[%s][%d]%s", caller.getMethodName(),
						caller.getLineNumber(), msg));
	}

	public static void debug(String caller, String msg) {
		if (DEBUG_CLOSED) {
			return;
		}
		// Because this goes through i, output also requires CLOSE to be false.
		i(caller, msg);
	}

	public static void v(String tag, String msg) {
		if (CLOSE) {
			return;
		}
		LogUtils.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (CLOSE) {
			return;
		}
		LogUtils.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (CLOSE) {
			return;
		}
		LogUtils.i(tag, msg);
	}

	public static void i(String tag, Exception e) {
		if (CLOSE) {
			return;
		}
		LogUtils.i(tag, e);
	}

	public static void i(String tag, Throwable e) {
		if (CLOSE) {
			return;
		}
		LogUtils.i(tag, e);
	}

	public static void w(String tag, String msg) {
		if (CLOSE) {
			return;
		}
		LogUtils.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (CLOSE) {
			return;
		}
		LogUtils.e(tag, msg);
	}

	public static void e(String tag, Exception e) {
		if (CLOSE) {
			return;
		}
		LogUtils.e(tag, e);
	}

	public static void e(String tag, Throwable e) {
		if (CLOSE) {
			return;
		}
		LogUtils.e(tag, e);
	}

	public static void trace(String tag, String msg) {
		if (CLOSE) {
			return;
		}
		LogUtils.t(tag, msg, null);
	}

}
