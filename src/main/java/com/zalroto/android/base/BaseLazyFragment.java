/*
 * Every lifecycle callback here calls tryLazyLoad, which is the only place onNetworkLazyLoad runs.
 * It is guarded by two flags: one set while the view exists, and one set once data has loaded for
 * that view.
 */
package com.zalroto.android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：懒加载fragment基类
 * 子类在 createView 里建界面，在 onNetworkLazyLoad 里请求数据。onNetworkLazyLoad 在fragment
 * 第一次对用户可见时调用一次：一开始就可见的在 onResume 时；ViewPager 的页面在
 * setUserVisibleHint(true) 时；show/hide 切换的fragment在 onHiddenChanged(false) 时。
 * 检查放在界面已建好且已 onResume 之后，这样和 hide 同批提交的添加（如 MainActivity 预先添加的
 * 我的页面）不会在被隐藏前就加载。界面销毁（onDestroyView）后重建，会再加载一次。
 */
public abstract class BaseLazyFragment extends BaseFragment {

    //界面已创建
    private boolean lazyViewCreated;
    //本次界面已加载过数据
    private boolean lazyLoaded;

    public BaseLazyFragment() {
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 第一次可见时请求数据
     */
    public abstract void onNetworkLazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Set only after createView returns, so tryLazyLoad cannot fire while the subclass is
        // still building its views.
        lazyViewCreated = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyViewCreated = false;
        // Both flags are cleared so that a recreated view loads again.
        lazyLoaded = false;
    }

    private void tryLazyLoad() {
        if (lazyLoaded || !lazyViewCreated || !isResumed()
                || !getUserVisibleHint() || isHidden()) {
            return;
        }
        // The flag is set before the call, so a callback that re-enters tryLazyLoad does not load
        // twice.
        lazyLoaded = true;
        onNetworkLazyLoad();
    }
}
