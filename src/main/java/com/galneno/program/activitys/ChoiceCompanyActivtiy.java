/*
 * Shows a searchable store list fetched from the server, sorted by the pinyin of each name, with a
 * side letter bar for jumping. The tapped store is returned to the calling activity as its result.
 * loadShops fills shops, tags each entry with its initial letter through fillSortLetters and
 * builds the adapter. filterShops then narrows and re-sorts that list on each keystroke. The base
 * activity's loading, empty and network views show the request state, and onRetry reloads after a
 * failure.
 */
package com.galneno.program.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galneno.program.R;
import com.galneno.program.adapters.ShopListAdapter;
import com.galneno.program.bean.basemodel.BaseListModel;
import com.galneno.program.bean.model.ShopListBean;
import com.galneno.program.pinyin.CharacterParser;
import com.galneno.program.pinyin.PinyinComparator;
import com.galneno.program.utils.ToastUtil;
import com.galneno.program.view.sidebar.SideBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择门店
 */
public class ChoiceCompanyActivtiy extends BaseActivity {

    private ImageView backView;
    private EditText searchEdit;
    private ShopListAdapter shopAdapter;
    private Activity activity;
    private ListView shopListView;
    private SideBar sideBar;

    private CharacterParser characterParser;//汉字转拼音
    private PinyinComparator pinyinComparator;
    /**
     * Null until the first successful response with status 1, so filterShops does nothing before
     * the adapter exists.
     */
    private List<ShopListBean> shops;//门店信息

    /**
     * 填充属性值
     */
    private List<ShopListBean> fillSortLetters(List<ShopListBean> shops) {
        // Changes each bean in place and returns the same list, so the caller's list and the
        // returned one are one object.
        for (int i = 0; i < shops.size(); i++) {
            ShopListBean bean = shops.get(i);
            String name = bean.getName();
            String selling = characterParser.getSelling(name);
            String substring = selling.substring(0, 1);
            String upperCase = substring.toUpperCase();
            // The first pinyin character, uppercased, becomes the section letter; a selling that
            // starts with anything outside A to Z, such as a digit, is grouped under "#".
            if (upperCase.matches("[A-Z]")) {
                bean.setSortLetters(upperCase);
            } else {
                bean.setSortLetters("#");
            }
        }
        return shops;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterShops(String filterStr) {
        List<ShopListBean> filterDateList = new ArrayList<>();
        if (shops != null) {
            if (TextUtils.isEmpty(filterStr)) {
                // An empty query reuses the shops list itself, so the sort below reorders the
                // source list rather than a copy.
                filterDateList = shops;
            } else {
                filterDateList.clear();
                for (ShopListBean sortModel : shops) {
                    String name = sortModel.getName();
                    // A store matches when the query occurs anywhere in its name or when the
                    // name's pinyin begins with it, so either the characters or their romanized
                    // spelling can be typed.
                    if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            shopAdapter.updateList(filterDateList);
            // An empty match list brings up the empty view; any match clears the status views.
            if (filterDateList.size() == 0) {
                showEmptyView();
            }else {
                hideStatusViews();
            }
        }
    }

    private void initViews() {
        activity = this;
        sideBar = (SideBar) findView(R.id.sidebar);
        backView = (ImageView) findView(R.id.image_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEdit = (EditText) findView(R.id.edit_search);
        shopListView = (ListView) findView(R.id.listview_shop);
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // While the loading view is up, the adapter may not exist yet, so a hint is shown
                // instead; after a failed load there is no adapter and nothing to jump to.
                if (isShowLoadingView()) {
                    ToastUtil.showShort(activity, "正在加载数据,请稍等...");
                } else if (shopAdapter != null) {
                    // 该字母首次出现的位置
                    int position = shopAdapter.getPositionForSection(letter.charAt(0));
                    // getPositionForSection gives -1 when no store starts with that letter, and
                    // the list then stays where it is.
                    if (position != -1) {
                        shopListView.setSelection(position);
                    }
                }

            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterShops(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is taken from the adapter rather than from shops because, after
                // filtering, the position refers to the filtered list.
                ShopListBean shopModel = (ShopListBean) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("shopModel", shopModel);
                // The store goes back under the "shopModel" extra with RESULT_OK, so the caller
                // receives it in its activity result.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadShops() {
        showLoadingView();
        final String url = "https://apibroker.example/BrokerInfo/getBrokerShopList.action";
        OkGo.get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Status views are cleared first, so only a status of 1 fills the list;
                        // any other status changes nothing else on screen.
                        hideStatusViews();
                        BaseListModel brokerListModel = BaseListModel.fromJson(s, ShopListBean.class);
                        if (brokerListModel.getStatus() == 1) {
                            List data = brokerListModel.getData();
                            // A missing data array is treated as an empty list, which still
                            // reaches the adapter and brings up the empty view below.
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            shops = fillSortLetters(data);
                            // 根据a-z进行排序源数据
                            Collections.sort(shops, pinyinComparator);
                            // After fillSortLetters, data and shops are the same list, so the
                            // adapter shows the sorted order.
                            shopAdapter = new ShopListAdapter(activity, data);
                            shopListView.setAdapter(shopAdapter);
                            if (data.size()==0){
                                showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideStatusViews();
                        showNetworkView();
                    }
                });
    }

    @Override
    protected void onRetry() {
        // Reloading from the retry hook shows the loading view again and builds a new adapter from
        // the fresh response.
        loadShops();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_choice_company_activtiy);
        initViews();
        // Views and listeners are set up before the request so the success callback can attach the
        // adapter to shopListView.
        loadShops();
    }
}
