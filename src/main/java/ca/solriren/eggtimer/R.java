package ca.solriren.eggtimer;

public final class R {
  private R() {}

  public static final class anim {
    public static int animation_enter_left=0x7f01000c;
    public static int animation_enter_right=0x7f01000d;
    public static int animation_leave_left=0x7f01000e;
    public static int animation_leave_right=0x7f01000f;
    public static int ease_in_dialog=0x7f010020;
    public static int ease_out_dialog=0x7f010021;
    public static int fade_in=0x7f010022;
    public static int fade_in_slow=0x7f010023;
    public static int fade_out=0x7f010024;
    public static int layout_random_fade=0x7f010026;
    public static int layout_slide_right_in=0x7f010027;
    public static int push_left_in=0x7f010037;
    public static int push_left_out=0x7f010038;
    public static int push_right_in=0x7f010039;
    public static int push_right_out=0x7f01003a;
    public static int slide_right_in=0x7f01003b;
    private anim() {}
  }

  public static final class attr {
    public static int activity=0x7f030025;
    public static int backEnabled=0x7f030043;
    public static int centered=0x7f03009e;
    public static int fillColor=0x7f0301c0;
    public static int hasIndicator=0x7f0301f9;
    public static int pageColor=0x7f030339;
    public static int radius=0x7f03035d;
    public static int selectedColor=0x7f030377;
    public static int selectedIndex=0x7f030378;
    public static int snap=0x7f03039f;
    public static int strokeColor=0x7f0303bb;
    public static int strokeWidth=0x7f0303bc;
    public static int text=0x7f0303f1;
    public static int title=0x7f03043f;
    public static int typeface=0x7f030470;
    public static int unselectedColor=0x7f030471;
    public static int vpiCirclePageIndicatorStyle=0x7f03047b;
    public static int vpiIconPageIndicatorStyle=0x7f03047c;
    public static int vpiLinePageIndicatorStyle=0x7f03047d;
    public static int vpiTabPageIndicatorStyle=0x7f03047e;
    public static int vpiTitlePageIndicatorStyle=0x7f03047f;
    public static int vpiUnderlinePageIndicatorStyle=0x7f030480;
    private attr() {}
  }

  public static final class bool {
    public static int default_circle_indicator_centered=0x7f040002;
    public static int default_circle_indicator_snap=0x7f040003;
    private bool() {}
  }

  public static final class color {
    public static int action_bar=0x7f05001b;
    public static int action_bar_underline=0x7f05001c;
    public static int blue=0x7f050023;
    public static int default_circle_indicator_fill_color=0x7f050030;
    public static int default_circle_indicator_page_color=0x7f050031;
    public static int default_circle_indicator_stroke_color=0x7f050032;
    public static int green=0x7f050061;
    public static int orange=0x7f0502d6;
    public static int pink=0x7f0502d7;
    public static int yellow=0x7f0502ee;
    public static int yellow_highlight=0x7f0502ef;
    private color() {}
  }

  public static final class dimen {
    public static int account_row_height=0x7f060051;
    public static int action_bar_font_size=0x7f060052;
    public static int activity_horizontal_margin=0x7f060053;
    public static int activity_vertical_margin=0x7f060054;
    public static int category_row_height=0x7f060059;
    public static int default_circle_indicator_radius=0x7f060063;
    public static int default_circle_indicator_stroke_width=0x7f060064;
    public static int egg_size_button_diameter=0x7f060097;
    public static int egg_style_selector_button_height=0x7f060098;
    public static int egg_style_selector_button_width=0x7f060099;
    public static int farmer_flag_height=0x7f06009a;
    public static int farmer_flag_width=0x7f06009b;
    public static int nutrient_row_height=0x7f06031f;
    public static int page_indicator_margin_bottom=0x7f060320;
    public static int style_selector_button_margin_bottom=0x7f060321;
    private dimen() {}
  }

  public static final class drawable {
    public static int actionbar_grayline=0x7f070077;
    public static int actionbar_pattern=0x7f070078;
    public static int bottom_rounded_edittext=0x7f07007b;
    public static int button_toggle_bg_pink=0x7f070084;
    public static int button_toggle_bg_yellow=0x7f070085;
    public static int button_toggle_off=0x7f070086;
    public static int button_toggle_on_pink=0x7f070087;
    public static int button_toggle_on_yellow=0x7f070088;
    public static int button_toggle_pink=0x7f070089;
    public static int button_toggle_yellow=0x7f07008a;
    public static int close_button=0x7f07008b;
    public static int disclosure_indicator=0x7f070091;
    public static int egg_bullet_point=0x7f070092;
    public static int egg_size_background=0x7f070093;
    public static int egg_size_button_background=0x7f070094;
    public static int egg_style_button=0x7f070095;
    public static int egg_style_button_grey=0x7f070096;
    public static int egg_styles_panoramic=0x7f070097;
    public static int egg_styles_panoramic_copy=0x7f070098;
    public static int ic_launcher=0x7f07009d;
    public static int icon=0x7f0700a6;
    public static int list_divider=0x7f0700a7;
    public static int list_divider_blue=0x7f0700a8;
    public static int list_divider_grey=0x7f0700a9;
    public static int list_divider_nutrition=0x7f0700aa;
    public static int list_divider_with_inset=0x7f0700ab;
    public static int login_view_forgot_password_button=0x7f0700ac;
    public static int login_view_login_button=0x7f0700ad;
    public static int logo=0x7f0700ae;
    public static int muslin_background=0x7f0700ea;
    public static int notification_large_icon=0x7f0700f4;
    public static int notification_small_logo=0x7f0700f5;
    public static int on_the_farm_articles=0x7f0700fa;
    public static int on_the_farm_meet_farmers=0x7f0700fb;
    public static int pause_button=0x7f0700fc;
    public static int play_button=0x7f0700fd;
    public static int recipe_cook_time_bowl=0x7f0700fe;
    public static int recipe_facebook_button=0x7f0700ff;
    public static int recipe_facebook_icon=0x7f070100;
    public static int recipe_like_button=0x7f070101;
    public static int recipe_like_icon=0x7f070102;
    public static int recipe_notes_pencil=0x7f070103;
    public static int recipe_nutrition_button=0x7f070104;
    public static int recipe_pinterest_button=0x7f070105;
    public static int recipe_pinterest_icon=0x7f070106;
    public static int recipe_prep_time_clock=0x7f070107;
    public static int recipe_serves_cutlery=0x7f070108;
    public static int recipe_twitter_button=0x7f070109;
    public static int recipe_twitter_icon=0x7f07010a;
    public static int recipe_view_button=0x7f07010b;
    public static int recipe_view_like_heart=0x7f07010c;
    public static int round_grey_button=0x7f07010d;
    public static int rounded_edittext=0x7f07010e;
    public static int search_cancel_button=0x7f07010f;
    public static int search_icon=0x7f070110;
    public static int search_icon_padded=0x7f070111;
    public static int selected_item_checkmark=0x7f070112;
    public static int slider=0x7f070113;
    public static int slider_background=0x7f070114;
    public static int slider_progress=0x7f070115;
    public static int slider_thumb=0x7f070116;
    public static int slider_thumb_egg=0x7f070117;
    public static int style_selector_left_arrow=0x7f070118;
    public static int style_selector_right_arrow=0x7f070119;
    public static int tab_account=0x7f07011a;
    public static int tab_account_selected=0x7f07011b;
    public static int tab_account_selector=0x7f07011c;
    public static int tab_account_title_selector=0x7f07011d;
    public static int tab_farm=0x7f07011e;
    public static int tab_farm_selected=0x7f07011f;
    public static int tab_farm_selector=0x7f070120;
    public static int tab_farm_title_selector=0x7f070121;
    public static int tab_recipe_title_selector=0x7f070122;
    public static int tab_recipes=0x7f070123;
    public static int tab_recipes_selected=0x7f070124;
    public static int tab_recipes_selector=0x7f070125;
    public static int tab_timer=0x7f070126;
    public static int tab_timer_selected=0x7f070127;
    public static int tab_timer_selector=0x7f070128;
    public static int tab_timer_title_selector=0x7f070129;
    public static int tab_tips=0x7f07012a;
    public static int tab_tips_selected=0x7f07012b;
    public static int tab_tips_selector=0x7f07012c;
    public static int tab_tips_title_selector=0x7f07012d;
    public static int text_box_border=0x7f07012f;
    public static int timer_background=0x7f070130;
    public static int timer_button=0x7f070131;
    public static int top_rounded_edittext=0x7f070134;
    public static int transparent_box=0x7f070135;
    private drawable() {}
  }

  public static final class id {
    public static int account_facebook_button=0x7f080030;
    public static int account_menu=0x7f080031;
    public static int account_menu_holder=0x7f080032;
    public static int account_pinterest_button=0x7f080033;
    public static int account_twitter_button=0x7f080034;
    public static int account_visit_button=0x7f080035;
    public static int action_refresh=0x7f080046;
    public static int action_settings=0x7f080047;
    public static int actionbar_timer_button=0x7f080049;
    public static int actionbar_title=0x7f08004a;
    public static int bullet=0x7f080062;
    public static int bullet_number=0x7f080063;
    public static int close_button=0x7f080075;
    public static int comment=0x7f080077;
    public static int custom_timer_pause_start_buttons=0x7f080084;
    public static int disclosure_indicator=0x7f080097;
    public static int divider1=0x7f080099;
    public static int divider2=0x7f08009a;
    public static int dummy=0x7f0800a2;
    public static int egg_bullet=0x7f0800a8;
    public static int egg_size_button_large=0x7f0800a9;
    public static int egg_size_button_medium=0x7f0800aa;
    public static int egg_size_button_small=0x7f0800ab;
    public static int egg_style_configuration_egg_hardness_label=0x7f0800ac;
    public static int egg_style_configuration_egg_size_background=0x7f0800ad;
    public static int egg_style_configuration_egg_size_label=0x7f0800ae;
    public static int egg_style_configuration_egg_size_selector=0x7f0800af;
    public static int egg_style_flip_control=0x7f0800b0;
    public static int egg_style_flipped_button=0x7f0800b1;
    public static int egg_style_flipped_label=0x7f0800b2;
    public static int egg_style_hardness_control=0x7f0800b3;
    public static int egg_style_hardness_hard=0x7f0800b4;
    public static int egg_style_hardness_medium=0x7f0800b5;
    public static int egg_style_hardness_slider=0x7f0800b6;
    public static int egg_style_hardness_soft=0x7f0800b7;
    public static int egg_style_how_do_you_like_your_eggs_label=0x7f0800b8;
    public static int egg_style_name_button=0x7f0800b9;
    public static int egg_style_pager=0x7f0800ba;
    public static int egg_style_selector_boiled_button=0x7f0800bb;
    public static int egg_style_selector_custom_button=0x7f0800bc;
    public static int egg_style_selector_fried_button=0x7f0800bd;
    public static int egg_style_selector_large_egg_button=0x7f0800be;
    public static int egg_style_selector_left_button=0x7f0800bf;
    public static int egg_style_selector_medium_egg_button=0x7f0800c0;
    public static int egg_style_selector_page_indicator=0x7f0800c1;
    public static int egg_style_selector_poached_button=0x7f0800c2;
    public static int egg_style_selector_right_button=0x7f0800c3;
    public static int egg_style_selector_scrambled_button=0x7f0800c4;
    public static int egg_style_selector_small_egg_button=0x7f0800c5;
    public static int egg_style_seset_timer_button=0x7f0800c6;
    public static int featured_recipe_image=0x7f0800d1;
    public static int featured_recipe_title=0x7f0800d2;
    public static int like_heart=0x7f080101;
    public static int loading_screen_logo=0x7f080107;
    public static int loading_screen_progress=0x7f080108;
    public static int loading_screen_progress_bar=0x7f080109;
    public static int loading_screen_version_info=0x7f08010a;
    public static int login_view_email=0x7f08010b;
    public static int login_view_forgot_password_button=0x7f08010c;
    public static int login_view_login_button=0x7f08010d;
    public static int login_view_logout_button=0x7f08010e;
    public static int login_view_not_registered_description=0x7f08010f;
    public static int login_view_not_registered_link=0x7f080110;
    public static int login_view_password=0x7f080111;
    public static int logo=0x7f080112;
    public static int minutes=0x7f08012f;
    public static int minutes_tens=0x7f080130;
    public static int name=0x7f080150;
    public static int nutrition_divider=0x7f08015f;
    public static int nutrition_label=0x7f080160;
    public static int nutrition_label_close_button=0x7f080161;
    public static int nutrition_list=0x7f080162;
    public static int on_the_farm_articles_button=0x7f080165;
    public static int on_the_farm_articles_title=0x7f080166;
    public static int on_the_farm_meet_farmers_button=0x7f080167;
    public static int on_the_farm_meet_farms_title=0x7f080168;
    public static int pause_button=0x7f080182;
    public static int play_button=0x7f080186;
    public static int province_select_button=0x7f08018c;
    public static int realtabcontent=0x7f08018f;
    public static int recipe_category_list=0x7f080190;
    public static int recipe_notes_pencil=0x7f080191;
    public static int recipe_view_add_comment_button=0x7f080192;
    public static int recipe_view_add_to_recipe_box_button=0x7f080193;
    public static int recipe_view_comment_list=0x7f080194;
    public static int recipe_view_comments_input=0x7f080195;
    public static int recipe_view_comments_title=0x7f080196;
    public static int recipe_view_cook_time=0x7f080197;
    public static int recipe_view_cook_time_icon=0x7f080198;
    public static int recipe_view_description=0x7f080199;
    public static int recipe_view_facebook_button=0x7f08019a;
    public static int recipe_view_image=0x7f08019b;
    public static int recipe_view_ingredient_list=0x7f08019c;
    public static int recipe_view_like_button=0x7f08019d;
    public static int recipe_view_like_button_count=0x7f08019e;
    public static int recipe_view_nutition_button=0x7f08019f;
    public static int recipe_view_pinterest_button=0x7f0801a0;
    public static int recipe_view_prep_time=0x7f0801a1;
    public static int recipe_view_prep_time_icon=0x7f0801a2;
    public static int recipe_view_serves=0x7f0801a3;
    public static int recipe_view_serves_icon=0x7f0801a4;
    public static int recipe_view_title=0x7f0801a5;
    public static int recipe_view_twitter_button=0x7f0801a6;
    public static int register_view_create_button=0x7f0801a8;
    public static int register_view_email=0x7f0801a9;
    public static int register_view_newsletter=0x7f0801aa;
    public static int register_view_newsletter_label=0x7f0801ab;
    public static int register_view_password=0x7f0801ac;
    public static int register_view_province=0x7f0801ad;
    public static int register_view_retype_password=0x7f0801ae;
    public static int search_background=0x7f0801c1;
    public static int search_cancel_button=0x7f0801c5;
    public static int search_field=0x7f0801c8;
    public static int search_icon=0x7f0801ca;
    public static int search_results=0x7f0801cd;
    public static int seconds=0x7f0801d0;
    public static int seconds_tens=0x7f0801d1;
    public static int selected_item_checkmark=0x7f0801d4;
    public static int settings_clock_animation_label=0x7f0801d6;
    public static int settings_clock_animation_label1=0x7f0801d7;
    public static int settings_clock_animation_label2=0x7f0801d8;
    public static int settings_clock_animation_toggle=0x7f0801d9;
    public static int settings_play_sounds_toggle=0x7f0801da;
    public static int settings_selected_sound_button=0x7f0801db;
    public static int tab_button_icon=0x7f0801fd;
    public static int tab_button_title=0x7f0801fe;
    public static int table_row_amount=0x7f0801ff;
    public static int table_row_flag=0x7f080200;
    public static int table_row_ingredient=0x7f080201;
    public static int table_row_ingredient_title=0x7f080202;
    public static int table_row_instruction_step=0x7f080203;
    public static int table_row_instruction_text=0x7f080204;
    public static int table_row_instruction_title=0x7f080205;
    public static int table_row_name=0x7f080206;
    public static int table_row_note=0x7f080207;
    public static int table_row_note_title=0x7f080208;
    public static int table_row_quantity=0x7f080209;
    public static int table_row_thumbnail=0x7f08020a;
    public static int table_row_title=0x7f08020b;
    public static int time_left=0x7f08022a;
    public static int timer_animation=0x7f08022b;
    public static int timer_review_pause_button=0x7f08022c;
    public static int timer_review_reset_button=0x7f08022d;
    public static int timer_review_start_button=0x7f08022e;
    public static int timer_review_time=0x7f08022f;
    public static int version_info=0x7f080244;
    public static int viewFlipper=0x7f080245;
    public static int webview=0x7f08024d;
    private id() {}
  }

  public static final class integer {
    public static int default_circle_indicator_orientation=0x7f090006;
    public static int service_recipe_fetch_timeout=0x7f090044;
    private integer() {}
  }

  public static final class layout {
    public static int account_view=0x7f0b001c;
    public static int account_view_footer=0x7f0b001d;
    public static int account_view_header=0x7f0b001e;
    public static int actionbar=0x7f0b001f;
    public static int article_list=0x7f0b0020;
    public static int create_account_view=0x7f0b0021;
    public static int egg_style_page=0x7f0b0032;
    public static int egg_style_selector=0x7f0b0033;
    public static int egg_style_timer_configuration_auto=0x7f0b0034;
    public static int egg_style_timer_configuration_custom=0x7f0b0035;
    public static int loading_screen=0x7f0b0036;
    public static int login_view=0x7f0b0037;
    public static int logout_view=0x7f0b0038;
    public static int on_the_farm=0x7f0b0072;
    public static int recipe_category_list=0x7f0b0073;
    public static int recipe_category_list_header=0x7f0b0074;
    public static int recipe_list=0x7f0b0075;
    public static int recipe_list_header=0x7f0b0076;
    public static int recipe_nutrition_popup=0x7f0b0077;
    public static int recipe_view=0x7f0b0078;
    public static int recipe_view_footer=0x7f0b0079;
    public static int recipe_view_header=0x7f0b007a;
    public static int searchbar=0x7f0b007b;
    public static int select_province_view=0x7f0b007f;
    public static int select_sound_view=0x7f0b0080;
    public static int settings_view=0x7f0b0081;
    public static int tab_button_layout=0x7f0b0083;
    public static int table_row_account=0x7f0b0084;
    public static int table_row_comment=0x7f0b0085;
    public static int table_row_farmer=0x7f0b0086;
    public static int table_row_image=0x7f0b0087;
    public static int table_row_ingredient=0x7f0b0088;
    public static int table_row_ingredient_title=0x7f0b0089;
    public static int table_row_instruction=0x7f0b008a;
    public static int table_row_instruction_title=0x7f0b008b;
    public static int table_row_normal=0x7f0b008c;
    public static int table_row_note=0x7f0b008d;
    public static int table_row_note_title=0x7f0b008e;
    public static int table_row_nutrient=0x7f0b008f;
    public static int table_row_selection=0x7f0b0090;
    public static int table_row_timer_instruction=0x7f0b0091;
    public static int tabs_layout=0x7f0b0092;
    public static int timer_animation=0x7f0b0093;
    public static int timer_review_view=0x7f0b0094;
    public static int tip_category_list=0x7f0b0095;
    public static int tip_category_list_header=0x7f0b0096;
    public static int tip_list=0x7f0b0097;
    public static int tip_list_header=0x7f0b0098;
    public static int webview=0x7f0b0099;
    private layout() {}
  }

  public static final class menu {
    public static int action_bar=0x7f0d0000;
    public static int main=0x7f0d0001;
    public static int style_selector=0x7f0d0002;
    private menu() {}
  }

  public static final class raw {
    public static int clucking=0x7f0f0000;
    public static int triangle=0x7f0f0002;
    private raw() {}
  }

  public static final class string {
    public static int AB=0x7f100000;
    public static int BC=0x7f100001;
    public static int EGGS_FACEBOOK_URL=0x7f100002;
    public static int EGGS_PINTEREST_URL=0x7f100003;
    public static int EGGS_SITE_URL=0x7f100004;
    public static int EGGS_TWITTER_URL=0x7f100005;
    public static int FACEBOOK_SOURCE_URL=0x7f100006;
    public static int MB=0x7f100007;
    public static int NB=0x7f100008;
    public static int NL=0x7f100009;
    public static int NS=0x7f10000a;
    public static int NT=0x7f10000b;
    public static int NU=0x7f10000c;
    public static int ON=0x7f10000d;
    public static int PE=0x7f10000e;
    public static int QC=0x7f10000f;
    public static int SK=0x7f100010;
    public static int YT=0x7f100011;
    public static int account_create_account=0x7f10002d;
    public static int account_login=0x7f10002e;
    public static int account_select_province=0x7f10002f;
    public static int account_settings=0x7f100030;
    public static int account_title=0x7f100031;
    public static int account_version=0x7f100032;
    public static int account_visit_text=0x7f100033;
    public static int action_settings=0x7f100034;
    public static int app_id=0x7f100036;
    public static int app_name=0x7f100037;
    public static int boiled_0=0x7f100039;
    public static int boiled_1=0x7f10003a;
    public static int boiled_2=0x7f10003b;
    public static int boiled_3=0x7f10003c;
    public static int cancel=0x7f100043;
    public static int com_crashlytics_android_build_id=0x7f100048;
    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f100049;
    public static int data_check_progress=0x7f10004b;
    public static int data_check_question_1=0x7f10004c;
    public static int data_check_question_2=0x7f10004d;
    public static int data_check_title=0x7f10004e;
    public static int egg_flipped_label=0x7f10004f;
    public static int egg_hardness_hard=0x7f100050;
    public static int egg_hardness_medium=0x7f100051;
    public static int egg_hardness_soft=0x7f100052;
    public static int egg_style_configuration_egg_hardness_label=0x7f100053;
    public static int egg_style_configuration_egg_size_label=0x7f100054;
    public static int egg_style_configuration_how_label=0x7f100055;
    public static int egg_style_configuration_set_timer=0x7f100056;
    public static int egg_style_selector_style_boiled=0x7f100057;
    public static int egg_style_selector_style_custom=0x7f100058;
    public static int egg_style_selector_style_fried=0x7f100059;
    public static int egg_style_selector_style_poached=0x7f10005a;
    public static int egg_style_selector_style_scrambled=0x7f10005b;
    public static int egg_style_selector_title=0x7f10005c;
    public static int fried_0=0x7f100062;
    public static int fried_1=0x7f100063;
    public static int fried_2=0x7f100064;
    public static int fried_3=0x7f100065;
    public static int gcm_defaultSenderId=0x7f100066;
    public static int google_api_key=0x7f100067;
    public static int google_app_id=0x7f100068;
    public static int google_crash_reporting_api_key=0x7f100069;
    public static int google_storage_bucket=0x7f10006a;
    public static int loading_screen_progress_message=0x7f10006e;
    public static int loading_screen_version_info=0x7f10006f;
    public static int login_view_check_email=0x7f100070;
    public static int login_view_email=0x7f100071;
    public static int login_view_enter_email=0x7f100072;
    public static int login_view_enter_password=0x7f100073;
    public static int login_view_enter_valid_email=0x7f100074;
    public static int login_view_forgot_password=0x7f100075;
    public static int login_view_forgot_password_enter_password=0x7f100076;
    public static int login_view_forgot_password_failed=0x7f100077;
    public static int login_view_login=0x7f100078;
    public static int login_view_logout=0x7f100079;
    public static int login_view_not_registered_description=0x7f10007a;
    public static int login_view_not_registered_link=0x7f10007b;
    public static int login_view_password=0x7f10007c;
    public static int login_view_password_reset_failed=0x7f10007d;
    public static int login_view_sign_in_failed=0x7f10007e;
    public static int login_view_success=0x7f10007f;
    public static int notification_channel_id=0x7f1000e4;
    public static int notification_name_egg_timer=0x7f1000e5;
    public static int nutrition_calories=0x7f1000e6;
    public static int nutrition_carbohydrate=0x7f1000e7;
    public static int nutrition_fat=0x7f1000e8;
    public static int nutrition_fibre=0x7f1000e9;
    public static int nutrition_protein=0x7f1000ea;
    public static int nutrition_saturatedfat=0x7f1000eb;
    public static int nutrition_sodium=0x7f1000ec;
    public static int nutrition_sugar=0x7f1000ed;
    public static int nutrition_transfat=0x7f1000ee;
    public static int ok=0x7f1000ef;
    public static int on_the_farm_articles=0x7f1000f0;
    public static int on_the_farm_farmers=0x7f1000f1;
    public static int on_the_farm_meet_farmers=0x7f1000f2;
    public static int pinterest_app_id=0x7f1000f8;
    public static int poached_0=0x7f1000f9;
    public static int poached_1=0x7f1000fa;
    public static int poached_2=0x7f1000fb;
    public static int poached_3=0x7f1000fc;
    public static int poached_4=0x7f1000fd;
    public static int project_id=0x7f1000fe;
    public static int recipe_view_add_comment=0x7f1000ff;
    public static int recipe_view_add_to_recipe_box=0x7f100100;
    public static int recipe_view_comment_required=0x7f100101;
    public static int recipe_view_comments=0x7f100102;
    public static int recipe_view_cook_time=0x7f100103;
    public static int recipe_view_ingredients=0x7f100104;
    public static int recipe_view_ingredients_placeholder=0x7f100105;
    public static int recipe_view_install_facebook_app=0x7f100106;
    public static int recipe_view_instructions=0x7f100107;
    public static int recipe_view_instructions_placeholder=0x7f100108;
    public static int recipe_view_login_to_comment=0x7f100109;
    public static int recipe_view_login_to_use_recipe_box=0x7f10010a;
    public static int recipe_view_notes=0x7f10010b;
    public static int recipe_view_nutrition_facts=0x7f10010c;
    public static int recipe_view_please_login=0x7f10010d;
    public static int recipe_view_please_write_comment=0x7f10010e;
    public static int recipe_view_prep_time=0x7f10010f;
    public static int recipe_view_recipe=0x7f100110;
    public static int recipe_view_recipe_added_text=0x7f100111;
    public static int recipe_view_recipe_added_title=0x7f100112;
    public static int recipe_view_recipe_removed_text=0x7f100113;
    public static int recipe_view_recipe_removed_title=0x7f100114;
    public static int recipe_view_remove_from_recipe_box=0x7f100115;
    public static int recipe_view_serves=0x7f100116;
    public static int recipe_view_step_placeholder=0x7f100117;
    public static int recipe_view_unable_to_pin=0x7f100118;
    public static int recipe_view_unable_to_share=0x7f100119;
    public static int recipe_view_unable_to_tweet=0x7f10011a;
    public static int recipe_view_write_a_comment=0x7f10011b;
    public static int register_confirm_password=0x7f10011c;
    public static int register_email=0x7f10011d;
    public static int register_enter_email=0x7f10011e;
    public static int register_enter_password=0x7f10011f;
    public static int register_enter_valid_email=0x7f100120;
    public static int register_failed=0x7f100121;
    public static int register_match_passwords=0x7f100122;
    public static int register_password=0x7f100123;
    public static int register_province=0x7f100124;
    public static int register_retype_password=0x7f100125;
    public static int register_select_province=0x7f100126;
    public static int register_send_newsletter=0x7f100127;
    public static int register_success=0x7f100128;
    public static int register_success_notice=0x7f100129;
    public static int scrambled_0=0x7f10012a;
    public static int scrambled_1=0x7f10012b;
    public static int scrambled_2=0x7f10012c;
    public static int scrambled_3=0x7f10012d;
    public static int scrambled_4=0x7f10012e;
    public static int scrambled_5=0x7f10012f;
    public static int scrambled_6=0x7f100130;
    public static int search=0x7f100131;
    public static int settings_clock_animation=0x7f100136;
    public static int settings_play_sound=0x7f100137;
    public static int settings_select_sound=0x7f100138;
    public static int settings_sound=0x7f100139;
    public static int sound_0=0x7f10013c;
    public static int sound_1=0x7f10013d;
    public static int tab_account=0x7f10013f;
    public static int tab_egg_timer=0x7f100140;
    public static int tab_on_the_farm=0x7f100141;
    public static int tab_recipes=0x7f100142;
    public static int tab_tips=0x7f100143;
    public static int timer_review_eggs_done=0x7f100144;
    public static int timer_review_eggs_done_text=0x7f100145;
    public static int timer_review_pause_timer=0x7f100146;
    public static int timer_review_reset_timer=0x7f100147;
    public static int timer_review_resume_timer=0x7f100148;
    public static int timer_review_start_timer=0x7f100149;
    private string() {}
  }

  public static final class style {
    public static int AppBaseTheme=0x7f11000b;
    public static int AppTheme=0x7f11000c;
    public static int PopupWindowAnimation=0x7f110146;
    public static int Widget_Button_Toggle=0x7f11032f;
    private style() {}
  }

  public static final class styleable {
    public static int[] CirclePageIndicator=new int[] { android.R.attr.orientation, android.R.attr.background, R.attr.centered, R.attr.fillColor, R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor, R.attr.strokeWidth };
    public static int CirclePageIndicator_android_background=1;
    public static int CirclePageIndicator_android_orientation=0;
    public static int CirclePageIndicator_centered=2;
    public static int CirclePageIndicator_fillColor=3;
    public static int CirclePageIndicator_pageColor=4;
    public static int CirclePageIndicator_radius=5;
    public static int CirclePageIndicator_snap=6;
    public static int CirclePageIndicator_strokeColor=7;
    public static int CirclePageIndicator_strokeWidth=8;
    public static int[] TypefaceTextView=new int[] { R.attr.typeface };
    public static int TypefaceTextView_typeface=0;
    public static int[] ViewPagerIndicator=new int[] { R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle };
    public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
    public static int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
    public static int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
    public static int ViewPagerIndicator_vpiTabPageIndicatorStyle=3;
    public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle=4;
    public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
    private styleable() {}
  }

  public static final class xml {
    public static int app_tracker=0x7f130000;
    public static int network_security_config=0x7f130002;
    private xml() {}
  }
}
