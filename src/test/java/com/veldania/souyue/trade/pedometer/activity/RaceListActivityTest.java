/*
 * Runs RaceListActivity under Robolectric against a TradeServer on port 8765 that is started
 * before each test and stopped after it. The helpers share the pull view and its list, both found
 * in setUp. rows waits for a given number of races with the loading view hidden, race reads one,
 * drag sends a vertical drag to the pull view, toEnd scrolls to the last row and popup opens the
 * title-bar menu. The adapter holds one entry ahead of the races, so rows and race both offset by
 * one. The single test builds on the list each earlier step left behind.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.sun.net.httpserver.HttpServer;
import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.Phone;
import com.veldania.souyue.trade.pedometer.model.RaceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class RaceListActivityTest {

	/**
	 * Reassigned when the test restarts the server, so tearDown stops whichever server is current
	 * at the end.
	 */
	private HttpServer server;
	private RaceListActivity activity;
	private View pull;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Started before the activity is built, because the test expects the first page with no
		// action of its own (rows(10) is its first call).
		server = TradeServer.start(8765);
		activity = Robolectric.buildActivity(RaceListActivity.class).setup().get();
		pull = activity.findViewById(R.id.pull_lv);
		// Assumes pull is a ViewGroup whose first child is the ListView; any other layout fails
		// here with a ClassCastException.
		list = (ListView) ((android.view.ViewGroup) pull).getChildAt(0);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void rows(final int count) throws Exception {
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				// The count alone could be met while the loading view is still showing, so both
				// conditions must hold. For rows(10) the adapter must hold 11 entries.
				return list.getAdapter().getCount() == count + 1 && activity.findViewById(R.id.load_root).getVisibility() == View.GONE;
			}
		});
	}

	private RaceItem race(int index) {
		// Race 0 is adapter entry 1, past the leading entry.
		return (RaceItem) list.getAdapter().getItem(index + 1);
	}

	/**
	 * The three events share one down time and are 50 ms apart, with the move at the midpoint.
	 * drag(400, 100) moves up 300 px through y 250 as a pull-up, and drag(100, 400) moves down as
	 * a pull-down.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private void toEnd() {
		// Idling the main looper lets the selection take effect before the drag that follows.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View popup(int id) {
		// Each call opens the menu anew and fails at once if no popup is showing. The returned
		// view lies in the popup's content, so getRootView on it reaches the other buttons.
		activity.findViewById(R.id.trade_ped_titlebar_menu).performClick();
		PopupWindow popupWindow = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popupWindow.isShowing());
		return popupWindow.getContentView().findViewById(id);
	}

	@Test
	public void loadsPagesFiltersAndOpensARace() throws Exception {
		rows(10);
		assertEquals("城市健步走", race(0).title);
		assertEquals(1, race(0).state);

		toEnd();
		drag(400, 100);
		// The second page adds 4 races for a total of 14, and race(10) is the first of them.
		rows(14);
		assertEquals("R011", race(10).active_bianhao);

		toEnd();
		drag(400, 100);
		// The third pull-up finds an empty page, and only the toast shows that this load has
		// ended.
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				return "已加载全部".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(14, list.getAdapter().getCount() - 1);
		// the empty page 3 is asked for again by the next pull-up
		assertEquals(2, (int) ReflectionHelpers.getField(activity, "racePage"));

		// the filter: OK with 进行中 reloads page 1 of the racing races; Cancel keeps them
		View racing = popup(R.id.raceteam_racing);
		racing.performClick();
		racing.getRootView().findViewById(R.id.raceteam_ok).performClick();
		// All five rows have state 2, and they replace the 14 rows shown before.
		rows(5);
		for (int i = 0; i < 5; i++) {
			assertEquals(2, race(i).state);
		}
		View end = popup(R.id.raceteam_end);
		end.performClick();
		end.getRootView().findViewById(R.id.raceteam_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(5, list.getAdapter().getCount() - 1);
		// reopened after Cancel, OK without a pick keeps the list and starts no load
		popup(R.id.raceteam_ok).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.load_root).getVisibility());
		assertEquals(5, list.getAdapter().getCount() - 1);
		// another pick, then the confirmed 进行中 again: only 进行中 stays checked, and OK starts no load
		end = popup(R.id.raceteam_end);
		end.performClick();
		RadioButton racingAgain = (RadioButton) end.getRootView().findViewById(R.id.raceteam_racing);
		racingAgain.performClick();
		// The buttons act as one radio group, so checking 进行中 unchecks the end button picked just
		// before.
		assertTrue(racingAgain.isChecked());
		assertFalse(((RadioButton) end).isChecked());
		end.getRootView().findViewById(R.id.raceteam_ok).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.load_root).getVisibility());
		assertEquals(5, list.getAdapter().getCount() - 1);
		// A pull-down refresh after the filter changes still brings back the confirmed racing
		// races.
		drag(100, 400);
		rows(5);
		assertEquals(2, race(4).state);

		// Position 1 is the first race, past the leading entry, and its id and active_bianhao
		// travel as extras.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompetitionActivityActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("102", opened.getStringExtra("id"));
		assertEquals("R002", opened.getStringExtra("active_bianhao"));

		// with the server down the error shows; a tap on it loads again
		server.stop(0);
		drag(100, 400);
		final View error = activity.findViewById(R.id.load_error);
		Phone.until(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
		// Restarted on the same port before the tap so that the retry can succeed; tearDown later
		// stops this instance.
		server = TradeServer.start(8765);
		error.performClick();
		rows(5);
	}
}
