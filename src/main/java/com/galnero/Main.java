/*
 * Holds process-wide state that the activities and the LuaRunner engine share: the configuration
 * package path, a list of registered activities, and many thread-safe lists. addNodeDetail and
 * addTranslation check each entry before appending it, and on a rejection they write a message to
 * messageLog instead of throwing. reload clears every list except resultList and unusedList and
 * then starts the engine on a new thread, so 引擎 must be assigned before it is called, as
 * MainActivity.initApp does. Depending on the 日志 preference, onCreate either sets up analytics or
 * installs a crash handler.
 */
package com.galnero;

import app.photo.CrashReporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.data.NodeInfo;
import app.data.PlainEntry;

import java.util.ArrayList;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import androidx.activity.SwitchTask;

import app.util.AppUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import app.lua.LuaRunner;

public class Main extends Application{

	/**
	 * Passed as both arguments to CrashReporter in onCreate.
	 */
	public final Main app=this;
	
	/**
	 * Default only; onCreate replaces it with the 配置包 preference when that preference is set.
	 */
	public String 配置包路径="/storage/emulated/0/GalneRo/1.15配置包.zip";
	
	public ArrayList activityStack;
	
	public LuaRunner 引擎;
	
	/**
	 * CopyOnWriteArrayList lets the engine thread append while other threads iterate, without
	 * ConcurrentModificationException.
	 */
	public final CopyOnWriteArrayList nodeList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList fileList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList keyList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList pendingList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList nodeDetails=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList resultList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList nodeDetailList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList extraList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList translationList=new CopyOnWriteArrayList();
	
	/**
	 * Holds both the key and the value of every accepted translation, so a later entry that reuses
	 * either string on either side is refused.
	 */
	public final CopyOnWriteArrayList translatedKeys=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList errorList=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList messageLog=new CopyOnWriteArrayList();
	
	public final CopyOnWriteArrayList unusedList=new CopyOnWriteArrayList();
	
	/**
	 * Checks nodeName, key and message in that order; the first empty one is logged and the entry
	 * is dropped.
	 */
	public void addNodeDetail(NodeInfo info){
		String nodeName=info.nodeName;
		if(nodeName.isEmpty()){
			nodeName="创建key详情时 节点名无效，不能为空";
			messageLog.add(nodeName);
			return;
		}
		String key=info.key;
		if(key.isEmpty()){
			key=String.format("往 “%s” 节创建详情时，未设置key",nodeName);
			messageLog.add(key);
			return;
		}
		String message=info.message;
		if(message.isEmpty()){
			message=String.format("往 “%s” 节创建 “%s” 详情时，设置了一个无效的详情消息",nodeName,key);
			messageLog.add(message);
			return;
		}
		nodeDetailList.add(info);
	}
	
	/**
	 * Branch order decides which message is logged. For example, after key "a" / value "b" is
	 * accepted, key "b" / value "c" fails the second check. An entry with both sides empty reports
	 * the equal-content message rather than an empty-value one.
	 */
	public void addTranslation(PlainEntry entry){
		if(translatedKeys.contains(entry.value)){
			String message=String.format("创建key翻译， “%s” 已存在，避免翻译错乱无法添加",entry.value);
			messageLog.add(message);
		}else if(translatedKeys.contains(entry.key)){
			String message=String.format("创建key翻译， “%s” 已存在，避免翻译错乱无法添加",entry.key);
			messageLog.add(message);
		}else if(entry.value.equals(entry.key)){
			String message=String.format("创建key翻译 内容为： “%s” 时，key与value内容一致，避免翻译错乱无法添加",entry.key);
			messageLog.add(message);
		}else if(entry.value.isEmpty()){
			String message="创建key翻译， value值无效";
			messageLog.add(message);
        }else if(entry.key.isEmpty()){
            String message="创建key翻译， key值无效";
            messageLog.add(message);
        }else{
			translatedKeys.add(entry.value);
			translatedKeys.add(entry.key);
			translationList.add(entry);
		}
	}
	
	public void reload(Context context){
		translatedKeys.clear();
		messageLog.clear();
		nodeList.clear();
		fileList.clear();
		keyList.clear();
		pendingList.clear();
		nodeDetails.clear();
		nodeDetailList.clear();
		extraList.clear();
		translationList.clear();
		errorList.clear();
		// Points the engine at the calling context before the thread starts, so the task runs
		// against the new activity.
		引擎.context=context;
		引擎.assets=null;
		引擎.app.messageLog.clear();
		//在新线程中运行引擎任务
		new Thread(new SwitchTask(14,引擎)).start();
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		activityStack=new ArrayList();
		AppUtil.context=getApplicationContext();
		SharedPreferences prefs=getSharedPreferences("set",MODE_PRIVATE);
		配置包路径=prefs.getString("配置包",配置包路径);
		// Defaults to true. The crash reporter is installed only when analytics is turned off.
		if(prefs.getBoolean("日志",true)){
			UMConfigure.init(this,"YOUR_UMENG_APPKEY","葫芦侠", UMConfigure.DEVICE_TYPE_PHONE,null);//pushSecret < 友盟后台(设置>组件>推送) 获取的推送密钥
			MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
			UMConfigure.setProcessEvent(true);
		}else{
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(app,app));
		}
	}
	
	public void logMessage(String msg){
		messageLog.add(msg);
	}
	
	/**
	 * Ignores an activity that is already registered, so finishActivities never finishes it twice.
	 */
	public void registerActivity(Activity activity){
		if(!activityStack.contains(activity)){
			activityStack.add(activity);
		}
	}
	
	/**
	 * Finishes every registered activity but leaves them in activityStack.
	 */
	public void finishActivities(){
		for(Activity activity:(Iterable<Activity>) activityStack){
			if(activityStack!=null){
				activity.finish();
			}
		}
	}
	
}
