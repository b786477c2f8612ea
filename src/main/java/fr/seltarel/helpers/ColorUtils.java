package fr.seltarel.helpers;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class ColorUtils {

    private ColorUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Puts the channel values, scaled from 0–255 to 0–1, on the matrix diagonal (indices 0, 6, 12)
     * and leaves all offsets at zero. Alpha, at index 18, passes through unchanged.
     */
    public static ColorMatrix getColorMatrix(int color) {
        float[] matrix = new float[20];

        matrix[0] = Color.red(color) / 255f;
        matrix[6] = Color.green(color) / 255f;
        matrix[12] = Color.blue(color) / 255f;
        matrix[18] = 1f;

        return new ColorMatrix(matrix);
    }

    public static ColorMatrixColorFilter getColorMatrixFilter(int color) {
        return new ColorMatrixColorFilter(getColorMatrix(color));
    }

}
