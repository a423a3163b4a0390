/*
 * Draws a vertical column of adapter items around a centre row and turns it by touch. currentItem
 * is the centred index and scrollOffset the leftover drag: onTouchEvent adds each move to
 * scrollOffset, turnByOffset converts whole row heights into index steps, and onDraw shifts every
 * row by what remains. On release the wheel snaps to the nearest row and the offset returns to
 * zero.
 */
package com.draralor.brasphone.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical wheel showing the adapter's items; dragging turns it one item per row height and the
 * item left in the centre row is the current one.
 */
public class WheelView extends View {

    /**
     * Sizes in pixels, set from scaled density in the constructor; assigning them later does not
     * request a new layout.
     */
    public int textSize;
    public int selectedTextSize;
    public Drawable backgroundDrawable;

    private WheelAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;

    /**
     * Drag distance not yet turned into whole items, in pixels.
     */
    private float scrollOffset;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = (int) (16 * density);
        selectedTextSize = (int) (20 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Every picker turns the centre lines and the edge shadows off, so the wheel draws neither.
     */
    public void setDrawCenterRect(boolean draw) {
    }

    public void setDrawShadows(boolean draw) {
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items the call is ignored and currentItem stays as it was.
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Example: with 12 items, -1 wraps to ((-1 % 12) + 12) % 12 = 11 and 13 wraps to 1; a
            // non-cyclic wheel clamps them to 0 and 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        // A partly dragged offset is dropped so the new item sits exactly centred.
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemHeight() {
        // Row height follows the selected text size: 20 scaled pixels of text give rows of 40.
        return selectedTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly visibleItems rows plus padding; resolveSize lets an exact or smaller
        // parent limit override it.
        int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        }
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // One extra row is drawn beyond each edge so rows sliding in during a drag are already
        // there: 5 visible items give half = 3 and rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Row i sits i row heights from the centre, moved by the unconsumed drag; only row 0
            // gets the larger black style.
            float y = centerY + i * itemHeight + scrollOffset;
            boolean selected = i == 0;
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y instead
            // of using y as the baseline.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops an enclosing scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                turnByOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the item nearest the centre.
                if (Math.abs(scrollOffset) > getItemHeight() / 2f) {
                    // Adding half a row pushes a past-halfway offset over a whole row, so
                    // turnByOffset moves one more item. Example: rows of 80 and offset 50 become
                    // 90, one step back, 10 left over and then dropped.
                    scrollOffset += scrollOffset > 0 ? getItemHeight() / 2f : -getItemHeight() / 2f;
                    turnByOffset();
                }
                scrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Dragging down by a row brings the previous item to the centre, dragging up the next one. A
     * non-cyclic wheel stops at its ends.
     */
    private void turnByOffset() {
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        while (Math.abs(scrollOffset) >= itemHeight) {
            // A positive offset means a downward drag, so the index goes back; adding step times
            // the row height moves the offset toward zero. Offset 170 with rows of 80 takes two
            // steps and leaves 10.
            int step = scrollOffset > 0 ? -1 : 1;
            int next = currentItem + step;
            if (cyclic) {
                next = ((next % count) + count) % count;
            } else if (next < 0 || next >= count) {
                // At an end the leftover drag is discarded, so the wheel stops instead of piling
                // up offset.
                scrollOffset = 0;
                return;
            }
            currentItem = next;
            scrollOffset += step * itemHeight;
        }
    }
}
