/*
 * Fixed choices that grids pick by position, so order matters. PhotoPathTest takes item 1 of the
 * shapes for circles, item 3 of the stickers for the triangle, and colour 2 as 0xFFF44336.
 */
package zalnetec.pixelatecameraeffect.utils;

import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

public class EffectResources {

    /** Pixel shape textures; mid-grey, so the overlay keeps each block's colour. */
    public static int[] shapes = {R.drawable.shape_square, R.drawable.shape_circle,
            R.drawable.shape_diamond, R.drawable.shape_triangle};

    /** One grid icon per shape, in the same order. */
    public static int[] shapeIcons = {R.drawable.shape_icon_square, R.drawable.shape_icon_circle,
            R.drawable.shape_icon_diamond, R.drawable.shape_icon_triangle};

    /**
     * Ordered differently from shapes: the circle comes first and the triangle last.
     */
    public static int[] stickers = {R.drawable.sticker_circle, R.drawable.sticker_square,
            R.drawable.sticker_diamond, R.drawable.sticker_triangle};

    /**
     * #RRGGBB strings with no alpha part.
     */
    public static String[] colors = {"#000000", "#FFFFFF", "#F44336", "#E91E63", "#9C27B0",
            "#3F51B5", "#2196F3", "#009688", "#4CAF50", "#FFEB3B", "#FF9800", "#795548"};

    public static String[] fonts = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSans-Bold.ttf",
            "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf"};
}
