/*
 * A horizontal row whose last child is a menu, shown as VISIBLE or hidden as GONE, with opened
 * tracking which state it is in. onFinishInflate hides the menu as soon as the row is inflated.
 */
package com.example.zhangshangjiaji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可滑开的一行：横向排列，最后一个子控件是菜单，滑开时露出，默认收起
 */
public class SlidingLayout extends LinearLayout {
	private boolean opened;

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setDefault();
	}

	public void open() {
		opened = true;
		// Needs at least one child; with none, getChildAt returns null.
		getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
	}

	/** 收起 */
	public void setDefault() {
		opened = false;
		getChildAt(getChildCount() - 1).setVisibility(View.GONE);
	}

	/** 切换开合，返回切换后是否打开 */
	public boolean toggle() {
		if (opened) {
			setDefault();
		} else {
			open();
		}
		return opened;
	}
}
