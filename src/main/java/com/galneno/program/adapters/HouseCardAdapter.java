/*
 * Renders each house listing as a card showing price, name, address, a status badge, the property
 * type, a cover image and a commission line. The commission line depends on app-wide state. When
 * MyApplication.SIGN_AUTO_LOGION is 1, the stored "type_which" value picks one of two commission
 * fields and the stored "is_show_commission" flag decides visibility, both read through SpUtils.
 * Otherwise the card shows a login prompt instead. Cover images load asynchronously through
 * Universal Image Loader's shared instance.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.program.MyApplication;
import com.galneno.program.R;
import com.galneno.program.bean.HouseBean;
import com.galneno.program.utils.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseCardAdapter extends BaseAdapter {

    private Context context;
    private List<HouseBean.DataEntity.ListEntity> houses;

    public HouseCardAdapter(Context context){
        this.context = context;
    }
    public void setHouses(List<HouseBean.DataEntity.ListEntity> houses) {
        this.houses = houses;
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
        HouseCardHolder holder;
        // Holder pattern: the eight card views are looked up once per inflated row and cached in
        // the tag.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_jx,parent,false);
            holder = new HouseCardHolder();
            holder.priceText = (TextView) view.findViewById(R.id.id_tv_money);
            holder.nameText = (TextView)view.findViewById(R.id.id_tv_ad);
            holder.addressText = (TextView) view.findViewById(R.id.id_tv_de);
            holder.statusText = (TextView) view.findViewById(R.id.id_tv_xf);
            holder.typeText = (TextView)view.findViewById(R.id.id_tv_zhuz);
            holder.commissionText = (TextView) view.findViewById(R.id.id_tv_tjin);
            holder.houseImage = (ImageView) view.findViewById(R.id.id_iv_image);
            holder.unitText = (TextView) view.findViewById(R.id.id_tv_yuan);
            view.setTag(holder);
        }else {
            holder = (HouseCardHolder) view.getTag();
        }
        if(houses!=null){
            HouseBean.DataEntity.ListEntity entity = houses.get(position);
            // A null entry skips binding entirely, so the recycled card keeps the previous
            // listing's content.
            if(entity!=null){
                int price = entity.getPrice();
                // A price of 0 shows fixed placeholder text and hides the unit; INVISIBLE keeps
                // the unit's space so the layout does not shift. A price of 3500 shows "3500" with
                // the unit visible.
                if(price==0){
                    holder.priceText.setText("待定");
                    holder.unitText.setVisibility(View.INVISIBLE);
                }else {
                    holder.priceText.setText(""+price);
                    holder.unitText.setVisibility(View.VISIBLE);
                }

                String adress = entity.getLpAddress();
                // The else branches write empty text so a recycled card never keeps the previous
                // address or name.
                if(!TextUtils.isEmpty(adress)){
                    holder.addressText.setText(adress);
                }else {
                    holder.addressText.setText("");
                }
                String name = entity.getName();
                if(!TextUtils.isEmpty(name)){
                    holder.nameText.setText(name);
                }else {
                    holder.nameText.setText("");
                }
                String status = entity.getHouseStatusName();
                // GONE removes the badge from the layout when there is no status text, rather than
                // leaving a blank gap.
                if(!TextUtils.isEmpty(status)){
                    holder.statusText.setText(status);
                    holder.statusText.setVisibility(View.VISIBLE);
                }else {
                    holder.statusText.setVisibility(View.GONE);
                }
                String fm=entity.getFm();
                // The placeholder background sits behind the image, so it shows while the image
                // loads or when there is no cover.
                holder.houseImage.setBackgroundResource(R.mipmap.jx_lv_bg);
                // The cover URL is a fixed host prefix followed by fm; it is built every time but
                // used only when fm is non-empty.
                StringBuilder houseImageng = new StringBuilder("http://img.example").append(fm);
                if(!TextUtils.isEmpty(fm)){
                    ImageLoader.getInstance().displayImage(houseImageng.toString(),holder.houseImage);
                }else {
                    // A null URI makes ImageLoader cancel any pending load for this view and
                    // replace the image left from a recycled card.
                    ImageLoader.getInstance().displayImage(null,holder.houseImage);
                }
                String type = null;
                int tpey = entity.getYt();
                // yt values 1, 2 and 3 map to three fixed type names; any other value leaves type
                // null and the label empty.
                switch (tpey){
                    case 1:
                        type="普通住宅";
                        break;
                    case 2:
                        type="商铺";
                        break;
                    case 3:
                        type="写字楼";
                        break;
                }
                holder.typeText.setText(type);
                if(MyApplication.SIGN_AUTO_LOGION==1){
                    // With no stored choice the default 255 matches neither branch, so commission
                    // stays null and the not_hava_commission text is shown.
                    int which = SpUtils.getKeepInt(context, "type_which",255);
                    String commission = null;
                    if (which==1){
                        commission = entity.getRentValJf();
                    }else if (which==2){
                        commission = entity.getRentValQd();
                    }
                    if(!TextUtils.isEmpty(commission)){
                        holder.commissionText.setText("佣:"+commission);
                    }else {
                        holder.commissionText.setText(R.string.not_hava_commission);
                    }
                    // The stored flag defaults to true, so the commission shows until it is turned
                    // off.
                    if (SpUtils.getKeepBoolean(context, "is_show_commission",true)){
                        holder.commissionText.setVisibility(View.VISIBLE);
                    }else {
                        holder.commissionText.setVisibility(View.GONE);
                    }

                }else {
                    // When the login check fails, the prompt is always shown, regardless of the
                    // is_show_commission flag.
                    holder.commissionText.setVisibility(View.VISIBLE);
                    holder.commissionText.setText(R.string.commission_login_show);
                }
            }
        }
        return view;
    }
    public class HouseCardHolder{
        TextView priceText;
        TextView nameText;
        TextView addressText;
        TextView statusText;
        TextView commissionText;
        TextView typeText;
        TextView unitText;
        ImageView houseImage;
    }
}
