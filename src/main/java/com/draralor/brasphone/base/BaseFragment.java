/*
 * Fragment base that keeps a single content view across view re-creation. A subclass calls
 * setContentLayout, usually from onCreate, and onCreateView hands back that same view each time
 * instead of inflating again. findContentView looks up children inside it, and startActivity is
 * routed through the host activity.
 */
package com.draralor.brasphone.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    // 创建后，保存对View供后续使用
    protected View contentView;


    private boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to a new container, so it is detached
        // from its old one first. Without setContentLayout the fragment returns null and shows
        // nothing.
        if(contentView != null) {
            // 该处理可避免子类重复加载View出错。唯一要求，子类调用要setContentLayout
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if(parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    public void setContentLayout(int layoutId) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        // getActivity must be non-null here, which holds once the fragment is attached.
        contentView = View.inflate(getActivity(), layoutId, null);
    }

    /**
     * Returns null until setContentLayout has run.
     */
    public View findContentView(int id) {
        if (contentView != null)
            return contentView.findViewById(id);
        else
            return null;
    }

    @Override
    public void startActivity(Intent intent) {
        // Skipped when getActivity() returns null, so the intent is silently dropped.
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
