/*
 * Title-bar activity that wraps subclass content in a loading layout. onCreate uses the super call
 * to put activity_base_loading into BaseTitleActivity's content frame, then finds its animator,
 * inner frame, icon and label. The overridden setContentView methods place subclass content into
 * that inner frame instead of the title frame. Subclasses call setContentView after
 * super.onCreate, because the inner frame is null before then.
 */
package com.draralor.brasphone.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.brasphone.R;

public class BaseLoadingActivity extends BaseTitleActivity {
    private ViewAnimator rootAnimator;

    private FrameLayout contentContainer2;

    private ImageView loadingIcon;
    private TextView loadingLabel;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call is required, because this class's own setContentView targets
        // contentContainer2, which is still null at this point.
        super.setContentView(R.layout.activity_base_loading);

        rootAnimator = (ViewAnimator) findViewById(R.id.va_root);
        contentContainer2 = (FrameLayout) findViewById(R.id.fr_contont_container2);

        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        loadingLabel = (TextView) findViewById(R.id.tv_loading_label);
    }

    // setcontentview函数更改后放到了contentContainer2中
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent and given MATCH_PARENT on both axes, so the root element's XML
        // width and height are replaced.
        contentContainer2.removeAllViews();
        contentContainer2.addView(View.inflate(this, layoutResID, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view) {
        // Earlier content is removed first, so each call swaps the content rather than stacking
        // it.
        contentContainer2.removeAllViews();
        contentContainer2.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer2.removeAllViews();
        contentContainer2.addView(view, params);
    }


}
