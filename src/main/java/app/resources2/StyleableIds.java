/*
 * Pairs int arrays with index fields: FlowLayout_android_gravity has no initializer and so
 * defaults to 0, which makes the three indexes select FlowLayout positions 0, 1 and 2.
 */
package app.resources2;

public abstract class StyleableIds {
    public static int FlowLayout_Layout_android_layout_gravity;
    public static int FlowLayout_android_gravity;
    public static int FlowLayout_itemSpacing = 1;
    public static int FlowLayout_lineSpacing = 2;
    public static int[] FlowLayout = {16842927, 2130969396, 2130969508};
    public static int[] FlowLayout_Layout = {16842931};
}
