/*
 * Holds one int array per styleable name, plus Clock_* constants that are positions inside the
 * Clock array, so Clock[Clock_x] is the entry for x. The index constants run from 0x0 to 0x23 (0
 * to 35) with no gaps, in alphabetical order of their suffixes. Clock has exactly 36 entries, so
 * index and array must change together. Every member is a public static non-final field, so any
 * reassignment is seen by every reader.
 */
package com.selteria.clock;

public abstract class R$styleable {
    /**
     * Slot 0: Clock[Clock_border_color] is 2130968771.
     */
    public static int Clock_border_color = 0x0;
    public static int Clock_border_radius_rx = 0x1;
    public static int Clock_border_radius_ry = 0x2;
    public static int Clock_border_style = 0x3;
    public static int Clock_center_inner_color = 0x4;
    public static int Clock_center_outer_color = 0x5;
    public static int Clock_clock_background = 0x6;
    /**
     * 0x7 is the last slot of Clock's first row of eight, 2130968892.
     */
    public static int Clock_clock_type = 0x7;
    public static int Clock_clock_value_disposition = 0x8;
    public static int Clock_clock_value_step = 0x9;
    public static int Clock_clock_value_type = 0xa;
    public static int Clock_degree_color = 0xb;
    public static int Clock_degree_step = 0xc;
    public static int Clock_degree_type = 0xd;
    public static int Clock_hours_needle_color = 0xe;
    public static int Clock_minutes_needle_color = 0xf;
    /**
     * 0x10 is 16, the first slot of Clock's third row, 2130969582.
     */
    public static int Clock_minutes_progress_color = 0x10;
    public static int Clock_minutes_progress_factor = 0x11;
    public static int Clock_minutes_values_factor = 0x12;
    public static int Clock_numeric_format = 0x13;
    public static int Clock_numeric_show_seconds = 0x14;
    public static int Clock_progress_color = 0x15;
    public static int Clock_seconds_needle_color = 0x16;
    public static int Clock_seconds_progress_color = 0x17;
    public static int Clock_seconds_progress_factor = 0x18;
    /**
     * 0x19 is 25, so Clock[Clock_show_border] is 2130969866.
     */
    public static int Clock_show_border = 0x19;
    public static int Clock_show_center = 0x1a;
    public static int Clock_show_degree = 0x1b;
    public static int Clock_show_hours_values = 0x1c;
    public static int Clock_show_minutes_progress = 0x1d;
    public static int Clock_show_minutes_value = 0x1e;
    public static int Clock_show_progress = 0x1f;
    public static int Clock_show_seconds_needle = 0x20;
    public static int Clock_show_seconds_progress = 0x21;
    public static int Clock_values_color = 0x22;
    /**
     * 0x23 is 35, the last valid index; a new Clock_* constant of 0x24 without a matching Clock
     * entry makes the lookup throw ArrayIndexOutOfBoundsException.
     */
    public static int Clock_values_font = 0x23;
    /**
     * 29 entries in ascending order, so valid indices run 0 to 28; no index constants for this
     * array are defined here.
     */
    public static int[] ActionBar = {
        2130968712, 2130968725, 2130968726, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997,
        2130968998, 2130969042, 2130969072, 2130969073, 2130969124, 2130969262, 2130969270, 2130969278,
        2130969279, 2130969285, 2130969305, 2130969334, 2130969487, 2130969652, 2130969737, 2130969749,
        2130969750, 2130969948, 2130969952, 2130970106, 2130970120
    };
    /**
     * Single entry, 16842931, which is also the first entry of LinearLayoutCompat_Layout.
     */
    public static int[] ActionBarLayout = {
        16842931
    };
    /**
     * Single entry, so only index 0 is valid.
     */
    public static int[] ActionMenuItemView = {
        16843071
    };
    /**
     * Zero length: any index into it throws ArrayIndexOutOfBoundsException.
     */
    public static int[] ActionMenuView = {
    };
    /**
     * Six entries, five of which also appear in ActionBar (2130968712, 2130968725, 2130969262,
     * 2130969952, 2130970120); only 2130968903 is unique to this array.
     */
    public static int[] ActionMode = {
        2130968712, 2130968725, 2130968903, 2130969262, 2130969952, 2130970120
    };
    /**
     * Two entries, indices 0 and 1.
     */
    public static int[] ActivityChooserView = {
        2130969151, 2130969316
    };
    /**
     * Eight entries, indices 0 to 7.
     */
    public static int[] AlertDialog = {
        16842994, 2130968803, 2130968806, 2130969476, 2130969477, 2130969648, 2130969865, 2130969893
    };
    /**
     * Same six values in the same order as StateListDrawable, so an index means the same entry in
     * both.
     */
    public static int[] AnimatedStateListDrawableCompat = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Two entries; the second, 16843161, also appears in AnimatedStateListDrawableTransition and
     * StateListDrawableItem.
     */
    public static int[] AnimatedStateListDrawableItem = {
        16842960, 16843161
    };
    /**
     * Four entries; the first, 16843161, is the sole entry of StateListDrawableItem.
     */
    public static int[] AnimatedStateListDrawableTransition = {
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * Four entries, indices 0 to 3.
     */
    public static int[] AppCompatImageView = {
        16843033, 2130969915, 2130970103, 2130970104
    };
    /**
     * Four entries, indices 0 to 3.
     */
    public static int[] AppCompatSeekBar = {
        16843074, 2130970096, 2130970097, 2130970098
    };
    /**
     * Seven entries; the first, 16842804, is also the first of AppCompatTextView, SearchView and
     * TextAppearance.
     */
    public static int[] AppCompatTextHelper = {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 22 entries, indices 0 to 21; the last two, 2130970008 and 2130970068, also end
     * TextAppearance.
     */
    public static int[] AppCompatTextView = {
        16842804, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130969102, 2130969103,
        2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969128, 2130969190,
        2130969228, 2130969237, 2130969364, 2130969469, 2130970008, 2130970068
    };
    /**
     * The largest array in this class.
     */
    public static int[] AppCompatTheme = {
        16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
        2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595,
        2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
        2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
        2130968612, 2130968613, 2130968618, 2130968667, 2130968668, 2130968669, 2130968670, 2130968701,
        2130968775, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968808, 2130968809,
        2130968842, 2130968853, 2130968916, 2130968917, 2130968918, 2130968920, 2130968921, 2130968922,
        2130968923, 2130968950, 2130968952, 2130968974, 2130969008, 2130969068, 2130969069, 2130969070,
        2130969078, 2130969083, 2130969115, 2130969118, 2130969121, 2130969122, 2130969123, 2130969278,
        2130969298, 2130969472, 2130969473, 2130969474, 2130969475, 2130969478, 2130969479, 2130969480,
        2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969692, 2130969693,
        2130969694, 2130969736, 2130969738, 2130969760, 2130969763, 2130969764, 2130969765, 2130969828,
        2130969833, 2130969834, 2130969835, 2130969906, 2130969907, 2130969973, 2130970031, 2130970033,
        2130970034, 2130970035, 2130970037, 2130970038, 2130970039, 2130970040, 2130970052, 2130970056,
        2130970124, 2130970125, 2130970128, 2130970129, 2130970184, 2130970204, 2130970205, 2130970206,
        2130970207, 2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213
    };
    /**
     * Single entry, so only index 0 is valid.
     */
    public static int[] ButtonBarLayout = {
        2130968674
    };
    /**
     * 36 entries in ascending order, matching the Clock_* constants: the rows of eight cover
     * indices 0-7, 8-15, 16-23 and 24-31, and the last row covers 32-35.
     */
    public static int[] Clock = {
        2130968771, 2130968772, 2130968773, 2130968774, 2130968835, 2130968836, 2130968891, 2130968892,
        2130968893, 2130968894, 2130968895, 2130969061, 2130969062, 2130969063, 2130969283, 2130969581,
        2130969582, 2130969583, 2130969584, 2130969663, 2130969664, 2130969753, 2130969829, 2130969830,
        2130969831, 2130969866, 2130969868, 2130969869, 2130969871, 2130969872, 2130969873, 2130969876,
        2130969878, 2130969879, 2130970179, 2130970180
    };
    /**
     * Five entries; the first, 16843173, is also the first of GradientColorItem.
     */
    public static int[] ColorStateListItem = {
        16843173, 16843551, 16844359, 2130968675, 2130969359
    };
    /**
     * Four entries, indices 0 to 3.
     */
    public static int[] CompoundButton = {
        16843015, 2130968800, 2130968810, 2130968811
    };
    /**
     * Eight entries, indices 0 to 7.
     */
    public static int[] DrawerArrowToggle = {
        2130968694, 2130968695, 2130968746, 2130968915, 2130969106, 2130969245, 2130969905, 2130970079
    };
    /**
     * Seven entries, indices 0 to 6.
     */
    public static int[] FontFamily = {
        2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235
    };
    /**
     * Ten entries, indices 0 to 9.
     */
    public static int[] FontFamilyFont = {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969227, 2130969236, 2130969237,
        2130969238, 2130970158
    };
    /**
     * Twelve entries, indices 0 to 11.
     */
    public static int[] GradientColor = {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051
    };
    /**
     * Two entries; the first is shared with ColorStateListItem.
     */
    public static int[] GradientColorItem = {
        16843173, 16844052
    };
    /**
     * Nine entries, indices 0 to 8.
     */
    public static int[] LinearLayoutCompat = {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130969073, 2130969081, 2130969569,
        2130969860
    };
    /**
     * Four entries; the first, 16842931, is the sole entry of ActionBarLayout.
     */
    public static int[] LinearLayoutCompat_Layout = {
        16842931, 16842996, 16842997, 16843137
    };
    /**
     * Two entries, indices 0 and 1.
     */
    public static int[] ListPopupWindow = {
        16843436, 16843437
    };
    /**
     * Six entries, indices 0 to 5.
     */
    public static int[] MenuGroup = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 entries, indices 0 to 22.
     */
    public static int[] MenuItem = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616,
        2130968680, 2130968992, 2130969291, 2130969292, 2130969662, 2130969854, 2130970131
    };
    /**
     * Nine entries, indices 0 to 8.
     */
    public static int[] MenuView = {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969743,
        2130969942
    };
    /**
     * Three entries, indices 0 to 2.
     */
    public static int[] PopupWindow = {
        16843126, 16843465, 2130969676
    };
    /**
     * Single entry, so only index 0 is valid.
     */
    public static int[] PopupWindowBackgroundState = {
        2130969925
    };
    /**
     * Two entries, indices 0 and 1.
     */
    public static int[] RecycleListView = {
        2130969679, 2130969686
    };
    /**
     * 29 entries, indices 0 to 28.
     */
    public static int[] SearchView = {
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968683,
        2130968684, 2130968703, 2130968711, 2130968727, 2130968896, 2130968982, 2130969057, 2130969248,
        2130969261, 2130969269, 2130969293, 2130969366, 2130969757, 2130969758, 2130969825, 2130969826,
        2130969827, 2130969947, 2130969956, 2130970174, 2130970190
    };
    /**
     * Five entries, indices 0 to 4.
     */
    public static int[] Spinner = {
        16842930, 16843126, 16843131, 16843362, 2130969737
    };
    /**
     * Same six values in the same order as AnimatedStateListDrawableCompat.
     */
    public static int[] StateListDrawable = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Single entry, 16843161, shared with both AnimatedStateListDrawable arrays.
     */
    public static int[] StateListDrawableItem = {
        16843161
    };
    /**
     * 14 entries, indices 0 to 13.
     */
    public static int[] SwitchCompat = {
        16843044, 16843045, 16843074, 2130969864, 2130969909, 2130969971, 2130969972, 2130969974,
        2130970090, 2130970091, 2130970092, 2130970137, 2130970147, 2130970148
    };
    /**
     * 16 entries; the last four (2130969228, 2130969237, 2130970008, 2130970068) also appear in
     * AppCompatTextView.
     */
    public static int[] TextAppearance = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130969228, 2130969237, 2130970008, 2130970068
    };
    /**
     * 30 entries, indices 0 to 29.
     */
    public static int[] Toolbar = {
        16842927, 16843072, 2130968801, 2130968904, 2130968905, 2130968993, 2130968994, 2130968995,
        2130968996, 2130968997, 2130968998, 2130969487, 2130969489, 2130969559, 2130969570, 2130969649,
        2130969650, 2130969737, 2130969948, 2130969950, 2130969951, 2130970106, 2130970110, 2130970111,
        2130970112, 2130970113, 2130970114, 2130970115, 2130970117, 2130970118
    };
    /**
     * Five entries, indices 0 to 4.
     */
    public static int[] View = {
        16842752, 16842970, 2130969681, 2130969684, 2130970078
    };
    /**
     * Three entries, indices 0 to 2.
     */
    public static int[] ViewBackgroundHelper = {
        16842964, 2130968727, 2130968728
    };
    /**
     * Three entries, indices 0 to 2.
     */
    public static int[] ViewStubCompat = {
        16842960, 16842994, 16842995
    };
}
