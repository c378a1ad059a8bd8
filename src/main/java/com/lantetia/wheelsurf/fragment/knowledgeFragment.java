/*
 * Supplies the fragment_knowledge layout to BaseFragment and adds no view setup of its own.
 */
package com.lantetia.wheelsurf.fragment;

import android.os.Bundle;
import android.view.View;

import com.qiyinruanjian.jieyan.R;

public class knowledgeFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
    }
}
