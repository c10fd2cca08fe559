/*
 * Counts steps from the accelerometer, tracks the device location, runs a one-second timer, and
 * stores the day's totals in the local database and shared preferences. Sensor events flow from
 * StepDetector to StepDisplayer to mStepListener, which updates the static step, distance and
 * calorie fields, the status-bar notification and any registered ICallback. onStartCommand loads
 * earlier totals through initValues and then starts location updates and a background loop that
 * calls resumseData about every 30 seconds. resumseData either rewrites the current day's row or
 * closes the day and opens a new one keyed by flagTime. A broadcast receiver pauses and resumes
 * counting, and static fields share the totals with other classes.
 */
package com.veldania.souyue.trade.pedometer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.androidquery.AQuery;
import com.upyun.api.utils.Base64Coder;
import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.im.download.ThreadPoolUtil;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.activity.PedHomeActivity;
import com.veldania.souyue.trade.pedometer.activity.PedometerSettings;
import com.veldania.souyue.trade.pedometer.activity.SportingActivity;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.notifier.StepDetector;
import com.veldania.souyue.trade.pedometer.notifier.StepDisplayer;
import com.veldania.souyue.trade.pedometer.notifier.TimerNotifier;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Started and also bound. A day's total is held in three parts: initX is what the database holds
 * beyond the saved preferences, XValueOver is what earlier runs saved in the pedFinish
 * preferences, and mSteps, mTimeValues and the values derived from them cover the current run.
 */
public class StepService extends Service {
    private static final String TAG = "Pedometer";
    /**
     * Set while the timing loop from startThread is running, so a second call cannot start a
     * parallel loop.
     */
    private boolean inTime;

    /**
     * Loads step length and body weight once, so getCalories and getDistance use these values
     * until the service is created again.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "[SERVICE] onCreate");
        super.onCreate();
        startForeground();
        points=new LinkedHashSet<LatLng>();
        mSettings = TradeSharedPreferences.getInstance();
        mPedometerSettings = new PedometerSettings(mSettings);
        mStepLength = mPedometerSettings.getStepLength();
        mBodyWeight = mPedometerSettings.getBodyWeight();
        mStepDetector = new StepDetector();

        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        aquery = new AQuery(this);
        // Kept in a static field so the location listener can read the nickname and avatar for
        // uploads.
        user = SYUserManager.getInstance().getUser();
        if (user != null && StringUtils.isNotEmpty(user.userName())){
        	targetStepValue = mSettings.getInt(user.userName() + "trade_ped", 10000);
        }else{
        	// Without a logged-in name, the daily target is looked up under the stored and decoded
        	// user name, and it defaults to 10000 when no value is saved.
        	String username = Base64Coder.decodeString(SYSharedPreferences.getInstance().getString("trade_username", ""));
        	targetStepValue = mSettings.getInt(username + "trade_ped", 10000);
        }
    }
      private  LocationManagerProxy mAMapLocManager = null ;     
  /**
   * Reuses the location manager if one exists, so repeated starts add the listener again instead
   * of building a new manager.
   */
  public void startLocation(){
	  if(mAMapLocManager == null){
    	  mAMapLocManager = LocationManagerProxy.getInstance(this);
		}
		 // The 30*1000 and 2 arguments are the minimum time in milliseconds and the minimum
		 // distance between updates, as in Android's LocationManager API.
		 mAMapLocManager.requestLocationUpdates(
				 "lbs", 30*1000, 2, locationListener);
         mAMapLocManager.setGpsEnable(true);
  }
  private AQuery aquery;
  public static User user;
  private int targetStepValue;//目标步数
  //用一组固定坐标填充轨迹点
  public void  test(){
	  LatLng marker1 = new LatLng(39.98248,116.409142);
			LatLng marker2 = new LatLng(39.983193,116.398816);
			LatLng marker3 = new LatLng(39.982397,116.370243);
			LatLng marker4 = new LatLng(39.985892,116.348911);
			LatLng marker5 = new LatLng(39.981054,116.346862);
		points.clear();
			points.add(marker1);
			points.add(marker2);
			points.add(marker3);
			points.add(marker4);
			points.add(marker5);
}
    /**
     * Trail size at the last SEND_LL_ACTION broadcast. A new broadcast is sent only when the trail
     * grows past this size.
     */
    private int size=0;
    /**
     * Each start reloads the saved totals, rebuilds the StepDisplayer and restarts sensing and
     * timing. flagTime is read from preferences and marks the day whose row is being written.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        acquireWakeLock();
        startLocation();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(SEND_STOP_ACTION);
        filter.addAction(SEND_CONTINUE_ACTION);
        registerReceiver(mReceiver, filter);
        flagTime = sysp.getString("flagtime","0");
        // startTime lets resumseData tell whether the day changed during this run.
        startTime = System.currentTimeMillis();
    	// Must run before the item below is filled, because it sets the init and ValueOver totals
    	// that the item uses.
    	initValues();
        Log.i(TAG, "[SERVICE] onStart");
		
	    // If reading the extra throws, for example on a null intent, fromPage keeps its earlier
	    // value and the trail is not cleared.
	    try {
	    	fromPage = intent.getStringExtra("from");
	    	points.clear();
	    	size = 0;
	    } catch (Exception e) {
	    	
	    }
	   
	    // Sum of the stored totals at start. For example, initSteps 3800 plus mStepValueOver 1200
	    // gives step 5000.
	    StepItem item = new StepItem();
        int starttype = 3;
        item.calory = initCalories+ mCaloriesValueOver;
        item.step = initSteps+ mStepValueOver;
        item.distance=initDistance+mDistanceValueOver;
        item.time=initTimeValues+mTimeValuesOver;
        if (NEW_LOCATION != null) {
        item.lat = NEW_LOCATION.getLatitude()+"";
        item.lng = NEW_LOCATION.getLongitude()+"";
        }else {
        item.lat = "0.0";
        item.lng = "0.0";
        }
        // Only the sporting flow takes team and member data, and the elapsed time, from the intent.
        // The plain flow writes a first row for flagTime when detection is on and no row exists yet.
        mTimeValues = 0;
        if (fromPage != null && fromPage.equals("isFromSporting")) {
        	//这部分为 累计运动的本地化存储部分
        	item.date = toYear(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
            // The timer resumes from the elapsed time passed by the caller, and mTimeValues starts
            // the TimerNotifier below.
            mTimeValues = intent.getLongExtra("lasttime", 0);
            float lastCalory = intent.getFloatExtra("lastCalory", 0);
            float lastDistance=intent.getFloatExtra("lastDistance", 0);
			teamName = intent.getStringExtra("teamName");//得到球队名称
			activeID = intent.getStringExtra("activeID");
			teamID = intent.getStringExtra("teamID");
			memberID = intent.getStringExtra("memberID");
			overtype = intent.getIntExtra("overtype", 0);
        	
        }else {
            item.date = toYear(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
            item.racetype = PedHomeActivity.racetype;
            if (sysp.getBoolean("stepDetectorState", false) ){
				// Only one opening row (mode 0) is written per flagTime, so restarting the service
				// on the same day adds no duplicate rows.
				if(!TradeDBUtil.getInstance().selectExistData(flagTime,"0"))
					TradeDBUtil.getInstance().saveRecord(item, 0, flagTime);
			}
        }
        reloadSettings();
        mSteps = 0;
        // Detaches the previous displayer before a new one is created. Without this step, repeated
        // starts would stack displayers and count each step more than once.
        mStepDetector.removeStepListener(mStepDisplayer);
        mStepDisplayer = new StepDisplayer(mPedometerSettings);
        mStepDisplayer.setSteps(mSteps);
        mStepDisplayer.addListener(mStepListener);
        mStepDetector.addStepListener(mStepDisplayer);
        // A new TimerNotifier starts from mTimeValues, which is 0 in the plain flow and the
        // "lasttime" extra in the sporting flow.
        mTimerNotifier = new TimerNotifier(mTimeValues, mTimerListener);
        // Start detecting
        registerDetector();
        startThread();
        return super.onStartCommand(intent,starttype,starttype);
    }
    private int loopCount=0;
	private boolean THREAD;
	/**
	 * Each pass adds 1000 ms to mTimeValues and pushes it to the TimerNotifier. The loop stops
	 * when THREAD is cleared or the stepDetectorState preference is false.
	 */
	private void startThread() {
		if(!inTime){
			inTime = true;
			THREAD=true;
		ThreadPoolUtil.getSingleInstance().push(new Runnable() {
			@Override
			public void run() {
				// 每秒循环一次
				while (THREAD && sysp.getBoolean("stepDetectorState", false)) {
					mTimeValues += 1000;
					// loopCount starts at 0, so the first pass saves at once, and then every 30
					// passes of about one second. loopCount is never reset, so a restarted loop
					// keeps the same rhythm.
					if(loopCount%30==0){//30秒保存一次
						resumseData();
						acquireWakeLock();
					}
					loopCount++;
					SystemClock.sleep(1000);
					mTimerNotifier.setValues(mTimeValues);
					
				}
				// Cleared only after the loop exits, so SEND_CONTINUE_ACTION can start a new loop
				// only once the old one has finished.
				inTime = false;
			}
		});
		}
	}
    /**
     * Stops the sensor, the timing loop and location updates, then saves the run's distance and
     * calories as "distance:calories" under memberID plus "saved".
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "[SERVICE] onDestroy");
        unregisterReceiver(mReceiver);
        unregisterDetector();
        // The loop notices this flag only after its current one-second sleep.
        THREAD=false;
        mTimeValues=0;
        stopLocation();
		wakeLock.release();
		mSettings.putString(memberID+"saved", mDistance+":"+mCalories);
		stopForeground(true);
        super.onDestroy();
    }

    /**
     * Gives bound clients the instance itself, so they can call registerCallback, resetValues,
     * reloadSettings and getLocation directly.
     */
    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private final IBinder mBinder = new StepBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "[SERVICE] onBind");
        return mBinder;
    }

    private ICallback mCallback;

    /**
     * Holds a single callback, and a later call replaces the earlier one.
     */
    public void registerCallback(ICallback cb) {
        mCallback = cb;
    }

    public void reloadSettings() {
        mSettings = TradeSharedPreferences.getInstance();
        if (mStepDetector != null) {
            // Sensitivity is stored as a string with default "10". A non-numeric value makes
            // Float.valueOf throw NumberFormatException.
            mStepDetector.setSensitivity(Float.valueOf(mSettings.getString("sensitivity", "10")));
        }
        if (mStepDisplayer != null) {
            mStepDisplayer.reloadSettings();
        }
    }

    /**
     * Resets only the displayed step count and the timer. The saved totals and the database rows
     * are left as they are.
     */
    public void resetValues() {
        mStepDisplayer.setSteps(0);
        mTimerNotifier.setValues(0);
    }

    /**
     * These fields are static, so the values survive when the service object is rebuilt and are
     * shared by all its instances.
     */
    private static int mSteps,mStepValueOver;//mStepValueOver保存中断之前的值
    private static long mTimeValues=0,mTimeValuesOver;
    private static float mDistance,mDistanceValueOver;
    private static float mCalories,mCaloriesValueOver ;
    /**
     * initValues sets these to the last database row minus the pedFinish preference values, so
     * initX plus XValueOver equals the stored daily total.
     */
    public static float initCalories = 0;//从指定方法中得到日期相同累计的热量
    public static float initDistance = 0;//从指定方法中得到日期相同累计的距离
    public static int initSteps = 0;//从指定方法中得到日期相同累计的步数
    public static long initTimeValues = 0;//最初的计步方式时间
    private TimerNotifier mTimerNotifier;
    private StepDisplayer mStepDisplayer;
    
    
    	public AMapLocation NEW_LOCATION;
		public static String SEND_STOP_ACTION = "pedometer.send.stop";
		public static String SEND_CONTINUE_ACTION = "pedometer.send.continue";
		private PowerManager.WakeLock wakeLock;
		protected static SYSharedPreferences sysp = SYSharedPreferences.getInstance();
	/**
	 * Static and set in onCreate, so other classes can read the walking trail. Points with a zero
	 * coordinate are skipped when it is filled.
	 */
	public static LinkedHashSet<LatLng> points;
		public boolean isFirst=true;
		/**
		 * Set by SEND_STOP_ACTION. While set, location updates neither upload positions nor write
		 * records, and they clear the trail.
		 */
		private boolean isStop=false;
		private String teamName;
		private String activeID;
		private String teamID;
		private String memberID;
		private long startTime;
		private String fromPage="",flagTime="0";
		private Map<String, Object> params = new HashMap<String, Object>();
		private int overtype;
		
     /**
      * Session steps plus earlier same-day steps, without initSteps, set on every step change.
      */
     public static int overStep;
     public static float overCalories;
     public static float overDistance;
     public static long overTime;
	
		/**
		 * Only the AMapLocation overload does any work, and the other callbacks are empty.
		 */
		public AMapLocationListener locationListener = new AMapLocationListener() {
			
		 public void onLocationChanged(Location location) {
			
		}
		
		public void onProviderDisabled(String provider) {
			
		}
		
		public void onProviderEnabled(String provider) {
			
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		 
		// Stores the position as lat and lng strings. Then it either uploads the position and
		// writes a sporting record, clears the trail while stopped, or adds to the walking trail.
		public void onLocationChanged(AMapLocation location) {
			if(location!=null){
		   LatLng oLatLng=new LatLng(location.getLatitude(), location.getLongitude());
		   lat = location.getLatitude()+"";
		   lng =  location.getLongitude()+"";
		   // A reference comparison, so any new location object counts as a change and
		   // "locationSuccess" is broadcast.
		   if(NEW_LOCATION != location){
				   NEW_LOCATION = location;
				   Intent locationIntent = new Intent();
				   locationIntent.setAction("locationSuccess");
				   sendBroadcast(locationIntent);
				   if(fromPage != null &&  fromPage.equals("isFromSporting")){
					   //isfromsport开始计步
					   if(!isStop){
						    params.put("X", lat);
				    		params.put("Y", lng);
				    		params.put("nick", user.name());
				    		params.put("teamName", teamName);
				    		params.put("teamID", teamID);
				    		params.put("activeID", activeID);
				    		params.put("memberID", memberID);
				    		params.put("flag", 2);
				    		params.put("avatar", user.image());
							// Sends flag 2 with the team, activity and member ids from the start
							// intent together with the user's nickname and avatar.
							AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_UPDATELATLNG, params, "", "", false);
							StepItem item = new StepItem();
					        item.calory = initCalories + getCalories(mSteps);
					        item.date = toYear(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
					        item.step = initSteps + mSteps;
					        item.distance=initDistance + getDistance(mSteps);
					        item.time=initTimeValues+mTimeValues;
					        if (!"0.0".equals(lat) && !"0.0".equals(lng)) {
								item.lat = lat;
								item.lng = lng;
							} else {
								item.lat = "0.0";
								item.lng = "0.0";
							}
					        item.racetype=1;
					        
					        // The first sporting record for SportingActivity.flagTime is written
					        // in mode 0 and every later one in mode 1. overtype can also start as
					        // 1 from the intent, so that a resumed activity skips the first write.
					        if(overtype==0){
					        	TradeDBUtil.getInstance().saveRecord(item, 0,SportingActivity.flagTime);// 第一条数据存储
					        	overtype= 1;//存过后markonce
					        }else{
					        	TradeDBUtil.getInstance().saveRecord(item, 1,SportingActivity.flagTime);
					        }
					        
					   }
					}else if(isStop){
						// While stopped, the trail is emptied and size is reset, so the next trail
						// starts over.
						points.clear();
						size = 0;
					}else {
						if(oLatLng.latitude!=0&&oLatLng.longitude!=0){
							points.add(oLatLng);//暂时不加入坐标为0的值 
						}
						// Broadcasts only once the trail has three or more points and has grown
						// since the last broadcast.
						if(points!=null&&points.size()>2 && points.size()>size){
							 size=points.size();
							 Intent llIntent = new Intent();
							 llIntent.setAction(SEND_LL_ACTION);
							 sendBroadcast(llIntent);
						}
					}
				   
			   }
			  }
			}
		};	   
    private String lat = "0.0";
	private String lng = "0.0";
	private String SEND_LL_ACTION = "pedometer.send.ll";
    /**
     * Called by StepDisplayer with the step count of this run. Distance and calories are derived
     * from it each time.
     */
    private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
        public void stepsChanged(int value) {
        	mSteps = value;
        	mDistance = getDistance(mSteps);
        	mCalories = getCalories(mSteps);
        	passValue();
        }
        public void passValue() {
        	// These static totals leave out initSteps, while the notification below includes
        	// initSteps.
        	overStep = mSteps + mStepValueOver;
        	overCalories = getCalories(mSteps)+mCaloriesValueOver;
        	overDistance = getDistance(mSteps)+mDistanceValueOver;
            if (mCallback != null) {//保证每一次的消息能够进行刷新
            	// The notification is refreshed in both branches, and the registered callback gets
            	// only the step count of this run.
            	stepNotifyCation(StepService.this,mSteps+mStepValueOver+ initSteps, targetStepValue);//更新通知栏
                mCallback.stepsChanged(mSteps);
        	} else {
        		stepNotifyCation(StepService.this,mSteps+mStepValueOver+ initSteps, targetStepValue);//更新通知栏
        	}

        }
    };
    
    /**
     * Receives each value from TimerNotifier, stores it in mTimeValues, and hands it to the
     * callback, where the long is widened to float.
     */
    private TimerNotifier.Listener mTimerListener = new TimerNotifier.Listener() {
        public void valueChanged(long value) {
           mTimeValues = value;
           passValue();
        }
        public void passValue() {
        	if (mCallback != null) {
                mCallback.timeChanged(mTimeValues);
        	}
        }
    };
    private PedometerSettings mPedometerSettings;
    private TradeSharedPreferences mSettings;
    private StepDetector mStepDetector;
    private static float mStepLength;
    private static float mBodyWeight;

    
    /**
     * Uses SENSOR_DELAY_FASTEST. StepDetector registered on the default accelerometer receives
     * every reading.
     */
    private void registerDetector() {
        mSensor = mSensorManager.getDefaultSensor(
            Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mStepDetector,
            mSensor,
            SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void unregisterDetector() {
        mSensorManager.unregisterListener(mStepDetector);
    }

    static  NotificationManager mNotificationManager;
    static Notification notification;
    private static Notification getNotification(){
       return  new Notification(R.drawable.step_logo, "开始计步", System.currentTimeMillis());
    }
    private static NotificationManager getNotificationManager(Context context)
    {
	 return (NotificationManager)context
            .getSystemService(NOTIFICATION_SERVICE);
    }

    //在通知栏显示今日步数及距离目标的差值
    public static void stepNotifyCation(Context context, int numStep, int aimStep) {
        // Builds the manager and the notification once and reuses them for every later update.
        if (mNotificationManager == null) {
            mNotificationManager = getNotificationManager(context);
        }
        if (notification == null) {
            notification = getNotification();
        }
        // Steps left to the goal. For example, a target of 10000 with 10500 walked gives -500, so
        // the goal-complete message is shown.
        int num = aimStep - numStep;
        Intent intent = new Intent(context, PedHomeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 22, intent, 22);
        String result = "距离目标还差" + num + "步，继续保持！";
        if (num <= 0) {
            result = "今日目标已完成！";
        }
        notification.setLatestEventInfo(context, "今日行走步数：" + numStep, result, contentIntent);
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // A fixed id of 22 replaces the earlier notification instead of adding a new one.
        // FLAG_ONGOING_EVENT keeps the user from dismissing it.
        mNotificationManager.notify(22, notification);
    }

    /**
     * Implemented by bound clients. stepsChanged gets the step count of this run, and timeChanged
     * gets the elapsed time in milliseconds.
     */
    public interface ICallback {
        public void stepsChanged(int value);
        public void timeChanged(float time);
    }
   
	private Sensor mSensor;
    private SensorManager mSensorManager;

    /**
     * Listens for screen off, pause and resume. It is registered in onStartCommand and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            //while on sleep for some times ,phone will not walk for a time
                unregisterDetector();
                registerDetector();
                // acquireWakeLock creates a lock only when the field is null, so the field is
                // cleared before reacquiring.
                if (mPedometerSettings.wakeAggressively()) {
                	wakeLock.release();
                	wakeLock = null;
                	acquireWakeLock();
                }
            }else if(intent.getAction().equals(SEND_STOP_ACTION)){//暂停计数可不停止service，主要是用来停止计数以及一些本地化存储操作
            	// Pausing leaves the service running but stops sensing and timing, and then saves
            	// the current totals through resumseData.
            	unregisterDetector();
                
                if (fromPage != null &&  fromPage.equals("isFromSporting")){
                	
                } else{
                	THREAD = false;
                }
                isStop = true;
			    THREAD=false;
			    resumseData();
            } else if(intent.getAction().equals(SEND_CONTINUE_ACTION)){
            	registerDetector();
            	THREAD = true;
            	isStop = false;
            	// startThread starts a loop only if the earlier loop has already ended and cleared
            	// inTime.
            	startThread();
            }
        }
    };
    /**
     * The loop calls this every 30 passes. After the first lock exists, these calls do nothing.
     */
    private void acquireWakeLock(){
    	if (wakeLock == null){
    		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
    		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
    		if (wakeLock != null) {
    			Log.i(TAG, "call acquireWakeLock");
    			wakeLock.acquire();
    		}
    	}
	}
    
	/**
	 * Reads the saved pedFinish values, then subtracts them from the last database row. With a row
	 * step of 5000 and pedFinishStep of 1200, initSteps becomes 3800. With no rows, all init
	 * totals are 0.
	 */
	public static void initValues(){
    	mStepValueOver = sysp.getInt("pedFinishStep", 0);
        mTimeValuesOver =sysp.getLong("pedFinishTime", 0);
        mCaloriesValueOver =sysp.getFloat("pedFinishCalories", 0);
        mDistanceValueOver =sysp.getFloat("pedFinishDistance", 0);
     
     // get history data
     	 Cursor cursor = TradeDBUtil.getInstance().initCursor();
         if (cursor != null) {
           if(cursor.getCount() == 0){
             initSteps = 0;
             initTimeValues = 0;
             initCalories = 0;
             initDistance = 0;
           }else{
             // Columns 1 to 4 are read in the same order resumseData writes them: steps, time,
             // calories, distance.
             cursor.moveToLast();
             initSteps = cursor.getInt(1) - mStepValueOver;
             initTimeValues = cursor.getLong(2) - mTimeValuesOver;
             initCalories = cursor.getFloat(3) - mCaloriesValueOver;
             initDistance = cursor.getFloat(4) - mDistanceValueOver;
           }
          
           // The run counters are reset only when a cursor was returned.
           mSteps=0;
           mTimeValues=0;
           cursor.close();
         }    
    }
	/**
	 * Clears the field after destroying the manager, so the next startLocation creates a new one.
	 */
	public void stopLocation(){
		if(mAMapLocManager!=null){
			mAMapLocManager.removeUpdates(locationListener);
			mAMapLocManager.destory();
		}
		mAMapLocManager=null;
	}
    public  AMapLocation  getLocation(){
    	return NEW_LOCATION;
    }
    /**
     * Runs as a foreground service with an empty notification only below API level 18. At 18 and
     * above, nothing is done here.
     */
    private void startForeground(){
       Notification note=new Notification(0, null, System.currentTimeMillis());
        note.flags|=Notification.FLAG_NO_CLEAR;
        if(Build.VERSION.SDK_INT<18){
            startForeground(134139, note);   
        }
    }
    //转化为根据指定格式转化时间
    
    @SuppressWarnings("unused")
	public String toYear(Long milseconds,String type) { 
	    // Formats the milliseconds with the given SimpleDateFormat pattern. It returns null if
	    // formatting throws.
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(milseconds);  
	    String str = null;
	    SimpleDateFormat sdf = new SimpleDateFormat(type);  
	    try {
	    	str =sdf.format(milseconds);  
		} catch (Exception e) {
		}
	    return str;
    }
    
    
    /**
     * Called by the loop about every 30 seconds and on pause. If flagTime is a day other than
     * today or still "0", the old day is closed and a new day is opened. Otherwise today's row is
     * updated.
     */
    public void resumseData(){
    	int days = 0;
    	try {
			// If the day count cannot be computed, days stays 0, so the same-day branch runs when
			// flagTime is set.
			days = TradeDBUtil.getInstance().daysBetween(toYear(Long.parseLong(flagTime), "yyyy-MM-dd HH:mm:ss"), toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
    	StepItem item = new StepItem();
    	if (NEW_LOCATION != null) {
            item.lat = NEW_LOCATION.getLatitude()+"";
            item.lng = NEW_LOCATION.getLongitude()+"";
            }else {
        item.lat = "0.0";
        item.lng = "0.0";
        }
    	float calories = getCalories(mSteps);
    	float distance = getDistance(mSteps);
    	// Same day: the row is rewritten in mode 1 with the full total, and everything except init
    	// goes to preferences, so initValues can split the total again on the next start.
    	if ((days ==0) && !(flagTime.equals("0"))){
    		item.calory = (mCaloriesValueOver + calories +
					initCalories);
			item.date = toYear(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
			item.step = (mSteps + mStepValueOver
					+ initSteps);
			item.distance=mDistanceValueOver + distance + initDistance;
			item.time = mTimeValues+ mTimeValuesOver+initTimeValues;
			TradeDBUtil.getInstance().saveRecord(item, 1, flagTime);
		    // For example, 300 steps this run plus 1200 saved earlier stores 1500 as
		    // pedFinishStep.
		    sysp.putInt("pedFinishStep", mSteps + mStepValueOver);
			sysp.putFloat("pedFinishDistance", mDistanceValueOver + distance);
			sysp.putFloat("pedFinishCalories", calories+ mCaloriesValueOver);
			sysp.putLong("pedFinishTime", mTimeValues + mTimeValuesOver);
			
    	}else {
    	item.calory = (mCaloriesValueOver + calories +
				initCalories);
		// The row that closes the day gets that day's date at 23:59:59.
		item.date = toYear(Long.parseLong(flagTime),"yyyy-MM-dd")+" 23:59:59";
		int daysSinceStart = 0;
		try {
			daysSinceStart =  TradeDBUtil.getInstance().daysBetween(toYear(startTime, "yyyy-MM-dd HH:mm:ss"), toYear(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If this run started on the current day, the closing totals come from that day's stored
		// row plus this run. Otherwise they come from the cumulative fields.
		if(daysSinceStart == 0){
			 // A null cursor ends the method early, so the day is not rolled over.
			 Cursor cursor = TradeDBUtil.getInstance().initCursor(Long.parseLong(flagTime));
			 	if (cursor == null) return;
			 	int tempStep;
			 	float tempCal;
			 	long tempTime;
			 	float tempDistance;
		         if(cursor.getCount() == 0){
		        	 tempStep = 0;
		        	 tempTime = 0;
		        	 tempCal = 0;
		        	 tempDistance = 0;
		         }else{
		             cursor.moveToLast();
		             tempStep = cursor.getInt(1);
		             tempTime = cursor.getLong(2);
		             tempCal = cursor.getFloat(3);
		             tempDistance = cursor.getFloat(4);
		         }
		         cursor.close();
		   		item.step = (mSteps+tempStep);
		   		item.distance=distance+tempDistance;
		   		item.time = mTimeValues + tempTime;
		   		item.calory = calories+tempCal;
		}else{
			item.step = (mSteps + mStepValueOver
					+ initSteps);
			item.distance=mDistanceValueOver + distance + initDistance;
			item.time = mTimeValues+ mTimeValuesOver+initTimeValues;
			item.calory = (mCaloriesValueOver + calories +
					initCalories);
		}
		// Before the first day is opened, flagTime "0" has no day to close.
		if (!flagTime.equals("0"))
			TradeDBUtil.getInstance().saveRecord(item, 2, flagTime);
		
		// The new day starts now. All counters and preferences are reset, and a zero row is
		// written in mode 0.
		flagTime = System.currentTimeMillis()+"";
		//重置全局变量
		mSteps = 0;
        mTimeValues = 0;
		 mCaloriesValueOver = 0;
				        mDistanceValueOver= 0;
		 mStepValueOver = 0;
				        mTimeValuesOver= 0;
				        
		    		     initCalories = 0;
		   			     initSteps = 0;
		   			     initTimeValues = 0;
		   			     initDistance = 0;
						 item.calory = (mCaloriesValueOver + getCalories(mSteps) +
								initCalories);
						item.date = toYear(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
						item.step = (mSteps + mStepValueOver
								+ initSteps);
						item.distance=mDistanceValueOver + getDistance(mSteps) + initDistance;
						item.time = mTimeValues+ mTimeValuesOver+initTimeValues;
		   			 TradeDBUtil.getInstance().saveRecord(item, 0, flagTime);
		   			 //对应值重置
		   			  sysp.putInt("pedFinishStep", 0);
			        sysp.putFloat("pedFinishDistance", 0);
			        sysp.putFloat("pedFinishCalories", 0);
			        sysp.putLong("pedFinishTime", 0);
		   			sysp.putString("flagtime", flagTime);
		   			Intent locationIntent = new Intent();
				    // Broadcasts "overDay" so listeners can reset their display, and sets the
				    // displayer count back to 0.
				    locationIntent.setAction("overDay");
				    sendBroadcast(locationIntent);
				    mStepDisplayer.setSteps(0);
		}
    }
    
  //计算热量
    public static  float getCalories(float mSteps2) {
    	// Calories grow with steps, body weight and step length. For example, 1000 steps at weight
    	// 60 and step length 0.7 give 1000*60*0.7*0.708/1000, about 29.74.
    	return (float) (mSteps2 * mBodyWeight * mStepLength * 0.708)/1000;
    }
//计算路程的函数
    public static  float getDistance(float mSteps2){
    	// For example, a step length of 0.7 and 1000 steps give 0.7*1000/1000 = 0.7.
    	return mStepLength * mSteps2 /1000;
    }

  
   
}
