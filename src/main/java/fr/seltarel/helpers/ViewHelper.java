/*
 * Fills content views. customizeHeaderView binds a ContentLight to an inflated header layout:
 * category stripe, title, summary, image and video marker. getHeader builds the top header for a
 * category, either the logo image or a colored category title. Category colors are made opaque by
 * OR-ing in a full alpha byte.
 */
package fr.seltarel.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.seltarel.R;
import fr.seltarel.config.Backend;
import fr.seltarel.controllers.CategoryController;
import fr.seltarel.model.Category;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.VideoLight;
import fr.seltarel.views.ColoredStripeView;

public class ViewHelper {

    private ViewHelper() {
    }

    public static void customizeHeaderView(View headerView, ContentLight content) {
        AQuery aquery = new AQuery(headerView);

        Context context = headerView.getContext();
        ColoredStripeView categoryIndicator = (ColoredStripeView) headerView.findViewById(R.id.category);

        Category category = CategoryController.getCategory(context, content.getCatId());

        if (content.getCatId() != Backend.VIDEOS_ID) {
            categoryIndicator.setVisibility(View.VISIBLE);
            // OR with 0xFF000000 sets alpha to 255, e.g. 0x3366CC becomes 0xFF3366CC, so a color
            // stored without alpha still shows.
            categoryIndicator.setColor(category.getColor() | 0xFF000000);
        } else {
            categoryIndicator.setVisibility(View.GONE);
        }
        // Only the &quot; entity is decoded. Any other entity in the title is shown as-is.
        aquery.id(R.id.header).text(content.getTitle().replace("&quot;", "\""));

        // A null or empty chapo hides the description view entirely.
        if (!TextUtils.isEmpty(content.getChapo())) {
            aquery.id(R.id.description).visible();
            aquery.id(R.id.description).text(content.getChapo());
        } else {
            aquery.id(R.id.description).gone();
        }

        // The default image is shown while loading, for a null or empty URI, and on failure.
        // Images are cached in memory and on disk and decoded as RGB_565, which drops alpha and
        // uses 2 bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_defaut)
                .showImageForEmptyUri(R.drawable.image_defaut)
                .showImageOnFail(R.drawable.image_defaut)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(content.getMainImage(), (ImageView) headerView.findViewById(R.id.image), options);

        // The video marker depends on the object's type, not on its category id.
        if (content instanceof VideoLight) {
            aquery.id(R.id.video).visible();
        } else {
            aquery.id(R.id.video).gone();
        }
    }

    public static View getHeader(Context context, Category category) {
        View header;

        // isHomeCat is an int flag: any non-zero value shows the logo, and zero shows the colored
        // category name.
        if (category.isHomeCat() != 0) {
            ImageView logo = new ImageView(context);
            logo.setImageResource(R.drawable.header_logo);
            header = logo;
        } else {
            TextView categoryTitle = (TextView) View.inflate(context, R.layout.header_category_logo, null);
            categoryTitle.setTextColor(category.getColor() | 0xFF000000);
            categoryTitle.setText(category.getName());
            header = categoryTitle;
        }
        return header;
    }
}
