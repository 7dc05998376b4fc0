package com.obvitix.imageloader;

/**
 * The addresses of the launcher's online services.
 */
public class ApiConfig {

    private static final String WALLPAPER_LIST_URL = "http://api.wallpaper.example/wallpapers";

    /**
     * The online wallpaper list; a page or size below 0 asks for the whole list.
     */
    public String getWallpaperListUrl(int page, int size) {
        if (page < 0 || size < 0) {
            return WALLPAPER_LIST_URL;
        }
        // Zero is a valid page or size here. For example, page 2 and size 20 add "?page=2&size=20"
        // to the list address.
        return WALLPAPER_LIST_URL + "?page=" + page + "&size=" + size;
    }
}
