/*
 * Lists collected houses in item_all_lp rows, showing the name, the price per square metre, the
 * address, two status labels, a cover image and a commission chosen by the saved "type_which"
 * value. In edit mode (BIANJI) each row shows a checkbox, and checking it stores a ScLpBooleanBean
 * under the row position in the status map, which callers read through getStatus. In normal mode
 * (FEIBIANJI) the checkbox is hidden. getView assigns the shared holder field before calling
 * updateItemMode, which works on that field, so the two must run in that order. The setters only
 * store data and mode, so callers refresh the list themselves.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.CollectBean;
import com.galneno.program.bean.ScLpBooleanBean;
import com.galneno.program.utils.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ScLpAdapter extends BaseAdapter {

    /**
     * Mode values kept in bianStatus; BIANJI is edit mode with checkboxes, FEIBIANJI the normal
     * mode.
     */
    public static final int BIANJI = 0;
    public static final int FEIBIANJI = 1;

    private int bianStatus = FEIBIANJI; // 默认值为非编辑模式
    private List<CollectBean.DataEntity> lpList;
    private Context context;
    /**
     * Rows checked in edit mode, keyed by list position; a key is present only while its box is
     * checked.
     */
    private HashMap<Integer, ScLpBooleanBean> status = new HashMap<Integer, ScLpBooleanBean>();
    /**
     * Holder of the row currently being bound; getView assigns it, and updateItemMode and the
     * checkbox listener read it.
     */
    private ScLpViewHolder holder = null;


    public ScLpAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty.
        return null != lpList ? lpList.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_all_lp, null);
            holder = new ScLpViewHolder();
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.id_cb_dele);
            holder.bgImage = (ImageView) convertView
                    .findViewById(R.id.id_iv_allbg);
            holder.layoutFl = (RelativeLayout) convertView
                    .findViewById(R.id.id_rl_fl);
            holder.addText = (TextView) convertView.findViewById(R.id.id_tv_add);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.id_tv_price);
            holder.commissionText = (TextView) convertView
                    .findViewById(R.id.id_tv_yjin);
            holder.detailText = (TextView) convertView
                    .findViewById(R.id.id_tv_detail);
            holder.lsText = (TextView) convertView
                    .findViewById(R.id.id_tv_ls);
            holder.zsText = (TextView) convertView
                    .findViewById(R.id.id_tv_zs);
            holder.commissionLayout = (RelativeLayout) convertView.findViewById(R.id.id_rl_yj);
            convertView.setTag(holder);
        } else {
            holder = (ScLpViewHolder) convertView.getTag();
        }


        //  判断是否显示佣金
        if (SpUtils.getKeepBoolean(context, "is_show_commission", true)) {
            // Shown when the "is_show_commission" preference is true or unset; otherwise the block
            // is hidden and the status label's left margin is zeroed in place on its current
            // layout params.
            holder.commissionLayout.setVisibility(View.VISIBLE);

        } else {
            holder.commissionLayout.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) holder.lsText.getLayoutParams();  //取控件当前的布局参数
            param.leftMargin = 0;
        }

        if (null != lpList) {
            final CollectBean.DataEntity entity = lpList.get(position);

            //  获取佣金
            String commission = null;
            // Defaults to 0xff when unset, which matches neither branch, so commission stays null
            // and the "no commission" string is shown.
            int typeWhich = SpUtils.getKeepInt(context, "type_which", 0xff);
            if (typeWhich == 1) {
                commission = entity.getHouse().getRentValJf();
            } else if (typeWhich == 2) {
                commission = entity.getHouse().getRentValQd();
            }

            if (!TextUtils.isEmpty(commission)) {
                // A percentage is prefixed with "最高", e.g. "3%" shows as "最高3%"; other values are
                // shown unchanged.
                if (commission.contains("%")) {
                    holder.commissionText.setText("最高" + commission);
                } else {
                    holder.commissionText.setText(commission);
                }
            } else {
                holder.commissionText.setText(R.string.not_hava_commission);
            }

            //  赋值名称
            String name = entity.getHouse().getName();
            if (!TextUtils.isEmpty(name)) {
                holder.addText.setText(name);
            }

            //  赋值价格
            int price = entity.getHouse().getPrice();
            String priceStr = null;
            // A price of 0 shows "待定"; otherwise e.g. 12000 shows as "12000/㎡".
            if (price == 0) {
                priceStr = "待定";
            } else {
                priceStr = price + "/㎡";
            }
            holder.priceText.setText(priceStr.toString());

            //  赋值具体位置
            String detail = entity.getHouse().getLpAddress();
            if (!TextUtils.isEmpty(detail)) {
                holder.detailText.setText(detail);
            }

            String lsString = entity.getHouse().getHouseStatusName();
            // Each status label is hidden when its text is empty, so a reused row does not keep a
            // label from another house.
            if(!TextUtils.isEmpty(lsString)) {
                holder.lsText.setVisibility(View.VISIBLE);
                holder.lsText.setText(lsString);
            } else {
                holder.lsText.setVisibility(View.GONE);
            }

            String zsString = entity.getHouse().getSaleStatusName();
            if(!TextUtils.isEmpty(zsString)) {
                holder.zsText.setVisibility(View.VISIBLE);
                holder.zsText.setText(zsString);
            } else {
                holder.zsText.setVisibility(View.GONE);
            }



            //  赋值背景图
            String fm = entity.getHouse().getFm();
            // The URL joins a base host, the cover path fm and the "@!img_220_165" suffix, but it
            // is used only when fm is non-empty; otherwise null is passed to the image loader for
            // this row.
            StringBuilder stringBuilder = new StringBuilder("http://img.listings.example");
            stringBuilder.append(fm).append("@!img_220_165");
            if (!TextUtils.isEmpty(fm)) {
                ImageLoader.getInstance().displayImage(stringBuilder.toString(), holder.bgImage);
            } else {
                ImageLoader.getInstance().displayImage(null, holder.bgImage);
            }
            //  对当前listView的item的状态进行判断赋值，逻辑判断；
            updateItemMode(position, entity);
        }
        return convertView;
    }


    /**
     * Applies the mode to the current holder. Normal mode gives the cover a left margin of 15 and
     * hides the checkbox. Edit mode removes that margin, shows the checkbox and wires it to the
     * status map.
     */
    private void updateItemMode(final int position, final CollectBean.DataEntity entity) {

        if (bianStatus == FEIBIANJI) { //   非编辑模式
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.bgImage.getLayoutParams();  //取控件当前的布局参数
            param.leftMargin = 15;
            holder.bgImage.setLayoutParams(param); // 使设置好的布局参数应用到控件bgImage
            holder.checkBox.setVisibility(View.GONE);
        } else if (bianStatus == BIANJI) { // 编辑模式
            final RelativeLayout.LayoutParams param
                    = (RelativeLayout.LayoutParams) holder.bgImage.getLayoutParams();
            param.leftMargin = 0;
            holder.bgImage.setLayoutParams(param); // 使设置好的布局参数应用到控件
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                final ScLpBooleanBean booleanBean = new ScLpBooleanBean();
                                booleanBean.setIsChecked(isChecked);
                                Integer lpId = entity.getCollectId();
                                // The collect id is set on the bean only when it is non-null and
                                // non-zero.
                                if (null != lpId && lpId != 0) {
                                    booleanBean.setLpid(lpId);
                                }

                                // Checking replaces any earlier bean at this position; unchecking
                                // removes the key, so status holds only checked rows.
                                status.put(position, booleanBean);
                                holder.checkBox.setTag(status);
                            } else {
                                status.remove(position);
                            }
                        }
                    });

            // The listener is attached before this call, so restoring the box from status re-runs
            // it whenever the recycled box flips state, keeping status in line with what is shown.
            holder.checkBox.setChecked(null != status.get(position) ? true : false);
        }
    }


    /**
     * Only replaces the list reference; getCount and getView read it on the next refresh.
     */
    public void setmScLpListData(List<CollectBean.DataEntity> mScLpListData) {
        this.lpList = mScLpListData;
    }


    public void setBianStatus(int bianStatus) {
        this.bianStatus = bianStatus;
    }


    /**
     * Returns the live map itself, so callers see the adapter's current selection and can change
     * it.
     */
    public HashMap<Integer, ScLpBooleanBean> getStatus() {
        return status;
    }


    public int getBianStatus() {
        return bianStatus;
    }


    private class ScLpViewHolder {
        CheckBox checkBox; // 选择编辑到时候的
        ImageView bgImage; // 背景图片
        RelativeLayout layoutFl;
        TextView addText; // 名称
        TextView priceText; // 价格
        TextView lsText; // 楼盘状态
        TextView zsText; // 销售状态
        TextView detailText; // 具体地点
        TextView commissionText; // 佣金
        RelativeLayout commissionLayout; // 装载佣金的ViewGroup
    }
}
