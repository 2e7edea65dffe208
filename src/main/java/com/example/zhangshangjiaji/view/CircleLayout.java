/*
 * Places its children evenly on a circle centred in the view and treats the child at
 * firstChildPosition as the selected one. The shared angle field shifts every child. onLayout only
 * reads it, while clicks, drags and rotateTo change it and call requestLayout so that positions
 * are recomputed. A click on a child that is not selected snaps that child onto the first
 * position. A drag of more than 5 degrees is taken over from the children, turns the circle with
 * the finger and, on release, snaps to the nearest child.
 */
package com.example.zhangshangjiaji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhangshangjiaji.R;

/**
 * 圆盘菜单：子控件排在一个圆上，可拖动旋转。
 * 第一个位置（firstChildPosition，度数：east 0、south 90、west 180、north 270）上的一项为选中项。
 * 点选中项：onItemClick；点其他项：rotateToCenter 时转到第一个位置并记为 startID，转到后 onItemSelected；
 * 拖动（isRotating）松手后最近的一项转到第一个位置，onItemSelected。
 */
public class CircleLayout extends ViewGroup implements View.OnClickListener {
	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	/**
	 * Fired from rotateTo, so on every click that changes the selection and at the end of every
	 * drag, even when the same child stays selected.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	private OnItemClickListener onItemClickListener;
	private OnItemSelectedListener onItemSelectedListener;
	private Drawable circleBackground;
	private float firstChildPosition;
	private boolean rotateToCenter;
	/**
	 * When false, touches are neither intercepted nor handled, so the circle turns only through
	 * clicks.
	 */
	private boolean isRotating;
	/** 整个圆盘转过的角度 */
	private float angle;
	/**
	 * Index of the child at the first position; it starts at 0, which matches angle 0.
	 */
	private int selected;
	private int startID = -1;
	/**
	 * Angle in degrees of the last touch point around the view centre; the next move's delta is
	 * measured from it.
	 */
	private float touchAngle;
	private boolean dragging;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Circle);
		circleBackground = a.getDrawable(R.styleable.Circle_circleBackground);
		firstChildPosition = a.getInt(R.styleable.Circle_firstChildPosition, 0);
		rotateToCenter = a.getBoolean(R.styleable.Circle_rotateToCenter, true);
		isRotating = a.getBoolean(R.styleable.Circle_isRotating, true);
		a.recycle();
		// ViewGroup skips onDraw by default; without this call circleBackground would never be
		// drawn.
		setWillNotDraw(false);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		onItemSelectedListener = l;
	}

	/** 点击后正转向第一个位置的那一项的 id，没有则 -1 */
	public int getStartID() {
		return startID;
	}

	/** 清除 startID */
	public void setStartID() {
		startID = -1;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Every added child gets this layout as its click listener, which replaces any listener
		// the child already had.
		child.setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int maxChild = 0;
		for (int i = 0; i < n; i++) {
			maxChild = Math.max(maxChild, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
		}
		// The radius leaves room for the largest child. Example: a 600x800 view with a largest
		// child of 100 gives radius 250 and centre (300,400). With firstChildPosition 270 and
		// angle 0, child 0 sits at (300,150), the top, because screen y grows downward.
		float radius = (Math.min(r - l, b - t) - maxChild) / 2f;
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			double rad = Math.toRadians(firstChildPosition + angle + i * 360f / n);
			int cx = (int) ((r - l) / 2f + radius * Math.cos(rad));
			int cy = (int) ((b - t) / 2f + radius * Math.sin(rad));
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circleBackground != null) {
			int size = Math.min(getWidth(), getHeight());
			int left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
			circleBackground.setBounds(left, top, left + size, top + size);
			circleBackground.draw(canvas);
		}
	}

	@Override
	public void onClick(View child) {
		int position = indexOfChild(child);
		if (position == selected) {
			tell(onItemClickListener, child);
		} else if (rotateToCenter) {
			// startID keeps the id of the child being turned to the first position until
			// setStartID clears it.
			startID = child.getId();
			rotateTo(position);
		} else {
			rotateTo(position);
			tell(onItemClickListener, child);
		}
	}

	/** 把第 position 项转到第一个位置 */
	private void rotateTo(int position) {
		// This is an absolute snap that discards any drag angle. With 6 children and position 2,
		// angle becomes -120, so child 2 lands at firstChildPosition - 120 + 2*60. The selection
		// listener fires at once, before the new layout runs.
		angle = -position * 360f / getChildCount();
		selected = position;
		requestLayout();
		tell(onItemSelectedListener, getChildAt(position));
	}

	private void tell(Object listener, View child) {
		String name = child instanceof CircleImageView ? ((CircleImageView) child).getName() : null;
		int position = indexOfChild(child);
		// A null listener matches neither instanceof test, so nothing is sent.
		if (listener instanceof OnItemClickListener) {
			((OnItemClickListener) listener).onItemClick(child, position, child.getId(), name);
		} else if (listener instanceof OnItemSelectedListener) {
			((OnItemSelectedListener) listener).onItemSelected(child, position, child.getId(), name);
		}
	}

	private float angleOf(MotionEvent e) {
		// atan2 gives degrees in (-180, 180] around the centre, with 0 pointing right and 90
		// pointing down, the same convention onLayout uses.
		return (float) Math.toDegrees(Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (!isRotating) {
			return false;
		}
		// Down is never intercepted, so children still receive it and clicks work. Only a move
		// more than 5 degrees away from the down angle makes this return true and take over the
		// gesture.
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchAngle = angleOf(e);
			dragging = false;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(angleOf(e) - touchAngle) > 5) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Also reached for touches that no child takes; returning true keeps the rest of that
		// gesture coming here.
		if (!isRotating || getChildCount() == 0) {
			return false;
		}
		float a = angleOf(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float delta = a - touchAngle;
			// Undoes the jump at ±180: moving from 170 to -170 gives a delta of -340, which is
			// corrected to +20.
			angle += delta > 180 ? delta - 360 : delta < -180 ? delta + 360 : delta;
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			int n = getChildCount();
			// Picks the nearest child. With 4 children and angle 50, round(-0.56) is -1, and (-1 %
			// 4 + 4) % 4 is 3. Child 3 sits at firstChildPosition + 320, which is 40 degrees from
			// the first position.
			rotateTo(((Math.round(-angle * n / 360f) % n) + n) % n);
			break;
		}
		touchAngle = a;
		return true;
	}
}
