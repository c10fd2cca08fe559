/*
 * Turns accelerometer readings into step events and keeps the latest orientation pitch and roll.
 * onSensorChanged throttles each sensor by time, drops sudden jumps in acceleration magnitude,
 * averages a 7-value window and passes the averages to JudgeStep, which looks for a peak above a
 * threshold. When a StepParamListener is set, the first 150 magnitudes are also collected and
 * getLeavel derives the threshold from them. lastGetTime is shared by the orientation and
 * accelerometer branches, so each branch's throttle is measured from the other's last accepted
 * event too.
 */
package com.veldania.souyue.trade.pedometer.notifier;

import android.app.NotificationManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;

import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.util.ArrayList;

public class StepDetector implements SensorEventListener {
	private final static String TAG = "StepDetector";
	private float mLimit = 22.5f;
	private float mLastValues[] = new float[3 * 2];
	private float mScale[] = new float[2];
	private float mYOffset;

	private float mLastDirections[] = new float[3 * 2];
	private float mLastExtremes[][] = { new float[3 * 2], new float[3 * 2] };
	private float mLastDiff[] = new float[3 * 2];
	private int mLastMatch = -1;
	private int counter = 0;

	private Sensor sensor;
	private boolean mRegisteredSensor;
	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();

	// 当前步数
	private int nSteps;
	private long lastTime;
	private long nowTime;
	private static long temp = 0, start = 0, end = 0;
	private SensorManager mSensorManager;

	double currentX,currentY;
	
	int count = 0;
	boolean flag = false;
	int index = 0;

	double info[] = new double[12]; // 特征数组
	int infoIndex = 0;
	double lastvalue = 0;
	double lowerThresholdValue = 9.5; // 低阀值

	
	
	public StepDetector() {
		int h = 480;
		mYOffset = h * 0.5f;
		// Works out to -(240 / (2 × 9.80665)), about -12.24, so 2 g maps onto half of a 480-unit
		// height.
		mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
		mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
		
		try {
			// Falls back to 9.8 when the stored threshold is not a number, which replaces the 10.5
			// field default.
			String str = TradeSharedPreferences.getInstance().getString(
					"UPPERTHRESHOLDVALUE", "9.8");
			UPPERTHRESHOLDVALUE = Double.parseDouble(str);

		} catch (NumberFormatException e) {
			e.printStackTrace();
			UPPERTHRESHOLDVALUE = 9.8;
		}
	}

	private Handler handler;
	
	public void setSensitivity(float sensitivity) {
		mLimit = sensitivity;
	}
	
	// 步数改变时调用的StepListener
	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	public void removeStepListener(StepListener sl) {
		mStepListeners.remove(sl);
	}

	StepParamListener mListener;
	private NotificationManager notificationMgr;

	private float nStepLength;

	Thread sensorThread;
	PowerManager.WakeLock mWakeLock;
	
	/* 监听参数回调 */
	public void setParamListener(StepParamListener listener) {
		mListener = listener;
	}

	private long lastGetTime;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Every field below is read and written inside this lock, so calls on this instance never
		// interleave.
		synchronized (this) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				
				nowTime = System.currentTimeMillis();
				// 判断方向传感器
				if (nowTime - lastGetTime < 50) {
				    
				    return;
				} else {
				    lastGetTime = nowTime;
				}
				currentX = event.values[1];
				currentY = event.values[2];
				currentX = keepThreeDecimalPlaces(currentX);
				currentY = keepThreeDecimalPlaces(currentY);
				
			}
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				nowTime = System.currentTimeMillis();
				// 判断加速度传感器
				result_X = keepThreeDecimalPlaces(event.values[0]); // x方向的加速度值
				result_Y = keepThreeDecimalPlaces(event.values[1]); // y方向的加速度值
				result_Z = keepThreeDecimalPlaces(event.values[2]); // z方向的加速度值
				
				// Uses the magnitude of the acceleration vector, so the result does not depend on
				// how the phone is held; at rest it is close to 9.8.
				newValue = Math.sqrt(result_X * result_X + result_Y * result_Y + result_Z
						* result_Z);			
				
				// 截取三位小数
				newValue = keepThreeDecimalPlaces(newValue);	

				// The first sample seeds oldValue, so the jump filter has something to compare
				// against.
				if (oldValue == -1)	oldValue = newValue;
				
				// 取样间隔
				if (nowTime - lastGetTime < INTERVALVALUE) {
					return;
				} else {
					if(mListener != null)
					{
						// Calibration runs only while a parameter listener is set: 150 samples are
						// stored, and each sample after that triggers getLeavel again.
						if(valueIndex < 150)
						{
							values[valueIndex] = newValue;
							mListener.currentParam(""+nowTime);
							valueIndex ++;
						}
						else
						{
							getLeavel();
						}
					}
					// 过滤大的震动
					if (Math.abs(newValue - oldValue) > maxOffset){
						return;
					}
					oldValue = newValue;
					lastGetTime = nowTime;
				}	

				// 采样
				queue[index++] = newValue;				
				// Nothing is produced until 7 samples are queued; after that getResultValue shifts
				// the queue, so each new sample yields one new average.
				if (index < SAMPLEVALUE)
					return;
				value = getResultValue();
				value = keepThreeDecimalPlaces(value);
				

				// 采集原始数据
				if (infoIndex < SPECIMENVALUE) {
					info[infoIndex] = value;
					infoIndex++;
				}
				
				
				else {					
					// A peak counts as a step only if more than 240 ms have passed since the last
					// step.
					if(JudgeStep(value) && nowTime - lastTime > 240)
					{
						for (StepListener stepListener : mStepListeners) {
							stepListener.onStep();
						}
						lastTime = nowTime;
					}
					

				}
			}
		
		}
	}
		
	final int maxIndex = 7;
	final double maxOffset = 8.0;

	
	double newValue = -1; // 动态加速度采样值（最新的一个值）
	double oldValue = -1; // 上一个采样值
	double queue[] = new double[12]; // 采集的队列
	
	double result_X = 0;
	double result_Y = 0;
	double result_Z = 0;
	double sum = 0;
	
	public double UPPERTHRESHOLDVALUE = 10.5;
	private double UPPERPARAM = 1.09;
	double value = 0; // 动态加速度采样平均值
	
	double INTERVALVALUE = 20; // 原始数据获取间隔值(ms)
	public double SAMPLEVALUE = 7; // 采样数量
	public int SPECIMENVALUE = 5; // 特征数量	
	
	private void judgeAngle(double tempx,double tempy)
	{
		
		for (int i = 1; i < 20; i++) {
			angleValuesX[i - 1] = angleValuesX[i];
			angleValuesY[i - 1] = angleValuesY[i];
		}
		// 更新样列数组最后一位的值
		angleValuesX[angleValueIndex - 1] = tempx;
		angleValuesY[angleValueIndex - 1] = tempy;
	}
	
	double angleValuesX[] = new double[50];
	double angleValuesY[] = new double[50];
	int angleValueIndex = 0;
	
	double anglesX[] = new double[5];
	double anglesY[] = new double[5];
	/**
	 * Keeps a moving average over four slots per axis: the first four calls fill the slots, and
	 * each call returns the mean of the current four before it replaces the newest slot with
	 * tempAngle.
	 */
	public double getAngleValue(double tempAngle,int type)
	{
		if (anglesIndex <= 3) {
			anglesX[anglesIndex] = tempAngle;
			anglesY[anglesIndex] = tempAngle;
			anglesIndex++;
		}
		if (type == 0) {
			// 获取均值，预处理
			double sum = anglesX[0];
			for (int i = 1; i < 4; i++) {
				sum += anglesX[i];
				anglesX[i - 1] = anglesX[i];
			}
			anglesX[3] = tempAngle;
			return sum / 4;
			
		} else {
			// 获取均值，预处理
			double sum = anglesY[0];
			for (int i = 1; i < 4; i++) {
				sum += anglesY[i];
				anglesY[i - 1] = anglesY[i];
			}
			anglesY[3] = tempAngle;
			return sum / 4;
		}
	}
	
	public double[] getMostValue(double[] xi)
	{		
		double temporary[] = new double[12];
		double most[] = new double[12];
		for(int j = 0;j<xi.length;j++)
		{
			if(j <= 6)
			{
				temporary[j] = xi[j];
			}
			else if (j >= 6) 
			{
				for(int i = 1;i < 7;i++)
				{
					temporary[6] = xi[j];
					int counterS = 3;
					for(double counterj:temporary)
					{
						if (temporary[counterS] > counterj)
							continue;
					}
					temporary[i - 1] = temporary[i];
				}
			}
		}
		return most;
	    
	}
	
	private double getAverageAngle(double[] values) {
		double sum = 0;
		for (double value : values) {
			sum += value;
		}
		return sum / values.length;
	}
	
	
	double values[] = new double[151];
	int valueIndex = 0;
	/**
	 * Averages the first 1000 / 20 × 3 = 150 stored samples, i.e. three seconds at the 20 ms
	 * interval.
	 */
	public double getAverageValue()
	{		
		double sum = 0;
		for(int i = 0;i < 1000 / INTERVALVALUE * 3;i++)
		{
			sum += values[i];
		}
		return sum / (1000 / INTERVALVALUE * 3);
	    
	}
	
	public void initValues() {
		for (int i = 0; i < values.length; i++) {
			values[i] = 0;
		}
		valueIndex = 0;
	}
	private int anglesIndex;
	
	/**
	 * Accepts the average as the new threshold only if fewer than 1000 / 20 = 50 samples lie
	 * outside ±10% of it; for example, an average of 9.8 allows values from 8.82 to 10.78.
	 */
	public void getLeavel()
	{		
		double sum = getAverageValue();
		
		// 判断加速度平均值是否稳定
		int counterS = 0;
		double upper = sum * 1.1;
		double lower = sum * 0.9;
		for(double counterj:values)
		{
			if (counterj < lower) {
				counterS ++;
				continue;
			}
			if (counterj > upper) {
				counterS ++;
				continue;
			}
		}
		if (counterS < 1000 / INTERVALVALUE) {
			UPPERTHRESHOLDVALUE = keepThreeDecimalPlaces(sum);
			if(mListener != null) mListener.currentParam(UPPERTHRESHOLDVALUE == 0 ?"失败" :"保存");
		}
		else
		{
			if(mListener != null) mListener.currentParam("重新开始");
		}
	
	}
	
	// 截取三位小数（直接舍去）
	double keepThreeDecimalPlaces(double paramDouble) {
		return (int) (paramDouble * 1000) / 1000.0;
	}
	
	private double getUpperThresholdValue() {
		// With the default 9.8 and the factor 1.09, a peak must reach 10.682.
		return UPPERTHRESHOLDVALUE * UPPERPARAM;
	}

	/**
	 * Shifts the five-slot window left and appends the new average, then reports a step only if
	 * the middle slot (index 2) is at least every value in info and reaches the upper threshold.
	 */
	public boolean JudgeStep(double paramDouble) {

		boolean flag = false;
		double upperThresholdValue = getUpperThresholdValue();
		// 更新样列数组最后一位的值
		for (int i = 1; i < SPECIMENVALUE; i++) {
			info[i - 1] = info[i];
		}
		info[SPECIMENVALUE - 1] = paramDouble;
		int mid = (int) Math.floor(SPECIMENVALUE / 2);
		for(double temp : info)
		{
			if (info[mid] < temp)
				return false;
		}
		if (info[mid] >= upperThresholdValue)
			flag = true;

		return flag;
	}

	/**
	 * Adds up queue[0..6] while shifting it left by one; index drops from 7 to 6, so the divisor
	 * index + 1 is 7.
	 */
	public double getResultValue() {
		double changeValue = queue[0];
		for (int i = 1; i < SAMPLEVALUE; i++) {
			changeValue += queue[i];
			queue[i - 1] = queue[i];
		}
		index--;
		
		return changeValue / (index + 1);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}		
	
}
