/*
 * Binds one name per row into a single text view, drawn from one of five possible sources: area
 * beans, area modes, two parameter lists, or a string array. getCount counts the first non-null
 * source in a fixed order. getView writes from every non-null source in turn, so a later block
 * overwrites the text set by an earlier one. setParams and setOtherParams each clear the other
 * list, so at most one of the two parameter lists is active at a time.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.AreaListBean;
import com.galneno.program.bean.model.AreaListMode;
import com.galneno.program.bean.model.HousesParamBean;

import java.util.List;

/**
 * 显示当前已设置数据源中的名称
 */
public class AreaAdapter extends BaseAdapter {
    private Context context;
    private List<AreaListBean> areas;
    private List<HousesParamBean.ListEntity> params;
    private List<HousesParamBean.ListEntity> otherParams;
    private List<AreaListMode> modes;
    private String[] strings;

    /**
     * Dropping otherParams keeps getCount and getView reading a single parameter list.
     */
    public void setParams(List<HousesParamBean.ListEntity> params) {
        this.params = params;
        this.otherParams = null;
    }

    /**
     * The mirror of setParams: setting this list clears params.
     */
    public void setOtherParams(List<HousesParamBean.ListEntity> otherParams) {
        this.otherParams = otherParams;
        this.params = null;
    }
    public AreaAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        // Order of precedence is areas, modes, params, otherParams, strings, and 0 rows if all are
        // null; for example params of size 3 with areas and modes null gives 3 rows.
        return areas != null ? areas.size() : modes != null ? modes.size() : params != null ? params.size() : otherParams != null ? otherParams.size() : strings != null ? strings.length : 0;
    }

    
    /**
     * No item object or stable id is exposed, so a click listener has only the position to look
     * data up with.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaHolder areaHolder;
        // Holder pattern: the row layout is inflated once, its text view is cached in the tag, and
        // recycled rows reuse that text view without another lookup.
        if(convertView==null){
            LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            areaHolder=new AreaHolder();
            convertView=infalter.inflate(R.layout.item_lv_d, parent, false);
            areaHolder.nameText = (TextView) convertView.findViewById(R.id.id_tv_qy);
            convertView.setTag(areaHolder);
        }else {
            areaHolder= (AreaHolder) convertView.getTag();
        }
        if(areas!=null){
            String textString = areas.get(position).getName();
            // A null or empty name leaves the text as it was, so a recycled row keeps whatever
            // name it showed before.
            if(!TextUtils.isEmpty(textString)){
                areaHolder.nameText.setText(textString);
            }
        }
        if(modes!=null){
            String textString = modes.get(position).getName();
            if(!TextUtils.isEmpty(textString)){
                areaHolder.nameText.setText(textString);
            }
        }
        if(params!=null){
            String textString = params.get(position).getName();
            if(!TextUtils.isEmpty(textString)){
                areaHolder.nameText.setText(textString);
            }
        }
        if(otherParams!=null){
            String textString = otherParams.get(position).getName();
            if(!TextUtils.isEmpty(textString)){
                areaHolder.nameText.setText(textString);
            }
        }
        // Array entries skip the empty check, and because this block runs last its text replaces
        // any name set above.
        if(strings!=null){
            areaHolder.nameText.setText(strings[position]);
        }
        return convertView;

    }
    private class AreaHolder{
        TextView nameText;
    }
}
