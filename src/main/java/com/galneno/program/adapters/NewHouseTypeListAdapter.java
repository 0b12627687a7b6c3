/*
 * Lists the floor plans of one property, grouped by room count. Each row shows the room, hall and
 * toilet counts, the plan name, an image and the sale status. When the property has a price per
 * square metre, the row also shows an estimated total price. Tapping a row opens
 * NewHouseTypeDetailActivity, passing the plan, its sale status, the price and the property info
 * in the intent.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.NewHouseTypeDetailActivity;
import com.galneno.program.bean.model.NewHouseDetail;
import com.galneno.program.bean.model.NewHouseDetail.HxEntity;
import com.galneno.program.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class NewHouseTypeListAdapter extends BaseAdapter {

	private Context context;
	private List<HxEntity> houseTypes;
	/**
	 * Price per square metre for the whole property; 0 means it is not yet set, and each row then
	 * shows price_not_sure.
	 */
	private int pricePerSqm;
	private NewHouseDetail.LpEntity lpInfo;

	public static class ViewHolder {
		public TextView text_title;
		private ImageView imageView;
		private TextView stateView, priceView, roomView, qdView;
		private View dividerView;
		private RelativeLayout itemLayout;
	}

	public NewHouseTypeListAdapter(Context context, List<HxEntity> houseTypes, int pricePerSqm,NewHouseDetail.LpEntity lpInfo) {
		this.lpInfo = lpInfo;
		this.context = context;
		this.houseTypes = houseTypes;
		this.pricePerSqm = pricePerSqm;
	}

	@Override
	public int getCount() {
		return houseTypes != null && houseTypes.size() > 0 ? houseTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return houseTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_newhouse_type_item, null);
			holder = new ViewHolder();
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_type);
			holder.qdView = (TextView) convertView.findViewById(R.id.text_qd);
			holder.stateView = (TextView) convertView.findViewById(R.id.text_state);
			holder.priceView = (TextView) convertView.findViewById(R.id.text_price);
			holder.dividerView = convertView.findViewById(R.id.view_divider);
			holder.roomView = (TextView) convertView.findViewById(R.id.text_room);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HxEntity houseType = houseTypes.get(position);
		holder.text_title.setText(houseType.getRoom() + context.getResources().getString(R.string.unit_room)
				+ houseType.getHall() + context.getResources().getString(R.string.unit_hall) + houseType.getToilet()
				+ context.getResources().getString(R.string.unit_toilet));
		holder.qdView.setText(houseType.getName());
		// A room-count header appears on the first row and wherever the count differs from the
		// previous row; other rows show a divider instead. Groups come out contiguous only if
		// houseTypes is ordered by room count.
		if (position > 0) {
			if (houseType.getRoom() != houseTypes.get(position - 1).getRoom()) {
				// 户型分类
				holder.roomView.setText(CommonUtils.getRoom(houseType.getRoom()));
				holder.roomView.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.roomView.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.VISIBLE);
			}
		} else if (position == 0) {// 第一个
			holder.roomView.setVisibility(View.VISIBLE);
			holder.roomView.setText(CommonUtils.getRoom(houseType.getRoom()));
		}
		// 面积
		final Double standardArea = houseType.getBuildMj();
		if (pricePerSqm == 0) {// 待定
			holder.priceView.setText(context.getResources().getString(R.string.price_not_sure));
		} else {
			// Area times price, divided by 10000 and rounded up: 89.5 and 23000 give 205.85, shown
			// as 206. getBuildMj must be non-null on this path, since the value is unboxed.
			int price = (int) Math.ceil(standardArea * pricePerSqm / 10000);
			holder.priceView.setText("约" + price + context.getResources().getString(R.string.unit_price_hand_house));
		}
		ImageLoader.getInstance().displayImage("http://img.example" + houseType.getImg() + "@!img_200_150", holder.imageView);
		final Integer saleStatus = houseType.getSaleStatus();
		// Only the three listed codes change the status text and price visibility; a null or other
		// code leaves the recycled row's state.
		if (saleStatus != null) {
			switch (saleStatus) {
			case 178:// 在售
				holder.stateView.setText("在售");
				holder.priceView.setVisibility(View.VISIBLE);
				break;
			case 177:// 待售
				holder.stateView.setText("待售");
				holder.priceView.setVisibility(View.GONE);
				break;
			case 179:// 售罄
				holder.stateView.setText("售罄");
				holder.priceView.setVisibility(View.GONE);
				break;
			}

		}
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, NewHouseTypeDetailActivity.class);
				intent.putExtra("house_type", houseType.getName());
				intent.putExtra("sale_status", saleStatus);
				intent.putExtra("price", String.valueOf(pricePerSqm));
				// The entity is cast to Serializable for the extra, so HxEntity must implement it;
				// the price travels as a string.
				intent.putExtra("house_type_detail", (Serializable) houseType);
				intent.putExtra("lp_info", lpInfo);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
