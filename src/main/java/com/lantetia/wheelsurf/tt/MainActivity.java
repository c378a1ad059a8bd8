/*
 * Loads stored records into the static mList from the JSON string under PreferencesUtils.allData,
 * once in initView and again on every REFRESH_CODE event, so screens that saved a changed list
 * read the reloaded one. Four fragments sit in a ViewPager that the tab text views switch without
 * animation, with setChecked highlighting the matching tab. The back key needs two presses within
 * 2000 ms to finish the activity.
 */
package com.lantetia.wheelsurf.tt;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.adapter.MyFragmentAdapter;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventCode;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.fragment.AnalyseFragment;
import com.lantetia.wheelsurf.fragment.CalendarFragment;
import com.lantetia.wheelsurf.fragment.HomeFragment;
import com.lantetia.wheelsurf.fragment.knowledgeFragment;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.qiyinruanjian.jieyan.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 主页入口
 * Home screen with four tabs. It also owns the static record list that the other screens read and
 * edit.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position of the selected tab and page, 0 to 3.
     */
    private int index = 0;
    private ViewPager mViewPager;
    private HomeFragment fragmentHome;
    private CalendarFragment fragmentCalendar;
    private AnalyseFragment fragmentAnalyse;
    private knowledgeFragment knowledgeFragment;
    private List<Fragment> mFragments;
    private MyFragmentAdapter mfrFragmentAdapter;
    private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    //列表
    public static List<RecordModel> mList;


    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so the REFRESH_CODE reload only runs while
        // this activity exists.
        EventBusUtil.register(this);
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        mViewPager = findViewById(R.id.main_viewpager);
        fragmentHome = new HomeFragment();
        fragmentCalendar = new CalendarFragment();
        fragmentAnalyse = new AnalyseFragment();
        knowledgeFragment = new knowledgeFragment();

        //ArrayList 用于存储要放到ViewPager中的 视图
        mFragments = new ArrayList<>();
        mFragments.add(fragmentHome);
        mFragments.add(fragmentCalendar);
        mFragments.add(fragmentAnalyse);
        mFragments.add(knowledgeFragment);

        mfrFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mfrFragmentAdapter);

        tv_tab1 = findViewById(R.id.tv_tab1);
        tv_tab2 = findViewById(R.id.tv_tab2);
        tv_tab3 = findViewById(R.id.tv_tab3);
        tv_tab4 = findViewById(R.id.tv_tab4);

        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        tv_tab3.setOnClickListener(this);
        tv_tab4.setOnClickListener(this);

        index = 0;
        // false switches pages without a scroll animation; setChecked then highlights the same
        // index.
        mViewPager.setCurrentItem(index, false);
        setChecked(index);

        // An existing list is cleared rather than replaced, so the same static object is kept for
        // code that holds a reference to it.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        // A missing or empty stored string leaves mList empty; otherwise Gson parses the string,
        // read a second time, as a List of RecordModel through the TypeToken.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            mList.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""),
                    new TypeToken<List<RecordModel>>() {
                    }.getType()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * All four tabs are cleared first so exactly one stays selected; an index outside 0 to 3
     * leaves none selected.
     */
    private void setChecked(int index) {
        tv_tab1.setSelected(false);
        tv_tab2.setSelected(false);
        tv_tab3.setSelected(false);
        tv_tab4.setSelected(false);
        switch (index) {
            case 0:
                tv_tab1.setSelected(true);
                break;
            case 1:
                tv_tab2.setSelected(true);
                break;
            case 2:
                tv_tab3.setSelected(true);
                break;
            case 3:
                tv_tab4.setSelected(true);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);//解除订阅
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so mList is rebuilt there even when
     * the event is posted elsewhere; the rebuild repeats the steps in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        switch (event.getCode()) {
            case EventCode.REFRESH_CODE://记录有变化，重新读取
                if (mList == null) {
                    mList = new ArrayList<>();
                } else {
                    mList.clear();
                }
                if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
                    mList.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""),
                            new TypeToken<List<RecordModel>>() {
                            }.getType()));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * super.onBackPressed is not called, so back goes only through exitApp.
     */
    public void onBackPressed() {
        exitApp();
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        // Example: a press at time t shows the toast; another at t+1500 ms finishes, while one at
        // t+2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.show(context, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets index, jumps the pager without animation and updates the highlight, the
        // same steps initView uses for tab 0.
        switch (v.getId()) {
            case R.id.tv_tab1:
                index = 0;
                mViewPager.setCurrentItem(index, false);
                setChecked(index);
                break;
            case R.id.tv_tab2:
                index = 1;
                mViewPager.setCurrentItem(index, false);
                setChecked(index);
                break;
            case R.id.tv_tab3:
                index = 2;
                mViewPager.setCurrentItem(index, false);
                setChecked(index);
                break;
            case R.id.tv_tab4:
                index = 3;
                mViewPager.setCurrentItem(index, false);
                setChecked(index);
                break;
        }
    }
}
