/*
 * Tracks how a user reached each activity and reports page open and close times to
 * SkyServerLogger. startActivity stamps the outgoing intent with root and parent class names and
 * JSON extras. onCreate in the started activity reads them back, stores them in a
 * SharedPreferences file named after its own class, and records that class as the current
 * activity. onPageOpen/onPageClose and onViewPageOpen/onViewPageClose queue runnables on one
 * shared single-thread executor; these store the open time and, on close, read it back to compute
 * a duration. onCreate must run before any of those queueing methods, because only it creates the
 * executor.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 
 * 该类用于进行导流跳转，并记录导流跳 转的路径，日志等
 * 
 * 
 */
public class SkyStartActivity {

		/**
		 * Name of the SharedPreferences file that holds the single last-saved activity name,
		 * shared by all activities.
		 */
		public static final String TABLE_KEY_CURRENT_ACTIVITY = "table_key_current_activity";
		
		/**
		 * Key inside the per-class preferences file named after an activity's class name; root
		 * class, parent class, both extras and the open time all live in that one file.
		 */
		public static final String PREFERENCE_KEY_ROOT_CLS = "preference_key_roor_cls";
		
		public static final String PREFERENCE_KEY_PARENT_CLS = "preference_key_parent_cls";
		
		/**
		 * Key inside the TABLE_KEY_CURRENT_ACTIVITY file, not inside the per-class files.
		 */
		public static final String PREFERENCE_KEY_CURRENT_ACTIVITY_NAME = "preference_key_activity_name";
				
		/**
		 * Also used in the package:name files that inner pages use for their open time.
		 */
		public static final String PREFERENCE_KEY_TIME_STARTED = "preference_key_time_started";
	
		public static final String PREFERENCE_KEY_PARENT_EXTRA = "preference_key_parent_extra";
		
		public static final String PREFERENCE_KEY_ROOT_EXTRA = "preference_key_root_extra";
		
		/**
		 * The PAGE_* keys are intent extras written by pageRateIntent on the way out and read by
		 * onCreate in the started activity.
		 */
		public static final String PAGE_PAR_CLASS_KEY = "page_parent_cls_key";

		public static final String PAGE_ROOT_CLASS_KEY = "page_root_cls_key";
		
		public static final String PAGE_PARENT_EXTRA = "page_parent_extra";
		
		public static final String PAGE_ROOT_EXTRA = "page_root_extra";

		/**
		 * Created lazily by onCreate. Every page and inner-page log method submits to it, so tasks
		 * run one at a time in submission order, and an open submitted earlier is stored before a
		 * later close reads it.
		 */
		public static ExecutorService pageRateLogExcutor;
		
		/**
		 * Logs one open or close event for an activity on the executor thread.
		 */
		private static class PageRateRunnable implements Runnable {
			
			/**
			 * Held weakly so a queued task does not keep a finished activity alive; run returns
			 * silently if it has been collected.
			 */
			public WeakReference<Activity> mAcivityRef ;
			
			public boolean mIsPageOpen = false;
			
			
			/**
			 * 详细参数的地儿
			 */
			public Map<String, String> curDetailMap;

			public PageRateRunnable(Activity acivity, boolean isPageOpen,Map<String, String> map) {
				mAcivityRef = new WeakReference<Activity>(acivity);
				mIsPageOpen = isPageOpen;
				// Copies the entries so that changes the caller makes after submit do not alter
				// what is logged. A null map leaves curDetailMap null, and the detail JSON stays
				// empty.
				if (map != null) {
					curDetailMap = new HashMap<String, String>();
					curDetailMap.putAll(map);
				}
			}

			@Override
			public void run() {
				// The activity may have been garbage-collected between submit and run; in that
				// case nothing is stored or logged.
				if (mAcivityRef == null || mAcivityRef.get() == null) {
					return;
				}
				// Start and end times are sent as text to the second, in the device's default time
				// zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				if (mIsPageOpen) {
					/**
					 * 页面打开
					 */
					long currentTimeMillis = System.currentTimeMillis();
					// The open time goes to the activity's own preferences file so that the
					// matching close, run later, can compute the duration; a second open
					// overwrites it.
					saveStartedTime(mAcivityRef.get(),currentTimeMillis);
					String startTime =  sdf.format(new Date(currentTimeMillis));
					// The fully qualified class name is both the case id and the preferences file
					// name used by the lookups below.
					String caseId = mAcivityRef.get().getClass().getName();
					String detailParams = "";
					/**
					 * 将详细参数转成json格式
					 */
					if (curDetailMap != null && curDetailMap.size() > 0) {
						detailParams = SkyJSONUtil.getInstance()
								.compile(curDetailMap);
					}
					
					/**
					 * 父页面名字
					 */
					String parentNameStr = null;
					// Parent, root and their extras come from what onCreate saved. Each getter
					// returns null for a missing or empty value, which is turned back into an
					// empty string for the logger.
					parentNameStr =getParentClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					if (parentNameStr == null) {
						parentNameStr = "";
					}
					
					String parentParamsStr = null;
					parentParamsStr = getParentExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					if (parentParamsStr == null) {
						parentParamsStr = "";
					}
					
					String rootNameStr =getRootClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					if (rootNameStr == null) {
						rootNameStr = "";
					}
					
					
					String rootParamsStr = null;
					rootParamsStr = getRootExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					if (rootParamsStr == null) {
						rootParamsStr = "";
					} 
					SkyServerLogger.submitPageRateStart(mAcivityRef.get(),
						caseId, parentNameStr,rootNameStr,detailParams,parentParamsStr,rootParamsStr, startTime);
					
				} else {
					// 0 means no open time was ever saved for this class; it is the default
					// returned by getStartdTime. The saved start is not cleared by a close, so a
					// second close without a new open measures from the same start.
					long timeStarted = getStartdTime(mAcivityRef.get());
					long endTimeStamp = System.currentTimeMillis();
					String caseId = mAcivityRef.get().getClass().getName();
					String detailParams = "";

					if (curDetailMap != null && curDetailMap.size() > 0) {
						detailParams = SkyJSONUtil.getInstance()
								.compile(curDetailMap);
					}
					
					/**
					 * 父页面名字
					 */
					String parentNameStr = null;
					parentNameStr =getParentClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					if (parentNameStr == null) {
						parentNameStr = "";
					}
					
					
					String parentParamsStr = null;
					parentParamsStr = getParentExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					if (parentParamsStr == null) {
						parentParamsStr = "";
					}
					
					
					String rootNameStr =getRootClsName(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					if (rootNameStr == null) {
						rootNameStr = "";
					}
					
					
					String rootParamsStr = null;
					rootParamsStr = getRootExtraParam(mAcivityRef.get(),mAcivityRef.get().getClass().getName());
					
					if (rootParamsStr == null) {
						rootParamsStr = "";
					}
					
							
					// A duration is reported only when a start was saved and it is not after now.
					// For example, start 1000 ms and end 4500 ms give 3500, sent as the string
					// "3500"; Math.abs leaves it unchanged because the difference was already
					// checked to be non-negative.
					if (timeStarted != 0 && (endTimeStamp - timeStarted) >= 0) {
						String startT = sdf.format(new Date(timeStarted));
						String endTime =  sdf.format(new Date(endTimeStamp));
						long durationFinal = Math
								.abs(endTimeStamp - timeStarted);
						
						SkyServerLogger.submitPageRateEnd(mAcivityRef.get(),
								caseId, parentNameStr,rootNameStr, detailParams,parentParamsStr,rootParamsStr,
								startT, Long.valueOf(durationFinal).toString(),
								endTime);
						return;
					}
					// Otherwise, with no saved start or a start later than now, the close is still
					// submitted, with start and duration both "0" marking it as an error record.
					SkyLogger.e("PAGE_RATE",
							"error because not log in page open ! start time == 0");
					String endTime = sdf.format(new Date(endTimeStamp));
					/**
					 * 用于标志是错误日志
					 */
					SkyServerLogger.submitPageRateEnd(mAcivityRef.get(),
							caseId, parentNameStr,rootNameStr, detailParams,parentParamsStr,rootParamsStr, "0",
							Long.valueOf("0").toString(), endTime);
					
		
				}
				
				
			}
			
		}
		
		/**
		 * 
		 * 初始化日志线程，并保存当前页面的根页面和父页面信息
		 */
		public static void onCreate(Activity activity) {
			// Lazy creation. onCreate must run once before any onPage* or onViewPage* call,
			// because those use the executor directly.
			if (pageRateLogExcutor == null) {
				pageRateLogExcutor =  Executors.newSingleThreadExecutor();
			}
			Intent intent = activity.getIntent();
			String parentClsName = intent.getStringExtra(PAGE_PAR_CLASS_KEY);
			String rootClsName = intent.getStringExtra(PAGE_ROOT_CLASS_KEY);
			String parentExtra = intent.getStringExtra(PAGE_PARENT_EXTRA);
			String rootExtra = intent.getStringExtra(PAGE_ROOT_EXTRA);
			String currentClsName = activity.getClass().getName();
			// Both class extras must be present for this to count as a tracked jump. If either is
			// missing, as when the activity is launched without this class's startActivity, it
			// records itself as root with an empty parent and empty extras.
			if (parentClsName != null && rootClsName != null) {
				saveRootClsAndParentClsName(activity, rootClsName, rootExtra, parentClsName, parentExtra);
			} else {
				/**
				 * 没有跳转信息，自己就是根页面
				 */
				saveRootClsAndParentClsName(activity, currentClsName, "", "", "");
			}
		}
		
		/**
		 * 
		 * 该方法可以记录页面打开日志
		 * 
		 * @param activity
		 *            当前打开的页面
		 * @param detailMap
		 *            当前页面的额外信息
		 */
		public static void onPageOpen(Activity activity, Map<String, String> detailMap) {
			 // Only queues the work; the event is dropped if the activity is gone by the time the
			 // task runs.
			 pageRateLogExcutor.submit(new PageRateRunnable(activity,true, detailMap));
			
		}

		/**
		 * 该方法可以记录页面关闭日志，请参考 {@link #onPageOpen(Activity, Map)}
		 * 
		 * @param activity
		 *            当前关闭的页面
		 */
		public static void onPageClose(Activity activity, Map<String, String> detailMap) {
			 pageRateLogExcutor.submit(new PageRateRunnable(activity,false, detailMap));
		}

		
		
		/**
		 * Same as the map overload with no detail, so the logged detail JSON is empty.
		 */
		public static void onPageOpen(Activity activity) {
			 pageRateLogExcutor.submit(new PageRateRunnable(activity,true, null));
			
		}

		
		public static void onPageClose(Activity activity) {
			 pageRateLogExcutor.submit(new PageRateRunnable(activity,false, null));
		}
		

		
		/**
		 * 
		 * 内部页面日志，三个参数，参数意义如下： @param context 当前业务context @param name 当前打开的内部页面的名字
		 * 比如在List<view>中切换 getImageView 直接输入 ImageView
		 * 
		 * @param map 详细参数
		 */
		public static void onViewPageOpen(Context context, String name, Map<String, String> map) {
			 // Inner pages are keyed by package name plus the given name, e.g. package a.b and
			 // name ImageView give a.b:ImageView. That key is both the case id and the preferences
			 // file for the open time.
			 pageRateLogExcutor.submit(new InnerPageRateRunnable(context,name,true, map));
		}
		
		/**
		 * 内部页面日志，三个参数，参数意义如下： @param context 当前业务context @param name 当前关闭的内部页面的名字
		 * 比如在List<view>中切换 getImageView 直接输入 ImageView
		 */
		public static void onViewPageClose(Context context, String name, Map<String, String> map) {
			 pageRateLogExcutor.submit(new InnerPageRateRunnable(context,name,false, map));
		}
		
		
		/**
		 * Logs the open or close of a named view inside an activity. Unlike PageRateRunnable, it
		 * takes parent and root from the last activity saved by saveCurrentActivityName.
		 */
		private static class InnerPageRateRunnable implements Runnable {
			
			public WeakReference<Context> mContextRef ;
			
			public boolean mIsInnerPageOpen = false;
			
			public String mInnerPageName  = null;
			
			/**
			 * 详细参数的地儿
			 */
			public Map<String, String> curInnerDetailMap;

			public InnerPageRateRunnable(Context context, String name,boolean isPageOpen, Map<String, String> detailMap) {
				mContextRef = new WeakReference<Context>(context);
				mInnerPageName = name;
				mIsInnerPageOpen = isPageOpen;
				if (detailMap != null) {
					curInnerDetailMap = new HashMap<String, String>();
					curInnerDetailMap.putAll(detailMap);
				}
			}

			@Override
			public void run() {
				// A collected context means the event is dropped with nothing stored or logged.
				if (mContextRef == null || mContextRef.get() == null) {
					return;
				}
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				
				if (mIsInnerPageOpen) {
					long currentTimeMillis = System.currentTimeMillis();
					// The open time is stored in a per-name file, so inner pages with different
					// names are timed independently, and reopening the same name overwrites its
					// start.
					saveInnerPageStartedTime(mContextRef.get(), mInnerPageName, currentTimeMillis);
					String startTime =  sdf.format(new Date(currentTimeMillis));
					String caseId = mContextRef.get().getPackageName() + ":" + mInnerPageName;
					String detailParams = "";
					if (curInnerDetailMap != null && curInnerDetailMap.size() > 0) {
						detailParams = SkyJSONUtil.getInstance()
								.compile(curInnerDetailMap);
					}
					// If no activity was ever saved, the event is sent with empty parent, root and
					// extras, and no lookups are made.
					String currentActivityName = getCurrentActivityName(mContextRef.get());
					if (currentActivityName == null || currentActivityName.length() == 0) {
						/**
						 * 父页面为空
						 */
						SkyServerLogger.submitPageRateStart(mContextRef.get(), caseId, "","", detailParams,"","", startTime);
						return;
					}
					
					
					String parentCls = null;
					// The lookups use the current activity's class name as the file name, so the
					// inner page inherits that activity's root and parent rather than taking the
					// activity as its parent.
					parentCls =getParentClsName(mContextRef.get(), currentActivityName);
					if (parentCls == null) {
						parentCls = "";
					}
					
					String parentParamsStr = null;
					parentParamsStr = getParentExtraParam(mContextRef.get(),currentActivityName);
					
					
					if (parentParamsStr == null) {
						parentParamsStr = "";
					}
					
					String rootCls =getRootClsName(mContextRef.get(), currentActivityName);
					if (rootCls == null) {
						rootCls = "";
					}
					
					String rootParamsStr = null;
					rootParamsStr = getRootExtraParam(mContextRef.get(),currentActivityName);
					if (rootParamsStr == null) {
						rootParamsStr = "";
					}
					
					SkyServerLogger.submitPageRateStart(mContextRef.get(), caseId, parentCls,rootCls, detailParams,parentParamsStr,rootParamsStr, startTime);
					return;
				} else {
					// Read before the current-activity check so both branches below use the same
					// start; it is 0 if no open was stored under this name.
					long timeStarted = getInnerPageStartdTime(mContextRef.get(),mInnerPageName );
					long endTimeStamp = System.currentTimeMillis();
					String caseId = mContextRef.get().getPackageName() + ":" + mInnerPageName;
					String detailParams = "";

					if (curInnerDetailMap != null && curInnerDetailMap.size() > 0) {
						detailParams = SkyJSONUtil.getInstance()
								.compile(curInnerDetailMap);
					}
					
					
					String currentActivityName = getCurrentActivityName(mContextRef.get());
					
					
							
					// With no saved current activity, the close is logged with empty path fields,
					// through the same duration-or-error choice used below.
					if (currentActivityName == null || currentActivityName.length() == 0) {
						// 没有当前页面，父页面与根页面信息为空
						if (timeStarted != 0 && (endTimeStamp - timeStarted) >= 0) {
							String startT = sdf.format(new Date(timeStarted));
							String endTime =  sdf.format(new Date(endTimeStamp));
							long durationFinal = Math
									.abs(endTimeStamp - timeStarted);
							
							SkyServerLogger.submitPageRateEnd(mContextRef.get(),
									caseId, "","", detailParams,"","",
									startT, Long.valueOf(durationFinal).toString(),
									endTime);
							return;
						}
						SkyLogger.e("PAGE_RATE",
								"error because not log in page open ! start time == 0");
						String endTime = sdf.format(new Date(endTimeStamp));
						/**
						 * 用于标志是错误日志
						 */
						SkyServerLogger.submitPageRateEnd(mContextRef.get(),
								caseId, "","", detailParams,"","", "0",
								Long.valueOf("0").toString(), endTime);
						return;
					}
					
					
					String parentCls = null;
					parentCls =getParentClsName(mContextRef.get(), currentActivityName);
					if (parentCls == null) {
						parentCls = "";
					}
					
					String parentParamsStr = null;
					parentParamsStr = getParentExtraParam(mContextRef.get(),currentActivityName);
					
					if (parentParamsStr == null) {
						parentParamsStr = "";
					}
					
					String rootCls =getRootClsName(mContextRef.get(), currentActivityName);
					if (rootCls == null) {
						rootCls = "";
					}
					
					String rootParamsStr = null;
					rootParamsStr = getRootExtraParam(mContextRef.get(),currentActivityName);
					if (rootParamsStr == null) {
						rootParamsStr = "";
					}
					
							
					// Same rule as for an activity close: a non-zero start not later than now
					// gives a duration of end minus start; otherwise start and duration are sent
					// as "0".
					if (timeStarted != 0 && (endTimeStamp - timeStarted) >= 0) {
						String startT = sdf.format(new Date(timeStarted));
						String endTime =  sdf.format(new Date(endTimeStamp));
						long durationFinal = Math
								.abs(endTimeStamp - timeStarted);
						
						SkyServerLogger.submitPageRateEnd(mContextRef.get(),
								caseId, parentCls,rootCls, detailParams,parentParamsStr,rootParamsStr,
								startT, Long.valueOf(durationFinal).toString(),
								endTime);
						return;
					}
					SkyLogger.e("PAGE_RATE",
							"error because not log in page open ! start time == 0");
					String endTime = sdf.format(new Date(endTimeStamp));
					/**
					 * 用于标志是错误日志
					 */
					SkyServerLogger.submitPageRateEnd(mContextRef.get(),
							caseId, parentCls,rootCls, detailParams,parentParamsStr,rootParamsStr, "0",
							Long.valueOf("0").toString(), endTime);
					

				}
			}
		}
		
		/**
		 * 
		 * 保存最后一次真实打开的Activity
		 */
		public static void saveCurrentActivityName(Activity activity) {
			// This file has one entry for the whole app, holding the class name of the last activity
			// saved.
			SharedPreferences sharedP = activity.getSharedPreferences(
					TABLE_KEY_CURRENT_ACTIVITY, Context.MODE_PRIVATE);
			
			// commit writes synchronously on the caller's thread, so the name is stored before
			// onCreate returns and before any inner-page task queued afterwards reads it.
			SharedPreferences.Editor editor = sharedP.edit();

			editor.putString(PREFERENCE_KEY_CURRENT_ACTIVITY_NAME,activity.getClass().getName());

			editor.commit();
		}

		/**
		 * 
		 * 这里页面启动加跳转,这是默认的方式
		 */
		public static void startActivity(Context context,
				String currentItemClsName, Intent intent, Map<String, String>params, boolean isByCN) {
			String currentClsName =   currentItemClsName;
			if (!isByCN) {// 如果有根页面，那么使用根页面，否则使用自己的ClsName          
				// Non-null once the calling class has run onCreate here, since onCreate saves
				// either the inherited root or the class itself.
				String currentRootName = getRootClsName(context, currentClsName);//获取根页面名称
				
				
				if (currentRootName != null) {
					// 如果该业务不是由根页面打开，获取该业务的根页面的ClsName以及ext
					String rootParamsStr = getRootExtraParam(context,currentClsName);
					
					/**
					 * 根页面名字--给跳转新页面的根页面参数用
					 */
					Log.d("SkyStartActivity", "rootExtraParam:" + rootParamsStr);
					// Passes on the inherited root and its extra, and makes the caller the new
					// parent with params as the parent extra. For example, if root A opens B and
					// then B opens C, C gets root A and parent B.
					pageRateIntent(intent, currentRootName,rootParamsStr,currentClsName, params);
				} else {
					// No saved root: the caller becomes both root and parent, and params serve as
					// both the root extra and the parent extra.
					String jsonData = "";
					if (params != null && params.size() > 0) {
						jsonData = SkyJSONUtil.getInstance().compile(params);
					}
					/**
					 * 如果没有父页面，那么自己就是父页面，自己也是根页面
					 */
					if (jsonData == null) {
						jsonData = "";
					}
					
					pageRateIntent(intent, currentClsName, jsonData, currentClsName, params);
				}
				
				context.startActivity(intent);
			} else {
				// The isByCN path ignores any saved root and restarts the chain at the caller,
				// just like the no-root branch.
				String json = "";
				if (params != null && params.size() > 0) {
					json = SkyJSONUtil.getInstance().compile(params);
				}
				if (json == null) {
					json = "";
				}
				
				pageRateIntent(intent, currentClsName, json, currentClsName,params);
				
				Log.d("", "startAppByComponentName55 cn:" + intent+"; "+intent.getComponent());
				context.startActivity(intent);
			}
		}
		
		/**
		 * 这里页面启动加跳转
		 */
		public static void startActivity(Activity context,
				Intent intent, Map<String, String>params, boolean isByCN) {
			// Uses the activity's own class name, so the root lookup reads the same preferences
			// file that onCreate wrote for it.
			String currentClsName = context.getClass().getName();
			
			startActivity(context, currentClsName, intent, params, isByCN);
		}
		
		
		/**
		 * Writes the parent and root class extras as given, even when null. The parent extra is
		 * added only for a non-null map and the root extra only for a non-empty JSON string, so
		 * onCreate may read either as null and then stores an empty string.
		 */
		public static Intent pageRateIntent(Intent intent, String rootClsName,String extraJsonValues,String parentCls,Map<String,String> parentExtra){
			intent.putExtra(
					PAGE_PAR_CLASS_KEY,parentCls );
			intent.putExtra(
					PAGE_ROOT_CLASS_KEY,rootClsName);
			if (parentExtra != null) {
				intent.putExtra(
						PAGE_PARENT_EXTRA, SkyJSONUtil.getInstance().compile(parentExtra));
			} 
			
			if (extraJsonValues != null && extraJsonValues.length() > 0) {
				intent.putExtra(
						PAGE_ROOT_EXTRA, extraJsonValues);
			}
			return intent;
		}
			
			/**
			 * 
			 * 获取最后一次真实保存的Activity的name
			 */
			public static String getCurrentActivityName(Context context) {
				// Returns null rather than an empty string when nothing was saved; the inner-page
				// runnable treats that as having no current activity.
				SharedPreferences sharedP = context.getSharedPreferences(
						TABLE_KEY_CURRENT_ACTIVITY, Context.MODE_PRIVATE);
				String parentName = sharedP.getString(
						PREFERENCE_KEY_CURRENT_ACTIVITY_NAME, "");
				
				if (parentName.length() > 0) {
					return parentName;
				}
				return null;
			}

		/**
		 * 保存跳转的根Activity名字，以及根页面的参数
		 */
		public static void saveRootClsAndParentClsName(Activity context,
				String rootClsName, String rootExtra,String parentClsName,String parentExtra) {
			// Each activity class gets one file named after its class name, so two instances of
			// the same class share and overwrite one record.
			SharedPreferences sharedP = context.getSharedPreferences(
					context.getClass().getName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedP.edit();

			editor.putString(PREFERENCE_KEY_ROOT_CLS, rootClsName);

			editor.putString(PREFERENCE_KEY_PARENT_CLS, parentClsName);
			
			// Null or empty extras are stored as empty strings, which the getters below report
			// back as null.
			if (rootExtra != null && rootExtra.length() > 0) {
				editor.putString(PREFERENCE_KEY_ROOT_EXTRA, rootExtra);
			} else {
				editor.putString(PREFERENCE_KEY_ROOT_EXTRA, "");
			}
			
			if (parentExtra != null && parentExtra.length() > 0) {
				editor.putString(PREFERENCE_KEY_PARENT_EXTRA, parentExtra);
			} else {
				editor.putString(PREFERENCE_KEY_PARENT_EXTRA, "");
			}
			editor.commit();
			
			/**
			 * 存当前的activity
			 */
			saveCurrentActivityName(context);
		}
		
		
		/**
		 *  获取当前页面的父页面cls name
		 */
		public static String getParentClsName(Context context, String clsName) {
			// The getters take a class name instead of an Activity so the inner-page runnable can
			// read another activity's file. Each returns null both when the key is absent and when
			// it holds an empty string.
			SharedPreferences sharedP = context.getSharedPreferences(
					clsName, Context.MODE_PRIVATE);
			String pClsName = sharedP.getString(
					PREFERENCE_KEY_PARENT_CLS, "");
			if (pClsName.length() > 0) {
				return pClsName;
			}
			return null;
		}
	
		/**
		 * 获取父页面EXTRA值
		 */
		public static String getParentExtraParam(Context context, String clsName) {
			SharedPreferences sharedP = context.getSharedPreferences(clsName,
					Context.MODE_PRIVATE);
			String parentExtra = sharedP.getString(PREFERENCE_KEY_PARENT_EXTRA,
					"");
			if (parentExtra.length() > 0) {
				return parentExtra;
			}
			return null;
		}
	//获取根页面extra 参数
		public static String getRootExtraParam(Context context, String clsName) {
			SharedPreferences sharedP = context.getSharedPreferences(clsName,
					Context.MODE_PRIVATE);
			String extraValue = sharedP.getString(PREFERENCE_KEY_ROOT_EXTRA,
					"");
			if (extraValue.length() > 0) {
				return extraValue;
			}
			return null;
		}

		/**
		 * A null result here sends startActivity into its no-root branch.
		 */
		public static String getRootClsName(Context context, String clsName) {
			SharedPreferences sharedP = context.getSharedPreferences(clsName,
					Context.MODE_PRIVATE);
			String rootClsName = sharedP.getString(PREFERENCE_KEY_ROOT_CLS, "");
			if (rootClsName.length() > 0) {
				return rootClsName;
			}
			return null;
		}

		/**
		 * 
		 * 存储当前页面打开时间
		 */
		public static void saveStartedTime(Activity activity,long startedTime){
			// Shares the per-class file with the navigation keys written by
			// saveRootClsAndParentClsName.
			SharedPreferences mSharedP = activity.getSharedPreferences(
					activity.getClass().getName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedP.edit();

			editor.putLong(PREFERENCE_KEY_TIME_STARTED, startedTime);

			editor.commit();
		}

		/**
		 * 
		 * 存储当前内部页面打开时间
		 */
		public static void saveInnerPageStartedTime(Context context,String name,long startedTime){
			// One file per inner-page name, read back by getInnerPageStartdTime with the same
			// package:name file name.
			SharedPreferences mSharedP = context.getSharedPreferences(
					context.getPackageName() + ":" +name, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedP.edit();

			editor.putLong(PREFERENCE_KEY_TIME_STARTED, startedTime);

			editor.commit();
		}

		
		/**
		 * 
		 * 获取当前页面打开时间
		 */
		public static long getStartdTime(Activity activity) {
			SharedPreferences mSharedP = activity.getSharedPreferences(
					activity.getClass().getName(), Context.MODE_PRIVATE);
			// The default 0 is the never-opened marker that both close runnables test for.
			long timeStarted = mSharedP.getLong(PREFERENCE_KEY_TIME_STARTED, 0);
			return timeStarted;
		}

		
		/**
		 * 
		 * 获取当前内部页面打开时间
		 */
		public static long getInnerPageStartdTime(Context context,String name){
			SharedPreferences mSharedP = context.getSharedPreferences(
					context.getPackageName() + ":" +name, Context.MODE_PRIVATE);
			long timeStarted = mSharedP.getLong(PREFERENCE_KEY_TIME_STARTED, 0);
			return timeStarted;
		}

	/**
	 * Every member is static, and no instance state exists.
	 */
	public SkyStartActivity() {
	}
}
