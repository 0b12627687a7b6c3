/*
 * Lists customers by name and phone, each row with a report button that opens
 * IntentionHouseActivity carrying the customer's id, phone and name. reportHouse reads the change
 * status from the cached CommonUtils.mUserInfoBean and stops with a toast for statuses 1 and 3.
 * When that cached info is null, the click passes the handler, the code 1 and the customer to
 * BrokerLoader.loadBrokerAndNotify. The handler answers code 1 by calling reportHouse with the
 * customer taken from msg.obj, so reportHouse expects the user info to be present by the time it
 * runs.
 */
package com.galneno.program.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.activitys.IntentionHouseActivity;
import com.galneno.program.bean.model.CustomerListBean;
import com.galneno.program.utils.BrokerLoader;
import com.galneno.program.utils.CommonUtils;
import com.galneno.program.utils.ToastUtil;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter {
    private List<CustomerListBean> customers;
    private Context context;


    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * adapter, so reportHouse runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // This code matches the one the click passes to BrokerLoader; other codes are
                // ignored.
                case 1:


                    CustomerListBean customer = (CustomerListBean) msg.obj;
                    reportHouse(customer);

                    break;
            }
        }
    };

    public CustomerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference; the list redraws when the caller notifies the adapter.
     */
    public void setCustomers(List<CustomerListBean> customers) {
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers == null ? 0 : customers.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer,parent,false);
            holder = new CustomerHolder();
            holder.phoneText = (TextView)convertView.findViewById(R.id.id_tv_phone);
            holder.nameText = (TextView)convertView.findViewById(R.id.id_tv_name);
            holder.reportButton = (Button)convertView.findViewById(R.id.id_button_report_house);
            convertView.setTag(holder);
        } else {
            holder = (CustomerHolder) convertView.getTag();
        }

        // customers is non-null here because getCount returned a positive count.
        final CustomerListBean customer = customers.get(position);
        // A null entry gets a hidden row, since getView must not return null.
        convertView.setVisibility(customer==null?View.GONE:View.VISIBLE);
        if(customer==null){
            return convertView;
        }
        // Concatenating with an empty string turns any value into text, and a null shows as
        // "null".
        holder.nameText.setText(""+customer.getName());
        holder.phoneText.setText(""+customer.getMobile());
        // A new listener on every bind captures this row's customer, so a recycled button never
        // reports the customer it showed before.
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.mUserInfoBean == null) {
                    BrokerLoader.loadBrokerAndNotify(handler, 1, customer);
                } else {
                    reportHouse(customer);
                }
            }
        });
        return convertView;
    }

    private void reportHouse(CustomerListBean customer) {
        
        // Only statuses 1 and 3 block with a toast; any other value, including 0, goes on to open
        // the report screen.
        int status = CommonUtils.mUserInfoBean.getChangeStatus();
        if(status==1){
            ToastUtil.showShortResource(context,R.string.change_shoping_auditing);
            return;
        }else if(status==3){
            ToastUtil.showShortResource(context,R.string.change_shoping_audit_fail);
            return;
        }
            
        Intent reportIntent = new Intent(context, IntentionHouseActivity.class);
        reportIntent.putExtra("again_report",255);
        reportIntent.putExtra("customer_recId",customer.getId());
        reportIntent.putExtra("customer_phone",customer.getMobile());
        reportIntent.putExtra("customer_name",customer.getName());
        context.startActivity(reportIntent);
    }

    public class CustomerHolder{
        TextView phoneText;
        TextView nameText;
        Button reportButton;

    }
}
