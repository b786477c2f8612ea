/*
 * A plain View whose background is replaced on each setColor through TempUtils.setBackground.
 */
package fr.seltarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fr.seltarel.helpers.TempUtils;

/**
 * The coloured stripe of a category, drawn by the shared drawable of ColoredStripeDrawableManager.
 */
public class ColoredStripeView extends View {

	/**
	 * The constructor layout inflation calls, letting the view be declared in XML.
	 */
	public ColoredStripeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		TempUtils.setBackground(this, ColoredStripeDrawableManager.getColoredStripe(getContext(), color));
	}
}
