/*
 * A horizontal strip that holds a thumb image. It animates its scroll so the thumb sits centred
 * over a menu item of the owning scroller view. A touch maps to the menu child under the finger.
 * scrollToIndex then starts a 500 ms Scroller run, and computeScroll applies it frame by frame.
 * When not in smooth mode, a changed index is reported to the owner's select listener 400 ms
 * later. It shares thumbView, selectedIndex and smooth with the owner.
 */
package com.draralor.brasphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

class ScrollerLayout extends LinearLayout
{
    public ScrollerLayout(ScrollerView owner, Context context)
    {
        super(context);
        this.owner = owner;
        this.initViews();
    }

    @SuppressLint("NewApi")
    private void initViews()
    {
        this.scroller = new Scroller(getContext());

        // construct the first item background
        owner.thumbView = new ImageView(getContext());
        // Without a thumb drawable, the image view is still added, but with no background.
        if (owner.thumb != null)
        {
            owner.thumbView.setBackground(owner.thumb);
        }
        owner.thumbView.setVisibility(View.VISIBLE);
        // The thumb is as wide as the owner's itemWidth and fills the height. It is stored on the
        // owner so the scroller view can show it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(owner.itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(owner.thumbView, lp);

        invalidate();
        forceLayout();
    }

    void scrollToIndex(int index)
    {
        if (index >= owner.menuContainer.getChildCount())
        {
            // clamp to the last item
            index = index - 1;
        }

        // A touch outside every child yields -1, which is moved to the first item here.
        if (index < 0)
        {
            index = 0;
        }

        int scrollX = getScrollX();

        View itemView = owner.menuContainer.getChildAt(index);
        int itemLeft = itemView.getLeft();
        int itemWidth = itemView.getWidth();
        // Centres the thumb over the item; for example, item left 200, width 120 and thumb width
        // 80 give 200 + 20 = 220.
        int target = itemLeft + (itemWidth - owner.itemWidth) / 2;
        // From a scrollX of zero or less, the scroll ends at -target, which shifts the thumb right
        // to x = target; for example, scrollX -100 and target 220 give deltaX -120.
        int deltaX = scrollX <= 0 ? Math.abs(scrollX) - target : -(Math.abs(scrollX) - target);

        // Scroller only computes positions; invalidate causes computeScroll to pull them each
        // frame.
        scroller.startScroll(getScrollX(), 0, deltaX, 0, 500);
        invalidate();
        // The listener fires only on a real index change and outside smooth mode. Its 400 ms delay
        // falls inside the 500 ms scroll.
        if (index != owner.selectedIndex)
        {
            owner.selectedIndex = index;
            if (!owner.smooth && owner.menuItemSelectListener != null)
            {
                owner.handler.postDelayed(new IndexSelectTask(this, index), 400);
            }
        }
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();

        // computeScrollOffset stays true until the animation ends, and invalidating again keeps
        // frames coming until then.
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {

        // calculate touched index
        int x = (int) evt.getX();
        // A point exactly on a child's left or right edge matches no child and leaves -1.
        int index = -1;
        for (int i = 0; i < owner.menuContainer.getChildCount(); i++)
        {
            View child = owner.menuContainer.getChildAt(i);
            int startX = child.getLeft();
            int endX = child.getRight();
            if (x > startX && x < endX)
            {
                index = i;
                break;
            }
        }

        // Any touch leaves smooth mode and shows the thumb, so scrollToIndex can post the select
        // callback.
        owner.smooth = false;
        owner.showThumb();
        scrollToIndex(index);
        return super.onTouchEvent(evt);
    }

    private Scroller scroller;
    final ScrollerView owner;

}
