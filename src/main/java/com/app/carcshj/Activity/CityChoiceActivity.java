/*
 * Builds a city picker from the city string-array resource. Each name gets its uppercased first
 * pinyin letter as its key, the list is sorted by PinyinComparator and shown through SortAdapter,
 * and SideBar lists only the letters that occur. Touching a letter in SideBar asks the adapter for
 * the first row with that letter and scrolls there. Tapping a row returns its name to the caller
 * as the "city" extra with RESULT_OK and closes the page, so the page only yields a result when it
 * is started for a result.
 */
package com.app.carcshj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.carcshj.Adapter.SortAdapter;
import com.app.carcshj.Model.CitySortModel;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.PinyinComparator;
import com.app.carcshj.Utils.PinyinUtils;
import com.app.carcshj.Utils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择: 按拼音排序的城市列表和右侧字母索引, 点击城市以"city"返回
 */
public class CityChoiceActivity extends BaseActivity {
    ImageView mBackImageView;
    private ListView mCityListView;
    private SideBar mSideBar;
    private TextView mDialogTextView;
    private SortAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choice);
        mBackImageView = (ImageView) findViewById(R.id.activity_city_choice_backImageView);
        mCityListView = (ListView) findViewById(R.id.activity_city_choice_listView);
        mSideBar = (SideBar) findViewById(R.id.activity_city_choice_sideBar);
        mDialogTextView = (TextView) findViewById(R.id.activity_city_choice_dialogTextView);
        // BaseActivity is the click listener, so taps on the back icon are routed to onClick
        // below.
        mBackImageView.setOnClickListener(this);

        String[] citys = getResources().getStringArray(R.array.city);
        List<CitySortModel> cityList = new ArrayList<CitySortModel>();
        ArrayList<String> indexString = new ArrayList<String>();
        for (String city : citys) {
            CitySortModel sortModel = new CitySortModel();
            sortModel.setName(city);
            // Takes the first character of the full pinyin, e.g. 北京 gives "beijing" and the key
            // "B". A non-Chinese first character passes through uppercased, and a name whose
            // pinyin is empty would throw here.
            String sortString = PinyinUtils.getPingYin(city).substring(0, 1).toUpperCase();
            sortModel.setSortLetters(sortString);
            if (!indexString.contains(sortString)) {
                indexString.add(sortString);
            }
            cityList.add(sortModel);
        }
        // Natural string order of the keys matches the order PinyinComparator uses for every key
        // except "#", which the comparator puts last.
        Collections.sort(indexString);
        Collections.sort(cityList, new PinyinComparator());
        mSideBar.setIndexText(indexString);
        mSideBar.setTextView(mDialogTextView);
        adapter = new SortAdapter(this, cityList);
        mCityListView.setAdapter(adapter);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Linear scan for the first row whose key starts with this letter; -1 means there
                // is none, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mCityListView.setSelection(position);
                }
            }
        });
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("city", ((CitySortModel) adapter.getItem(position)).getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_city_choice_backImageView:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
