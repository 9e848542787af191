/*
 * Search screen that lists past queries from the shared App.mSearch list and opens
 * SearchResultActivity with the query under the "value" extra. A query submitted from the keyboard
 * is sent and appended to both the shared history and the adapter's list. Tapping a listed entry
 * reopens it without recording it again, and the clear button empties both lists.
 */
package com.app.carcshj.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.carcshj.Adapter.SearchAdapter;
import com.app.carcshj.Other.App;
import com.app.carcshj.R;
import com.app.carcshj.Utils.BaseActivity;
import com.app.carcshj.Utils.RecyclerItemClickListener;

/**
 * 搜索
 */

public class SearchActivity extends BaseActivity {

    EditText mEditText;
    TextView mCancelTextView, mClearTextView;
    RecyclerView mRecyclerView;
    SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchAdapter = new SearchAdapter(this);
        mEditText = (EditText) findViewById(R.id.activity_searchEditText);
        mCancelTextView = (TextView) findViewById(R.id.activity_search_cancelTextView);
        mClearTextView = (TextView) findViewById(R.id.activity_seach_clearTextView);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_searchRecyclerView);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linerLayoutManager);
        mRecyclerView.setAdapter(searchAdapter);
        // Item taps resolve the entry through the adapter's data at that position, so data must
        // stay in step with what the list shows.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                listToSearchResult(searchAdapter.data.get(position));
            }

            @Override
            public void onLongClick(View view, int posotion) {
                Log.d("", "onLongClick position : " + posotion);
            }
        }));
        mCancelTextView.setOnClickListener(this);
        mClearTextView.setOnClickListener(this);

        //软键盘搜索监听
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or an Enter key event; event is null when
                // an IME action triggers the callback, hence the null check.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH  || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    toSearchResult(String.valueOf(mEditText.getText()));
                }
                // Returning false leaves the event unconsumed, so default handling still runs.
                return false;
            }
        });

        // History entries are copied into the adapter's own list, so later changes must be applied
        // to both lists separately.
        searchAdapter.data.addAll(App.getInstance().mSearch);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_search_cancelTextView:
                onBackPressed();
                break;
            case R.id.activity_seach_clearTextView:
                clear();
                break;
        }
    }

    private void clear() {
        // Removing the list's own contents from itself empties the shared history for the whole
        // app, not just this screen.
        App.getInstance().mSearch.removeAll(App.getInstance().mSearch);
        searchAdapter.data.clear();
        searchAdapter.notifyDataSetChanged();
    }

    private void toSearchResult(String value) {
        Intent intent = new Intent();
        intent.setClass(this, SearchResultActivity.class);
        // Duplicates are not filtered, so repeating a query adds another entry to both lists.
        App.getInstance().mSearch.add(value);
        intent.putExtra("value", value);
        startActivity(intent);
        searchAdapter.data.add(value);
        searchAdapter.notifyDataSetChanged();
    }

    private void listToSearchResult(String value) {
        Intent intent = new Intent();
        intent.setClass(this, SearchResultActivity.class);
        intent.putExtra("value", value);
        startActivity(intent);
    }
}
