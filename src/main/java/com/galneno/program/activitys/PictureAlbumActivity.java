/*
 * Full-screen viewer for a property's picture album, grouped by picture type. onCreate sorts the
 * album by type, and buildPictureList flattens it into one page per picture, each tagged with its
 * group index, while recording each group's title and first page. The pager and the tab strip are
 * kept in step both ways: turning a page into a new group selects its tab, and tapping a tab jumps
 * to that group's first page. currentTab is the shared state that prevents redundant updates.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.adapters.PictureShowAdapter;
import com.galneno.program.bean.model.NewHouseDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureAlbumActivity extends AppCompatActivity {


    private Context context;
    private TextView titleView;
    private LinearLayout backView;
    private TextView indicatorView;
    private String albumName;
    private ViewPager pager;
    private List<NewHouseDetail.LpEntity.AlbumEntity> albumList;
    /**
     * One entry per pager page, in sorted album order, holding the image URL and the index of its
     * type tab.
     */
    private List<picture_object> pictureItems=new ArrayList<>();
    private  List<String> tabTitles=new ArrayList<>();
    /**
     * Parallel to tabTitles: for each tab, the pager index of its first picture.
     */
    private  List<Integer> tabStartPositions=new ArrayList<>();
    private LinearLayout tabLayout;
    private HorizontalScrollView tabScrollView;
    int startIndex;

    private int currentTab=0;//当前组标志

    /**
     * Walks the sorted album once; when a type name is seen for the first time it adds a tab,
     * records i as that tab's first page and advances typeIndex. For example, type names [A, A, B]
     * give tabs [A, B], starts [0, 2] and tags [0, 0, 1]. Grouping works only because the list was
     * sorted by type first, so each type's entries are adjacent.
     */
    public void  buildPictureList(){
       int typeIndex=-1;
        if (albumList!=null){
            for(int i=0; i<albumList.size(); i++){
                if (!tabTitles.contains(""+albumList.get(i).getTypeName())){
                    tabTitles.add(""+albumList.get(i).getTypeName());
                    tabStartPositions.add(i);
                    typeIndex++;
                }
                picture_object picture_object=new picture_object();
                picture_object.tag=typeIndex;
                // Album names are relative paths, so the image host is prefixed.
                picture_object.url="http://img.realty.example"+albumList.get(i).getName();
                pictureItems.add(picture_object);
            }
        }

    }

    public  class picture_object{
        public  int tag;
        public String url;
    }
    /**
     * Orders album entries by getType so that pictures of one type are contiguous before
     * buildPictureList runs.
     */
    public class AlbumTypeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            NewHouseDetail.LpEntity.AlbumEntity  mAlbumEntity1= (NewHouseDetail.LpEntity.AlbumEntity) lhs;
            NewHouseDetail.LpEntity.AlbumEntity  mAlbumEntity2= (NewHouseDetail.LpEntity.AlbumEntity) rhs;

            return mAlbumEntity1.getType().compareTo(mAlbumEntity2.getType());
        }
    }

 /**
  * Marks only the chosen tab as selected and scrolls the strip so that tab is centred: scrollX =
  * left - (stripWidth - tabWidth) / 2. For example, a tab at left 600 and 200 wide in a 1000-wide
  * strip gives 600 - 400 = 200. If a tab view cannot be read, the loop stops and later tabs are
  * not updated.
  */
 public void  selectTab(int tab){
    if(tabTitles.size()<=0){
        return;
    }

     currentTab=tab;
     for (int i=0;i<tabTitles.size(); i++) {
         try {
             TextView tabView = (TextView) tabLayout.getChildAt(i);
             boolean select = i == tab;
             tabView.setSelected(select);
             if (select) {
                 int scrollX = tabView.getLeft() - (tabScrollView.getWidth() - tabView.getWidth()) / 2;
                 tabScrollView.smoothScrollTo(scrollX, 0);
             }
         } catch (Exception ex) {
             return;
         }
     }
 }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_album);
        context=this;
        Intent intent=getIntent();
        albumName=intent.getStringExtra("name");
        // The album list arrives in the intent and is sorted in place, so the "index" extra is
        // used as a position in the sorted list.
        albumList= (List<NewHouseDetail.LpEntity.AlbumEntity>) intent.getSerializableExtra("album");

        AlbumTypeComparator comparator=new AlbumTypeComparator();
        Collections.sort(albumList,comparator);
        startIndex = intent.getIntExtra("index", 0);
        titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setText(albumName);
        backView=(LinearLayout)findViewById(R.id.image_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buildPictureList();
        indicatorView=(TextView)findViewById(R.id.picture_indicater);
        pager= (ViewPager) findViewById(R.id.pager_pictures);
        PictureShowAdapter adapter=new PictureShowAdapter(pictureItems,getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switches tabs only when the new page belongs to a different group; the counter
                // shows a 1-based position, such as "3/10".
                picture_object pObject=pictureItems.get(position);
                if (pObject.tag!=currentTab){
                   selectTab(pObject.tag);
                }
                indicatorView.setText((position+1) + "/" + pictureItems.size());
            }

        });

        tabScrollView= (HorizontalScrollView) findViewById(R.id.layout_scroll);
        tabLayout= (LinearLayout) findViewById(R.id.layout_tab);
        for(int i=0;i<tabTitles.size();i++){
            TextView tabView = (TextView) View.inflate(context, R.layout.view_picture_tab, null);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the already selected tab does nothing; otherwise the tab's stored
                    // index picks both the highlighted tab and the first page of that group.
                    if(!v.isSelected()){
                        int tab= (int) v.getTag();
                        selectTab(tab);
                        int pagetItemIndex= tabStartPositions.get(tab);
                        pager.setCurrentItem(pagetItemIndex);
                    }
                    return;
                }
            });
            tabView.setText(tabTitles.get(i));
            tabView.setTag(i);
            tabLayout.addView(tabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The counter and tab for the starting page are set here directly instead of relying on
        // the page listener.
        pager.setCurrentItem(startIndex);
        indicatorView.setText((startIndex+1) + "/" + pictureItems.size());

        selectTab(pictureItems.get(startIndex).tag);
    }

}
