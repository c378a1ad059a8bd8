/*
 * Shows a smoking input page and a purchase input page in a ViewPager under two tab views, keeping
 * currentIndex, the tab highlight and the pager in step. Tapping a tab moves the pager; swiping
 * the pager updates currentIndex at once and the highlight 100 ms later. The currentIndex extra
 * picks the first page shown, and the history button reads currentIndex to choose RecordActivity's
 * extras.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.adapter.MyFragmentAdapter;
import com.lantetia.wheelsurf.fragment.FragmentBuyInput;
import com.lantetia.wheelsurf.fragment.FragmentSmokeInput;
import com.qiyinruanjian.jieyan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:输入界面
 */
public class InputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 is the smoking input page and 1 is the purchase input page: the page showing.
     */
    private int currentIndex = 0;
    private FragmentSmokeInput smokeInput;
    private FragmentBuyInput buyInput;
    private List<Fragment> mFragments;
    private ViewPager vp_content;
    private MyFragmentAdapter mfrFragmentAdapter;
    private LinearLayout ll_tab1, ll_tab2;


    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.tv_history).setOnClickListener(this);

        vp_content = find(R.id.vp_content);
        ll_tab1 = find(R.id.ll_tab1);
        ll_tab1.setOnClickListener(this);
        ll_tab2 = find(R.id.ll_tab2);
        ll_tab2.setOnClickListener(this);

        // Default highlight; replaced below once the currentIndex extra is read.
        ll_tab1.setSelected(true);
        ll_tab2.setSelected(false);

        smokeInput = new FragmentSmokeInput();
        buyInput = new FragmentBuyInput();

        mFragments = new ArrayList<>();
        mFragments.add(smokeInput);
        mFragments.add(buyInput);

        // The adapter receives the two fragments in list order, so position 0 is smokeInput and 1
        // is buyInput.
        mfrFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
        vp_content.setAdapter(mfrFragmentAdapter);
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // currentIndex is updated at once so the history button and tab clicks see the new
                // page even before the highlight changes.
                currentIndex = position;
                // The highlight change is posted 100 ms later on ll_tab1's handler; position is
                // final so the Runnable can read it.
                ll_tab1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (position == 0) {
                            ll_tab1.setSelected(true);
                            ll_tab2.setSelected(false);
                        } else {
                            ll_tab1.setSelected(false);
                            ll_tab2.setSelected(true);
                        }
                    }
                }, 100);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Read after the listener is attached; any value other than 0 highlights the second tab,
        // while ViewPager clamps the page to its range, so 5 shows page 1.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        if (currentIndex == 0) {
            ll_tab1.setSelected(true);
            ll_tab2.setSelected(false);
        } else {
            ll_tab1.setSelected(false);
            ll_tab2.setSelected(true);
        }
        vp_content.setCurrentItem(currentIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_tab1:
                // The highlight is set at once on click; when the page does change, onPageSelected
                // sets the same highlight again 100 ms later.
                ll_tab1.setSelected(true);
                ll_tab2.setSelected(false);
                // setCurrentItem is called only when the tab differs from the page showing.
                if (currentIndex != 0) {
                    currentIndex = 0;
                    vp_content.setCurrentItem(0);
                }
                break;
            case R.id.ll_tab2:
                ll_tab1.setSelected(false);
                ll_tab2.setSelected(true);
                if (currentIndex != 1) {
                    currentIndex = 1;
                    vp_content.setCurrentItem(1);
                }
                break;
            case R.id.tv_history:
                // The history button chooses purchase records (type 2) from the page showing.
                if (currentIndex == 1) {
                    startActivity(new Intent().putExtra("type", 2).setClass(context, RecordActivity.class));
                } else {
                    startActivity(new Intent().setClass(context, RecordActivity.class));
                }
                break;
        }
    }
}
