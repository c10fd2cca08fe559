package com.veldania.souyue.trade.pedometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.hyzhgnmw.R;
import com.veldania.souyue.trade.pedometer.model.RaceItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;

import java.util.ArrayList;
import java.util.List;

public class RaceListAdapter extends BaseAdapter {

	private final Context context;
	private final List<RaceItem> datas = new ArrayList<RaceItem>();

	public RaceListAdapter(Context context) {
		this.context = context;
	}

	public List<RaceItem> getDatas() {
		return datas;
	}

	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public RaceItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_ped_race_item, parent, false);
		}
		RaceItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.race_title)).setText(item.title);
		((ImageView) convertView.findViewById(R.id.race_status)).setImageResource(PedUtils.getRaceStatusBg(item.state));
		return convertView;
	}
}
