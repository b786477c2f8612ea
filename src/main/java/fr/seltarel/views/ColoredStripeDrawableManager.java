/*
 * Hands out one rounded, solid-filled stripe drawable per color, building it on first request and
 * caching it in a static map so later calls with the same color reuse that same instance.
 */
package fr.seltarel.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.HashMap;

public final class ColoredStripeDrawableManager {
	
	/**
	 * Eight values, as x/y radius pairs for the four corners, so each corner is rounded by 4 on
	 * both axes.
	 */
	public static final float[] OUTER_RADII = new float[] { 4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f };

	private static HashMap<Integer, Drawable> coloredStripes;
	
	static {
		coloredStripes = new HashMap<Integer, Drawable>();
	}
	
	private ColoredStripeDrawableManager() {
		throw new UnsupportedOperationException();
	}
	
	public static Drawable getColoredStripe(Context context, int color) {
		Drawable drawable = coloredStripes.get(color);
		
		if(drawable == null) {
			drawable = createColoredStripe(color);
			coloredStripes.put(color, drawable);
		}
		
		return drawable;
	}
	
	private static Drawable createColoredStripe(int color) {
		// Null inset and inner radii give a solid shape with no inner hole.
		RoundRectShape roundRectShape = new RoundRectShape(OUTER_RADII, null, null);
		ShapeDrawable colorStripeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = colorStripeDrawable.getPaint();
        paint.setStyle(Paint.Style.FILL);
        // Forcing the alpha byte to opaque means a color given without alpha, such as 0x00FF00, is
        // drawn as 0xFF00FF00.
        paint.setColor(0xFF000000 | color);
        
        return colorStripeDrawable;
	}

}
