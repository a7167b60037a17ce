/*
 * Shows a paged list of strategy articles beneath a rotating banner of slides, and opens an
 * article or video screen on tap while recording the article as seen in a local store. JSON
 * reaches updataListView in one of two ways: from the constructor argument or the "GongLueJson"
 * preference at startup, or from a network request started by getJsonData and answered through
 * onResponse. updataListView parses it, replaces the list and banner on page 1, appends the items,
 * sets the pull mode and the next page number, and flags articles already in gonglueDao.
 * isGettingData lets only one request run at a time. The banner's 3-second rotation thread runs
 * from initSliding until onDestroyView.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.MainActivity;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.adapter.SlideAdapter;
import com.a07073.mobile.blswz.adapter.StrategyAdapter;
import com.a07073.mobile.blswz.db.GonglueImpl;
import com.a07073.mobile.blswz.entity.Page;
import com.a07073.mobile.blswz.entity.SlidePicModel;
import com.a07073.mobile.blswz.entity.Strategy;
import com.a07073.mobile.blswz.reolve.ReolveStrategy;
import com.a07073.mobile.blswz.utils.PreferencesUtils;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.lib.widget.SlideViewPager;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GongLueFregment extends BaseFragment {

    private PullToRefreshListView mListView;

    private StrategyAdapter mAdapter;

    /**
     * Slides for the banner header, refilled in place by clear and addAll on each page-1 reply;
     * the banner listeners read it by index.
     */
    private List<SlidePicModel> listSlide = new ArrayList<SlidePicModel>();

    /**
     * Items shown by mAdapter. It is cleared on a page-1 reply, appended to for each later page,
     * and indexed on tap by list position minus two.
     */
    private List<Strategy> mList = new ArrayList<Strategy>();

    private RelativeLayout sliding_rl;


    /**
     * Retry panel, shown only when a load fails or comes back empty while nothing is listed.
     */
    private LinearLayout refresh_data_ll;

    /**
     * Loading panel, shown while the retry button's request runs and hidden once items arrive or
     * the request fails.
     */
    private LinearLayout getting_data_ll;

    /**
     * True from a request's start until onResponse or onErrorResponse, so pull gestures or the
     * retry button cannot start a second request meanwhile.
     */
    private boolean isGettingData = false;

    private final int what = ConstantsWeb.STRATEGY_LIST;// 获取数据的what
    /**
     * JSON handed in at construction; onCreate swaps in the cached copy when it is null or blank.
     */
    private String data;

    /**
     * Chains to the no-arg constructor, so gonglueDao is set by either constructor.
     */
    public GongLueFregment(String data) {
        this();
        this.data = data;
    }

    public GongLueFregment() {
        gonglueDao = GonglueImpl.getGonglueImpl(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-blank argument is saved as the new cache. Otherwise the last cached reply is
        // loaded, and initListView then renders it instead of making a request.
        if (data != null && !"".equals(data.trim())) {
            PreferencesUtils.setPreferences(mContext, "GongLueJson", data);
        } else {

            data = PreferencesUtils.getPreferences(mContext, "GongLueJson");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ll = inflater.inflate(R.layout.pull_list, container, false);

        refresh_data_ll = (LinearLayout) ll.findViewById(R.id.refresh_data_ll);

        getting_data_ll = (LinearLayout) ll.findViewById(R.id.getting_data_ll);

        // Retry hides the retry panel, shows the loading one and asks again for page 1.
        Button click_loading_btn = (Button) refresh_data_ll.findViewById(R.id.click_loading_btn);
        click_loading_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jlog.e("点击");
                refresh_data_ll.setVisibility(View.GONE);
                getting_data_ll.setVisibility(View.VISIBLE);

                getJsonData(1);
            }
        });
        initListView(ll);
        return ll;
    }

    /**
     * The adapter is made once and kept across view recreations, while the list view, header and
     * listeners are bound to each new view. The mode starts DISABLED, so no pull gesture works
     * until the first data sets a mode.
     */
    void initListView(View ll) {
        if (mAdapter == null) {
            if (mList == null) {
                mList = new ArrayList<Strategy>();
            }
            mAdapter = new StrategyAdapter(mContext, imageLoader, mList, null);
        }
        mListView = (PullToRefreshListView) ll.findViewById(R.id.def_pull_lv);
        // 设置是否可以上拉或者下拉
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // 设置上拉或者下拉时的监听器
        mListView.setOnRefreshListener(new MyOnRefreshListener());

        // The banner is added as a non-selectable header, which shifts item positions past it.
        sliding_rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.sliding_advertisement, null);
        mListView.getRefreshableView().addHeaderView(sliding_rl, null, false);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表前两项为下拉头和广告头
                if (position - 2 >= 0) {
                    // Position 2 maps to mList index 0. The article is flagged, stored in
                    // gonglueDao and redrawn before the screen opens.
                    Intent intent = new Intent();
                    // Items whose isvideo is 1 open VideoActivity and all others open
                    // StrategyDetailActivity; both receive the article id as the "id" extra.
                    if (mList.get(position - 2).getIsvideo() == 1)
                        intent.setClass(mContext, VideoActivity.class);
                    else
                        intent.setClass(mContext, StrategyDetailActivity.class);
                    mList.get(position - 2).setHasSeen(true);
                    gonglueDao.insert(mList.get(position - 2));
                    mAdapter.notifyDataSetChanged();
                    intent.putExtra("id", mList.get(position - 2).getId());
                    startActivity(intent);
                }
            }
        });
        // Data from the constructor or cache is rendered directly without a request; only when
        // there is none is page 1 fetched.
        if (data != null && !data.equals("")) {
            updataListView(data);
        } else {
            getJsonData(1);
        }
    }

    /**
     * Stores the requested page in the inherited page field and sends it as the "page" parameter
     * under the strategy-list what, with replies coming back through onResponse or
     * onErrorResponse. A call made while a request is pending only shows a toast and is dropped.
     */
    void getJsonData(int page) {
        jlog.i("获取数据");
        if (isGettingData) {
            Toast.makeText(mContext, "正在获取数据，请稍后", Toast.LENGTH_SHORT).show();
        } else {
            isGettingData = true;
            this.page = page;

            HashMap<String, String> params = new HashMap<String, String>();
            jlog.e("攻略what:" + what);
            params.put("page", page + "");
            getJsonData(what, params);
        }
    }

    @Override
    public void onResponse(String json) {
        jlog.i("获取成功");
        // The flag is cleared before rendering, so a later pull can fetch again even if parsing
        // yields nothing.
        isGettingData = false;

        updataListView(json);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        jlog.i("获取失败");
        isGettingData = false;
        // Stops the pull spinner. The retry panel appears only when nothing is listed; otherwise
        // the existing list stays on screen.
        mListView.onRefreshComplete();
        if (mList != null && mList.size() > 0) {
            refresh_data_ll.setVisibility(View.GONE);
            getting_data_ll.setVisibility(View.GONE);
        } else {
            refresh_data_ll.setVisibility(View.VISIBLE);
            getting_data_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void changePage2Refresh(boolean isListRefresh) {
    }

    /**
     * The banner's rotation ends with its view; the next view builds its banner anew.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (slideThread != null) {
            // Interrupting breaks the thread's sleep, and its catch block returns, ending the
            // loop.
            slideThread.interrupt();
        }
        hasSliding = false;
    }

    /**
     * A reply for page 1 resets page to 1, caches the JSON, clears the list and rebuilds the
     * banner when slides came; every page then appends. With pageTotal 3, the page-1 reply leaves
     * page at 2 with mode BOTH, so a pull-up asks for 2. The page-3 reply then finds 3 <= 3 and
     * switches to pull-down only.
     */
    private void updataListView(String json) {
        jlog.e("updataListView");
        // Ends any running pull animation first, whatever the reply holds.
        mListView.onRefreshComplete();

        if (json == null || "".equals(json)) {
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            Page<Strategy, SlidePicModel> strategyGroup = new ReolveStrategy().reolve(mContext, json, 1);
            if (strategyGroup != null) {

                List<Strategy> newList = strategyGroup.getmList();
                // A null group or an empty item list leaves the list, panels and mode as they
                // were.
                if (newList != null && newList.size() > 0) {
                    getting_data_ll.setVisibility(View.GONE);
                    refresh_data_ll.setVisibility(View.GONE);
                    if (strategyGroup.getPage() == 1) {
                        page = 1;
                        PreferencesUtils.setPreferences(mContext, "GongLueJson", json);
                        mList.clear();

                        if (strategyGroup.getvList() != null && strategyGroup.getvList().size() > 0) {
                            List<SlidePicModel> slidePicModels = strategyGroup.getvList();
                            listSlide.clear();
                            listSlide.addAll(slidePicModels);

                            initSliding(mListView);
                        }
                    }

                    if (strategyGroup.getPageTotal() <= page) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        page++;
                    }

                    mList.addAll(newList);

                    // Earlier seen articles are matched through List.contains, so Strategy's
                    // equals decides what counts as the same article; a null from the store is
                    // treated as none seen.
                    List<Strategy> listDB = gonglueDao.selectAll();
                    if (listDB == null) {
                        listDB = new ArrayList<Strategy>();
                    } else {
                        jlog.e("listDB:" + listDB);
                    }

                    // 标记已看过的攻略
                    for (Strategy s : mList) {
                        if (listDB.contains(s)) {
                            s.setHasSeen(true);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The banner is built once per view. Later calls return at once unless the number of slides
     * changed; then the pager, the dots, the listeners and the rotation thread are made anew.
     */
    private boolean hasSliding = false;

    /**
     * Only the def_pull_lv list gets a banner. The hasSliding test comes first, so imageViews is
     * read only after an earlier build has created it.
     */
    public void initSliding(PullToRefreshListView mListView) {
        jlog.e("initSliding " + hasSliding);
        if (hasSliding && imageViews.length == listSlide.size())
            return;
        hasSliding = true;

        final SlideViewPager slideVP;
        final TextView slide_title_tv;
        if (mListView.getId() == R.id.def_pull_lv) {

            slideVP = (SlideViewPager) sliding_rl.findViewById(R.id.slide_vp);
            slide_title_tv = (TextView) sliding_rl.findViewById(R.id.slide_title_tv);

            RelativeLayout slide_title_bg = (RelativeLayout) sliding_rl.findViewById(R.id.slide_title_bg);
            slide_title_bg.setVisibility(View.VISIBLE);

            SlideAdapter viewPageAdapter = new SlideAdapter(
                    mContext,

                    listSlide,
                    imageLoader
            );
            // a banner built before leaves its listener, which knows only the old dots
            slideVP.setOnPageChangeListener(null);
            slideVP.setAdapter(viewPageAdapter);

            // The start item is a multiple of the slide count, so under the position % size
            // mapping used below it shows slide 0; with 4 slides it is 400000.
            currentPage = listSlide.size() * 100000;
            slideVP.setCurrentItem(currentPage);

            vg = (ViewGroup) sliding_rl.findViewById(R.id.viewGroup);
            vg.removeAllViews();

            // One dot per slide. The current dot uses banner_icon_nor and the rest use
            // banner_icon_sel, so dot 0 starts as the current one.
            imageViews = new ImageView[listSlide.size()];
            if (listSlide.size() > 0)
                slide_title_tv.setText(listSlide.get(0).getTitle());
            for (int i = 0; i < listSlide.size(); i++) {
                ImageView imageView = new ImageView(mContext);

                // Each dot is 15 by 15 pixels with 3-pixel side margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                if (i == listSlide.size()) {
                    layoutParams.setMargins(3, 0, 0, 0);
                } else {
                    layoutParams.setMargins(3, 0, 3, 0);
                }
                imageView.setLayoutParams(layoutParams);
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.banner_icon_nor);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.banner_icon_sel);
                }

                vg.addView(imageViews[i]);

            }
            // Bound to the looper of the thread calling initSliding. It moves the pager one item
            // on only while MainActivity.mPageIndex is 0, and never reads the message's what.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (MainActivity.mPageIndex == 0) {
                        slideVP.setCurrentItem(++currentPage);
                    }
                    super.handleMessage(msg);
                }
            };
            // 每3秒轮转一次广告, until interrupted
            if (slideThread != null) {
                // Any previous rotation thread is stopped so that only one drives the pager.
                slideThread.interrupt();
            }
            // Sleeps 3 seconds per round and posts only while mPageIndex is 0; the pager itself is
            // changed on the handler's thread, not here.
            slideThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(3000);
                            if (MainActivity.mPageIndex == 0) {
                                handler.sendEmptyMessage(currentPage);
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
            slideThread.start();
            // Keeps currentPage on the shown item so rotation and taps continue from where the
            // user swiped. With 4 slides, position 400006 gives 400006 % 4 = 2, so dot 2 is lit
            // and slide 2's title is shown.
            slideVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    for (int i = 0; i < listSlide.size(); i++) {
                        if (i == (currentPage % listSlide.size())) {
                            imageViews[i].setBackgroundResource(R.drawable.banner_icon_nor);
                        } else {
                            imageViews[i].setBackgroundResource(R.drawable.banner_icon_sel);
                        }
                        if (position >= 0 && position % listSlide.size() < listSlide.size())
                            slide_title_tv.setText(listSlide.get(position % listSlide.size()).getTitle());
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            slideVP.setOnSingleTouchListener(new SlideViewPager.OnSingleTouchListener() {

                @Override
                public void onSingleTouch() {
                    // A banner tap opens the detail screen for the slide at currentPage % size.
                    Intent intent = new Intent(mContext, StrategyDetailActivity.class);
                    intent.putExtra("id", listSlide.get(currentPage % listSlide.size()).getId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Pull-down stamps the date and time label and reloads page 1. Pull-up asks for page, which
     * updataListView has already moved to the next page.
     */
    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);

            // 更新上次更新的lable
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            getJsonData(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getJsonData(page);
        }

    }

    /**
     * Shared by the pager listener, the handler and the tap listener; it is written on page
     * selection and by the handler's increment.
     */
    private int currentPage = 0;
    private ViewGroup vg = null;
    /**
     * Null until the first banner build; its length is compared with the slide count to decide
     * whether to rebuild.
     */
    private ImageView[] imageViews = null;
    private Thread slideThread;

    /**
     * Local store of opened articles, written on each tap and read after each reply to flag seen
     * ones.
     */
    private GonglueImpl gonglueDao;

}
