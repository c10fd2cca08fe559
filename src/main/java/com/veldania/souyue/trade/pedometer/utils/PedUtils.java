/*
 * Static helpers for the pedometer screens: they map race status codes 0–3 to drawables and flags,
 * build popup windows, and start file downloads that report back through methods found by
 * reflection. Other helpers format times and distances and build chart axis labels. getYaxisText
 * rounds the largest step count up with getUpperInteger and splits it into five labels.
 * getXaxisText labels the day, week, month or year range that ends at the current date. The
 * helpers keep no state between calls.
 */
package com.veldania.souyue.trade.pedometer.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.trade.pedometer.net.FinalHttp;
import com.veldania.souyue.trade.pedometer.net.http.AjaxCallBack;
import com.veldania.souyue.trade.pedometer.view.DataView;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PedUtils {

	/**
	 * Status 0, meaning all races, and any unknown status return 0, i.e. no drawable.
	 */
	public static int getRaceStatusBg(int status) {
		int race_status = 0;
		switch (status) {
		case 0:
			race_status = 0;
			break;
		case 1:
			race_status = R.drawable.trade_ped_racestatus_perparing;
			break;
		case 2:
			race_status = R.drawable.trade_ped_racestatus_racing;
			break;
		case 3:
			race_status = R.drawable.trade_ped_racestatus_end;
			break;

		default:
			break;
		}
		return race_status;
	}
	
	public static boolean isAllRaces(int status) {
		return 0 == status;
	}
	
	public static boolean isPraparing(int status) {
		return 1 == status;
	}
	
	public static boolean isRacing(int status) {
		return 2 == status;
	}
	
	public static boolean isEnd(int status) {
		return 3 == status;
	}

	public static PopupWindow createPopUpWindow(Context context, View v) {
		// The window is created focusable and can be touched outside, so a tap outside it
		// dismisses it.
		PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.pedPopAnimation);
		return popupWindow;
	}
	
	public static PopupWindow createPopUpWindow(Context context,int width,int height, View v) {
		
		PopupWindow popupWindow = new PopupWindow(v, width, height, true);
		popupWindow.setOutsideTouchable(true);
		// The transparent ColorDrawable gives the window a background, which is what lets an
		// outside touch dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		return popupWindow;
	}

	/**************根据路径获取文件****************/
	public static File getFile(String url) {
		return new File(url);
	}
	
	public static void downLoadDataFile(final  Object object, String url,String fileLocal){
		FinalHttp fh = new FinalHttp();
		// The callbacks look up public methods by name on the target object; a missing method
		// raises NoSuchMethodException. That exception is printed during progress and silently
		// ignored on success.
		fh.download(url, fileLocal, new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// Computes the progress as a whole percentage: 512 of 2048 bytes gives "25%".
				String progress = (int) (current / (count * 1.0) * 100) + "%";
				try {
					Method method = object.getClass().getMethod("updateDownLoadProgress",String.class);
					if(method != null)
						method.invoke(object, progress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(File t) {
				try {
					Method method = object.getClass().getMethod("downLoadSuccess");
					if(method != null)
						method.invoke(object);
				} catch (Exception e) {
				}
			}
			
		});
	}
	
	/**
	 * Expects text of the form "year-month-day hour:minute…" and returns "MM月DD日" plus a 12-hour
	 * time; hour 14 becomes "下午2:…", while hour 12 stays "上午12:…".
	 */
	public static String[] convertTime(String strDate){
		
		String []str = new String[2];
		String[] timestr,times;
		
		timestr = strDate.split(" ");
		times = timestr[0].split("-");
		str[0] = times[1] + "月" + times[2] + "日";
		
		times = timestr[1].split(":");
		if(Integer.valueOf(times[0]) > 12){
			str[1] = "下午" + (Integer.valueOf(times[0]) - 12) + ":" + times[1];
		}else{
			str[1] = "上午" + times[0] + ":" + times[1];
		}
		return str;
	}
	
	public static String formatLastTime(long time){
		// Formats a duration instead of a clock time: with GMT, 3723000 ms gives "01:02:03".
		// Durations of 24 hours or more wrap.
		SimpleDateFormat objSimpleDateFromat = new SimpleDateFormat("HH:mm:ss");  
		objSimpleDateFromat.setTimeZone(TimeZone.getTimeZone("GMT"));//因为0点在不同的时区大小是存放0  
		return objSimpleDateFromat.format(time);
	}
	
	public static List<String> getYaxisText (List<Integer> listOfSteps){	
		List<String> yaxisTexts = new ArrayList<String>();
		int nYaxisNum = 5;
		int maxInterval = getMaxInteger(listOfSteps);
		// Small maximums get the fixed scale 4 to 20. Otherwise, for a maximum of 1234,
		// getUpperInteger gives 2000, the interval is 400 and the labels are 400, 800, 1200, 1600
		// and 2000.
		if (maxInterval <= 20) {
			yaxisTexts.add("4");
			yaxisTexts.add("8");
			yaxisTexts.add("12");
			yaxisTexts.add("16");
			yaxisTexts.add("20");
		} else {
			int maxUpperInterval = getUpperInteger(maxInterval);
			int nYaxisInterval = maxUpperInterval / nYaxisNum;
			
			for (int i = 0; i < nYaxisNum; i++) {
				if (nYaxisInterval < 1000) {
					yaxisTexts.add((i + 1) * nYaxisInterval + "");
				} else if (1000 <= nYaxisInterval && nYaxisInterval < 10000) {
					// Intervals from 1000 to 9999 are shown in thousands with integer division, so
					// an interval of 2000 gives 2千, 4千 and so on.
					yaxisTexts.add(((i + 1) * nYaxisInterval / 1000) + "千");
				} else if (nYaxisInterval >= 10000) {
					yaxisTexts.add(((i + 1) * nYaxisInterval / 10000) + "万");
				}
			}
			
		}
		return yaxisTexts;
	
	}

	public static List<String> getXaxisText(DataView.StepType currentStepType) {
		List<String> xaxisTexts = new ArrayList<String>();
		Calendar mCalendars = Calendar.getInstance();
		int nCurMonth = 0;
		int nDay = 0;
		int nYear = mCalendars.get(Calendar.YEAR);
		int baseMonth = 0;
		int baseDay = 0;
		int calMonth = 0;
		int calDay = 0;
		nCurMonth = mCalendars.get(Calendar.MONTH) + 1; //0-11
		nDay = mCalendars.get(Calendar.DAY_OF_MONTH);
		
		switch (currentStepType) {
		case day: // Hour:0-24
			// The day view gets seven hour labels: 0, 4, …, 24.
			for (int i = 0; i <= 24; i += 4) {
				xaxisTexts.add(i + "时");
			}
			break;
			
		case week: // Date:16,17,18,...(next month)...6
			// The week view starts six days back and labels seven days; the first of a month other
			// than the start month shows the month instead of the day.
			mCalendars.add(Calendar.DATE, -6);
			baseMonth = mCalendars.get(Calendar.MONTH) + 1;//0-11
			baseDay = mCalendars.get(Calendar.DAY_OF_MONTH); 
			for (int j = 0; j < 7; j++) {
				calMonth = mCalendars.get(Calendar.MONTH) + 1;//0-11
				calDay = mCalendars.get(Calendar.DAY_OF_MONTH);
				
				if((calMonth != baseMonth) && (calDay == 1)) {
					xaxisTexts.add(calMonth + "月");
				} else {
					xaxisTexts.add(calDay + "日");
				}
				mCalendars.add(Calendar.DATE, 1);
			}
			break;
			
		case month: // Date:16,30,13
			// The month view starts 28 days back and labels every seventh day, five labels in all.
			// The first label carries its month, and so does the last one when the month has
			// changed.
			mCalendars.add(Calendar.DATE, - 28);
			baseMonth = mCalendars.get(Calendar.MONTH) + 1;
			baseDay = mCalendars.get(Calendar.DAY_OF_MONTH);
			for (int k = 0; k <= 28; k += 7) {			
				calMonth = mCalendars.get(Calendar.MONTH) + 1;
				calDay = mCalendars.get(Calendar.DAY_OF_MONTH);

				if (k == 0) { // when k = 0
					xaxisTexts.add(calMonth + "月" + calDay + "日");
				} else if ((calMonth != baseMonth) && ( k == 28)){ // last label in a different month
					xaxisTexts.add(calMonth + "月" + calDay + "日");
				} else {
					xaxisTexts.add(calDay + "日");
				}
				
				mCalendars.add(Calendar.DATE, 7);
			}
			break;
			
		case year: // Month:6,7,8,9,10,11
			// The year view starts 365 days back and steps two months at a time for seven labels.
			// The first label, and the last one if the year has changed, carry the two-digit year.
			mCalendars.add(Calendar.DATE, -365);
			baseMonth = mCalendars.get(Calendar.MONTH) + 1;//0-11
			baseDay = mCalendars.get(Calendar.DAY_OF_MONTH); 
			int year = mCalendars.get(Calendar.YEAR);
			for (int j = 0; j < 7; j ++) {
				
				int curYear = mCalendars.get(Calendar.YEAR);
				calMonth = mCalendars.get(Calendar.MONTH) + 1;//0-11
				calDay = mCalendars.get(Calendar.DAY_OF_MONTH);
				
				if(j == 0){
					xaxisTexts.add(curYear % 100 + "年" + calMonth + "月");
				}else if((year != curYear) && (j == 6) ){
					xaxisTexts.add(curYear % 100 + "年" + calMonth + "月");
				}else{
					xaxisTexts.add(calMonth + "月");
				}
				mCalendars.add(Calendar.MONTH, 2);
			}
			break;
		
		}

		return xaxisTexts;
	}
	
	/**
	 * Keeps the leading digit and adds one unit of the next place up if any later digit is
	 * non-zero: 1234 gives 1000 + 1000 = 2000, 300 stays 300, and 105 gives 100 + 10 = 110. Zero
	 * and negative input return 0.
	 */
	public static int getUpperInteger(int n) {
		int upperInterval = 0;
		int firstPart = 0;
		int secondPart = 0;
		int digits = 0;
		if(n >0){
			String str = n + "";
			char [] numSequence = str.toCharArray();
			digits = numSequence.length;
			firstPart = (int) Math.pow(10,digits-1) * Integer.parseInt(Character.toString(numSequence[0]));
			if(digits > 1){ // 123
				for(int i = 0; i < digits; i ++) {
					if (i == 0) // 跳过首位
						continue;
					if(Integer.parseInt(Character.toString(numSequence[i])) > 0) {
						secondPart = (int) Math.pow(10,digits - i);
						break;
					}
										
				}
			}
			upperInterval = firstPart + secondPart;			
		} else {
			return upperInterval;
		}
		return upperInterval;
	}
	
	/**
	 * Returns 0 for a null or empty list, and also when every value is negative.
	 */
	public static int getMaxInteger(List<Integer> listOfInteger) {
		int max = 0;
		if(listOfInteger != null && listOfInteger.size() > 0)
		{
			for (int i : listOfInteger) {
				if (i > max) {
					max = i;
				}
			}
		}
		return max;
	}
	

	 /**
 * 按指定小数位数四舍五入
 * @param floatInterval
 * @param precision
 * @return
 */
public static float getScaleNum (float floatInterval, int precision) {		
	// The small offset is added before rounding half up, so a float stored just below a .5
	// boundary still rounds up.
	return new BigDecimal(floatInterval + 0.000001f).setScale(precision,BigDecimal.ROUND_HALF_UP).floatValue();
}
	
	
	/**
	 * 格式化时间
	 * @param time
	 * @return
	 */
	public static String getFormatTime(long time,int hour) {
		// Converts milliseconds to seconds and pads each part to two digits by keeping the last
		// two characters of "00" + n; 3725000 ms gives "01:02:05", or "02:05" when hour is 0.
		time /= 1000;
		long second = time % 60;
		long minute = time % 3600 / 60;
		long hours = time / 3600;
		String second_format = ("00" + second).substring(("00" + second).length() - 2);
		String minute_format = ("00" + minute).substring(("00" + minute).length() - 2);
		String hours_format = ("00" + hours).substring(("00" + hours).length() - 2);
		if(hour == 0){
			return minute_format+":"+second_format;
		}else{
			return hours_format+":"+minute_format+":"+second_format;
		}
	}
	
	/**
	 * 格式化距离，>=1用公里表示， <1 用米来表示
	 * @param finishDistanceValue 公里为单位
	 * @return 米或者是公里	
	 */
	public static String getFormatDistance(float finishDistanceValue) {		
		String str ="";
		if(finishDistanceValue < 1){						
			// Values below 1 km are shown as whole metres, cut off rather than rounded: 0.4567
			// gives "456米". Larger values are rounded half up to one decimal, so 1.25 gives
			// "1.3公里".
			str = (int) (1000 * finishDistanceValue)+"米";
		} else {
			str = new BigDecimal(finishDistanceValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"公里";
			
		}
		return str;
	}
	
	/**
	 * 历史数据的转换
	 * @param finishDistanceValue
	 * @return
	 */
	public static String getFormatDistanceHis(float finishDistanceValue) {	
		return new BigDecimal(finishDistanceValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"";
	}
	
	
	/**
	 * 将字符串和用户名连起来
	 * @param perenceString
	 * @return
	 */
	public static String getPerenceWithUserName(String perenceString, String name){		
		return perenceString + name;
	}
	
	/**
	 * Builds a per-user preference key by appending the current user's name from SYUserManager.
	 */
	public static String getPerenceWithUserName(String perenceString){		
		return perenceString + SYUserManager.getInstance().getUserName();
	}
}
