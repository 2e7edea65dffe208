/*
 * Image view that also carries a name read from its app:name layout attribute at inflation,
 * letting code tell items apart.
 */
package com.example.zhangshangjiaji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.zhangshangjiaji.R;

/**
 * 圆盘菜单（CircleLayout）上的一项：带名字（app:name）的图片
 */
public class CircleImageView extends ImageView {
	private String name;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		name = a.getString(R.styleable.CircleImageView_name);
		// The TypedArray must be recycled after reading; name stays null when the attribute is
		// absent.
		a.recycle();
	}

	public String getName() {
		return name;
	}
}
