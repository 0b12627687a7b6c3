/*
 * Binds withdrawal records to rows of a pull-to-refresh list and supports a multi-select editing
 * mode. setMoneyList supplies the data, and setStatus_compile switches editing on or off. Rows are
 * enabled and their check boxes shown only while editing. Selection state lives in statusMap,
 * keyed by record id, and is mirrored into the caller's selectedList by the check box listener set
 * in getView. Tapping a row toggles its check box through the list's item click listener, and the
 * bottom button is shown while at least one record is selected.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.MoneyListBean;
import com.galneno.program.utils.DateFormatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现的adapter
 * 
 */
public class GetMoneyAdapter extends BaseAdapter{
	public static final String TYPE = "yyyy.MM.dd HH.mm";
	private PullToRefreshListView listView;
	/**是否编辑模式下（删除收益记录），默认为false*/
	private boolean editing = false;
	private Context context;
	private List<MoneyListBean> moneyList;
	/**
	 * Ids of checked records; a key is present only while its row is checked, and the stored value
	 * is always true.
	 */
	private Map<Integer, Boolean> statusMap;
	/**
	 * Owned by the caller and changed in place here, so it always holds the same selection as
	 * statusMap.
	 */
	private List<MoneyListBean> selectedList;
	private Button bottomButton;
	public GetMoneyAdapter(Context context, PullToRefreshListView listView, Button toolBotom, List<MoneyListBean> selectedList){
		this.selectedList = selectedList;
		this.context = context;
		this.listView = listView;
		this.bottomButton = toolBotom;
		statusMap  = new HashMap<Integer, Boolean>();
	}
	/**
	 * Rows are enabled only in editing mode, so outside it the ListView delivers no item clicks to
	 * the toggling listener.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return editing;
	}

	@Override
	public int getCount() {
		return moneyList !=null?moneyList.size():0;
	}
	
	public boolean getIsStatus_compile() {
		return editing;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return editing;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	public Map<Integer, Boolean> getStatusMap() {
		return statusMap;
	}


	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GetMoneyItemHolder holder = null;
		if(convertView == null){
			LayoutInflater sysInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = sysInflater.inflate(R.layout.item_getmoney, parent, false);
			holder = new GetMoneyItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.id_tv_uptime);
			holder.moneyView = (TextView) convertView.findViewById(R.id.id_tv_money);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_checkBox);
			holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.id_rl_head);
			convertView.setTag(holder);
		}else{
			holder = (GetMoneyItemHolder) convertView.getTag();
		}
		if(moneyList != null){
			MoneyListBean bean = moneyList.get(position);
			holder.timeView.setText(DateFormatUtil.formatTimestamp(TYPE,bean.getTime()));
			holder.nameView.setText(bean.getName());
			holder.moneyView.setText(bean.getTakeAmount()+"");
		}
		if(editing)
			holder.checkBox.setVisibility(View.VISIBLE);
		else
			holder.checkBox.setVisibility(View.GONE);
		// Reinstalled on every bind; each instance reads only the adapter's fields, so replacing
		// it changes nothing but the object.
		listView.setOnItemClickListener(new GetMoneyItemClickListener());
		
		// Installed before setChecked below, so that call reaches the listener for this position
		// rather than the row the recycled view showed before.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// A row already in statusMap is only being rebound, so it is not added twice.
					if(statusMap.put(moneyList.get(position).getId(), isChecked)==null)
						selectedList.add(moneyList.get(position));
				}else{
					statusMap.remove(moneyList.get(position).getId());
					selectedList.remove(moneyList.get(position));
				}
			}
		});
		// The box is checked exactly when the record's id is in statusMap, so selections survive
		// scrolling and view reuse.
		boolean isenable;
		if(statusMap.get(moneyList.get(position).getId())!=null){
			isenable = true;
		}else
			isenable = false;
		//判断是否被选中
		holder.checkBox.setChecked(isenable);
		return convertView;
	}
	
	public void setMoneyList(List<MoneyListBean> moneyList){
		this.moneyList = moneyList;
	}
	
	public void setStatus_compile(boolean editing){
		this.editing = editing;
	}
	
	private class GetMoneyItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(editing){
				RelativeLayout relativeLayout = ((RelativeLayout) view);
				// The box is found as the third child of the row's root RelativeLayout, so the
				// item layout must keep it at index 2.
				CheckBox childAt = (CheckBox) relativeLayout.getChildAt(2);
				childAt.setChecked(!childAt.isChecked());
				// The toggle above fires the check box listener first, so statusMap already
				// reflects the tap: selecting the first record shows the button, and clearing the
				// last one hides it.
				if(statusMap.size()>0){
					bottomButton.setVisibility(View.VISIBLE);
				}else if(statusMap.size()==0){
					bottomButton.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * 收益列表holder
	 */
	private class GetMoneyItemHolder{
		TextView nameView,timeView,moneyView;
		CheckBox checkBox;
		RelativeLayout headLayout;
	}
}
