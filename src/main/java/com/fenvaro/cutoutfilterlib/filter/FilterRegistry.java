/*
 * Builds a catalog of image filters and the per-category tables around it, and loads the native
 * library filter-procs. The static initializers run once, in source order, when the class is first
 * used. The native library loads first. Then 107 filter entries are built from parallel name and
 * drawable arrays and stored twice: in a list that keeps their order and in a map keyed by name.
 * The same block fills eleven-slot category arrays, where index k describes one category across
 * icons, titles, codes, colors, thumbnails and filter names. Each constructor call adds instance
 * state and appends one record to a shared static list.
 */
package com.fenvaro.cutoutfilterlib.filter;

import android.content.Context;

import belbenor.cutout.backgroundchanger.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * None of the static tables needs an instance. Reading FilterRegistry.filterList, for example,
 * triggers class initialization and returns the filled list without the constructor ever running.
 */
public final class FilterRegistry {
    /**
     * Per-instance map from a filter class to its instance. The constructor puts exactly one key,
     * ImageFilterFx.class, so a get with any other class returns null. The raw Class key type
     * accepts any class object.
     */
    public HashMap<Class, ImageFilter> filterByClass = new HashMap<>();

    /**
     * Every filter entry in creation order, where index i was built from name[i]. It holds 107
     * entries after static initialization. It is static and mutable, so a change made through it
     * is seen by every user of the class.
     */
    public static ArrayList<ImageFilterFx.FilterEntry> filterList;
    /**
     * Holds the same entry objects as filterList, keyed by name strings such as "SKY_3". The names
     * in name[] are distinct, so map and list hold the same 107 entries. A repeated name would
     * replace the map value while the list kept both.
     */
    public static HashMap<String, ImageFilterFx.FilterEntry> filtersByName;

    /**
     * A fresh edge object is made in each constructor call. It is kept on the instance and is not
     * one of the records in edgeStates.
     */
    public ImageEdge imageEdge;
    /**
     * Shared by all instances and never cleared here. Every construction appends one record, so
     * three constructions leave three records. This declaration initializer runs before the static
     * blocks below, so the list exists before any constructor can use it.
     */
    public static ArrayList<ImageEdge.EdgeRecord> edgeStates = new ArrayList<>();

    /**
     * Category icons, one per category index 0 to 10. Index 0 is the plain original icon, and
     * indices 1 to 10 follow the group order of name[].
     */
    public static int[] originalIcons;
    /**
     * String ids for category titles, in the same index order as originalIcons. For example, index
     * 3 is the food title and index 6 is the title for the LUT3D group.
     */
    public static int[] categoryNames;
    /**
     * One code per category, in the same index order as categoryNames.
     */
    public static String[] categoryCodes;
    /**
     * One color resource per category, in the same index order, starting with the transparent
     * color at index 0.
     */
    public static int[] categoryColors;
    /**
     * For each category, the thumbnail mipmaps of its filters. Row c, column j belongs to the
     * filter named lutNamesByCategory[c][j]. Row 0 is empty because the original category has no
     * filters.
     */
    public static int[][] thumbnailsByCategory;
    /**
     * For each category, the names that key into filtersByName. Row 0 is empty, so the original
     * category has nothing to look up.
     */
    public static String[][] lutNamesByCategory;

    static {
        // Runs before the table-building block below because it comes first in the source. If the
        // library can't be loaded, the UnsatisfiedLinkError escapes class initialization, and
        // later uses of the class then fail with NoClassDefFoundError.
        System.loadLibrary("filter-procs");
    }

    /**
     * The Context is used only to reach its Resources. Each call also grows the static edgeStates
     * list by one.
     */
    public FilterRegistry(Context context) {
        // The filter receives the app's Resources at construction and is the only value stored in
        // filterByClass.
        ImageFilterFx imageFilterFx = new ImageFilterFx(context.getResources());
        filterByClass.put(ImageFilterFx.class, imageFilterFx);

        // Replaces this instance's edge object on each construction. The object is not added to
        // edgeStates.
        imageEdge = new ImageEdge();
        // A new record goes into the static list every time, so records accumulate across all
        // registries rather than one per registry.
        ImageEdge.EdgeRecord edgeRecord = new ImageEdge.EdgeRecord();
        edgeStates.add(edgeRecord);
    }


    static {
        // Both collections are created here, so filterList and filtersByName are null until this
        // block runs. They are filled only by the loop further down.
        filtersByName = new HashMap<>();
        filterList = new ArrayList<>();

        // Drawable passed to each filter entry, in the same order as the names below
        int[] drawables = new int[]{
                R.drawable.portrait_1_1, R.drawable.portrait_2_1,
                R.drawable.portrait_3_1, R.drawable.portrait_4_1,
                R.drawable.portrait_5_1, R.drawable.portrait_6_1,
                R.drawable.portrait_7_1, R.drawable.portrait_8_1,
                R.drawable.portrait_9_1, R.drawable.portrait_10_1,
                R.drawable.portrait_11_1, R.drawable.portrait_12_1,
                R.drawable.portrait_13_1, R.drawable.portrait_14_1,
                R.drawable.portrait_15_1, R.drawable.portrait_16_1,
                R.drawable.portrait_17_1, R.drawable.portrait_18_1,
                R.drawable.portrait_19_1, R.drawable.portrait_20_1,
                R.drawable.portrait_21_1, R.drawable.portrait_22_1,
                R.drawable.vintage_1_1, R.drawable.vintage_2_1,
                R.drawable.vintage_3_1, R.drawable.vintage_4_1,
                R.drawable.vintage_5_1, R.drawable.vintage_6_1,
                R.drawable.vintage_7_1, R.drawable.vintage_8_1,
                R.drawable.vintage_9_1, R.drawable.vintage_10_1,
                R.drawable.food_1_1, R.drawable.food_2_1, R.drawable.food_3_1,
                R.drawable.food_4_1, R.drawable.food_5_1, R.drawable.food_6_1,
                R.drawable.food_7_1, R.drawable.food_8_1, R.drawable.food_9_1,
                R.drawable.food_10_1, R.drawable.food_11_1, R.drawable.food_12_1,
                R.drawable.movie_1_1, R.drawable.movie_2_1, R.drawable.movie_3_1,
                R.drawable.movie_4_1, R.drawable.movie_5_1, R.drawable.movie_6_1,
                R.drawable.movie_7_1, R.drawable.movie_8_1, R.drawable.movie_9_1,
                R.drawable.movie_10_1, R.drawable.movie_11_1, R.drawable.movie_12_1, R.drawable.movie_13_1,
                R.drawable.travel_1_1, R.drawable.travel_2_1, R.drawable.travel_3_1,
                R.drawable.travel_4_1, R.drawable.travel_5_1, R.drawable.travel_6_1,
                R.drawable.travel_7_1,
                R.drawable.filtershow_fx_0005_punch, R.drawable.filtershow_fx_0000_vintage,
                R.drawable.filtershow_fx_0004_bw_contrast, R.drawable.filtershow_fx_0002_bleach,
                R.drawable.filtershow_fx_0001_instant, R.drawable.filtershow_fx_0007_washout,
                R.drawable.filtershow_fx_0003_blue_crush, R.drawable.filtershow_fx_0008_washout_color,
                R.drawable.filtershow_fx_0006_x_process,
                R.drawable.landscape_1_1, R.drawable.landscape_2_1,
                R.drawable.landscape_3_1, R.drawable.landscape_4_1,
                R.drawable.landscape_5_1, R.drawable.landscape_6_1,
                R.drawable.landscape_7_1, R.drawable.landscape_8_1,
                R.drawable.sky_1_1, R.drawable.sky_2_1,
                R.drawable.sky_3_1, R.drawable.sky_4_1,
                R.drawable.sky_5_1, R.drawable.sky_6_1,
                R.drawable.lomo_1_1, R.drawable.lomo_2_1,
                R.drawable.lomo_3_1, R.drawable.lomo_4_1,
                R.drawable.lomo_5_1, R.drawable.lomo_6_1,
                R.drawable.lomo_7_1, R.drawable.lomo_8_1,
                R.drawable.lomo_9_1,
                R.drawable.bw_1_1, R.drawable.bw_2_1,
                R.drawable.bw_3_1, R.drawable.bw_4_1,
                R.drawable.bw_5_1, R.drawable.bw_6_1,
                R.drawable.bw_7_1, R.drawable.bw_8_1,
                R.drawable.bw_9_1, R.drawable.bw_10_1, R.drawable.bw_11_1
        };

        // Thumbnail mipmaps in the same flat order as name[]. The slice for the LUT3D group uses
        // filter_img ids, the same ids that make up row 6 of thumbnailsByCategory.
        int[] mipmaps = new int[]{
                R.mipmap.portrait_1, R.mipmap.portrait_2,
                R.mipmap.portrait_3, R.mipmap.portrait_4,
                R.mipmap.portrait_5, R.mipmap.portrait_6,
                R.mipmap.portrait_7, R.mipmap.portrait_8,
                R.mipmap.portrait_9, R.mipmap.portrait_10,
                R.mipmap.portrait_11, R.mipmap.portrait_12,
                R.mipmap.portrait_13, R.mipmap.portrait_14,
                R.mipmap.portrait_15, R.mipmap.portrait_16,
                R.mipmap.portrait_17, R.mipmap.portrait_18,
                R.mipmap.portrait_19, R.mipmap.portrait_20,
                R.mipmap.portrait_21, R.mipmap.portrait_22,
                R.mipmap.vintage_1, R.mipmap.vintage_2,
                R.mipmap.vintage_3, R.mipmap.vintage_4,
                R.mipmap.vintage_5, R.mipmap.vintage_6,
                R.mipmap.vintage_7, R.mipmap.vintage_8,
                R.mipmap.vintage_9, R.mipmap.vintage_10,
                R.mipmap.food_1, R.mipmap.food_2, R.mipmap.food_3,
                R.mipmap.food_4, R.mipmap.food_5, R.mipmap.food_6,
                R.mipmap.food_7, R.mipmap.food_8, R.mipmap.food_9,
                R.mipmap.food_10, R.mipmap.food_11, R.mipmap.food_12,
                R.mipmap.movie_1, R.mipmap.movie_2, R.mipmap.movie_3,
                R.mipmap.movie_4, R.mipmap.movie_5, R.mipmap.movie_6,
                R.mipmap.movie_7, R.mipmap.movie_8, R.mipmap.movie_9,
                R.mipmap.movie_10, R.mipmap.movie_11, R.mipmap.movie_12, R.mipmap.movie_13,
                R.mipmap.travel_1, R.mipmap.travel_2, R.mipmap.travel_3,
                R.mipmap.travel_4, R.mipmap.travel_5, R.mipmap.travel_6,
                R.mipmap.travel_7,
                R.mipmap.filter_img33_punch, R.mipmap.filter_img28_vintage,
                R.mipmap.filter_img32_b_w, R.mipmap.filter_img30_bleach,
                R.mipmap.filter_img29_instant, R.mipmap.filter_img35_latte,
                R.mipmap.filter_img31_blue, R.mipmap.filter_img36_litho,
                R.mipmap.filter_img34_xprocess,
                R.mipmap.landscape_1, R.mipmap.landscape_2,
                R.mipmap.landscape_3, R.mipmap.landscape_4,
                R.mipmap.landscape_5, R.mipmap.landscape_6,
                R.mipmap.landscape_7, R.mipmap.landscape_8,
                R.mipmap.sky_1, R.mipmap.sky_2,
                R.mipmap.sky_3, R.mipmap.sky_4,
                R.mipmap.sky_5, R.mipmap.sky_6,
                R.mipmap.lomo_1, R.mipmap.lomo_2,
                R.mipmap.lomo_3, R.mipmap.lomo_4,
                R.mipmap.lomo_5, R.mipmap.lomo_6,
                R.mipmap.lomo_7, R.mipmap.lomo_8,
                R.mipmap.lomo_9,
                R.mipmap.bw_1, R.mipmap.bw_2,
                R.mipmap.bw_3, R.mipmap.bw_4,
                R.mipmap.bw_5, R.mipmap.bw_6,
                R.mipmap.bw_7, R.mipmap.bw_8,
                R.mipmap.bw_9, R.mipmap.bw_10, R.mipmap.bw_11
        };

        // Label string ids in the same flat order. The MOVIE positions use film strings, and the
        // LUT3D positions use ffx and camera-effect strings.
        int[] textRes = new int[]{
                R.string.filter_origin_portrait_1, R.string.filter_origin_portrait_2,
                R.string.filter_origin_portrait_3, R.string.filter_origin_portrait_4,
                R.string.filter_origin_portrait_5, R.string.filter_origin_portrait_6,
                R.string.filter_origin_portrait_7, R.string.filter_origin_portrait_8,
                R.string.filter_origin_portrait_9, R.string.filter_origin_portrait_10,
                R.string.filter_origin_portrait_11, R.string.filter_origin_portrait_12,
                R.string.filter_origin_portrait_13, R.string.filter_origin_portrait_14,
                R.string.filter_origin_portrait_15, R.string.filter_origin_portrait_16,
                R.string.filter_origin_portrait_17, R.string.filter_origin_portrait_18,
                R.string.filter_origin_portrait_19, R.string.filter_origin_portrait_20,
                R.string.filter_origin_portrait_21, R.string.filter_origin_portrait_22,
                R.string.filter_origin_vintage_1, R.string.filter_origin_vintage_2,
                R.string.filter_origin_vintage_3, R.string.filter_origin_vintage_4,
                R.string.filter_origin_vintage_5, R.string.filter_origin_vintage_6,
                R.string.filter_origin_vintage_7, R.string.filter_origin_vintage_8,
                R.string.filter_origin_vintage_9, R.string.filter_origin_vintage_10,
                R.string.filter_origin_food_1, R.string.filter_origin_food_2,
                R.string.filter_origin_food_3, R.string.filter_origin_food_4,
                R.string.filter_origin_food_5, R.string.filter_origin_food_6,
                R.string.filter_origin_food_7, R.string.filter_origin_food_8,
                R.string.filter_origin_food_9, R.string.filter_origin_food_10,
                R.string.filter_origin_food_11, R.string.filter_origin_food_12,
                R.string.filter_origin_film_1, R.string.filter_origin_film_2,
                R.string.filter_origin_film_3, R.string.filter_origin_film_4,
                R.string.filter_origin_film_5, R.string.filter_origin_film_6,
                R.string.filter_origin_film_7, R.string.filter_origin_film_8,
                R.string.filter_origin_film_9, R.string.filter_origin_film_10,
                R.string.filter_origin_film_11, R.string.filter_origin_film_12, R.string.filter_origin_film_13,
                R.string.filter_origin_travel_1, R.string.filter_origin_travel_2,
                R.string.filter_origin_travel_3, R.string.filter_origin_travel_4,
                R.string.filter_origin_travel_5, R.string.filter_origin_travel_6,
                R.string.filter_origin_travel_7,
                R.string.imgfilters_ffxPunch, R.string.ffx_vintage,
                R.string.pref_camera_coloreffect_entry_mono, R.string.ffx_bleach,
                R.string.ffx_instant, R.string.ffx_washout,
                R.string.ffx_blue_crush, R.string.ffx_washout_color,
                R.string.ffx_x_process,
                R.string.filter_origin_landscape_1, R.string.filter_origin_landscape_2,
                R.string.filter_origin_landscape_3, R.string.filter_origin_landscape_4,
                R.string.filter_origin_landscape_5, R.string.filter_origin_landscape_6,
                R.string.filter_origin_landscape_7, R.string.filter_origin_landscape_8,
                R.string.filter_origin_sky_1, R.string.filter_origin_sky_2,
                R.string.filter_origin_sky_3, R.string.filter_origin_sky_4,
                R.string.filter_origin_sky_5, R.string.filter_origin_sky_6,
                R.string.filter_origin_lomo_1, R.string.filter_origin_lomo_2,
                R.string.filter_origin_lomo_3, R.string.filter_origin_lomo_4,
                R.string.filter_origin_lomo_5, R.string.filter_origin_lomo_6,
                R.string.filter_origin_lomo_7, R.string.filter_origin_lomo_8, R.string.filter_origin_lomo_9,
                R.string.filter_origin_bw_1, R.string.filter_origin_bw_2, R.string.filter_origin_bw_3, R.string.filter_origin_bw_4, R.string.filter_origin_bw_5,
                R.string.filter_origin_bw_6, R.string.filter_origin_bw_7, R.string.filter_origin_bw_8, R.string.filter_origin_bw_9, R.string.filter_origin_bw_10, R.string.filter_origin_bw_11
        };

        // Keys for every filter, laid out in ten contiguous groups of 22, 10, 12, 13, 7, 9, 8, 6,
        // 9 and 11. Running totals give each group's first index: VINTAGE_1 at 22, TRAVEL_1 at 57,
        // LUT3D_PUNCH at 64, SKY_1 at 81 and BW_1 at 96.
        String[] name = new String[]{"PORTRAIT_1", "PORTRAIT_2", "PORTRAIT_3", "PORTRAIT_4", "PORTRAIT_5", "PORTRAIT_6", "PORTRAIT_7",
                "PORTRAIT_8", "PORTRAIT_9", "PORTRAIT_10", "PORTRAIT_11", "PORTRAIT_12", "PORTRAIT_13", "PORTRAIT_14", "PORTRAIT_15",
                "PORTRAIT_16", "PORTRAIT_17", "PORTRAIT_18", "PORTRAIT_19", "PORTRAIT_20", "PORTRAIT_21", "PORTRAIT_22",
                "VINTAGE_1", "VINTAGE_2", "VINTAGE_3", "VINTAGE_4", "VINTAGE_5", "VINTAGE_6", "VINTAGE_7", "VINTAGE_8", "VINTAGE_9", "VINTAGE_10",
                "FOOD_1", "FOOD_2", "FOOD_3", "FOOD_4", "FOOD_5", "FOOD_6", "FOOD_7", "FOOD_8", "FOOD_9", "FOOD_10", "FOOD_11","FOOD_12",
                "MOVIE_1", "MOVIE_2", "MOVIE_3", "MOVIE_4", "MOVIE_5", "MOVIE_6", "MOVIE_7", "MOVIE_8", "MOVIE_9", "MOVIE_10", "MOVIE_11", "MOVIE_12", "MOVIE_13",
                "TRAVEL_1", "TRAVEL_2", "TRAVEL_3", "TRAVEL_4", "TRAVEL_5", "TRAVEL_6", "TRAVEL_7",
                "LUT3D_PUNCH", "LUT3D_VINTAGE", "LUT3D_BW", "LUT3D_BLEACH", "LUT3D_INSTANT", "LUT3D_WASHOUT", "LUT3D_BLUECRUSH", "LUT3D_WASHOUT_COLOR", "LUT3D_XPROCESS",
                "LANDSCAPE_1", "LANDSCAPE_2", "LANDSCAPE_3", "LANDSCAPE_4", "LANDSCAPE_5", "LANDSCAPE_6", "LANDSCAPE_7", "LANDSCAPE_8",
                "SKY_1", "SKY_2", "SKY_3", "SKY_4", "SKY_5", "SKY_6",
                "LOMO_1", "LOMO_2", "LOMO_3", "LOMO_4", "LOMO_5", "LOMO_6", "LOMO_7", "LOMO_8", "LOMO_9",
                "BW_1", "BW_2", "BW_3", "BW_4", "BW_5", "BW_6", "BW_7", "BW_8", "BW_9", "BW_10", "BW_11",
        };

        // The bound is the literal 107, the sum of the group sizes, not name.length. Both name and
        // drawables must hold at least 107 elements, or class initialization throws
        // ArrayIndexOutOfBoundsException. Any extra elements past 107 are never turned into
        // entries.
        for (int i = 0; i < 107; i++) {
            // Pairs each name with the drawable at the same index. For example, i = 22 gives
            // "VINTAGE_1" with vintage_1_1, and i = 64 gives "LUT3D_PUNCH" with
            // filtershow_fx_0005_punch.
            ImageFilterFx.FilterEntry filterEntry = new ImageFilterFx.FilterEntry(name[i], drawables[i]);
            // The same object goes into both collections, so a change to an entry shows through
            // the map and the list alike.
            filtersByName.put(name[i], filterEntry);
            filterList.add(filterEntry);
        }

        // Index 0 stands for the original category. Indices 1 to 10 run portrait, vintage, food,
        // movie, travel, the LUT3D group, landscape, sky, lomo and bw, matching the group order in
        // name[].
        originalIcons = new int[]{
                R.mipmap.original, R.mipmap.portrait_original,
                R.mipmap.vintage_original, R.mipmap.food_origina,
                R.mipmap.movie_original, R.mipmap.travel_original,
                R.mipmap.filter_img25_original,
                R.mipmap.landscape_original, R.mipmap.sky_original,
                R.mipmap.lomo_original,R.mipmap.bw_original};

        // Titles in the same category order. Index 4 uses the film title for the MOVIE group.
        categoryNames = new int[]{
                R.string.fit_original, R.string.portrait,
                R.string.filter_origin_vintage, R.string.imgfilters_food,
                R.string.imgfilter_film, R.string.filter_origin_travel,
                R.string.imgfilter_daily,
                R.string.imgfilter_nature, R.string.filter_sky_name,
                R.string.filter_origin_lomo,R.string.filter_origin_bw};

        // Each code is the initial letter of its category in title order, with D at index 6. Index
        // 3 and index 4 both use F, so a code alone does not tell those two categories apart.
        categoryCodes = new String[]{"O", "P", "V", "F", "F", "T", "D", "N", "S","L","B"};

        // Index 6 uses origin_color, while the other filled categories use a color named after
        // their group.
        categoryColors = new int[]{R.color.transparent_color, R.color.portrait_color,
                R.color.vintage_color,R.color.food_color,R.color.film_color,R.color.travel_color,
                R.color.origin_color,R.color.landscape_color,R.color.sky_color,R.color.lomo_color,R.color.bw_color };

        // Row c holds the same ids as the matching slice of the flat mipmaps array, in the same
        // order; for example, row 2 equals mipmaps[22] to mipmaps[31]. Each row must be as long as
        // the same row of lutNamesByCategory so that column j lines up in both.
        thumbnailsByCategory = new int[][]{
                new int[]{},
                new int[]{R.mipmap.portrait_1, R.mipmap.portrait_2,
                        R.mipmap.portrait_3, R.mipmap.portrait_4,
                        R.mipmap.portrait_5, R.mipmap.portrait_6,
                        R.mipmap.portrait_7, R.mipmap.portrait_8,
                        R.mipmap.portrait_9, R.mipmap.portrait_10,
                        R.mipmap.portrait_11, R.mipmap.portrait_12,
                        R.mipmap.portrait_13, R.mipmap.portrait_14,
                        R.mipmap.portrait_15, R.mipmap.portrait_16,
                        R.mipmap.portrait_17, R.mipmap.portrait_18,
                        R.mipmap.portrait_19, R.mipmap.portrait_20,
                        R.mipmap.portrait_21, R.mipmap.portrait_22
                },
                new int[]{R.mipmap.vintage_1, R.mipmap.vintage_2,
                        R.mipmap.vintage_3, R.mipmap.vintage_4,
                        R.mipmap.vintage_5, R.mipmap.vintage_6,
                        R.mipmap.vintage_7, R.mipmap.vintage_8,
                        R.mipmap.vintage_9, R.mipmap.vintage_10},

                new int[]{R.mipmap.food_1, R.mipmap.food_2, R.mipmap.food_3,
                        R.mipmap.food_4, R.mipmap.food_5, R.mipmap.food_6,
                        R.mipmap.food_7, R.mipmap.food_8, R.mipmap.food_9,
                        R.mipmap.food_10, R.mipmap.food_11, R.mipmap.food_12},

                new int[]{R.mipmap.movie_1, R.mipmap.movie_2, R.mipmap.movie_3,
                        R.mipmap.movie_4, R.mipmap.movie_5, R.mipmap.movie_6,
                        R.mipmap.movie_7, R.mipmap.movie_8, R.mipmap.movie_9,
                        R.mipmap.movie_10, R.mipmap.movie_11, R.mipmap.movie_12, R.mipmap.movie_13},

                new int[]{R.mipmap.travel_1, R.mipmap.travel_2,
                        R.mipmap.travel_3, R.mipmap.travel_4,
                        R.mipmap.travel_5, R.mipmap.travel_6, R.mipmap.travel_7},

                new int[]{R.mipmap.filter_img33_punch, R.mipmap.filter_img28_vintage,
                        R.mipmap.filter_img32_b_w, R.mipmap.filter_img30_bleach,
                        R.mipmap.filter_img29_instant, R.mipmap.filter_img35_latte,
                        R.mipmap.filter_img31_blue, R.mipmap.filter_img36_litho,
                        R.mipmap.filter_img34_xprocess},

                new int[]{R.mipmap.landscape_1, R.mipmap.landscape_2,
                        R.mipmap.landscape_3, R.mipmap.landscape_4,
                        R.mipmap.landscape_5, R.mipmap.landscape_6,
                        R.mipmap.landscape_7, R.mipmap.landscape_8
                },
                new int[]{R.mipmap.sky_1, R.mipmap.sky_2,
                        R.mipmap.sky_3, R.mipmap.sky_4,
                        R.mipmap.sky_5, R.mipmap.sky_6
                },
                new int[]{R.mipmap.lomo_1, R.mipmap.lomo_2,
                        R.mipmap.lomo_3, R.mipmap.lomo_4,
                        R.mipmap.lomo_5, R.mipmap.lomo_6,
                        R.mipmap.lomo_7, R.mipmap.lomo_8, R.mipmap.lomo_9
                },
                new int[]{R.mipmap.bw_1, R.mipmap.bw_2,
                        R.mipmap.bw_3, R.mipmap.bw_4,
                        R.mipmap.bw_5, R.mipmap.bw_6,
                        R.mipmap.bw_7, R.mipmap.bw_8, R.mipmap.bw_9,
                        R.mipmap.bw_10, R.mipmap.bw_11
                }
        };

        // Rows copy the slices of name[] group by group. For example, lutNamesByCategory[2][0] is
        // "VINTAGE_1", and looking it up in filtersByName returns the entry built at flat index 22
        // with drawable vintage_1_1. A name here that is absent from name[] would make that lookup
        // return null.
        lutNamesByCategory = new String[][]{
                new String[]{},
                new String[]{"PORTRAIT_1", "PORTRAIT_2", "PORTRAIT_3", "PORTRAIT_4", "PORTRAIT_5", "PORTRAIT_6", "PORTRAIT_7", "PORTRAIT_8",
                        "PORTRAIT_9", "PORTRAIT_10", "PORTRAIT_11", "PORTRAIT_12", "PORTRAIT_13", "PORTRAIT_14",
                        "PORTRAIT_15", "PORTRAIT_16", "PORTRAIT_17", "PORTRAIT_18", "PORTRAIT_19", "PORTRAIT_20", "PORTRAIT_21", "PORTRAIT_22"},
                new String[]{"VINTAGE_1", "VINTAGE_2", "VINTAGE_3", "VINTAGE_4", "VINTAGE_5", "VINTAGE_6", "VINTAGE_7", "VINTAGE_8", "VINTAGE_9", "VINTAGE_10"},
                new String[]{"FOOD_1", "FOOD_2", "FOOD_3", "FOOD_4", "FOOD_5", "FOOD_6", "FOOD_7", "FOOD_8", "FOOD_9", "FOOD_10", "FOOD_11","FOOD_12"},
                new String[]{"MOVIE_1", "MOVIE_2", "MOVIE_3", "MOVIE_4", "MOVIE_5", "MOVIE_6", "MOVIE_7", "MOVIE_8", "MOVIE_9", "MOVIE_10", "MOVIE_11", "MOVIE_12", "MOVIE_13"},
                new String[]{"TRAVEL_1", "TRAVEL_2", "TRAVEL_3", "TRAVEL_4", "TRAVEL_5", "TRAVEL_6", "TRAVEL_7"},
                new String[]{"LUT3D_PUNCH", "LUT3D_VINTAGE", "LUT3D_BW", "LUT3D_BLEACH", "LUT3D_INSTANT", "LUT3D_WASHOUT", "LUT3D_BLUECRUSH", "LUT3D_WASHOUT_COLOR", "LUT3D_XPROCESS"},
                new String[]{"LANDSCAPE_1", "LANDSCAPE_2", "LANDSCAPE_3", "LANDSCAPE_4", "LANDSCAPE_5", "LANDSCAPE_6", "LANDSCAPE_7", "LANDSCAPE_8"},
                new String[]{"SKY_1", "SKY_2", "SKY_3", "SKY_4", "SKY_5", "SKY_6"},
                new String[]{"LOMO_1", "LOMO_2", "LOMO_3", "LOMO_4", "LOMO_5", "LOMO_6", "LOMO_7", "LOMO_8", "LOMO_9"},
                 new String[]{"BW_1","BW_2","BW_3","BW_4","BW_5","BW_6","BW_7","BW_8","BW_9","BW_10","BW_11"},
        };

    }

}
