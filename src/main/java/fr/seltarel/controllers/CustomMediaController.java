/*
 * Adds nothing to MediaController; its only constructor takes a Context, so it is built in code,
 * not inflated.
 */
package fr.seltarel.controllers;

import android.content.Context;
import android.widget.MediaController;

/**
 * The control bar of VideoActivity.
 */
public class CustomMediaController extends MediaController {

	public CustomMediaController(Context context) {
		super(context);
	}
}
