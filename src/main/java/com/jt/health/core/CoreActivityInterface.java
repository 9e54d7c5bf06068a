/*
 * Contract a hosting activity offers to the web view and its plugins: the Activity itself,
 * starting intents, back navigation, message delivery, a shared thread pool and starting
 * activities for a result on a plugin's behalf.
 */
package com.jt.health.core;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CoreActivityInterface {
	// Give resumed access to the Activity
	Activity getActivity();
	// Give startIntent access to the Activity
	void startIntent(Intent intent);
	//返回上一页面
	void goback();
	/**
     * Called when a message is sent to plugin.
     * 当程序接受到javascript中的消息
     * @param id            
     * @param data          
     * @return Object or null
     */
    Object onMessage(String id, Object data);
    //获取线程池
    ExecutorService getThreadPool();
    
    //强制启用插件中的onActivityResult
    void startActivityForResult(CorePlugin command, Intent intent, int requestCode);
	
}
