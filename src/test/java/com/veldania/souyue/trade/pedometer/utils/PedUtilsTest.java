/*
 * Tests PedUtils' file download, chart-axis labels and display formats. The download test serves a
 * known byte array from a loopback HttpServer on a free port. It then polls Target until
 * downLoadDataFile reports success and compares the saved file byte for byte. The week, month and
 * year axis cases depend on the current day, so they compute their expectations from Calendar at
 * run time.
 */
package com.veldania.souyue.trade.pedometer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldania.souyue.Phone;
import com.veldania.souyue.trade.pedometer.view.DataView.StepType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PedUtilsTest {

	/**
	 * Collects what downLoadDataFile reports: each progress text in order, and whether the
	 * download finished.
	 */
	public static class Target {
		final List<String> progress = new ArrayList<String>();
		boolean done;

		public void updateDownLoadProgress(String percent) {
			progress.add(percent);
		}

		public void downLoadSuccess() {
			done = true;
		}
	}

	@Test
	public void downloadsTheWholeFileWithProgress() throws Exception {
		final byte[] data = new byte[100000];
		for (int i = 0; i < data.length; i++) {
			// Each byte holds its index mod 256, so a lost, repeated or shifted chunk changes the
			// comparison.
			data[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/data.bin", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		server.start();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "data.bin");
		final Target target = new Target();
		PedUtils.downLoadDataFile(target, "http://127.0.0.1:" + server.getAddress().getPort() + "/data.bin", file.getPath());
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				return target.done;
			}
		});
		server.stop(0);
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		// The last progress text must be 100%, after all 100000 bytes have arrived.
		assertEquals("100%", target.progress.get(target.progress.size() - 1));
	}

	@Test
	public void axisLabels() {
		// 1234 goes up to 2000, but 1034 only goes to 1100. 1000 and 7 stay as they are, and -5
		// gives 0.
		assertEquals(2000, PedUtils.getUpperInteger(1234));
		assertEquals(1100, PedUtils.getUpperInteger(1034));
		assertEquals(1000, PedUtils.getUpperInteger(1000));
		assertEquals(7, PedUtils.getUpperInteger(7));
		assertEquals(0, PedUtils.getUpperInteger(-5));
		assertEquals(Arrays.asList("4", "8", "12", "16", "20"), PedUtils.getYaxisText(Arrays.asList(3, 20)));
		assertEquals(Arrays.asList("60", "120", "180", "240", "300"), PedUtils.getYaxisText(Arrays.asList(300)));
		// Each expected set is the largest value split into fifths and cut to whole units. For
		// example, 7034 / 5 ≈ 1407, so 1407, 2814, 4220, 5627 and 7034 read 1千, 2千, 4千, 5千 and 7千.
		assertEquals(Arrays.asList("1千", "2千", "4千", "5千", "7千"), PedUtils.getYaxisText(Arrays.asList(500, 7034)));
		assertEquals(Arrays.asList("1万", "2万", "4万", "5万", "7万"), PedUtils.getYaxisText(Arrays.asList(70000)));

		assertEquals(Arrays.asList("0时", "4时", "8时", "12时", "16时", "20时", "24时"), PedUtils.getXaxisText(StepType.day));
		Calendar today = Calendar.getInstance();
		List<String> week = PedUtils.getXaxisText(StepType.week);
		assertEquals(7, week.size());
		int day = today.get(Calendar.DAY_OF_MONTH);
		// the 1st of a later month shows the month
		assertEquals(day == 1 ? (today.get(Calendar.MONTH) + 1) + "月" : day + "日", week.get(6));
		List<String> month = PedUtils.getXaxisText(StepType.month);
		assertEquals(5, month.size());
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -28);
		// The month axis has five labels running from 28 days back to today, and the first carries
		// both month and day.
		assertEquals((start.get(Calendar.MONTH) + 1) + "月" + start.get(Calendar.DAY_OF_MONTH) + "日", month.get(0));
		assertEquals(day + "日", month.get(4).replaceFirst(".*月", ""));
		List<String> year = PedUtils.getXaxisText(StepType.year);
		assertEquals(7, year.size());
		start = Calendar.getInstance();
		start.add(Calendar.DATE, -365);
		// The year axis starts 365 days back with a two-digit year, and the next label falls two
		// months later.
		assertEquals(start.get(Calendar.YEAR) % 100 + "年" + (start.get(Calendar.MONTH) + 1) + "月", year.get(0));
		start.add(Calendar.MONTH, 2);
		assertEquals((start.get(Calendar.MONTH) + 1) + "月", year.get(1));
	}

	@Test
	public void timeAndDistanceFormats() {
		// Each result is a pair: the month and day, then the time in 12-hour form marked 上午 or 下午.
		assertArrayEquals(new String[] { "03月05日", "下午3:30" }, PedUtils.convertTime("2026-03-05 15:30:00"));
		assertArrayEquals(new String[] { "12月31日", "上午12:05" }, PedUtils.convertTime("2026-12-31 12:05:59"));
		// 3723000 ms is 1 h 2 min 3 s, and a second argument of 0 drops the hours.
		assertEquals("01:02:03", PedUtils.getFormatTime(3723000, 1));
		assertEquals("02:03", PedUtils.getFormatTime(3723000, 0));
		assertEquals("00:00:00", PedUtils.getFormatTime(100 * 3600 * 1000L, 1));
		// Below 1 the distance shows in whole meters, cut down rather than rounded, so 0.4567
		// gives 456. From 1 upward one decimal is kept, and 1.25 rounds up to 1.3.
		assertEquals("456米", PedUtils.getFormatDistance(0.4567f));
		assertEquals("1.3公里", PedUtils.getFormatDistance(1.25f));
		assertEquals("12.0公里", PedUtils.getFormatDistance(12f));
	}
}
