/*
 * Pager adapter over a plain list of fragments filled through addFragment, where a position maps
 * straight to a list index.
 */
package com.hjq.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : FragmentPagerAdapter 封装
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    /** Fragment 集合 */
    private final List<F> fragmentList = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        // With this behavior only the visible page reaches onResume, so BaseFragment subclasses
        // run initView and initData when first shown rather than when the pager creates them.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public F getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    public void addFragment(F fragment) {
        fragmentList.add(fragment);
    }

    public List<F> getFragmentList() {
        return fragmentList;
    }

    /** 根据 Fragment Class 获取位置，没有时返回 -1 */
    public int getFragmentIndex(Class<? extends Fragment> clazz) {
        // Matching compares exact class names, so a subclass of clazz does not match; null or no
        // match gives -1.
        if (clazz == null) {
            return -1;
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            if (clazz.getName().equals(fragmentList.get(i).getClass().getName())) {
                return i;
            }
        }
        return -1;
    }
}
