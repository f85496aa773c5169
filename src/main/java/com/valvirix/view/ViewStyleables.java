/*
 * Holds integer attribute tables for custom views. Each int[] lists attribute identifiers for one
 * view or group, and each int constant sharing its prefix is a position within that array. Reading
 * an attribute means pairing a name's constant with the array of the same prefix.
 */
package com.valvirix.view;

public final class ViewStyleables
{
    /**
     * Arrays and indices must stay in step: reordering or inserting an array entry shifts every
     * index after it, and each index must stay below its array's length.
     */
    public static final class Styleable
    {
        /**
         * Indices follow the ascending order of the array values, not the alphabetical order of
         * the names, which is why android_orientation is 0 and android_background is 1 here.
         */
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_gapWidth = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 9;
        /**
         * Attributes with the same name share one value across tables: centered at index 2 here
         * and index 1 in LinePageIndicator both give 2130771980, and strokeWidth at 9 here and 5
         * there both give 2130772065.
         */
        public static final int[] CirclePageIndicator = {16842948, 16842964, 2130771980, 2130772000, 2130772015, 2130772044, 2130772050, 2130772060, 2130772064, 2130772065};
        public static final int ComboSeekBar_color = 0;
        public static final int ComboSeekBar_multiline = 1;
        public static final int ComboSeekBar_textSize = 2;
        /**
         * Three entries, addressed by ComboSeekBar_color 0, multiline 1 and textSize 2.
         */
        public static final int[] ComboSeekBar = {2130771982, 2130772039, 2130772067};
        public static final int FontSize_font_large = 0;
        public static final int FontSize_font_medium = 1;
        public static final int FontSize_font_small = 2;
        public static final int FontSize_font_xlarge = 3;
        public static final int FontSize_font_xxlarge = 4;
        /**
         * Five entries, one per font size name, indexed 0 to 4 alphabetically by name, which here
         * matches the ascending order of values.
         */
        public static final int[] FontSize = {2130772001, 2130772002, 2130772003, 2130772004, 2130772005};
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 2;
        public static final int LinePageIndicator_lineWidth = 3;
        public static final int LinePageIndicator_selectedColor = 4;
        public static final int LinePageIndicator_strokeWidth = 5;
        public static final int LinePageIndicator_unselectedColor = 6;
        /**
         * The background index 0 here points to 16842964, the same value that
         * CirclePageIndicator_android_background (1), TitlePageIndicator_android_background (2)
         * and UnderlinePageIndicator_android_background (0) select in their own arrays.
         */
        public static final int[] LinePageIndicator = {16842964, 2130771980, 2130772015, 2130772030, 2130772053, 2130772065, 2130772078};
        public static final int MapAttrs_cameraBearing = 0;
        public static final int MapAttrs_cameraTargetLat = 1;
        public static final int MapAttrs_cameraTargetLng = 2;
        public static final int MapAttrs_cameraTilt = 3;
        public static final int MapAttrs_cameraZoom = 4;
        public static final int MapAttrs_mapType = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        /**
         * Fourteen entries, indexed 0 to 13; the last index, zOrderOnTop = 13, must stay one less
         * than the array length.
         */
        public static final int[] MapAttrs = {2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130772037, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772079, 2130772088};
        public static final int ShapedText_hint = 0;
        public static final int ShapedText_isCard = 1;
        public static final int ShapedText_isMoney = 2;
        public static final int ShapedText_text = 3;
        /**
         * Four entries, indexed hint 0, isCard 1, isMoney 2 and text 3.
         */
        public static final int[] ShapedText = {2130772021, 2130772025, 2130772026, 2130772066};
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerIndicatorHeight = 5;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        public static final int TitlePageIndicator_footerLineHeight = 8;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_linePosition = 10;
        public static final int TitlePageIndicator_selectedBold = 11;
        public static final int TitlePageIndicator_selectedColor = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        /**
         * Fifteen entries; textSize 0, textColor 1 and background 2 take the three lowest values,
         * and selectedColor 12 selects 2130772053, the same value as
         * LinePageIndicator_selectedColor 4 and UnderlinePageIndicator_selectedColor 4.
         */
        public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, 2130771981, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772029, 2130772052, 2130772053, 2130772069, 2130772070};
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 1;
        public static final int UnderlinePageIndicator_fadeLength = 2;
        public static final int UnderlinePageIndicator_fades = 3;
        public static final int UnderlinePageIndicator_selectedColor = 4;
        /**
         * Five entries, with background at 0 and selectedColor at 4.
         */
        public static final int[] UnderlinePageIndicator = {16842964, 2130771996, 2130771997, 2130771998, 2130772053};
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        /**
         * Six entries, one per indicator style, indexed 0 to 5 in name order.
         */
        public static final int[] ViewPagerIndicator = {2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085};
        public static final int asia_ivity_android_marqueeview_MarqueeView_autoStart = 0;
        public static final int asia_ivity_android_marqueeview_MarqueeView_pause = 1;
        public static final int asia_ivity_android_marqueeview_MarqueeView_speed = 2;
        /**
         * Three entries, indexed autoStart 0, pause 1 and speed 2.
         */
        public static final int[] asia_ivity_android_marqueeview_MarqueeView = {2130771970, 2130772048, 2130772061};
    }
}
