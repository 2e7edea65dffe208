/*
 * Draws A–Z and '#' in equal-height cells and maps the y of a touch to one of them. While the bar
 * is touched, it shows that letter in a floating_header TextView found from the root view. It also
 * asks the attached ListView's SectionIndexer adapter for the row of that section, passing the
 * letter's char code as the section index.
 */
package com.example.zhangshangjiaji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;

/**
 * 列表旁的字母索引：按住一个字母，列表跳到该字母的第一行（adapter 是 SectionIndexer，section 为字母本身）。
 * 界面里若有 floating_header 文本框，按住时在其中显示字母。
 */
public class SideBar extends View {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets a cell of height h. The text is 80% of the smaller of h and the width,
		// with its baseline 20% above the cell bottom; for example, a height of 540 gives h 20 and
		// a text size of 16.
		float h = getHeight() / (float) LETTERS.length();
		paint.setTextSize(Math.min(h, getWidth()) * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View header = getRootView().findViewById(R.id.floating_header);
		// Lifting or cancelling only hides the header; it does not scroll.
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			if (header != null) {
				header.setVisibility(View.GONE);
			}
			return true;
		}
		// The index is clamped to 0..26, so a finger dragged above or below the bar picks the
		// first or last letter. Example: height 540 and y 100 give index 5.
		int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
		char letter = LETTERS.charAt(i);
		if (header instanceof TextView) {
			header.setVisibility(View.VISIBLE);
			((TextView) header).setText(String.valueOf(letter));
		}
		if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
			int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(letter);
			if (position != -1) {
				listView.setSelection(position);
			}
		}
		return true;
	}
}
