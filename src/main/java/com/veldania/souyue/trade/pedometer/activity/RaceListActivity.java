/*
 * Shows a paged list of races fetched from the race-list endpoint, filtered by a race status and a
 * per-user keyword read from preferences. Pull-down resets to the first page and replaces the
 * list, and pull-up requests the next page and appends to it. Each request records its direction
 * in pullstyle, and loadDataCallback reads it to decide whether to clear the adapter or roll the
 * page number back. A popup of radio buttons edits a pending status that takes effect, with a
 * fresh first-page load, only when confirmed. Tapping a row opens that race's detail screen.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.adapter.RaceListAdapter;
import com.veldania.souyue.trade.pedometer.model.RaceItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 *         竞赛列表
 */

public class RaceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, LoadingHelp.LoadingClickListener {

	private ImageButton menu;
	private TextView title;
	// // 当前比赛状态
	private int raceStatus = RACESTATUS_ALL;
	/**
	 * Pending status picked in the popup; it is copied from raceStatus when the popup opens and
	 * copied back on OK.
	 */
	private int raceStatus_temp;
	private AQuery aQuery;
	private PullToRefreshListView pull_listview;
	private View loading;
	/**
	 * Page of the latest request, starting at INIT_PAGE. Pull-up increments it before loading, and
	 * an empty pull-up result decrements it back.
	 */
	private int racePage = INIT_PAGE;
	/**
	 * Scratch buffer for one response's parsed items, cleared before each parse and then appended
	 * to the adapter.
	 */
	private List<RaceItem> datas = new ArrayList<RaceItem>();
	private RaceListAdapter adapter;
	/**
	 * Sent as "srp_name". It is read once in initData, which only onCreate calls, so a keyword
	 * changed elsewhere is picked up only when the activity is created again.
	 */
	private String keyword;
	// 当前下拉
	private static final int PULL_DOWN = 0;
	private static final int PULL_UP = 1;
	private static final int INIT_PAGE = 1;
	/**
	 * Direction of the latest request, PULL_DOWN or PULL_UP; both loadDataCallback and the error
	 * retry depend on it.
	 */
	private int pullstyle;
	private boolean idle = true;
	private LoadingHelp loadingHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.trade_ped_race_list);
		initView();
		initData();
	}

	private static final int RACESTATUS_ALL = 0;
	private static final int RACESTATUS_ISPERPARING = 1;
	private static final int RACESTATUS_RACING = 2;
	private static final int RACESTATUS_END = 3;

	private RadioButton raceteam_all, raceteam_racing, raceteam_perparing,
			raceteam_end;

	private void initView() {
		aQuery = new AQuery(this);
		initTitleBar();
		pull_listview = (PullToRefreshListView) findView(R.id.pull_lv);
		adapter = new RaceListAdapter(this);
		pull_listview.setAdapter(adapter);
		pull_listview.setOnItemClickListener(this);
		pull_listview.setOnRefreshListener(this);
		pull_listview.setScrollingWhileRefreshingEnabled(false);
		// BOTH enables both gestures: pulling down calls onPullDownToRefresh and pulling up calls
		// onPullUpToRefresh.
		pull_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// The popup content is inflated once here and reused by every PopupWindow built from the
		// menu button, so its radio buttons keep their listeners and check state.
		popView = LayoutInflater.from(this).inflate(
				R.layout.trade_ped_team_pick, null);

		raceteam_all = (RadioButton) popView.findViewById(R.id.raceteam_all);
		raceteam_all.setOnClickListener(this);
		raceteam_racing = (RadioButton) popView
				.findViewById(R.id.raceteam_racing);
		raceteam_racing.setOnClickListener(this);
		raceteam_perparing = (RadioButton) popView
				.findViewById(R.id.raceteam_perparing);
		raceteam_perparing.setOnClickListener(this);
		raceteam_end = (RadioButton) popView.findViewById(R.id.raceteam_end);
		raceteam_end.setOnClickListener(this);
		popView.findViewById(R.id.raceteam_ok).setOnClickListener(this);
		popView.findViewById(R.id.raceteam_cancel).setOnClickListener(this);
		setPopSelectedItem(raceStatus);
		loadingHelp = new LoadingHelp(findViewById(R.id.load_root), this, true);
	}

	/**
	 * Checks only the button matching the status. changeChecked takes its arguments in the order
	 * all, preparing, racing, end, so RACESTATUS_ISPERPARING (1) checks the preparing button. An
	 * unknown status leaves the buttons as they were.
	 */
	private void setPopSelectedItem(int racestatus) {
		switch (racestatus) {
		case RACESTATUS_ALL:
			changeChecked(true, false, false, false);
			break;
		case RACESTATUS_ISPERPARING:
			changeChecked(false, true, false, false);
			break;
		case RACESTATUS_RACING:
			changeChecked(false, false, true, false);
			break;
		case RACESTATUS_END:
			changeChecked(false, false, false, true);
			break;

		default:
			break;
		}
	}

	private void changeChecked(boolean all, boolean perpare, boolean racing,
			boolean end) {
		raceteam_all.setChecked(all);
		raceteam_perparing.setChecked(perpare);
		raceteam_racing.setChecked(racing);
		raceteam_end.setChecked(end);
	}

	private void initTitleBar() {
		title = (TextView) findView(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("竞赛活动");
		menu = (ImageButton) findView(R.id.trade_ped_titlebar_menu);
		menu.setVisibility(View.VISIBLE);
		menu.setImageResource(R.drawable.trade_ped_race_menu);
		menu.setOnClickListener(this);
	}

	private void initData() {
		keyword = TradeSharedPreferences.getInstance().getString(
				PedUtils.getPerenceWithUserName("ped_keyword"), "");
		raceStatus_temp = raceStatus;
		loadData(raceStatus, racePage, PULL_DOWN);

	}

	/**
	 * Every load goes through here, so pullstyle always matches the latest request. The callback
	 * is passed as a method name string, so loadDataCallback must keep its name and public
	 * signature.
	 */
	private void loadData(int status, int page, int style) {
		pullstyle = style;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("state", status);
		param.put("page", page);
		param.put("srp_name", keyword);

		AQueryHelper.loadOrHistoryData(aQuery,
				TradeUrlConfig.TRADE_PED_RACELIST, param, this,
				"loadDataCallback", true);
		loadingHelp.onLoading();
	}
	
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Retries with the same status, page and direction as the failed request; for example, a
		// failed pull-up for page 3 asks for page 3 again.
		loadData(raceStatus, racePage, pullstyle);
	}

	/**
	 * A non-200 code shows the error view. Otherwise the cached response is parsed as a JSON array
	 * and appended item by item, with the special cases handled before the loop.
	 */
	public void loadDataCallback(String url, File cacheFile, AjaxStatus status) {
		if (status.getCode() != 200) {
			loadingHelp.onError();
			pull_listview.onRefreshComplete();
		} else {
			try {
				loadingHelp.dismiss();
				String info = TradeFileUtils.readDataFromFile(cacheFile);
				if (info != null) {
					datas.clear();
					// The adapter is emptied before parsing, so a pull-down whose JSON then fails
					// to parse leaves the list empty with the error view shown.
					if (pullstyle == PULL_DOWN)
						adapter.clearData();
					JSONArray raceDatas = new JSONArray(info);
					if (pullstyle == PULL_UP && raceDatas.length() == 0) {
						// Example: a pull-up moved racePage from 2 to 3 and page 3 came back
						// empty, so it returns to 2 and the next pull-up asks for 3 again.
						racePage--;
						ToastUtil.show(this, "已加载全部");
						pull_listview.onRefreshComplete();
						return;
					}

					for (int i = 0; i < raceDatas.length(); i++) {
						RaceItem item = RaceItem.newInstanceWithStr(raceDatas
								.getJSONObject(i));
						datas.add(item);
					}

					adapter.getDatas().addAll(datas);
					adapter.notifyDataSetChanged();
					pull_listview.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loadingHelp.onError();
				pull_listview.onRefreshComplete();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position runs one ahead of the adapter index, so position 1 reads adapter item
		// 0.
		RaceItem item = adapter.getItem(position - 1);
		Intent i = new Intent(mContext, CompetitionActivityActivity.class);
		i.putExtra("id", item.id);
		i.putExtra("active_bianhao", item.active_bianhao);
		startActivity(i);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		initCount();
		loadData(raceStatus, racePage, PULL_DOWN);
	}

	private void initCount() {
		racePage = INIT_PAGE;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The pre-increment advances the counter before the request, for example from 1 to 2; the
		// callback undoes it if that page comes back empty.
		loadData(raceStatus, ++racePage, PULL_UP);
	}

	private PopupWindow popupWindow;
	private View popView;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.raceteam_all:
			// The pending choice changes only when the tapped status differs from the pending
			// raceStatus_temp.
			if (!PedUtils.isAllRaces(raceStatus_temp)) {
				raceStatus_temp = RACESTATUS_ALL;
				setPopSelectedItem(raceStatus_temp);
			}
			break;
		case R.id.raceteam_racing:
			if (!PedUtils.isRacing(raceStatus_temp)) {
				raceStatus_temp = RACESTATUS_RACING;
				setPopSelectedItem(raceStatus_temp);
			}
			break;
		case R.id.raceteam_perparing:
			if (!PedUtils.isPraparing(raceStatus_temp)) {
				raceStatus_temp = RACESTATUS_ISPERPARING;
				setPopSelectedItem(raceStatus_temp);
			}
			break;
		case R.id.raceteam_end:
			if (!PedUtils.isEnd(raceStatus_temp)) {
				raceStatus_temp = RACESTATUS_END;
				setPopSelectedItem(raceStatus_temp);
			}
			break;
		case R.id.raceteam_ok:
			// OK reloads only if the pending status differs. It resets to page 1 with a pull-down,
			// so the adapter is replaced rather than appended to. Cancel just closes, and the
			// pending pick is overwritten the next time the popup opens.
			if (raceStatus != raceStatus_temp) {
				raceStatus = raceStatus_temp;
				initCount();
				loadData(raceStatus, racePage, PULL_DOWN);
			}
			popupWindow.dismiss();
			break;
		case R.id.raceteam_cancel:
			popupWindow.dismiss();
			break;
		case R.id.trade_ped_titlebar_menu: {
			// A new PopupWindow is built on each menu tap around the shared popView.
			popupWindow = PedUtils.createPopUpWindow(this, popView);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setBackAlaph(1f);
				}
			});
			// Radio buttons and the pending pick are reset to the confirmed status each time the
			// popup opens.
			raceStatus_temp = raceStatus;
			setPopSelectedItem(raceStatus);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			// Dims the window while the popup shows. The dismiss listener restores full opacity
			// however the popup is closed.
			setBackAlaph(0.5f);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Sets the window alpha attribute (1f opaque, 0.5f dimmed) and writes the attributes back so
	 * the change takes effect.
	 */
	public void setBackAlaph(float bgAlpha) {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mContext.getWindow().setAttributes(lp);
	}

}
