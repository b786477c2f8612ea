package fr.seltarel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import fr.seltarel.download.CategoryContentCallback;
import fr.seltarel.download.Downloader;
import fr.seltarel.model.Article;
import fr.seltarel.model.Category;
import fr.seltarel.model.CategoryIconType;
import fr.seltarel.model.CategoryIcons;
import fr.seltarel.model.CategoryList;
import fr.seltarel.model.Content;
import fr.seltarel.model.ContentLight;
import fr.seltarel.model.ContentList;
import fr.seltarel.model.VideoLight;
import fr.seltarel.model.VideoList;
import fr.seltarel.stub.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Content download(int id, int categoryId) throws Exception {
        final Content[] content = new Content[1];
        Downloader.downloadContentById(context, new CategoryContentCallback() {
            @Override
            public void callbackCall(Content downloaded) {
                content[0] = downloaded;
            }
        }, id, categoryId);
        Host.runUntil(() -> content[0] != null);
        return content[0];
    }

    private static List<Integer> ids(List<? extends ContentLight> lights) {
        List<Integer> ids = new ArrayList<Integer>();
        for (ContentLight light : lights) {
            ids.add(light.getId());
        }
        return ids;
    }

    @Test
    public void articleDiaporamaAndIconsComeBackAsStored() throws Exception {
        Host.server();
        ContentProviderHelper.setArticle(context, download(113, 3));
        ContentProviderHelper.setDiaporama(context, download(123, 12));

        Article article = ContentProviderHelper.retrieveArticle(context, 113);
        assertEquals("Allergies de printemps : le guide complet", article.getTitle());
        assertEquals("Dr H\u00e9l\u00e8ne Marchal", article.getModDoctor());
        assertEquals(3, article.getPages().size());
        assertEquals("Les traitements qui soulagent", article.getPages().get(1).getTitle());
        assertEquals("http://" + Host.server().getHost() + "/files/allergies-113.mp4", article.getPages().get(1).getVideo());
        // "See also" rows keep their own chapo, not a second copy of the title.
        assertEquals(Arrays.asList(115, 120), ids(article.getRelated()));
        assertEquals("Nez qui coule et \u00e9ternuements peuvent avoir deux origines bien diff\u00e9rentes.", article.getRelated().get(0).getChapo());
        assertEquals("Rhume ou allergie : comment faire la diff\u00e9rence", article.getRelated().get(0).getTitle());

        Cursor slides = context.getContentResolver().query(ContentDescriptor.Diapos.TABLE_URI, new String[] {"title"}, "diaporama_id = ?", new String[] {"123"}, null);
        assertEquals(4, slides.getCount());
        slides.moveToLast();
        assertEquals("L'ombre aux heures chaudes", slides.getString(0));
        slides.close();

        Category category = new Category();
        category.setId(3);
        category.setName("M\u00e9decine");
        category.setColor("255");
        CategoryList categories = new CategoryList();
        categories.setCategory(Collections.singletonList(category));
        categories.setModDate(1);
        ContentProviderHelper.setCategories(context, categories);
        byte[] png = Files.readAllBytes(new File("stubs/server/data/files/tab-11-on.png").toPath());
        ContentProviderHelper.setIcon(context, 3, CategoryIconType.TAB_BAR_SELECT, png);
        CategoryIcons icons = ContentProviderHelper.getIcons(context, 3);
        assertEquals(android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getWidth(), icons.getTabBarIconSelect().getWidth());
        assertNull(icons.getMenuIcon());
    }

    private static ContentList headers(int... ids) {
        ContentList list = new ContentList();
        for (int id : ids) {
            Article article = new Article();
            article.setId(id);
            article.setTitle("t" + id);
            article.setType("article");
            list.addContent(article);
        }
        return list;
    }

    private static VideoList videos(int... ids) {
        List<VideoLight> lights = new ArrayList<VideoLight>();
        for (int id : ids) {
            lights.add(new VideoLight(5, id, null, "v" + id, "video", "url" + id));
        }
        VideoList list = new VideoList();
        list.setVideoLights(lights);
        return list;
    }

    @Test
    public void refreshBatchesGoAboveAndNextPagesBelowTheStoredOnes() {
        // setHeaders(..., true) stores a refresh (first download or pull-to-refresh), false a next page.
        ContentProviderHelper.setHeaders(context, headers(1, 2, 3), 7, true);
        ContentProviderHelper.setHeaders(context, headers(4, 5), 7, false);
        ContentProviderHelper.setHeaders(context, headers(8, 9), 7, true);
        ContentProviderHelper.setHeaders(context, headers(6), 7, false);
        assertEquals(Arrays.asList(8, 9, 1, 2, 3, 4, 5, 6), ids(ContentProviderHelper.retrieveHeaders(context, 7)));
        // A refresh that brings back a stored item moves it up with its batch; other categories keep their own indexes.
        ContentProviderHelper.setHeaders(context, headers(10, 1), 7, true);
        ContentProviderHelper.setHeaders(context, headers(2), 3, false);
        assertEquals(Arrays.asList(10, 1, 8, 9, 2, 3, 4, 5, 6), ids(ContentProviderHelper.retrieveHeaders(context, 7)));
        assertEquals(Arrays.asList(2), ids(ContentProviderHelper.retrieveHeaders(context, 3)));

        // Videos (category 5) follow the same scheme in their own table.
        ContentProviderHelper.setVideos(context, videos(501, 502), true);
        ContentProviderHelper.setVideos(context, videos(503), false);
        ContentProviderHelper.setVideos(context, videos(504), true);
        assertEquals(Arrays.asList(504, 501, 502, 503), ids(ContentProviderHelper.retrieveHeaders(context, 5)));
        assertEquals("url502", ContentProviderHelper.retrieveVideo(context, 502).getUrl());
    }
}
