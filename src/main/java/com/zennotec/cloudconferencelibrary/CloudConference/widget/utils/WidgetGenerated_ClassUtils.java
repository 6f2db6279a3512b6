/*
 * Maps a class to a companion class whose canonical name is the same with "_" appended, and
 * creates an instance of it with the no-argument constructor. get resolves the class and
 * newInstance builds on it. A null argument, an unknown name or a failed construction is logged
 * and returns null.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.utils;

import com.zennotec.android.commons.log.LogUtils;

/**
 * 查找并实例化类名以"_"结尾的生成类
 * 
 *
 */
public class WidgetGenerated_ClassUtils {

    public static final String TAG = "GenerClsUtils"; 

    /**
     * 获取生成类Class
     * 
     * @param clazz
     *            类定义
     * @return 生成类定义，找不到时返回null
     */
    @SuppressWarnings("rawtypes")
    public static Class get(Class clazz) {
        if (clazz == null) {
            LogUtils.i(TAG, "Class argument is null");
            return null;
        } else {
            LogUtils.i(TAG, "Class argument is " + clazz.getCanonicalName());
        }

        // A class whose name already ends in "_" is treated as the generated class itself.
        if (clazz.getCanonicalName().endsWith("_")) {
            return clazz;
        }

        // For example, com.app.Foo is looked up as com.app.Foo_.
        String newClassName = clazz.getCanonicalName() + "_";
        try {
            return (Class) Class.forName(newClassName);
        } catch (ClassNotFoundException e) {
            WidgetLoger.e(TAG, e);
            new RuntimeException("Cannot find class for" + newClassName, e);
        }
        // A lookup failure ends here with null.
        return null;
    }

    /**
     * 为生成类的构造对象泛型化
     * 
     * @param clazz
     *            类定义
     * @return 类对象，实例化失败时返回null
     */
    public static <T> T newInstance(Class<T> clazz) {
        Class<T> generatedClass = get(clazz);
        if (generatedClass == null) {
            return null;
        }
        T instance;
        try {
            // This needs an accessible no-argument constructor; otherwise the caught exception is
            // logged and null is returned.
            instance = generatedClass.newInstance();
            return instance;
        } catch (InstantiationException e) {
            WidgetLoger.e(TAG, e);
        } catch (IllegalAccessException e) {
            WidgetLoger.e(TAG, e);
        }
        return null;
    }

}
