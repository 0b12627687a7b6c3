/*
 * Shows a fixed list of new-house dynamic entries given at construction. Each row is bound from a
 * ListEntity to a title, a summary, and its deploy time formatted as yyyy-MM-dd HH:mm through
 * DateFormatUtil.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.NewHouseDynamicList.DataEntity.ListEntity;
import com.galneno.program.utils.DateFormatUtil;

import java.util.List;

public class NewHouseDynamicAdapter extends BaseAdapter {

	private Context mContext;
	private List<ListEntity> items;

	public NewHouseDynamicAdapter(Context mContext, List<ListEntity> items) {
		super();
		this.mContext = mContext;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so getView is never asked for an
		// entry.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView title;
		private TextView briefView;
		private TextView timeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_newhouse_dynamic_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.briefView = (TextView) convertView.findViewById(R.id.text_brief);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListEntity item = items.get(position);
		holder.title.setText(item.getName());
		holder.briefView.setText(item.getSummary());
		String formatTimestamp = DateFormatUtil.formatTimestamp("yyyy-MM-dd HH:mm", item.getDeployTime());
		holder.timeView.setText(formatTimestamp);
		return convertView;
	}
}
