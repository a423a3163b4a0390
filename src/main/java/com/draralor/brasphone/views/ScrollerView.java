/*
 * Horizontal menu strip that splits its width evenly among the children of a menu container
 * supplied from outside, and sizes a thumb view to one slot. Every scroll request goes through
 * scrollToItemDelayed, which stores the smooth flag on the view and posts an IndexNotifyTask to
 * the handler created with the view.
 */
package com.draralor.brasphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScrollerView extends LinearLayout{
	static final String TAG=ScrollerView.class.getSimpleName();
	
	ViewGroup menuContainer;
	ScrollerLayout menuView;
	OnIndexSelectedListener menuItemSelectListener;
	Drawable thumb;
	Handler handler = new Handler();
	ImageView thumbView;
	
	int itemWidth;
	
	int selectedIndex = -1;
	
	boolean smooth = false;
	
	public ScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The thumb resource is read from the un-namespaced "thumb" attribute; 0 means none and
		// leaves thumb null.
		int resId=attrs.getAttributeResourceValue(null, "thumb", 0);
		
		if(resId!=0){
			thumb=getContext().getResources().getDrawable(resId);
		}
		
		menuView=new ScrollerLayout(this,getContext());
		addView(menuView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		measure(100, 100);
	}

	public void showThumb(){
		if(thumbView!=null && thumbView.getVisibility()!=View.VISIBLE){
			thumbView.setVisibility(View.VISIBLE);
		}
	}
	
	public void scrollToItem(int index){
		scrollToItem(index, false);
	}
	
	/**
	 * smooth holds the flag of the most recent call and is shared by every pending task. A delay
	 * of 0 still runs the task later from the handler's queue, not inline.
	 */
	public void scrollToItemDelayed(int index,int delay,boolean smooth){
		this.smooth=smooth;
		handler.postDelayed(new IndexNotifyTask(this, index), delay);
	}
	
	public void scrollToItem(int index,boolean animate){
		scrollToItemDelayed(index, 0,animate);
	}

	public int getMenuCount(){
		return menuContainer.getChildCount();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Skipped until setMenuContainer is called; once a container is set, thumbView must be
		// non-null here.
		if(menuContainer!=null){
			int childCount=menuContainer.getChildCount();
			if(childCount>0){
				// Even split, for example 600 px over 4 children gives 150 px per item; with no
				// children, itemWidth keeps its previous value.
				itemWidth = getMeasuredWidth()/childCount;
			}
			Log.i(TAG, "childCount:"+childCount+", "+itemWidth+","+getMeasuredWidth());
			
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) thumbView.getLayoutParams();
			// The thumb's existing layout params are edited in place to one item's width.
			params.width=itemWidth;
		}
	}

	public void setMenuContainer(ViewGroup menuContainer) {
		this.menuContainer = menuContainer;
	}

	public void setOnMenuItemSelectListener(OnIndexSelectedListener menuItemSelectListener) {
		this.menuItemSelectListener = menuItemSelectListener;
	}
	
	public void setThumb(int resId){
		setThumb(getContext().getResources().getDrawable(resId));
	}
	
	@SuppressLint("NewApi")
	public void setThumb(Drawable thumb) {
		this.thumb = thumb;
		// Without a thumb view the drawable is only stored.
		if(this.thumbView!=null){
			thumbView.setBackground(this.thumb);
		}
	}
}
