/*
 * Gathers helpers for content screens. They look up a content by id, set backgrounds across API
 * levels, build HTML for an article page and its header, launch the video screen, read the screen
 * width and slide top or bottom panels in and out. The subtitle builder uses one lazily created
 * date formatter, made from a string resource with the French locale on first use. That makes the
 * pattern fixed by the first Context passed in. Every slide goes through setAnimation, which moves
 * a view by fractions of its parent's size over 600 ms.
 */
package fr.seltarel.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import fr.seltarel.R;
import fr.seltarel.activity.VideoActivity;
import fr.seltarel.model.Article;
import fr.seltarel.model.ArticlePage;
import fr.seltarel.model.Content;
import fr.seltarel.model.ContentList;
import fr.seltarel.model.VideoLight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TempUtils {

    /**
     * Separator placed between date, author and doctor in the subtitle.
     */
    public static final String DELIMITER = " | ";

    /**
     * Created on the first constructSubTitle call and reused after that; later Contexts do not
     * change its pattern.
     */
    private static SimpleDateFormat simpleDateFormat;

    private TempUtils() {
        throw new UnsupportedOperationException();
    }


    /**
     * Linear scan that returns the first content with a matching id. It returns null when none
     * matches or the list is empty.
     */
    public static Content findContentById(ContentList contentList, int idContent) {
        for (Content content : contentList.getContents()) {
            if (content.getId() == idContent) {
                return content;
            }
        }
        return null;
    }

    /**
     * setBackground exists from Jelly Bean on; older versions fall back to setBackgroundDrawable,
     * hence the suppressed deprecation warning.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    /**
     * Embedded in the head of every page from constructHtml. The author-line rule styles the class
     * used by HTML_HEADER_PREFIX.
     */
    private static final String HTML_STYLE = ".pfr_authors {padding-bottom: 3px;border-bottom: solid 1px #A0A0A0;}\n" +
            ".pfr_image {width:99%; height: 128px;}\n";

    /**
     * Two %s slots: the page title, then the image URL.
     */
    private static final String HTML_PREFIX = "<h1 class=\"pfr_title\">%s</h1>\n" +
            "<img  class=\"pfr_image\"src=\"%s\"/>";

    private static final String HTML_HEADER_PREFIX = "<h1 class=\"pfr_title\">%s</h1> <div class = \"pfr_authors\">%s</div>";

    public static String constructHtml(Article article, int currentPage) {
        // currentPage is an index into the article's pages, so a value outside the list throws.
        ArticlePage articlePage = article.getPages().get(currentPage);
        String html;

        html = "<html>\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n" +
                "<style>\n" + HTML_STYLE + "</style>\n" +
                "</head>\n" +
                "<body>";
        html += String.format(HTML_PREFIX, articlePage.getTitle(), articlePage.getImage());
        // Page text is appended as raw HTML. Only the title and image go through the format slots.
        html += articlePage.getText();
        html += "</body>\n</html>";
        return html;
    }

    public static String constructHeader(Context context, Article article) {
        // Two %s slots, e.g. title T and subtitle S give an h1 holding T followed by the authors
        // div holding S.
        return String.format(HTML_HEADER_PREFIX, article.getTitle(), constructSubTitle(context, article));
    }

    public static String constructSubTitle(Context context, Article article) {
        if (simpleDateFormat == null) {
            String dateFormat = context.getString(R.string.sub_title_date_format);
            simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.FRANCE);
        }

        StringBuilder subTitle = new StringBuilder();

        // date
        if (article.getModDate() > article.getPubDate()) {
            // The modification date is used only when strictly later than publication, e.g. pub
            // 100 and mod 200 show 200, while equal values show pub. Both are in seconds;
            // multiplying by 1000L gives Date its milliseconds as a long.
            subTitle.append(simpleDateFormat.format(new Date(article.getModDate() * 1000L)));
        } else {
            subTitle.append(simpleDateFormat.format(new Date(article.getPubDate() * 1000L)));
        }
        // author
        if (!TextUtils.isEmpty(article.getModAuthor())) {
            // The modified author wins over the original, and the modified doctor wins the same
            // way below. Each part adds " | " and a name only when non-empty, e.g. date D, author
            // A and no doctor give "D | A".
            subTitle.append(DELIMITER).append(article.getModAuthor());
        } else if (!TextUtils.isEmpty(article.getAuthor())) {
            subTitle.append(DELIMITER).append(article.getAuthor());
        }
        // doctor
        if (!TextUtils.isEmpty(article.getModDoctor())) {
            subTitle.append(DELIMITER).append(article.getModDoctor());
        } else if (!TextUtils.isEmpty(article.getDoctor())) {
            subTitle.append(DELIMITER).append(article.getDoctor());
        }
        return subTitle.toString();
    }

    /**
     * Both overloads build a VideoActivity intent and start it. This one passes a VideoLight and a
     * category string; the next passes a video id and a category id.
     */
    public static void startVideo(final Context context, VideoLight video, String category) {
        Intent intent = VideoActivity.newIntent(context, video, category);
        context.startActivity(intent);
    }


    public static void startVideo(final Context context, String idVideo, int catIdSelected) {
        Intent intent = VideoActivity.newIntent(context, idVideo, catIdSelected);
        context.startActivity(intent);
    }

    public static int getScreenWidth(final Activity activity) {
        int width = 0;
        // getSize exists from Honeycomb MR2 on; earlier versions use getWidth. The result is the
        // default display's width in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = activity.getWindowManager().getDefaultDisplay().getWidth();
        }
        return width;
    }


    public static void changeBottomViewVisibilityWithAnimation(final View view) {
        changeBottomViewVisibilityWithAnimation(view, null);
    }


    /**
     * Toggles a bottom panel. GONE becomes VISIBLE at once and slides up from half a parent height
     * below its place. VISIBLE slides down by half a parent height and becomes GONE only at the
     * animation's end, so it stays visible while moving. INVISIBLE matches neither case, so
     * nothing happens.
     */
    public static void changeBottomViewVisibilityWithAnimation(final View view, ViewGroup container) {
        switch (view.getVisibility()) {
            case View.GONE:
                view.setVisibility(View.VISIBLE);
                setAnimation(view, 0, 0, 0.5f, 0);

                break;
            case View.VISIBLE:
                setAnimation(view, 0, 0, 0, 0.5f, new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
    }

    /**
     * Makes the view VISIBLE when the animation starts, then slides it down from half a parent
     * height above. It does not check the current visibility first.
     */
    public static void showTopViewWithAnimation(final View view) {
        setAnimation(view, 0, 0, -0.5f, 0, new AnimationListener() {
            @SuppressLint("NewApi")
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * Top-panel version of the bottom toggle. Negative offsets make the view enter from, and leave
     * toward, the top, and INVISIBLE again does nothing.
     */
    public static void changeTopViewVisibilityWithAnimation(final View view) {
        switch (view.getVisibility()) {
            case View.GONE:
                setAnimation(view, 0, 0, -0.5f, 0, new AnimationListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                });
                break;
            case View.VISIBLE:
                setAnimation(view, 0, 0, 0, -0.5f, new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }


    /**
     * Listener-less form, used when showing the bottom panel.
     */
    private static void setAnimation(View myView, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        setAnimation(myView, fromXDelta, toXDelta, fromYDelta, toYDelta, null);
    }

    /**
     * Deltas are fractions of the parent's size, e.g. fromY 0.5 and toY 0 start half a parent
     * height lower and end in place. Without fillAfter, the view draws back at its layout position
     * once the 600 ms slide ends.
     */
    public static void setAnimation(View myView, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, AnimationListener listener) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT, toYDelta);

        anim.setDuration(600);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        myView.startAnimation(anim);
    }

    /**
     * Same 600 ms slide, but the deltas are in pixels, and fillAfter keeps the view drawn at the
     * end position.
     */
    private static void setAnimationAbsolute(View myView, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, fromYDelta,
                Animation.ABSOLUTE, toYDelta);
        anim.setDuration(600);
        anim.setFillAfter(true);
        myView.startAnimation(anim);
    }
}
