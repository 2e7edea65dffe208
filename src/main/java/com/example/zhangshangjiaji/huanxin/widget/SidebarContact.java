/*
 * Only passes context and XML attributes up, so it can be inflated from a layout and behaves as
 * SideBar.
 */
package com.example.zhangshangjiaji.huanxin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.zhangshangjiaji.view.SideBar;

/**
 * 好友列表旁的字母索引，与 SideBar 相同
 */
public class SidebarContact extends SideBar {
	public SidebarContact(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
