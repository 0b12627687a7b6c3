/*
 * Draws recommended property listings from RecomEntity items: name, cover image, price per square
 * metre, sale and house status, address and a commission line. The commission line depends on
 * three stored preferences: whether a user id is saved, which user type is saved under type_which,
 * and whether commission display is switched on. Blank fields fall back to placeholder text or
 * hidden views.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.NewHouseDetail.RecomEntity;
import com.galneno.program.utils.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * <新房---推荐楼盘>
 */
public class NewHouseListRecommendAdapter extends BaseAdapter {

	private List<RecomEntity> items;
	private Context context;
	public static class ViewHolder {
		private ImageView coverImage;
		private TextView nameView,saleStatusView,priceView,
						rentStatusView,commissionView,detailView;
		private RelativeLayout commissionLayout;
	}

	public NewHouseListRecommendAdapter(Context context, List<RecomEntity> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items !=null && items.size()>0? items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_lp, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.id_iv_allbg);
			holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_add);
			holder.saleStatusView = (TextView) convertView.findViewById(R.id.id_tv_zs);
			holder.priceView = (TextView) convertView.findViewById(R.id.id_tv_price);
			holder.rentStatusView = (TextView) convertView.findViewById(R.id.id_tv_ls);
			holder.commissionView = (TextView) convertView.findViewById(R.id.id_tv_yjin);
			holder.commissionLayout = (RelativeLayout) convertView.findViewById(R.id.id_rl_yj);
			holder.detailView = (TextView) convertView.findViewById(R.id.id_tv_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecomEntity item = items.get(position);
		holder.nameView.setText(item.getName());
		// The cover URL joins the image host, the item's path and a sizing suffix. An empty path
		// still calls the loader, with a null URI, so the image view is rebound for this row.
		if(!TextUtils.isEmpty(item.getFm()))
			ImageLoader.getInstance().displayImage("http://img.example" + item.getFm() + "@!img_220_165", holder.coverImage);
		else
			ImageLoader.getInstance().displayImage(null, holder.coverImage);
		
		String price = item.getPrice();
		// A price such as 12000 is shown as 12000/㎡; a blank one shows the daiding string instead.
		if(!TextUtils.isEmpty(price)){
			holder.priceView.setVisibility(View.VISIBLE);
			holder.priceView.setText(price+"/㎡");
		}else{
			holder.priceView.setText(context.getResources().getString(R.string.daiding));
		}
		
		if(!TextUtils.isEmpty(item.getHouseStatusName())){
			holder.rentStatusView.setText(item.getHouseStatusName());
		}else{
			holder.rentStatusView.setText("");
		}
		// A stored user id other than -1 counts as logged in; otherwise the commission line asks
		// the user to log in.
		if(SpUtils.getKeepInt(context, "userid", -1)!=-1){
			// A type_which of 1 reads getRentValJf and 2 reads getPrentValQd. Any other value,
			// including the 255 default, leaves rentVal null and shows the no-commission string.
			int which = SpUtils.getKeepInt(context, "type_which", 255);
			String rentVal = null;
			if(which == 1){
				rentVal = item.getRentValJf();
			}else if(which == 2){
				rentVal = item.getPrentValQd();
			}
			if(!TextUtils.isEmpty(rentVal)){
				// A percentage gets a prefix, so 3% becomes 最高3%; other values are shown as given.
				if(rentVal.contains("%"))
					holder.commissionView.setText("最高"+rentVal);
				else holder.commissionView.setText(rentVal);
			}else{
				holder.commissionView.setText(R.string.not_hava_commission);
			}
			// Commission display defaults to on when the preference was never saved; hiding it
			// also sets the rent status view's left margin to 0 on its current layout params.
			boolean isShow = SpUtils.getKeepBoolean(context, "is_show_commission", true);
			if(isShow)
				holder.commissionLayout.setVisibility(View.VISIBLE);
			else {
				holder.commissionLayout.setVisibility(View.GONE);
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.rentStatusView.getLayoutParams();
				layoutParams.leftMargin = 0;
			}
		}else{
			holder.commissionView.setText(R.string.login_show);
		}
		String status = item.getSaleStatusName();
		if(!TextUtils.isEmpty(status)){
			holder.saleStatusView.setText(status);
			holder.saleStatusView.setVisibility(View.VISIBLE);
		}else{
			holder.saleStatusView.setVisibility(View.GONE);
		}
		//楼盘地址
		String address = item.getLpAddress();
		address = TextUtils.isEmpty(address)?"暂无地址":address;
		holder.detailView.setText(address);
		return convertView;
	}
	

}
