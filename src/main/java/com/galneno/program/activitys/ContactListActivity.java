/*
 * Shows the device's phone contacts in a list with a quick alphabet bar. onCreate wires the views,
 * creates the ContactQueryHandler and starts an asynchronous query on the phone data table,
 * ordered by sort key. When the query completes, each row becomes a ContactBean, and the list is
 * stored in mContacts and passed to showContacts, which builds the adapter and sets up the bar.
 * Tapping any row ends the activity with RESULT_CANCELED and an intent carrying an empty extras
 * bundle.
 */
package com.galneno.program.activitys;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.galneno.program.R;
import com.galneno.program.adapters.ContactListAdapter;
import com.galneno.program.bean.ContactBean;
import com.galneno.program.view.MyActionBar;
import com.galneno.program.view.contact.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends AppCompatActivity {
    Map<Integer, ContactBean> mContactMap = null;
    List<ContactBean> mContacts;
    private ListView mListView;
    private QuickAlphabeticBar mAlphabeticBar;
    private AsyncQueryHandler mQueryHandler;
    private ContactListAdapter mAdapter;


    private MyActionBar mActionBar;

    /**
     * Reads the phone rows in the column order of queryContacts' projection, then shows them.
     */
    private class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // With a null cursor the list and the alphabet bar are left as they were.
            if (cursor == null) {
                return;
            }
            List<ContactBean> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Columns 1, 2 and 3 are the display name, number and sort key, in projection
                // order.
                list.add(new ContactBean(cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
            mContacts = list;
            showContacts(list);
        }
    }

    /**
     * 显示联系人列表
     */
    private void showContacts(List<ContactBean> list) {
        mAdapter = new ContactListAdapter(
                ContactListActivity.this, list, mAlphabeticBar);
        mListView.setAdapter(mAdapter);
        mAlphabeticBar.init(this);
        mAlphabeticBar.setListView(mListView);
        // The bar is given its own current height, and it is made visible only after the adapter
        // is attached.
        mAlphabeticBar.setHight(mAlphabeticBar.getHeight());
        mAlphabeticBar.setVisibility(View.VISIBLE);
    }

    /**
     * 查询联系人
     */
    private void queryContacts() {
        Uri cUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Positions here fix the indexes read in onQueryComplete; inserting or reordering entries
        // before SORT_KEY_PRIMARY would shift the values given to ContactBean.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};

        // 按 sort_key 升序查询
        mQueryHandler.startQuery(0, null, cUri, projection, null,
                null, "sort_key COLLATE LOCALIZED asc");
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main3);

        mActionBar = (MyActionBar) findViewById(R.id.ab_contact_list);
        mActionBar.setmIvListener(new MyActionBar.OnIcClickListener() {
            @Override
            public void onclickListener() {
                ContactListActivity.this.finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(RESULT_CANCELED, intent);

                finish();
            }
        });

        mAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

        // The handler must exist before queryContacts runs, and the list view and alphabet bar
        // must already be found, because the completion callback uses them.
        mQueryHandler = new ContactQueryHandler(getContentResolver());

        queryContacts();
    }


}
