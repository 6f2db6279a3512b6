/*
 * Base for the service each pull alarm starts: every start re-arms the next alarm through
 * NoticePuller.buildPuller with the subclass's class, then runs the subclass's work.
 */
package com.zennotec.android.commons.notice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 消息服务基类，各app推送处理服务的启动类都必须是本抽象类的实现类。
 */
public abstract class AbstractNoticeService extends Service{
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // The next alarm is set before run(), so it is already pending if run() throws.
        NoticePuller.buildPuller(thisClass());
        run();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * 实现类的实现方式通常是发起相关的任务线程
     */
    protected abstract void run();
    
    /**
     * 返回实现类的类对象，一般是返回this.class
     * @return 实现类的类实例
     */
    protected abstract Class<?> thisClass();
}
