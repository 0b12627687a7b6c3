/*
 * Shows each contact from the list given at construction as one line of text joining job, name and
 * phone number, leaving out an empty job or name. The list is held by reference and has to be
 * non-null, since getCount calls size on it directly.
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
import com.galneno.program.bean.model.MobileBean;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {
    private List<MobileBean> mobiles;
    private Context context;

    public PhoneListAdapter(Context context, List<MobileBean> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    @Override
    public int getCount() {
        return mobiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mobiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            // The holder is created only with a new view; both paths then read it back from the
            // tag below.
            PhoneHolder holder = new PhoneHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_phone, null);
            holder.phoneText = (TextView) convertView.findViewById(R.id.text_phone);
            convertView.setTag(holder);
        }

        PhoneHolder holder = (PhoneHolder) convertView.getTag();

        MobileBean mobileBean = mobiles.get(position);
        String phone = mobileBean.getMobile();
        String job = mobileBean.getJob();
        String name = mobileBean.getName();
        String phoneText = null;
        // Parts go in the order job, name, phone, separated by single spaces. With job "Sales", an
        // empty name and phone "123", the text is "Sales 123". With both job and name empty, it is
        // just the phone.
        if (!TextUtils.isEmpty(job)) {
            phoneText = job;
            if (!TextUtils.isEmpty(name)) {
                phoneText += " " + name + " " + phone;
            } else {
                phoneText += " " + phone;
            }
        } else {
            if (!TextUtils.isEmpty(name)) {
                phoneText = name + " " + phone;
            } else {
                phoneText = phone;
            }
        }

        holder.phoneText.setText(phoneText);

        return convertView;
    }

    private class PhoneHolder {
        private TextView phoneText;
    }
}
