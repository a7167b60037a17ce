/*
 * Shows video groups as a row of tabs over an expandable list, where each tab swaps in one group's
 * videos. excThread sends a request through GetNetData with mHandler as the callback.
 * handleMessage clears isRefreshing and passes the reply to updataListView, which parses it with
 * ReolveLeversList into mList, copies the default model's videos into videoLists and builds the
 * tab row. The adapter is built over videoLists, so tab clicks refill that list in place and
 * notify the adapter. isRefreshing keeps changePage2Refresh from starting a second request.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.adapter.LeversAdapter;
import com.a07073.mobile.blswz.entity.VedioModel;
import com.a07073.mobile.blswz.entity.VideoList;
import com.a07073.mobile.blswz.reolve.ReolveLeversList;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class LeversFregment extends BaseFragment {
    private ExpandableListView mListView;
    private LeversAdapter mAdapter;

    /**
     * Set to the host activity in onCreate and used for views, resources and the request.
     */
    private Context mContext;
    /**
     * Index of the expanded group, or -1 when none is expanded; used to collapse that group when
     * another expands.
     */
    private int current_onclick = -1;
    private final int what = ConstantsWeb.LEVELS_LIST;// 获取数据的what

    private List<VedioModel> mList = new ArrayList<VedioModel>();
    private List<VideoList> videoLists = new ArrayList<VideoList>();// 显示在列表中的子视频

    /**
     * Scroll view around the tab row; tabs are built only when both it and linear were found.
     */
    HorizontalScrollView buttom_hsv;
    private LinearLayout linear;
    /**
     * Sent with every request; no shown code changes it from 1.
     */
    private int page = 1;
    private LinearLayout refresh_data_ll;

    private LinearLayout getting_data_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ll = inflater.inflate(R.layout.ex_listview, container, false);

        linear = (LinearLayout) ll.findViewById(R.id.buttom_ll);

        refresh_data_ll = (LinearLayout) ll.findViewById(R.id.refresh_data_ll);

        getting_data_ll = (LinearLayout) ll.findViewById(R.id.getting_data_ll);

        // Retry hides the retry panel, shows the loading one and repeats the request.
        Button click_loading_btn = (Button) refresh_data_ll.findViewById(R.id.click_loading_btn);
        click_loading_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jlog.e("点击");
                refresh_data_ll.setVisibility(View.GONE);
                getting_data_ll.setVisibility(View.VISIBLE);
                excThread();
            }
        });

        buttom_hsv = (HorizontalScrollView) ll.findViewById(R.id.buttom_hsv);

        mListView = (ExpandableListView) ll.findViewById(R.id.def_elv);
        // The adapter is made once and reused across view recreations.
        if (mAdapter == null) {
            mAdapter = new LeversAdapter(mContext, imageLoader, videoLists);
        }
        mListView.setAdapter(mAdapter);
        // 不显示group项指示器
        mListView.setGroupIndicator(null);
        // Keeps one group open: expanding a different group collapses the previous one, if its
        // index still fits the current videoLists.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 收起之前展开的group
                if (current_onclick != groupPosition) {
                    if (current_onclick >= 0 && current_onclick < videoLists.size())
                        mListView.collapseGroup(current_onclick);
                    current_onclick = groupPosition;
                    Log.e("groupPosition", "groupPosition：" + groupPosition);
                }
            }
        });
        // The list is requested each time a view is created.
        excThread();
        return ll;
    }

    /**
     * Marks a request as in flight; handleMessage later reads the reply's JSON from msg.obj.
     */
    public void excThread() {
        isRefreshing = true;

        GetNetData.getData(
                mContext,
                mHandler,
                what,
                page,
                null
        );
    }

    /**
     * Reloads only when idle, still on page 1 and holding no models, so a tab that already shows
     * data is not fetched again.
     */
    @Override
    public void changePage2Refresh(boolean isListRefresh) {
        if (isRefreshing) {
            return;
        }
        if (page == 1 && mList != null && mList.size() == 0)
            excThread();
    }

    /* 刷新UI的回调 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message ends the in-flight state, but only the levels what is rendered.
            isRefreshing = false;

            super.handleMessage(msg);
            switch (msg.what) {
                case what:
                    updataListView(msg);
                    break;
            }
        }
    };

    /**
     * An empty reply shows the retry panel only when nothing is listed yet.
     */
    private void updataListView(Message msg) {
        String json = (String) msg.obj;
        if (json == null || "".equals(json)) {
            if (mList != null && mList.size() > 0) {
                refresh_data_ll.setVisibility(View.GONE);
                getting_data_ll.setVisibility(View.GONE);
            } else {
                refresh_data_ll.setVisibility(View.VISIBLE);
                getting_data_ll.setVisibility(View.GONE);
            }
        } else {
            getting_data_ll.setVisibility(View.GONE);
            refresh_data_ll.setVisibility(View.GONE);
            List<VedioModel> newList = new ReolveLeversList().reolve(mContext, json);
            // an unsuccessful reply leaves the current data in place
            if (newList == null) {
                refresh_data_ll.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                return;
            }

            // Models are replaced, not appended, on every successful reply.
            mList.clear();
            mList.addAll(newList);

            videoLists.clear();

            // The third tab is the default when at least three models exist, matching the
            // highlight given to index 2 below. Otherwise the first model's videos are shown and
            // its tab is highlighted.
            if (mList.size() > 2) {
                videoLists.addAll(mList.get(2).getVideoLists());
            } else if (mList.size() > 0) {
                videoLists.addAll(mList.get(0).getVideoLists());
            }

            mAdapter.notifyDataSetChanged();
            // Kept for the click handlers, which reset all tabs to black before highlighting the
            // clicked one.
            final TextView[] tvs = new TextView[newList.size()];

            if (buttom_hsv != null && linear != null) {
                for (int i = 0; i < newList.size(); i++) {
                    final int index = i;
                    final TextView child = new TextView(mContext);
                    tvs[i] = child;
                    // Each tab is dimen_60dp wide and fills the row's height.
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int) mContext.getResources()
                            .getDimension(R.dimen.dimen_60dp),
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    child.setLayoutParams(textLayoutParams);
                    child.setGravity(Gravity.CENTER);
                    child.setText(newList.get(i).getTitle());
                    // The default tab (index 2 with three or more models, else 0) starts
                    // highlighted.
                    if (index == (mList.size() > 2 ? 2 : 0)) {
                        child.setTextColor(mContext.getResources().getColor(R.color.item_content));
                    }
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tab click replaces the shown videos with that model's list.
                            videoLists.clear();
                            videoLists.addAll(mList.get(index).getVideoLists());
                            mAdapter.notifyDataSetChanged();
                            for (int k = 0; k < newList.size(); k++) {
                                tvs[k].setTextColor(Color.BLACK);
                            }
                            child.setTextColor(mContext.getResources().getColor(R.color.item_content));
                        }
                    });
                    linear.addView(child);
                    // Dividers go only between tabs, so 3 models give 3 tabs and 2 lines.
                    if (i != newList.size() - 1) {
                        ImageView iv = new ImageView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        );
                        iv.setLayoutParams(layoutParams);
                        iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vertical_line));
                        linear.addView(iv);
                    }
                }
            }
        }
    }

    /**
     * Empty; this fragment's replies arrive through mHandler instead.
     */
    @Override
    public void onResponse(String json) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
