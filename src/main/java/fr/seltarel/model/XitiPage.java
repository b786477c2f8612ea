/*
 * Lists the tagged pages, each carrying the string that XitiTagger.log puts first in the page
 * path. Renaming a constant leaves the tags unchanged, but editing a pageValue changes the path
 * sent for that page.
 */
package fr.seltarel.model;

public enum XitiPage {

    HOME_PAGE("accueil"),
    MENU_PAGE("menu"),
    HOME_ARTICLE_PAGE("home_article"),
    ARTICLE_PAGE("article"),
    SHARE_PAGE("partage"),
    ARTICLE_PAGINATE_PAGE("article_paginé"),
    EN_IMAGES_MENU_PAGE("en_images_menu"),
    EN_IMAGES_PAGE("en_images"),
    VIDEO_MENU_PAGE("vidéo_menu"),
    LES_PLUS_LUS_PAGE("les_plus_lus"),
    EVENT_PAGE("évènementiel"),
    SETTINGS_PAGE("réglages");

    private String pageValue;

    public String getPageValue() {
        return pageValue;
    }

    private XitiPage(String pageValue) {
        this.pageValue = pageValue;
    }

}
