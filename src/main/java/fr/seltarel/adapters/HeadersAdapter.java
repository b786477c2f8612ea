/*
 * Lists ContentLight items as article rows and hands each row's appearance to
 * ViewHelper.customizeHeaderView. Setting a new list links its items into a previous/next chain.
 */
package fr.seltarel.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.seltarel.R;
import fr.seltarel.helpers.ViewHelper;
import fr.seltarel.model.ContentLight;

import java.util.List;

public class HeadersAdapter extends BaseAdapter {
	
	private List<ContentLight> contentLights;
	
	public HeadersAdapter(List<ContentLight> contentLights) {
		this.contentLights = contentLights;
	}

	@Override
	public int getCount() {
		return contentLights.size();
	}

	@Override
	public Object getItem(int position) {
		return contentLights.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are only stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// A recycled convertView is reused and only re-customized, so customizeHeaderView must
		// reset every field it touches.
		if (view == null) {
			view = View.inflate(parent.getContext(), R.layout.item_article_list, null);
		}

		final ContentLight contentLight = (ContentLight) getItem(position);
		ViewHelper.customizeHeaderView(view, contentLight);

		return view;
	}
	
	public void setContentLights(List<ContentLight> contentLights) {

		this.contentLights = contentLights;

		// set prev/next
		if (contentLights == null || contentLights.size() == 0)
			return;
		else {
			// Example with three items: item 0 gets no previous and item 1 as next, the loop gives
			// item 1 items 0 and 2, and item 2 gets item 1 and no next. A single item has both
			// links null.
			contentLights.get(0).setPrevItem(null);

			if (contentLights.size() > 1) 
				contentLights.get(0).setNextItem(contentLights.get(1));

			for (int i = 1; i < contentLights.size() - 1; i++) {
				contentLights.get(i).setPrevItem(
						contentLights.get(i - 1));
				contentLights.get(i).setNextItem(
						contentLights.get(i + 1));
			}
			
			if (contentLights.size() > 1)
				contentLights
						.get(contentLights.size() - 1)
						.setPrevItem(
								contentLights
										.get(contentLights.size() - 2));
			contentLights.get(contentLights.size() - 1).setNextItem(null);
		}
	}

	public List<ContentLight> getContentLights() {
		return contentLights;
	}

}
