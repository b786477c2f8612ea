/*
 * Calls one optional listener after each measure pass, once LinearLayout has set its measured
 * size.
 */
package fr.seltarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener each time it has been measured.
 */
public class MeasurableLinearLayout extends LinearLayout {

	public interface OnMeasureListener {
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
	}

	private OnMeasureListener onMeasureListener;

	public MeasurableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Receives the parent's specs, not the resulting size; onMeasure can run several times per
		// layout, so the listener must tolerate repeats.
		if (onMeasureListener != null) {
			onMeasureListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
