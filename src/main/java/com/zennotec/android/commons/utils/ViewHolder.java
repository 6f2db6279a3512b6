package com.zennotec.android.commons.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * “优化”Adatper 的 getView 方法，避免 View 重复查找的 Holder 工具类
 * 
 * <code>
 * public View getView(int position, View convertView, ViewGroup parent) {
 *         convertView = inflater.inflate(R.layout.item_list1, null);
 *         ViewHolder.setText(convertView, R.id.title, "标题");
 *         ViewHolder.setText(convertView, R.id.subtitle, "副标题");
 *         return convertView;
 *     }
 * </code>
 */
public class ViewHolder {

	public static <T extends View> T get(View view, int id) {
		// The view's tag holds this cache, so the tag must not hold anything else. A tag of
		// another type throws ClassCastException here.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (null == viewHolder) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (null == childView) {
			childView = view.findViewById(id);
			// An id that is not found caches null, so the lookup repeats on every call.
			viewHolder.put(id, childView);
		}
		// Unchecked cast, so the caller's target type must match the child's real class.
		return (T) childView;
	}

	public static void setText(View view, int viewId, CharSequence text) {
		// An id that is not found gives null here, and setText then throws NullPointerException.
		TextView tv = get(view, viewId);
		tv.setText(text);
	}

}
