/*
 * Adapter for a shop list already sorted by sort letter, with a letter heading shown only on the
 * first shop of each letter. getPositionForSection scans the list from the start, so each bound
 * row costs a scan up to its group's first entry.
 */
package com.galneno.program.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.ShopListBean;

import java.util.List;

/** Shops sorted by pinyin letter; the first shop of each letter shows the letter above it. */
public class ShopListAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ShopListBean> shops;

    public ShopListAdapter(Activity activity, List<ShopListBean> shops) {
        this.activity = activity;
        this.shops = shops;
    }

    public void updateList(List<ShopListBean> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    /** First position whose sort letter is the given character, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < shops.size(); i++) {
            // The first char is compared with an int, so section is a character code, such as 'B'
            // (66).
            if (shops.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows get no holder, so each bind looks up its three child views again.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_shop_list, parent, false);
        }
        ShopListBean shop = shops.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.text_letter);
        letter.setText(shop.getSortLetters());
        // The heading shows when this row is its letter's first occurrence: with letters A, A, B
        // the rows at 0 and 2 show it and row 1 does not.
        letter.setVisibility(position == getPositionForSection(shop.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.text_shop_name)).setText(shop.getName());
        ((TextView) convertView.findViewById(R.id.text_shop_address)).setText(shop.getShop_address());
        return convertView;
    }
}
