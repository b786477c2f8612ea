/*
 * Builds one page view per ArticlePage for a ViewPager and tracks each page's measured height at a
 * fixed width. instantiateItem inflates and fills a page, then measures it. The page is only added
 * to the container inside its measure callback, which also stores the height in measuredHeights
 * and reports it through OnMeasureCompleteListener. The views map holds the pages currently alive;
 * setTextSize and reMeasurePages detach each one and measure it again, so the same callback can
 * re-add it with its new height.
 */
package fr.seltarel.adapters;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.seltarel.R;
import fr.seltarel.helpers.TempUtils;
import fr.seltarel.model.Article;
import fr.seltarel.model.ArticlePage;
import fr.seltarel.views.MeasurableLinearLayout;

import java.util.Collection;
import java.util.HashMap;

public class ArticlePageAdapter extends PagerAdapter {

	public static final float MAX_TEXT_SIZE = 30;
	public static final float MIN_TEXT_SIZE = 5;

	private Article article;
	private int screenWidth;
	private View.OnClickListener onClickListener;
	/**
	 * Keyed by pager position. Entries are removed in destroyItem, while measuredHeights keeps the
	 * last height of destroyed pages.
	 */
	private HashMap<Integer, MeasurableLinearLayout> views = new HashMap<Integer, MeasurableLinearLayout>();
	private float textSize = 13;
	private HashMap<Integer, Integer> measuredHeights = new HashMap<Integer, Integer>();
	private OnMeasureCompleteListener onMeasureCompleteListener;

	public interface OnMeasureCompleteListener {
		public void onMeasureComplete(int page, int height);
	}

	public ArticlePageAdapter(Article article, int screenWidth, View.OnClickListener onClickListener) {
		this.article = article;
		this.screenWidth = screenWidth;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return article.getPages().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, Object object) {
		container.removeView((View) object);
		views.remove(position);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final MeasurableLinearLayout view = (MeasurableLinearLayout) View.inflate(container.getContext(), R.layout.page_article_2, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		ImageView play = (ImageView) view.findViewById(R.id.play);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView description = (TextView) view.findViewById(R.id.description);
		TextView copyright = (TextView) view.findViewById(R.id.copyright);

		final ArticlePage page = article.getPages().get(position);

		if (!TextUtils.isEmpty(page.getCopyright())) {
			copyright.setVisibility(View.VISIBLE);
			copyright.setText(Html.fromHtml(page.getCopyright()));
		} else {
			copyright.setVisibility(View.GONE);
		}

		view.setOnClickListener(onClickListener);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_defaut)
				.showImageOnFail(R.drawable.image_defaut)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// A single-page article tries the main image, then the page image, then the small image,
		// taking the first whose URL contains "files". Multi-page articles only use the page
		// image. The image view is hidden when none qualifies.
		if (article.getPages().size() == 1) {
			if (article.getMainImage().contains("files")) {
				ImageLoader.getInstance().displayImage(article.getMainImage(), image, options);
			} else if (page.getImage().contains("files")) {
				ImageLoader.getInstance().displayImage(page.getImage(), image, options);
			} else if (article.getSmallImage().contains("files")) {
				ImageLoader.getInstance().displayImage(article.getSmallImage(), image, options);
			} else {
				image.setVisibility(View.GONE);
			}
		} else {
			if (page.getImage().contains("files")) {
				ImageLoader.getInstance().displayImage(page.getImage(), image, options);
			} else {
				image.setVisibility(View.GONE);
			}
		}
		if (position == 0) {
			description.setVisibility(View.VISIBLE);
			description.setText(Html.fromHtml(article.getChapo().trim()));
		} else {
			description.setVisibility(View.GONE);
		}
		// The title gets its text and size only when there is more than one page.
		if (article.getPages().size() > 1) {
			title.setText(Html.fromHtml(page.getTitle().trim()));
	        title.setTextSize(textSize);
		}

        String contentString = page.getText();
        // Paragraph tags become spaces and bold spans are framed by blank lines. The empty strong
        // pair must be removed before the strong tags are rewritten, or it would gain breaks
        // around nothing. Example: "<p><strong>Intro</strong> text</p>" becomes " <br /><br
        // /><strong>Intro</strong><br /><br /> text".
        contentString = contentString.replaceAll("<p>", " ");
        contentString = contentString.replaceAll("<br />", "");
        contentString = contentString.replaceAll("</p>", "");
        contentString = contentString.replaceAll("<strong></strong>", "");
        contentString = contentString.replaceAll("<strong>", "<br /><br /><strong>");
        contentString = contentString.replaceAll("</strong>", "</strong><br /><br />");
        contentString = contentString.replaceAll("©", "<br /><br />©");

        // A text starting with a bold span loses the breaks added before it.
        if (contentString.trim().startsWith("<br /><br /><strong>")) {
            contentString = contentString.replaceFirst("<br /><br />", "");
        }
        // Drops trailing breaks together with an opening strong tag left at the very end.
        if (contentString.endsWith("<br /><br /><strong>")) {
            contentString = contentString.substring(0, contentString.length() - "<br /><br /><strong>".length());
        }

		content.setText(Html.fromHtml(contentString));
		content.setTextSize(textSize);

		description.setTextSize(textSize);

		// Only pages with a video show the play icon, and their image opens that video along with
		// the page position.
		if (!TextUtils.isEmpty(page.getVideo())) {
			play.setVisibility(View.VISIBLE);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					TempUtils.startVideo(container.getContext(), page.getVideo(), page.getPosition());
				}
			});
		}

		view.setOnMeasureListener(new MeasurableLinearLayout.OnMeasureListener() {
			@Override
			public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The parent check lets the callback do its work once per detached state. After
				// the view is added, later measures skip it until setTextSize or reMeasurePages
				// remove it again.
				if (view.getParent() == null) {
					container.addView(view);
					views.put(position, view);

					int measuredHeight = view.getMeasuredHeight();
					measuredHeights.put(position, measuredHeight);

					if (onMeasureCompleteListener != null) {
						onMeasureCompleteListener.onMeasureComplete(position, measuredHeight);
					}
				}
			}
		});
		// A height spec of 0 is UNSPECIFIED mode with size 0, so the page is measured at its full
		// content height and at exactly screenWidth.
		view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0);

		return view;
	}

	public void setTextSize(float textSize) {
		// Clamped to the range 5 to 30; for example, 40 becomes 30 and 2 becomes 5.
		this.textSize = textSize;
		if (this.textSize > MAX_TEXT_SIZE) {
			this.textSize = MAX_TEXT_SIZE;
		}
		if (this.textSize < MIN_TEXT_SIZE) {
			this.textSize = MIN_TEXT_SIZE;
		}

		Collection<MeasurableLinearLayout> values = views.values();
		// Each live page is detached first so its parent is null, which lets the measure callback
		// re-add it and report its new height.
		for (MeasurableLinearLayout measurableLinearLayout : values) {
			((ViewGroup) measurableLinearLayout.getParent()).removeView(measurableLinearLayout);
			((TextView) measurableLinearLayout.findViewById(R.id.content)).setTextSize(this.textSize);
			((TextView) measurableLinearLayout.findViewById(R.id.title)).setTextSize(this.textSize);
			((TextView) measurableLinearLayout.findViewById(R.id.description)).setTextSize(this.textSize);
			measurableLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0);
		}
	}

	public int getPageHeight(int page) {
		// Unboxing a missing entry throws NullPointerException, so ask only for pages whose
		// measure has completed.
		return measuredHeights.get(page);
	}

	public void setOnMeasureCompleteListener(OnMeasureCompleteListener onMeasureCompleteListener) {
		this.onMeasureCompleteListener = onMeasureCompleteListener;
	}

	/*
	 * Utilisé pour remesurer la taille des layout après une variation de la largeur
	 */
	public void reMeasurePages(int newWidth) {

		// The new width is kept so that pages instantiated later are measured at it too.
		screenWidth = newWidth;

		Collection<MeasurableLinearLayout> values = views.values();
		for (MeasurableLinearLayout measurableLinearLayout : values) {
			((ViewGroup) measurableLinearLayout.getParent()).removeView(measurableLinearLayout);
			measurableLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), 0);
		}
	}

}
