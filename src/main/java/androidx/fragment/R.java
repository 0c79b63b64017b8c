package androidx.fragment;

public final class R {

  private R() {}

  public static final class animator {

    public static int fragment_close_enter = 0x7f020003;

    public static int fragment_close_exit = 0x7f020004;

    public static int fragment_fade_enter = 0x7f020005;

    public static int fragment_fade_exit = 0x7f020006;

    public static int fragment_open_enter = 0x7f020007;

    public static int fragment_open_exit = 0x7f020008;

    private animator() {}
  }

  public static final class anim {

    public static int fragment_fast_out_extra_slow_in = 0x7f01001c;

    private anim() {}
  }

  public static final class attr {

    /**
     * alpha value for the color
     */
    public static int alpha = 0x7f03002e;

    /**
     * The default font to use. Must be a resource that resolves to a ttf file.
     */
    public static int font = 0x7f0301fe;

    /**
     * Authority of the font provider.
     */
    public static int fontProviderAuthority = 0x7f030200;

    /**
     * List of certificate sets in the xml resource.  Multiple sets are delimited with ";".
     * Certificates within a set are delimited with ":"
     */
    public static int fontProviderCerts = 0x7f030201;

    /**
     * Whether or not to strictly fetch new font, if there's existing one. If true, text is
     * invisible during the font fetching. If false, fallback font is used during the font
     * fetching.
     */
    public static int fontProviderFetchStrategy = 0x7f030202;

    /**
     * Timeout of the font fetching for strict mode. Timeout of the total font retrieval for non
     * strict mode.
     */
    public static int fontProviderFetchTimeout = 0x7f030203;

    /**
     * Package of the font provider.
     */
    public static int fontProviderPackage = 0x7f030204;

    /**
     * Query string to retrieve the font from the provider.   Note that the "#" has to be escaped
     * "/" -&gt; "%2F", "=" -&gt; "%3D", ":" -&gt; "%3A"
     */
    public static int fontProviderQuery = 0x7f030205;

    /**
     * Select the font style. Defaults to "normal".
     */
    public static int fontStyle = 0x7f030207;

    /**
     * The variation settings to apply to the the font. Should be a string, with usage similar to
     * font-variation-settings in CSS
     */
    public static int fontVariationSettings = 0x7f030208;

    /**
     * Select the font weight, or null for the default.  Otherwise, should be a number between
     * 100 and 900.
     */
    public static int fontWeight = 0x7f030209;

    /**
     * Provide the index for referencing a font within a collection
     */
    public static int ttcIndex = 0x7f0304ce;

    private attr() {}
  }

  public static final class color {

    public static int notification_action_color_filter = 0x7f050308;

    public static int notification_icon_bg_color = 0x7f050309;

    public static int ripple_material_light = 0x7f050316;

    public static int secondary_text_default_material_light = 0x7f050318;

    private color() {}
  }

  public static final class dimen {

    public static int compat_button_inset_horizontal_material = 0x7f060058;

    public static int compat_button_inset_vertical_material = 0x7f060059;

    public static int compat_button_padding_horizontal_material = 0x7f06005a;

    public static int compat_button_padding_vertical_material = 0x7f06005b;

    public static int compat_control_corner_material = 0x7f06005c;

    public static int compat_notification_large_icon_max_height = 0x7f06005d;

    public static int compat_notification_large_icon_max_width = 0x7f06005e;

    public static int notification_action_icon_size = 0x7f06030c;

    public static int notification_action_text_size = 0x7f06030d;

    public static int notification_big_circle_margin = 0x7f06030e;

    public static int notification_content_margin_start = 0x7f06030f;

    public static int notification_large_icon_height = 0x7f060310;

    public static int notification_large_icon_width = 0x7f060311;

    public static int notification_main_column_padding_top = 0x7f060312;

    public static int notification_media_narrow_margin = 0x7f060313;

    public static int notification_right_icon_size = 0x7f060314;

    public static int notification_right_side_padding_top = 0x7f060315;

    public static int notification_small_icon_background_padding = 0x7f060316;

    public static int notification_small_icon_size_as_large = 0x7f060317;

    public static int notification_subtext_size = 0x7f060318;

    public static int notification_top_pad = 0x7f060319;

    public static int notification_top_pad_large_text = 0x7f06031a;

    private dimen() {}
  }

  public static final class drawable {

    public static int notification_action_background = 0x7f070116;

    public static int notification_bg = 0x7f070117;

    public static int notification_bg_low = 0x7f070118;

    public static int notification_bg_low_normal = 0x7f070119;

    public static int notification_bg_low_pressed = 0x7f07011a;

    public static int notification_bg_normal = 0x7f07011b;

    public static int notification_bg_normal_pressed = 0x7f07011c;

    public static int notification_icon_background = 0x7f07011d;

    public static int notification_template_icon_bg = 0x7f07011e;

    public static int notification_template_icon_low_bg = 0x7f07011f;

    public static int notification_tile_bg = 0x7f070120;

    public static int notify_panel_notification_icon_bg = 0x7f070121;

    private drawable() {}
  }

  public static final class id {

    public static int accessibility_action_clickable_span = 0x7f090018;

    public static int accessibility_custom_action_0 = 0x7f090019;

    public static int accessibility_custom_action_1 = 0x7f09001a;

    public static int accessibility_custom_action_10 = 0x7f09001b;

    public static int accessibility_custom_action_11 = 0x7f09001c;

    public static int accessibility_custom_action_12 = 0x7f09001d;

    public static int accessibility_custom_action_13 = 0x7f09001e;

    public static int accessibility_custom_action_14 = 0x7f09001f;

    public static int accessibility_custom_action_15 = 0x7f090020;

    public static int accessibility_custom_action_16 = 0x7f090021;

    public static int accessibility_custom_action_17 = 0x7f090022;

    public static int accessibility_custom_action_18 = 0x7f090023;

    public static int accessibility_custom_action_19 = 0x7f090024;

    public static int accessibility_custom_action_2 = 0x7f090025;

    public static int accessibility_custom_action_20 = 0x7f090026;

    public static int accessibility_custom_action_21 = 0x7f090027;

    public static int accessibility_custom_action_22 = 0x7f090028;

    public static int accessibility_custom_action_23 = 0x7f090029;

    public static int accessibility_custom_action_24 = 0x7f09002a;

    public static int accessibility_custom_action_25 = 0x7f09002b;

    public static int accessibility_custom_action_26 = 0x7f09002c;

    public static int accessibility_custom_action_27 = 0x7f09002d;

    public static int accessibility_custom_action_28 = 0x7f09002e;

    public static int accessibility_custom_action_29 = 0x7f09002f;

    public static int accessibility_custom_action_3 = 0x7f090030;

    public static int accessibility_custom_action_30 = 0x7f090031;

    public static int accessibility_custom_action_31 = 0x7f090032;

    public static int accessibility_custom_action_4 = 0x7f090033;

    public static int accessibility_custom_action_5 = 0x7f090034;

    public static int accessibility_custom_action_6 = 0x7f090035;

    public static int accessibility_custom_action_7 = 0x7f090036;

    public static int accessibility_custom_action_8 = 0x7f090037;

    public static int accessibility_custom_action_9 = 0x7f090038;

    public static int action_container = 0x7f090044;

    public static int action_divider = 0x7f090046;

    public static int action_image = 0x7f090047;

    public static int action_text = 0x7f09004e;

    public static int actions = 0x7f09004f;

    public static int async = 0x7f09006a;

    public static int blocking = 0x7f090083;

    public static int chronometer = 0x7f0900de;

    public static int dialog_button = 0x7f090116;

    public static int forever = 0x7f09019a;

    public static int fragment_container_view_tag = 0x7f09019b;

    public static int icon = 0x7f0901bf;

    public static int icon_group = 0x7f0901c0;

    public static int info = 0x7f0901d1;

    public static int italic = 0x7f0901da;

    public static int line1 = 0x7f0901f2;

    public static int line3 = 0x7f0901f4;

    public static int normal = 0x7f090271;

    public static int notification_background = 0x7f090274;

    public static int notification_main_column = 0x7f090275;

    public static int notification_main_column_container = 0x7f090276;

    public static int right_icon = 0x7f0902d3;

    public static int right_side = 0x7f0902d4;

    public static int special_effects_controller_view_tag = 0x7f090319;

    public static int tag_accessibility_actions = 0x7f09037e;

    public static int tag_accessibility_clickable_spans = 0x7f09037f;

    public static int tag_accessibility_heading = 0x7f090380;

    public static int tag_accessibility_pane_title = 0x7f090381;

    public static int tag_screen_reader_focusable = 0x7f090385;

    public static int tag_transition_group = 0x7f090387;

    public static int tag_unhandled_key_event_manager = 0x7f090388;

    public static int tag_unhandled_key_listeners = 0x7f090389;

    public static int text = 0x7f09038d;

    public static int text2 = 0x7f09038e;

    public static int time = 0x7f0903bb;

    public static int title = 0x7f0903bc;

    public static int view_tree_lifecycle_owner = 0x7f090436;

    public static int view_tree_saved_state_registry_owner = 0x7f090438;

    public static int view_tree_view_model_store_owner = 0x7f090439;

    public static int visible_removing_fragment_view_tag = 0x7f09043b;

    private id() {}
  }

  public static final class integer {

    public static int status_bar_notification_info_maxnum = 0x7f0a0044;

    private integer() {}
  }

  public static final class layout {

    public static int custom_dialog = 0x7f0c0073;

    public static int notification_action = 0x7f0c00ce;

    public static int notification_action_tombstone = 0x7f0c00cf;

    public static int notification_template_custom_big = 0x7f0c00d0;

    public static int notification_template_icon_group = 0x7f0c00d1;

    public static int notification_template_part_chronometer = 0x7f0c00d2;

    public static int notification_template_part_time = 0x7f0c00d3;

    private layout() {}
  }

  public static final class string {

    public static int status_bar_notification_info_overflow = 0x7f1200e1;

    private string() {}
  }

  public static final class style {

    public static int TextAppearance_Compat_Notification = 0x7f1301c3;

    public static int TextAppearance_Compat_Notification_Info = 0x7f1301c4;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1301c5;

    public static int TextAppearance_Compat_Notification_Time = 0x7f1301c6;

    public static int TextAppearance_Compat_Notification_Title = 0x7f1301c7;

    public static int Widget_Compat_NotificationActionContainer = 0x7f13032d;

    public static int Widget_Compat_NotificationActionText = 0x7f13032e;

    private style() {}
  }

  public static final class styleable {

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_alpha = 3;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_alpha = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_color = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#lStar}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_lStar = 2;

    /**
     * <p>This symbol is the offset where the androidx.fragment.R.attr#lStar
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_lStar = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_font = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_fontStyle = 2;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_fontVariationSettings = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_fontWeight = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_ttcIndex = 3;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_font = 5;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_fontStyle = 6;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_fontVariationSettings = 7;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_fontWeight = 8;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_ttcIndex = 9;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontProviderAuthority}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static int FontFamily_fontProviderAuthority = 0;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontProviderCerts}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static int FontFamily_fontProviderCerts = 1;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontProviderFetchStrategy}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static int FontFamily_fontProviderFetchStrategy = 2;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontProviderFetchTimeout}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static int FontFamily_fontProviderFetchTimeout = 3;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontProviderPackage}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static int FontFamily_fontProviderPackage = 4;

    /**
     * <p>This symbol is the offset where the {@link androidx.fragment.R.attr#fontProviderQuery}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static int FontFamily_fontProviderQuery = 5;

    /**
     * <p>This symbol is the offset where the androidx.fragment.R.attr#fontProviderSystemFontFamily
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static int FontFamily_fontProviderSystemFontFamily = 6;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#name}
     * attribute's value can be found in the {@link #FragmentContainerView} array.
     */
    public static int FragmentContainerView_android_name = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tag}
     * attribute's value can be found in the {@link #FragmentContainerView} array.
     */
    public static int FragmentContainerView_android_tag = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#id}
     * attribute's value can be found in the {@link #Fragment} array.
     */
    public static int Fragment_android_id = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#name}
     * attribute's value can be found in the {@link #Fragment} array.
     */
    public static int Fragment_android_name = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tag}
     * attribute's value can be found in the {@link #Fragment} array.
     */
    public static int Fragment_android_tag = 2;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */
    public static int GradientColorItem_android_color = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#offset}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */
    public static int GradientColorItem_android_offset = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerColor = 7;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerX = 3;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerY = 4;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endColor = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endX = 10;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endY = 11;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_gradientRadius = 5;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startColor = 0;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startX = 8;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startY = 9;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tileMode}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_tileMode = 6;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#type}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_type = 2;

    /**
     * Attributes that can be used with a ColorStateListItem.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * </thead>
     * <tbody>
     * <tr><td><code>{@link android.R.attr#color}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#alpha}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#lStar}</code></td><td></td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#alpha androidx.fragment:alpha}</code></td><td>alpha value for the color</td></tr>
     * <tr><td><code>androidx.fragment:lStar</code></td><td></td></tr>
     * </table>
     * @see #ColorStateListItem_android_color
     * @see #ColorStateListItem_android_alpha
     * @see #ColorStateListItem_android_lStar
     * @see #ColorStateListItem_alpha
     * @see #ColorStateListItem_lStar
     */
    public static int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f03002e, 0x7f030268
    };

    /**
     * Attributes that can be used with a FontFamily.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * </thead>
     * <tbody>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontProviderAuthority androidx.fragment:fontProviderAuthority}</code></td><td>Authority of the font provider.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontProviderCerts androidx.fragment:fontProviderCerts}</code></td><td>List of certificate sets in the xml resource.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontProviderFetchStrategy androidx.fragment:fontProviderFetchStrategy}</code></td><td>Whether or not to strictly fetch new font, if there's existing one.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontProviderFetchTimeout androidx.fragment:fontProviderFetchTimeout}</code></td><td>Timeout of the font fetching for strict mode.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontProviderPackage androidx.fragment:fontProviderPackage}</code></td><td>Package of the font provider.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontProviderQuery androidx.fragment:fontProviderQuery}</code></td><td>Query string to retrieve the font from the provider.</td></tr>
     * <tr><td><code>androidx.fragment:fontProviderSystemFontFamily</code></td><td></td></tr>
     * </table>
     * @see #FontFamily_fontProviderAuthority
     * @see #FontFamily_fontProviderCerts
     * @see #FontFamily_fontProviderFetchStrategy
     * @see #FontFamily_fontProviderFetchTimeout
     * @see #FontFamily_fontProviderPackage
     * @see #FontFamily_fontProviderQuery
     * @see #FontFamily_fontProviderSystemFontFamily
     */
    public static int[] FontFamily = {
      0x7f030200, 0x7f030201, 0x7f030202, 0x7f030203, 0x7f030204, 0x7f030205,
      0x7f030206
    };

    /**
     * Attributes that can be used with a FontFamilyFont.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * </thead>
     * <tbody>
     * <tr><td><code>{@link android.R.attr#font}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#fontWeight}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#ttcIndex}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#fontVariationSettings}</code></td><td></td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#font androidx.fragment:font}</code></td><td>The default font to use.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontStyle androidx.fragment:fontStyle}</code></td><td>Select the font style.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontVariationSettings androidx.fragment:fontVariationSettings}</code></td><td>The variation settings to apply to the the font.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#fontWeight androidx.fragment:fontWeight}</code></td><td>Select the font weight, or null for the default.</td></tr>
     * <tr><td><code>{@link androidx.fragment.R.attr#ttcIndex androidx.fragment:ttcIndex}</code></td><td>Provide the index for referencing a font within a collection</td></tr>
     * </table>
     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_android_ttcIndex
     * @see #FontFamilyFont_android_fontVariationSettings
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontVariationSettings
     * @see #FontFamilyFont_fontWeight
     * @see #FontFamilyFont_ttcIndex
     */
    public static int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0301fe,
      0x7f030207, 0x7f030208, 0x7f030209, 0x7f0304ce
    };

    /**
     * Attributes that can be used with a Fragment.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * </thead>
     * <tbody>
     * <tr><td><code>{@link android.R.attr#name}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#id}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#tag}</code></td><td></td></tr>
     * </table>
     * @see #Fragment_android_name
     * @see #Fragment_android_id
     * @see #Fragment_android_tag
     */
    public static int[] Fragment = {
      0x01010003, 0x010100d0, 0x010100d1
    };

    /**
     * Attributes that can be used with a FragmentContainerView.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * </thead>
     * <tbody>
     * <tr><td><code>{@link android.R.attr#name}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#tag}</code></td><td></td></tr>
     * </table>
     * @see #FragmentContainerView_android_name
     * @see #FragmentContainerView_android_tag
     */
    public static int[] FragmentContainerView = {
      0x01010003, 0x010100d1
    };

    /**
     * Attributes that can be used with a GradientColor.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * </thead>
     * <tbody>
     * <tr><td><code>{@link android.R.attr#startColor}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#endColor}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#type}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#centerX}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#centerY}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#gradientRadius}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#tileMode}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#centerColor}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#startX}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#startY}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#endX}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#endY}</code></td><td></td></tr>
     * </table>
     * @see #GradientColor_android_startColor
     * @see #GradientColor_android_endColor
     * @see #GradientColor_android_type
     * @see #GradientColor_android_centerX
     * @see #GradientColor_android_centerY
     * @see #GradientColor_android_gradientRadius
     * @see #GradientColor_android_tileMode
     * @see #GradientColor_android_centerColor
     * @see #GradientColor_android_startX
     * @see #GradientColor_android_startY
     * @see #GradientColor_android_endX
     * @see #GradientColor_android_endY
     */
    public static int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
      0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    /**
     * Attributes that can be used with a GradientColorItem.
     *
     * <p>Includes the following attributes:</p>
     *
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <thead>
     * <tr><th>Attribute</th><th>Description</th></tr>
     * </thead>
     * <tbody>
     * <tr><td><code>{@link android.R.attr#color}</code></td><td></td></tr>
     * <tr><td><code>{@link android.R.attr#offset}</code></td><td></td></tr>
     * </table>
     * @see #GradientColorItem_android_color
     * @see #GradientColorItem_android_offset
     */
    public static int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };

    private styleable() {}
  }
}
