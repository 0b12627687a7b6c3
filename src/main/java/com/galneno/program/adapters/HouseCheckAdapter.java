/*
 * Shows house listings with name, address, price, house and sale status badges, a cover image, a
 * commission block, and a checkbox for selection. setSelectable controls whether checkboxes are
 * shown. Which boxes are checked comes from matching each listing's lpId against selectedIds; the
 * adapter only reads that list, so the caller owns selection changes and must refresh the view
 * after them. The commission text depends on a stored "userid" (-1 when absent), "type_which" and
 * "is_show_commission", all read through SpUtils.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.HouseBean;
import com.galneno.program.utils.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HouseCheckAdapter extends BaseAdapter {

    private Context context;
    private List<HouseBean.DataEntity.ListEntity> houses;
    /**
     * Starts empty so contains works before setSelectedIds is called; setSelectedIds keeps the
     * caller's list by reference, so changes the caller makes later show on the next bind.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * While false, every checkbox is hidden.
     */
    private boolean selectable =false;

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setHouses(List<HouseBean.DataEntity.ListEntity> houses) {
        this.houses = houses;
    }

    public HouseCheckAdapter(Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        return houses!=null?houses.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HouseCheckHolder holder;
        
        if(view==null){
            // Inflating without a parent means the XML root's layout attributes are not applied to
            // the row.
            view = LayoutInflater.from(context).inflate(R.layout.item_all_lp,null);
            holder = new HouseCheckHolder();
            holder.addText = (TextView) view.findViewById(R.id.id_tv_add);
            holder.detailText = (TextView) view.findViewById(R.id.id_tv_detail);
            holder.houseStatusText = (TextView) view.findViewById(R.id.id_tv_ls);
            holder.saleStatusText = (TextView) view.findViewById(R.id.id_tv_zs);
            holder.priceText = (TextView) view.findViewById(R.id.id_tv_price);
            holder.houseImage = (ImageView) view.findViewById(R.id.id_iv_allbg);
            holder.deleteCheck = (CheckBox) view.findViewById(R.id.id_cb_dele);
            holder.commissionText = (TextView)view.findViewById(R.id.id_tv_yjin);
            holder.commissionLayout = (RelativeLayout)view.findViewById(R.id.id_rl_yj);
            view.setTag(holder);
        }else {
            holder = (HouseCheckHolder) view.getTag();
        }
        // houses is non-null here because getCount returned a positive count.
        HouseBean.DataEntity.ListEntity houseBean = houses.get(position);
        if(houseBean!=null){
            String addText = houseBean.getName();
            if(!TextUtils.isEmpty(addText)){
                holder.addText.setText(addText);
            }else {
                holder.addText.setText("");
            }

            // The default -1 means no user id is stored, and the row shows the login prompt
            // instead of a commission.
            if(SpUtils.getKeepInt(context,"userid",-1)!=-1){
                int which = SpUtils.getKeepInt(context, "type_which",255);
                String commission = null;
                if (which==1){
                    commission = houseBean.getRentValJf();
                }else if (which==2){
                    commission = houseBean.getRentValQd();
                }
                if(!TextUtils.isEmpty(commission)){
                    // A commission containing "%" gets a fixed prefix; for example "3%" is
                    // prefixed while "5000" is shown as is.
                    if (commission.contains("%")){
                        holder.commissionText.setText("最高 "+commission);
                    }else {
                        holder.commissionText.setText(commission);
                    }
                }else {
                    holder.commissionText.setText(R.string.not_hava_commission);
                }
                if (SpUtils.getKeepBoolean(context,"is_show_commission",true)){
                    holder.commissionLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.commissionLayout.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.houseStatusText.getLayoutParams();
                    // Once the commission block is gone, zeroing this margin moves the house
                    // status badge to the start; the layout params object is changed in place.
                    params.leftMargin = 0;
                }
            }else {
                holder.commissionText.setText(R.string.login_show);
            }

            String address = houseBean.getLpAddress();
            if(!TextUtils.isEmpty(address)){
                holder.detailText.setText(address);
            }else {
                holder.detailText.setText("");
            }
            int price = houseBean.getPrice();
            // The price is written with a per-square-metre unit first, and a price of 0 then
            // overwrites it with the daiding string. For example, 12000 shows as "12000/㎡".
            holder.priceText.setText(price+"/㎡");
            if(price==0){
                holder.priceText.setText(context.getResources().getString(R.string.daiding));
            }
            String houseStatusText = houseBean.getHouseStatusName();
            if(!TextUtils.isEmpty(houseStatusText)){
                holder.houseStatusText.setText(houseStatusText);
                holder.houseStatusText.setVisibility(View.VISIBLE);
            }else {
                // GONE here and for the sale badge below collapses empty badges so the others
                // close up.
                holder.houseStatusText.setVisibility(View.GONE);
            }
            String saleStatusText = houseBean.getSaleStatusName();
            if(!TextUtils.isEmpty(saleStatusText)){
                holder.saleStatusText.setText(saleStatusText);
                holder.saleStatusText.setVisibility(View.VISIBLE);
            }else {
                holder.saleStatusText.setVisibility(View.GONE);
            }

        }
        String fm=houseBean.getFm();
        holder.houseImage.setBackgroundResource(R.mipmap.all_item_bg);
        // The cover URL is the host prefix, then fm, then a fixed suffix, and it is only used when
        // fm is non-empty.
        StringBuilder houseImageng=new StringBuilder("http://img.example").append(fm).append("@!img_220_165");
        if(!TextUtils.isEmpty(fm)){
            ImageLoader.getInstance().displayImage(houseImageng.toString(),holder.houseImage);
        }else {
            // A null URI cancels any pending load for this view and clears the image left from a
            // recycled row.
            ImageLoader.getInstance().displayImage(null,holder.houseImage);
        }
        if(selectable){
            holder.deleteCheck.setVisibility(View.VISIBLE);
        }else {
            holder.deleteCheck.setVisibility(View.GONE);
        }
        // contains compares with equals in one linear scan per row. Both branches set the state,
        // so a recycled checkbox never keeps its old check.
        if(selectedIds.contains(houseBean.getLpId())){
            holder.deleteCheck.setChecked(true);
        }else {
            holder.deleteCheck.setChecked(false);
        }

        return view;

    }

    public class HouseCheckHolder{
        CheckBox deleteCheck;
        ImageView houseImage;
        RelativeLayout commissionLayout;
        TextView addText;
        TextView detailText;
        TextView houseStatusText;
        TextView saleStatusText;
        TextView priceText;
        TextView commissionText;
    }
}
