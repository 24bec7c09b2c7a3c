/*
 * Holds named int identifiers as mutable public static fields, with values ascending in the
 * character order of the names. Uppercase-led names such as Theme_Transparent therefore come
 * before checkBoxStyle.
 */
package app.resources2;

public abstract class StyleIds {
    public static int CornerCut = 2132017465;
    public static int CustomBottomSheet = 2132017467;
    public static int CustomBottomSheetDialog = 2132017468;
    public static int CustomShapeAppearanceBottomSheetDialog = 2132017470;
    public static int Divider = 2132017479;
    public static int SCBSwitch = 2132017655;
    public static int SCBSwitchOrderDetails = 2132017656;
    public static int TabTextStyleMain = 2132017720;
    public static int Theme_Community = 2132017870;
    public static int Theme_Transparent = 2132017957;
    public static int checkBoxStyle = 2132018985;
    public static int tab_text = 2132019002;
}
