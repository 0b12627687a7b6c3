/*
 * Shows a list of house types with a strip of tabs, one per room count, where tapping a tab jumps
 * the list to that group. loadHouseTypes reads the house types from the launching Intent and sorts
 * them by room count. It sorts room counts 0 to 5 into separate lists and turns each non-empty one
 * into a TabObject that records the group size and the list position of its first entry. init_data
 * then reads the average price and the LP_INFO extra from the same Intent, inflates one tab view
 * per TabObject and hands the whole sorted list to the adapter. onCreate must bind the views and
 * context before loadHouseTypes runs, because init_data uses them.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.NewHouseTypeListAdapter;
import com.galneno.program.bean.model.NewHouseDetail;
import com.galneno.program.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新房户型列表
 */
public class NewHouseTypeListActivity extends AppCompatActivity {
    public static final String HOUSE_TYPE_LIST = "house_type_list";
    public static final String HOUSE_AVG_PRICE = "house_avg_price";
    public static final String LP_INFO = "lp_info";
    Context context;
    private LinearLayout tabLayout;
    private TextView toolbarTitle;
    private LinearLayout imageBack;
    private ListView listView;
    private List<NewHouseDetail.HxEntity> houseTypes;

    /**
     * One tab's data: room is the room count shown on the tab, total is the number of house types
     * in that group, and item_index is the list position of the group's first entry, used as the
     * scroll target.
     */
    public class TabObject {
        public int room = 0;
        public int total = 0;
        public int item_index = 0;
    }

    private List<TabObject> tabs = new ArrayList<>();

    private int avgPrice;
    /**
     * Lists for room counts 0 to 5, filled by loadHouseTypes; entries with any other room value go
     * into none of them but still reach the adapter through houseTypes.
     */
    private List<NewHouseDetail.HxEntity> studioTypes = new ArrayList<>();
    private List<NewHouseDetail.HxEntity> oneRoomTypes = new ArrayList<>();
    private List<NewHouseDetail.HxEntity> twoRoomTypes = new ArrayList<>();
    private List<NewHouseDetail.HxEntity> threeRoomTypes = new ArrayList<>();
    private List<NewHouseDetail.HxEntity> fourRoomTypes = new ArrayList<>();
    private List<NewHouseDetail.HxEntity> fiveRoomTypes = new ArrayList<>();


    private void loadHouseTypes() {
        houseTypes = getIntent().getParcelableArrayListExtra(HOUSE_TYPE_LIST);
        RoomComparator roomCompare = new RoomComparator();
        // Sorting first makes each room count a contiguous run, which is what lets item_index be a
        // running sum of the group sizes below.
        Collections.sort(houseTypes, roomCompare);
        for (int i = 0; i < houseTypes.size(); i++) {
            NewHouseDetail.HxEntity entity = houseTypes.get(i);
            if (entity.getRoom() == 0) {
                studioTypes.add(entity);
            } else if (entity.getRoom() == 1) {
                oneRoomTypes.add(entity);
            } else if (entity.getRoom() == 2) {
                twoRoomTypes.add(entity);
            } else if (entity.getRoom() == 3) {
                threeRoomTypes.add(entity);
            } else if (entity.getRoom() == 4) {
                fourRoomTypes.add(entity);
            } else if (entity.getRoom() == 5) {
                fiveRoomTypes.add(entity);
            }
        }
        tabs.clear();
        // Running offset into the sorted list; for rooms 1, 2, 2, 3 the tabs get item_index 0, 1
        // and 3 with totals 1, 2 and 1.
        int index = 0;
        if (studioTypes.size() > 0) {
            TabObject tab = new TabObject();
            tab.room = studioTypes.get(0).getRoom();
            tab.total = studioTypes.size();
            tab.item_index = index;
            tabs.add(tab);
            index += studioTypes.size();
        }
        if (oneRoomTypes.size() > 0) {
            TabObject tab = new TabObject();
            tab.room = oneRoomTypes.get(0).getRoom();
            tab.total = oneRoomTypes.size();
            tab.item_index = index;
            tabs.add(tab);
            index += oneRoomTypes.size();
        }
        if (twoRoomTypes.size() > 0) {
            TabObject tab = new TabObject();
            tab.room = twoRoomTypes.get(0).getRoom();
            tab.total = twoRoomTypes.size();
            tab.item_index = index;
            tabs.add(tab);
            index += twoRoomTypes.size();
        }
        if (threeRoomTypes.size() > 0) {
            TabObject tab = new TabObject();
            tab.room = threeRoomTypes.get(0).getRoom();
            tab.total = threeRoomTypes.size();
            tab.item_index = index;
            tabs.add(tab);
            index += threeRoomTypes.size();
        }
        if (fourRoomTypes.size() > 0) {
            TabObject tab = new TabObject();
            tab.room = fourRoomTypes.get(0).getRoom();
            tab.total = fourRoomTypes.size();
            tab.item_index = index;
            tabs.add(tab);
            index += fourRoomTypes.size();
        }
        if (fiveRoomTypes.size() > 0) {
            TabObject tab = new TabObject();
            tab.room = fiveRoomTypes.get(0).getRoom();
            tab.total = fiveRoomTypes.size();
            tab.item_index = index;
            tabs.add(tab);
            index += fiveRoomTypes.size();
        }
        // init_data must run after tabs is built, since it creates one tab view per entry.
        init_data();
    }

    public void init_data() {
        // The price arrives as a string; when it is absent or empty, avgPrice keeps its default of
        // 0, and text that is not an integer makes Integer.valueOf throw NumberFormatException.
        String avgPriceText = getIntent().getStringExtra(HOUSE_AVG_PRICE);
        if (!TextUtils.isEmpty(avgPriceText)) {
            avgPrice = Integer.valueOf(avgPriceText);
        }
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = (TextView) View.inflate(context, R.layout.view_tab_newhouse_type, null);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The tag set below is the tab's index in tabs, so a click maps back to
                        // its TabObject and scrolls the list to the group's first row; any
                        // exception here is only logged.
                        int index = (int) view.getTag();
                        TabObject tab = tabs.get(index);
                        listView.setSelection(tab.item_index);
                    } catch (Exception e) {
                        Log.e("e", e.toString());
                    }
                }
            });
            tab.setText(CommonUtils.getRoom(tabs.get(i).room) + "(" + tabs.get(i).total + ")");
            tab.setTag(i);
            tabLayout.addView(tab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The adapter gets the full sorted list, including entries outside the room groups, plus
        // the average price and the LP_INFO extra.
        NewHouseTypeListAdapter adapter = new NewHouseTypeListAdapter(context, houseTypes, avgPrice, (NewHouseDetail.LpEntity) getIntent().getSerializableExtra(LP_INFO));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_type_list);
        context = this;
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(context.getResources().getString(R.string.newhouse_type_list_title));
        imageBack = (LinearLayout) findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (LinearLayout) findViewById(R.id.layout_tab);
        listView = (ListView) findViewById(R.id.newhouse_type_list);
        // A transparent selector hides the list's press highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        loadHouseTypes();
    }

    /**
     * Orders house types by room count, ascending; the raw Comparator takes Object, so any other
     * element type fails the casts with ClassCastException.
     */
    public class RoomComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            NewHouseDetail.HxEntity entity1 = (NewHouseDetail.HxEntity) o1;
            NewHouseDetail.HxEntity entity2 = (NewHouseDetail.HxEntity) o2;
            return entity1.getRoom().compareTo(entity2.getRoom());
        }
    }
}
