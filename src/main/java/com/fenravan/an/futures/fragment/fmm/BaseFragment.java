/*
 * Gives subclasses a fixed setup order (createView, initView, initListener) and calls lazyLoad
 * once per created view. The load runs at the first moment the view exists and the fragment's
 * user-visible hint is true. The hint may be set before or after the view is made, so both
 * onViewCreated and setUserVisibleHint try the load.
 */
package com.fenravan.an.futures.fragment.fmm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: builds the view, then loads the data (lazyLoad) once the view
 * exists and the fragment is shown to the user.
 */
public abstract class BaseFragment extends Fragment {

    private boolean isViewCreated = false;
    private boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        initView(view);
        initListener();
        isViewCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Clearing both flags lets a view that is built again later load its data again.
        isLoaded = false;
    }

    private void tryLazyLoad() {
        if (isViewCreated && getUserVisibleHint() && !isLoaded) {
            // The flag is set before lazyLoad runs, so a second trigger while it runs does not
            // load twice.
            isLoaded = true;
            lazyLoad();
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initListener();

    /** 可见时加载数据 */
    protected abstract void lazyLoad();
}
