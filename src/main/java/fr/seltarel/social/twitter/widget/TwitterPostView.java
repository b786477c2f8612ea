/*
 * A compound view that inflates a layout holding a message field and a tweet button into itself,
 * fills the field from the optional PostView "message" XML attribute, and then exposes the field's
 * text and the button's click listener to callers.
 */
package fr.seltarel.social.twitter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import fr.seltarel.R;

public class TwitterPostView extends FrameLayout {

	private EditText messageEditText;
	private Button tweetButton;
	
	public TwitterPostView(Context context) {
		this(context, null);
	}
	
	public TwitterPostView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TwitterPostView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Attaching the layout to this view must happen before the lookups below, or findViewById
		// would find no children.
		LayoutInflater.from(context).inflate(R.layout.twitter_widget_post, this);
		
		messageEditText = (EditText) findViewById(R.id.twitter_widget_post_message);
		tweetButton = (Button) findViewById(R.id.twitter_widget_post_tweet);
		
		// When the view is built from code, attrs is null and the attribute is unset, so getString
		// returns null.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PostView, 0, 0);
		String text = array.getString(R.styleable.PostView_message);
		array.recycle();
		
		setMessage(text);
	}
	
	public void setMessage(String message) {
		messageEditText.setText(message);
	}
	
	public String getMessage() {
		return messageEditText.getText().toString();
	}
	
	public void setOnTweetClickListener(View.OnClickListener listener) {
		tweetButton.setOnClickListener(listener);
	}

}
