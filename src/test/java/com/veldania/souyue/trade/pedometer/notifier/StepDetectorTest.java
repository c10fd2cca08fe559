/*
 * Checks StepDetector's calculations by setting its public fields directly and calling one method
 * at a time. The methods covered are the calibration level reported through StepParamListener,
 * step judging against UPPERTHRESHOLDVALUE, the angle average, and the moving average over queue
 * and index.
 */
package com.veldania.souyue.trade.pedometer.notifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

	/**
	 * The 150 calibration readings: 10s, with outliers at 5 and 15 that leave the mean at 10.
	 */
	private static String level(int outliers, double base) {
		StepDetector detector = new StepDetector();
		final List<String> said = new ArrayList<String>();
		detector.setParamListener(new StepParamListener() {
			public void currentParam(String param) {
				said.add(param);
			}
		});
		for (int i = 0; i < 150; i++) {
			// With base 10, the first outliers entries alternate 5 and 15, so each pair averages
			// 10. For example, level(48, 10) gives 24 fives, 24 fifteens and 102 tens.
			detector.values[i] = i < outliers ? base + (i % 2 == 0 ? -base / 2 : base / 2) : base;
		}
		detector.getLeavel();
		// Only the first reported param counts, and it is joined with the threshold left
		// afterwards, as in 保存 10.0.
		return said.get(0) + " " + detector.UPPERTHRESHOLDVALUE;
	}

	@Test
	public void leavelKeepsTheMeanOnlyWhenSteady() {
		// the never-filled 151st entry counts as one more outlier
		assertEquals("保存 10.0", level(48, 10));
		// 50 written outliers plus the empty entry make 51, and that fails where 49 does not. In
		// that case the threshold reads 9.8 instead of the mean of 10.
		assertEquals("重新开始 9.8", level(50, 10));
		assertEquals("失败 0.0", level(0, 0));
	}

	private static boolean lastIsStep(double... averages) {
		StepDetector detector = new StepDetector();
		detector.UPPERTHRESHOLDVALUE = 10;
		boolean step = false;
		for (double average : averages) {
			step = detector.JudgeStep(average);
		}
		return step;
	}

	@Test
	public void judgeStepWantsAPeakAboveTheThreshold() {
		// A step is counted on the final 9 only when 12 is followed by 11. A peak of 10.5, or a
		// drop straight from 12 to 9, does not count.
		assertTrue(lastIsStep(9, 10, 12, 11, 9));
		assertTrue(lastIsStep(9, 12, 12, 11, 9));
		assertFalse(lastIsStep(9, 10, 10.5, 10, 9));
		assertFalse(lastIsStep(9, 10, 11, 12, 9));
	}

	@Test
	public void angleValueAveragesTheFourAnglesBefore() {
		StepDetector detector = new StepDetector();
		double[] angles = { 8, 8, 8, 8, 8, 4, 4 };
		double mean = 0;
		for (double angle : angles) {
			mean = detector.getAngleValue(angle, 0);
		}
		// The last call, for the second 4, returns (8 + 8 + 8 + 4) / 4 = 7, the mean of the four
		// values before it.
		assertEquals(7, mean, 0);
		assertEquals(8, detector.getAngleValue(4, 1), 0);
	}

	@Test
	public void resultValueAveragesTheLastSevenReadings() {
		StepDetector detector = new StepDetector();
		detector.queue = new double[] { 1, 2, 3, 4, 5, 6, 7, 0, 0, 0, 0, 0 };
		detector.index = 7;
		// The result is (1 + 2 + ... + 7) / 7 = 4. The call then shifts the values left by one,
		// leaving 7 twice, and lowers index to 6.
		assertEquals(4.0, detector.getResultValue(), 0);
		assertEquals(6, detector.index);
		assertArrayEquals(new double[] { 2, 3, 4, 5, 6, 7, 7, 0, 0, 0, 0, 0 }, detector.queue, 0);
	}
}
