/*
 * Lets the user pick a car brand and hands it back to the caller in the "brand" result extra. On
 * creation it fetches the brand list with a POST and turns each entry into a CitySortModel with a
 * pinyin initial. It sorts those rows and shows them under a header that holds ten hot brands and
 * two fixed choices. The side bar jumps the list to a letter through the adapter's section lookup.
 * Picking a brand opens CarModelListActivity with request code 1, and an OK result there joins
 * brand and model name into the returned value; the two fixed header choices finish at once with
 * their own label.
 */
package com.app.carcshj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.carcshj.Adapter.BrandAdapter;
import com.app.carcshj.Adapter.SortAdapter;
import com.app.carcshj.Model.BrandModel;
import com.app.carcshj.Model.CitySortModel;
import com.app.carcshj.Other.CustomProgressDialog;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.PinyinComparator;
import com.app.carcshj.Utils.PinyinUtils;
import com.app.carcshj.Utils.SideBar;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandNavigationActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackImageView;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog,mTvTitle;
    private SortAdapter adapter;
    private List<CitySortModel> SourceDateList;
    private CustomProgressDialog mProgress;
    /**
     * carBrand is set when a brand is picked in the list or the hot grid, so onActivityResult can
     * put it in front of the returned model name.
     */
    String carBrand,carModelName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_navigation);
        // The progress dialog is shown while the brand request runs and is dismissed on both
        // success and failure.
        mProgress=new CustomProgressDialog(this);
        mBackImageView = (ImageView) findViewById(R.id.activity_brand_navigation_backImageView);
        mBackImageView.setOnClickListener(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_brand_navigation_backImageView:
                onBackPressed();
                break;
            case R.id.head_brand_otherTextView:
                intent = new Intent();
                intent.putExtra("brand", "其他品牌");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.head_brand_allTextView:
                intent = new Intent();
                intent.putExtra("brand", "不限品牌");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // Order matters: initDatas ties the letter popup to the side bar and initEvents sets the
        // listeners before the request fills the list. The letter listener reads adapter, which
        // stays null until the request succeeds.
        initDatas();
        initEvents();
        allBrandRequest();
    }

    private void allBrandRequest() {
        // The POST selects the brand action with ww=getbrand, and the reply is parsed as a JSON
        // array of objects carrying brand and id.
        Request<String> req = NoHttp.createStringRequest("http://api.example/su/jiekou/index.php", RequestMethod.POST);
        req.add("ww", "getbrand");
        request(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                // A status other than 200 leaves the list empty; the code only closes the progress
                // dialog.
                if (headers.getResponseCode() == 200) {
                    String result = response.get();
                    // The empty defaults mean filledData still gets arrays if parsing throws
                    // before they are sized.
                    String[] brands = new String[0];
                    String[] ids = new String[0];
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        brands = new String[jsonArray.length()];
                        ids = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            brands[i] = jsonObject.getString("brand");
                            ids[i] = jsonObject.getString("id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SourceDateList = filledData(brands, ids);
                    Collections.sort(SourceDateList, new PinyinComparator());
                    adapter = new SortAdapter(getApplicationContext(), SourceDateList);
                    // The header is added before setAdapter and takes list position 0, which is
                    // why the letter jump adds 1 and list item clicks subtract 1.
                    sortListView.addHeaderView(initHeadView());
                    sortListView.setAdapter(adapter);
                }
                mProgress.dismiss();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mProgress.dismiss();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, used by both the brand list and the hot grid, is handled. A
        // cancelled model pick leaves this screen open.
        switch (requestCode){
            case 1:
                if(resultCode==Activity.RESULT_OK){
                    carModelName=data.getStringExtra("carModelName");
                    Intent intent = new Intent();
                    // For example, brand "A" and model "B" return "A B".
                    intent.putExtra("brand", carBrand+" "+carModelName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private void initDatas() {
        sideBar.setTextView(dialog);
    }

    private void initEvents() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter's first char is looked up; -1 means no row has that section, so the
                // list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Adding 1 skips the header row at list position 0.
                    sortListView.setSelection(position+1);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), CarModelListActivity.class);
                // Subtracting 1 maps the ListView position back to the adapter index, because the
                // header sits at position 0.
                carBrand= ((CitySortModel)adapter.getItem(position-1)).getName();
                intent.putExtra("brandId", carBrand);
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Builds one CitySortModel per name and id at the same index, so id must be at least as long
     * as date. The upper-cased first pinyin letter becomes the sort letter only when it is A-Z;
     * any other name gets no sort letter and adds no index entry. The distinct letters are sorted
     * and passed to the side bar, so names whose pinyin starts with b, a and b give the index [A,
     * B].
     */
    private List<CitySortModel> filledData(String[] date, String[] id) {
        List<CitySortModel> mSortList = new ArrayList<CitySortModel>();
        ArrayList<String> indexString = new ArrayList<String>();
        for (int i = 0; i < date.length; i++) {
            CitySortModel sortModel = new CitySortModel();
            sortModel.setName(date[i]);
            sortModel.setId(id[i]);
            String pinyin = PinyinUtils.getPingYin(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            }
            mSortList.add(sortModel);
        }
        Collections.sort(indexString);
        sideBar.setIndexText(indexString);
        return mSortList;
    }
    private View initHeadView(){
        View headView = getLayoutInflater().inflate(R.layout.head_brand, null);
        final GridView mGvCity = (GridView) headView.findViewById(R.id.head_brand_hot_city);
        TextView mAllTextView = (TextView) headView.findViewById(R.id.head_brand_allTextView);
        TextView mOtherTextView = (TextView) headView.findViewById(R.id.head_brand_otherTextView);
        mAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("brand", "不限品牌");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mOtherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("brand", "其他品牌");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // This replaces the anonymous listener set just above, so taps on this view reach the
        // activity's onClick, and its case for this id returns the same label.
        mOtherTextView.setOnClickListener(this);
        // Names from the brand string array are paired by index with the ten drawables below, so
        // the array must not hold more than ten entries.
        String[] datas=this.getResources().getStringArray(R.array.brand);
        Integer[] imgs=new Integer[]{R.drawable.dazhong,R.drawable.woerwo,R.drawable.richan,R.drawable.btntian,R.drawable.fengtian,
                R.drawable.aodi,R.drawable.bieke,R.drawable.fute,R.drawable.baoma,R.drawable.benchi};
        ArrayList<BrandModel>brandList=new ArrayList<BrandModel>(10);
        for (int i=0;i<datas.length;i++){
            BrandModel brandModel=new BrandModel();
            brandModel.setName(datas[i]);
            brandModel.setImg(imgs[i]);
            brandList.add(brandModel);
        }
        final BrandAdapter adapter = new BrandAdapter(getApplicationContext(), R.layout.item_hot_city, brandList);
        mGvCity.setAdapter(adapter);
        mGvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), CarModelListActivity.class);
                // The hot grid has no header, so position indexes the adapter directly; the name
                // goes out as brandId and is also kept in carBrand.
                intent.putExtra("brandId", ((BrandModel)adapter.getItem(position)).getName());
                carBrand=((BrandModel)adapter.getItem(position)).getName();
                startActivityForResult(intent,1);
            }
        });
        return headView;
    }
}
