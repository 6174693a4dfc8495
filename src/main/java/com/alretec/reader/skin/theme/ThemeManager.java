/*
 * Holds the drawable and color resource ids for the current skin, chosen by the theme number saved
 * in the shared preferences under PREF_KEY. The single instance applies the saved theme when it is
 * created. saveTheme writes a new number and applies it again, so the getters return ids for the
 * most recently saved theme. Each loader assigns every field, so a switch replaces the whole set.
 * Screens resolve the returned ids themselves and must read them again after a switch to pick up
 * the change.
 */
package com.alretec.reader.skin.theme;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;

/**
 * 通过动态切换R中资源达到换肤目的
 *
 */
public class ThemeManager {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed instance to
     * other threads.
     */
    private static volatile ThemeManager instance;
    public static final String PREF_KEY = "skin";
    /**
     * These numbers are what gets stored under PREF_KEY. THEME_WOOD is also the default when
     * nothing is stored.
     */
    public static final int THEME_WOOD = 1;
    public static final int THEME_MINIMALIST = 2;

    private ThemeManager() {
        // Applying the theme here means the getters return real ids from first use rather than
        // zeros.
        applyTheme();
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static ThemeManager getInstance() {
        if(instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存主题
     */
    public void saveTheme(int theme) {
        // commit writes the value before it returns. It must run before applyTheme, because
        // applyTheme reads the theme back from the preferences rather than using the argument.
        MainApplication.getSharePrefer().edit().putInt(ThemeManager.PREF_KEY, theme).commit();
        applyTheme();
    }

    /**
     * 主题应用
     */
    public void applyTheme() {
       // Example: a stored 2 loads the minimalist set. A value that matches neither constant runs
       // no loader and leaves the previous ids in place; if that happens during construction,
       // every field stays zero.
       switch (MainApplication.getSharePrefer().getInt(ThemeManager.PREF_KEY, ThemeManager.THEME_WOOD)) {
           case THEME_WOOD:
               loadWoodTheme();
               break;
           case THEME_MINIMALIST:
               loadMinimalistTheme();
               break;
       }
    }

    /**
     * 加载木屋主题
     */
    private void loadWoodTheme() {
        // Some ids here are shared with the minimalist set, such as the sidebar color, the gray
        // text color and the shelf item line. bannerBg reuses the shelf item background.
        sidebarBgColor = R.color.sidebar_bg_ffffff;
        bottomShelfIcon = R.drawable.bottom_shelf_main;
        bottomSelectedIcon = R.drawable.bottom_selected_main;
        bottomTypeIcon = R.drawable.bottom_type_main;
        bottomRankingIcon = R.drawable.bottom_ranking_main;
        bottomRoundIcon = R.drawable.bottom_round_main;
        mainColor = R.color.app_main_color;
        grayTextColor = R.color.color_999999;
        actionBarBg = R.drawable.ic_main_actionbar_bg;
        transparentWhite = R.color.transparent_white;
        headPortraitSelector = R.drawable.head_portrait_selector;
        searchSelector = R.drawable.shelf_search_selector;
        moreSelector = R.drawable.shelf_more_selector;
        whiteColor = R.color.white;
        shelfItemBg = R.drawable.ic_shelf_item_bg;
        shelfItemLine = R.drawable.ic_shelf_item_line;
        addBookIcon = R.drawable.ic_shelf_add_book;
        groupBg = R.drawable.ic_shelf_group_bg;
        coverDefault = R.drawable.ic_cover_default;
        coverDefaultLocal = R.drawable.ic_cover_default_local;
        bannerBg = R.drawable.ic_shelf_item_bg;
        bannerItemBg = R.drawable.ic_shelf_banner_bg;
        bannerTextColor = R.color.banner_text_color;
        bannerAdBg = R.drawable.ic_shelf_banner_ad_bg;
        dotRound = R.drawable.dot_round;
        bannerProgressColor = R.color.banner_progress_color;
        bannerProgressDrawable = R.drawable.ic_shelf_banner_progress;
        bannerProgressIcon = R.drawable.ic_banner_progress;
        actionBarShadow = R.drawable.ic_main_actionbar_shadow;
    }

    /**
     * 加载极简主义
     */
    private void loadMinimalistTheme() {
        // In this set, transparentWhite, whiteColor and bannerTextColor all point to
        // shelf_center_color_minimalist.
        sidebarBgColor = R.color.sidebar_bg_ffffff;
        bottomShelfIcon = R.drawable.bottom_shelf_main_minimalist;
        bottomSelectedIcon = R.drawable.bottom_selected_main_minimalist;
        bottomTypeIcon = R.drawable.bottom_type_main_minimalist;
        bottomRankingIcon = R.drawable.bottom_ranking_main_minimalist;
        bottomRoundIcon = R.drawable.bottom_round_main_minimalist;
        mainColor = R.color.shelf_center_color_press_minimalist;
        grayTextColor = R.color.color_999999;
        actionBarBg = R.drawable.ic_main_actionbar_bg_minimalist;
        transparentWhite = R.color.shelf_center_color_minimalist;
        headPortraitSelector = R.drawable.head_portrait_selector_minimalist;
        searchSelector = R.drawable.shelf_search_selector_minimalist;
        moreSelector = R.drawable.shelf_more_selector_minimalist;
        whiteColor = R.color.shelf_center_color_minimalist;
        shelfItemBg = R.drawable.ic_shelf_item_bg_minimalist;
        shelfItemLine = R.drawable.ic_shelf_item_line;
        addBookIcon = R.drawable.ic_shelf_add_book_minimalist;
        groupBg = R.drawable.ic_shelf_group_bg_minimalist;
        coverDefault = R.drawable.ic_cover_default_minimalist;
        coverDefaultLocal = R.drawable.ic_cover_default_local_minimalist;
        bannerBg = R.drawable.ic_shelf_banner_bg_minimalist;
        bannerItemBg = R.drawable.ic_shelf_banner_item_bg_minimalist;
        bannerTextColor = R.color.shelf_center_color_minimalist;
        bannerAdBg = R.drawable.ic_shelf_banner_ad_bg_minimalist;
        dotRound = R.drawable.dot_round_minimalist;
        bannerProgressColor = R.color.banner_progress_color_minimalist;
        bannerProgressDrawable = R.drawable.ic_shelf_banner_progress_minimalist;
        bannerProgressIcon = R.drawable.ic_banner_progress_minimalist;
        actionBarShadow = R.drawable.ic_main_actionbar_shadow_minimalist;
    }

    /**
     * Each field holds an R resource id rather than a resolved color or drawable, so callers pass
     * it to Resources or to view setters that take ids.
     */
    private int sidebarBgColor;
    private int bottomShelfIcon;
    private int bottomSelectedIcon;
    private int bottomTypeIcon;
    private int bottomRankingIcon;
    private int bottomRoundIcon;
    private int mainColor;
    private int grayTextColor;
    private int actionBarBg;
    private int transparentWhite;
    private int headPortraitSelector;
    private int searchSelector;
    private int moreSelector;
    private int whiteColor;
    private int shelfItemBg;
    private int shelfItemLine;
    private int addBookIcon;
    private int groupBg;
    private int coverDefault;
    private int coverDefaultLocal;
    private int bannerBg;
    private int bannerItemBg;
    private int bannerTextColor;
    private int bannerAdBg;
    private int dotRound;
    private int bannerProgressColor;
    private int bannerProgressDrawable;
    private int bannerProgressIcon;
    private int actionBarShadow;


    /**
     * Each getter returns the id from the theme last applied. A value a caller has kept is not
     * updated when saveTheme switches themes.
     */
    public int getSidebarBgColor() {
        return sidebarBgColor;
    }

    public int getBottomShelfIcon() {
        return bottomShelfIcon;
    }

    public int getBottomSelectedIcon() {
        return bottomSelectedIcon;
    }

    public int getBottomTypeIcon() {
        return bottomTypeIcon;
    }

    public int getBottomRankingIcon() {
        return bottomRankingIcon;
    }

    public int getBottomRoundIcon() {
        return bottomRoundIcon;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getGrayTextColor() {
        return grayTextColor;
    }

    public int getActionBarBg() {
        return actionBarBg;
    }

    public int getTransparentWhite() {
        return transparentWhite;
    }

    public int getHeadPortraitSelector() {
        return headPortraitSelector;
    }

    public int getSearchSelector() {
        return searchSelector;
    }

    public int getMoreSelector() {
        return moreSelector;
    }

    public int getShelfItemBg() {
        return shelfItemBg;
    }

    public int getShelfItemLine() {
        return shelfItemLine;
    }

    public int getAddBookIcon() {
        return addBookIcon;
    }

    public int getGroupBg() {
        return groupBg;
    }

    public int getBannerBg() {
        return bannerBg;
    }

    public int getBannerItemBg() {
        return bannerItemBg;
    }

    public int getBannerAdBg() {
        return bannerAdBg;
    }

    public int getBannerTextColor() {
        return bannerTextColor;
    }

    public int getDotRound() {
        return dotRound;
    }

    public int getBannerProgressColor() {
        return bannerProgressColor;
    }

    public int getBannerProgressDrawable() {
        return bannerProgressDrawable;
    }

    public int getBannerProgressIcon() {
        return bannerProgressIcon;
    }

    public int getWhiteColor() {
        return whiteColor;
    }

    public int getActionBarShadow() {
        return actionBarShadow;
    }

    public int getCoverDefault() {
        return coverDefault;
    }

    public int getCoverDefaultLocal() {
        return coverDefaultLocal;
    }
}
