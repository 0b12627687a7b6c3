/*
 * Shows one house type's details from intent extras: the project entity, the house-type entity, a
 * house-type label, a sale status and a price string. onCreate binds the views, sizes the image
 * and then calls init_data to fill the texts. Both init_data and the image click handler read
 * houseType, so the click handler depends on init_data having run first. The calculator icon opens
 * BuyHouseActivity on a fixed web page, and tapping the image opens PictureAlbumActivity with a
 * one-picture album.
 */
package com.galneno.program.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;
import com.galneno.program.bean.model.NewHouseDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewHouseTypeDetailActivity extends AppCompatActivity {

    private Context context;
    private TextView titleText;
    private LinearLayout backLayout;
    private TextView typeNameText,areaText,priceText,houseTypeText,orientationText,descText1,descText2,descText3,descText4;
    private ImageView houseImage,calcButton;
    /**
     * Whole-number price per unit of area parsed from the PRICE extra; it is set only in the 178
     * branch and is multiplied by the build area to give an estimate.
     */
    private int salePrice;
    public static final String LP_INFO = "lp_info";
    public static final String HOUSE_TYPE_DETAIL = "house_type_detail";
    public static final String HOUSE_TYPE = "house_type";
    public static final String SALE_STATUS = "sale_status";
    public static final String PRICE = "price";
    RelativeLayout stateLayout;
    private NewHouseDetail.HxEntity houseType;
    private NewHouseDetail.LpEntity project;

    public void init_data() {
        Intent intent = getIntent();
        houseTypeText.setText(intent.getStringExtra(HOUSE_TYPE));
        project = (NewHouseDetail.LpEntity) intent.getSerializableExtra(LP_INFO);
        houseType = (NewHouseDetail.HxEntity) intent.getSerializableExtra(HOUSE_TYPE_DETAIL);
        // Joins the room, hall and toilet counts, each followed by its unit string.
        typeNameText.setText(houseType.getRoom() + context.getResources().getString(R.string.unit_room)
                + houseType.getHall() + context.getResources().getString(R.string.unit_hall)
                + houseType.getToilet() + context.getResources().getString(R.string.unit_toilet));
        areaText.setText(context.getResources().getString(R.string.string_area) + houseType.getBuildMj()
                + context.getResources().getString(R.string.unit_square));
        String price = intent.getStringExtra(PRICE);

        // A missing extra gives 0, which matches no case, so priceText keeps whatever the layout
        // set.
        Integer saleStatus = intent.getIntExtra(SALE_STATUS,0);
        Double buildMj = houseType.getBuildMj();
        switch (saleStatus) {
            case 177:
                priceText.setText("待售");
                break;
            case 178:
                // An empty PRICE, or a price of 0, shows price_not_sure instead of an estimate.
                if(!TextUtils.isEmpty(price)) {
                    salePrice = Integer.valueOf(price);
                    if(salePrice == 0) {
                        priceText.setText(getResources().getString(R.string.price_not_sure));
                    } else {
                        // The estimate is area times price, divided by 10000 and rounded up. For
                        // example, 89.5 × 15000 = 1,342,500, and / 10000 = 134.25, which is shown
                        // as 135 followed by the unit string.
                        priceText.setText("约" + (int)Math.ceil(buildMj * salePrice / 10000)
                                + context
                                .getResources().getString(R.string.unit_price_hand_house));
                    }
                } else {
                    priceText.setText(getResources().getString(R.string.price_not_sure));
                }
                break;
            case 179:
                priceText.setText("售罄");
                break;
        }

        // The orientation line is shown only when it is non-empty; otherwise its visibility is
        // left as the layout set it.
        if(!TextUtils.isEmpty(houseType.getOrient())) {
            orientationText.setVisibility(View.VISIBLE);
            orientationText.setText(houseType.getOrient());
        }

        // Counts how many of the four description rows are hidden. Each row shows "type :
        // description" only when its description is non-empty.
        int hide_line = 0;
        if(!TextUtils.isEmpty(houseType.getDpDesc1())) {
            descText1.setVisibility(View.VISIBLE);
            descText1.setText(houseType.getDpType1() + " : " + houseType.getDpDesc1());
        }else {
            descText1.setVisibility(View.GONE);
            hide_line++;
        }
        if(!TextUtils.isEmpty(houseType.getDpDesc2())) {
            descText2.setVisibility(View.VISIBLE);
            descText2.setText(houseType.getDpType2() + " : " + houseType.getDpDesc2());
        }else {
            descText2.setVisibility(View.GONE);
            hide_line++;
        }
        if(!TextUtils.isEmpty(houseType.getDpDesc3())) {
            descText3.setVisibility(View.VISIBLE);
            descText3.setText(houseType.getDpType3() + " : " + houseType.getDpDesc3());
        }else {
            descText3.setVisibility(View.GONE);
            hide_line++;
        }
        if(!TextUtils.isEmpty(houseType.getDpDesc4())) {
            descText4.setVisibility(View.VISIBLE);
            descText4.setText(houseType.getDpType4() + " : " + houseType.getDpDesc4());
        }else {
            descText4.setVisibility(View.GONE);
            hide_line++;
        }

        try {
            // Hides the whole block only when all four rows are empty; one filled row keeps it
            // visible.
            if (hide_line >= 4) {
                stateLayout.setVisibility(View.GONE);
            } else {
                stateLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.e("ee",e.toString());
        }

        // The image address is built from a host, the relative path and a size suffix; nothing is
        // loaded when the path is empty.
        if(!TextUtils.isEmpty(houseType.getImg())) {
            ImageLoader.getInstance().displayImage("http://img.site.example" + houseType.getImg() + "@!img_480_320_w2", houseImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_type_detail);

        context = this;

        calcButton = (ImageView) findViewById(R.id.imageView7);
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewHouseTypeDetailActivity.this,BuyHouseActivity.class);
                intent.putExtra("web_path", "http://m.site.example/Tool/cal2/app/");
                startActivity(intent);
            }
        });

        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(context.getResources().getString(R.string.newhouse_type_detail_title));

        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeNameText = (TextView) findViewById(R.id.type_name);
        areaText = (TextView) findViewById(R.id.type_area);
        priceText = (TextView) findViewById(R.id.type_price);
        houseTypeText = (TextView) findViewById(R.id.text_qd);
        orientationText = (TextView) findViewById(R.id.text_orientation);
        stateLayout = (RelativeLayout) findViewById(R.id.layout_state);
        descText1 = (TextView) findViewById(R.id.dpnr1);
        descText2 = (TextView) findViewById(R.id.dpnr2);
        descText3 = (TextView) findViewById(R.id.dpnr3);
        descText4 = (TextView) findViewById(R.id.dpnr4);

        houseImage = (ImageView) findViewById(R.id.img_hx);

        ViewGroup.LayoutParams params = houseImage.getLayoutParams();
        // Width is the display width minus 48 px, and the height is three quarters of that. For
        // example, a 1080 px display gives 1032 × 774.
        params.width = getWindowManager().getDefaultDisplay().getWidth() - 48;
        params.height = params.width * 3 / 4;
        houseImage.setLayoutParams(params);
        // Runs only after every view above has been found, since it writes to them.
        init_data();

        houseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(houseType.getImg())) {
                    // Builds a single-entry album from the house-type image. LpEntity and
                    // AlbumEntity are inner classes, so each needs an enclosing instance, which is
                    // why a throwaway NewHouseDetail and LpEntity are created.
                    List<NewHouseDetail.LpEntity.AlbumEntity> album = new ArrayList<>();
                    NewHouseDetail.LpEntity info = new NewHouseDetail().new LpEntity();
                    NewHouseDetail.LpEntity.AlbumEntity picture = info.new AlbumEntity();
                    picture.setTypeName(context.getResources().getString(R.string.newhouse_type_detail_picture));
                    picture.setName(houseType.getImg());
                    album.add(picture);

                    Intent intent = new Intent(context, PictureAlbumActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is cast because putSerializable takes a Serializable, which
                    // ArrayList is. The "name" extra reuses the room/hall/toilet text shown on
                    // screen.
                    bundle.putSerializable("album", (Serializable) album);
                    bundle.putString("name",typeNameText.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
