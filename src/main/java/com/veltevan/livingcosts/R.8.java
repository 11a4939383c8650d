package com.veltevan.livingcosts;

public final class R {
    public static final class style {
        public static final int activity_bottom_to_up=0x7f080052;
        public static final int activity_theme=0x7f080051;
        public static final int item_view_style_nomal=0x7f08003e;
        public static final int line_gray_style=0x7f080040;
        public static final int line_style=0x7f08003f;
        public static final int line_style_gray_v=0x7f080043;
        public static final int line_style_img=0x7f080041;
        public static final int line_style_v=0x7f080042;
        public static final int text_list_title=0x7f080047;
        public static final int text_button_style=0x7f080048;
        public static final int text_button_style_16=0x7f080049;
        public static final int text_white2gray_button_style_16=0x7f08004a;
        public static final int text_gray2white_button_style_16=0x7f08004b;
        public static final int text_gray2red_button_style_16=0x7f08004c;
        public static final int text_button_black_style=0x7f08004d;
        public static final int text_button_black_style_14=0x7f08004e;
        public static final int text_button_black_style_16=0x7f08004f;
        public static final int text_black_white_style_14=0x7f080050;
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int AlertDialog=0x7f080002;
        public static final int RcTheme=0x7f080003;
        public static final int RcDialog=0x7f080004;
        public static final int RcTheme_ActionBar=0x7f080005;
        public static final int RcTheme_ActionBar_Button=0x7f080006;
        public static final int RcTheme_ActionBar_Title=0x7f080007;
        public static final int RcTheme_ActionBar_Logo=0x7f080008;
        public static final int RcTheme_ActionBar_Back=0x7f080009;
        public static final int RcTheme_Setting=0x7f08000a;
        public static final int RcTheme_Setting_Submit=0x7f08000b;
        public static final int RcTheme_Setting_HighLight=0x7f08000c;
        public static final int RcTheme_Toolbar=0x7f08000d;
        public static final int MyDialog=0x7f080056;
        public static final int MyTopDialog=0x7f080057;
        public static final int MyNoAnimDialog=0x7f080058;
        public static final int mine_text_title_style=0x7f080063;
        public static final int mine_text_right_style=0x7f080064;
        public static final int scan_text_style=0x7f080062;
        public static final int radioButtonTitle=0x7f080061;
        public static final int radioButton=0x7f080060;
        public static final int dialog=0x7f08005b;
        public static final int PopupAnimation=0x7f08005a;
        public static final int CustomProgessBarStyle=0x7f08005c;
        public static final int TopProgessBarStyle=0x7f08005d;
        public static final int LoadProgessBarStyle=0x7f08005e;
        public static final int talk_button_style=0x7f08005f;
        public static final int button_style=0x7f080065;
        public static final int button_red_style=0x7f080066;
        public static final int button_blue_style=0x7f080067;
        public static final int button_tran_style=0x7f080068;
        public static final int AnimTop=0x7f080054;
        public static final int AnimBottom=0x7f080053;
        public static final int AnimFade=0x7f080055;
        public static final int OptionAnimDialog=0x7f080059;
        public static final int txt_blue_btn_style=0x7f080069;
        public static final int txt_red_btn_style=0x7f08006a;
        public static final int top_button_style=0x7f08006b;
        public static final int mid_button_style=0x7f08006c;
        public static final int bot_button_style=0x7f08006d;
        public static final int input_large_box_style=0x7f08006e;
        public static final int input_box_style=0x7f08006f;
        public static final int input_box_multi_style=0x7f080070;
        public static final int text_title=0x7f080071;
        public static final int text_common=0x7f080072;
        public static final int item_arrow_right_style=0x7f08007b;
        public static final int chat_record_time_style=0x7f08007a;
        public static final int item_view_style=0x7f080073;
        public static final int item_top_view_style=0x7f080074;
        public static final int item_mid_view_style=0x7f080075;
        public static final int item_bot_view_style=0x7f080076;
        public static final int item_white_title_style=0x7f080077;
        public static final int label_text_style=0x7f080078;
        public static final int chat_text_style=0x7f080079;
        public static final int Theme_UMDefault=0x7f080088;
        public static final int Theme_UMDialog=0x7f080087;
        public static final int umeng_socialize_shareboard_animation=0x7f080086;
        public static final int umeng_socialize_dialog_animations=0x7f080084;
        public static final int umeng_socialize_dialog_anim_fade=0x7f080085;
        public static final int umeng_socialize_popup_dialog_anim=0x7f080082;
        public static final int umeng_socialize_popup_dialog=0x7f080083;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f08007f;
        public static final int umeng_socialize_action_bar_item_im=0x7f080080;
        public static final int umeng_socialize_action_bar_item_tv=0x7f080081;
        public static final int umeng_socialize_list_item=0x7f08008a;
        public static final int umeng_socialize_divider=0x7f080089;
        public static final int umeng_socialize_edit_padding=0x7f08008b;
        public static final int text_title_button_style=0x7f08007c;
        public static final int text_14sp_blue=0x7f080014;
        public static final int text_14sp_orange=0x7f080013;
        public static final int text_15sp_black=0x7f080012;
        public static final int text_16sp_orange=0x7f080010;
        public static final int text_14sp_red=0x7f08000e;
        public static final int text_16sp_red=0x7f08000f;
        public static final int text_18sp_gray_02=0x7f080035;
        public static final int text_12sp_white=0x7f080027;
        public static final int text_14sp_purple_tran=0x7f080022;
        public static final int text_14sp_purple=0x7f080021;
        public static final int text_11sp_white=0x7f080026;
        public static final int text_18sp_color_purple=0x7f080038;
        public static final int text_10sp_white=0x7f080024;
        public static final int text_9sp_white=0x7f080025;
        public static final int text_16sp_app_blue=0x7f080023;
        public static final int text_14sp_gray_02=0x7f08001f;
        public static final int text_14sp_gray_03=0x7f080020;
        public static final int text_12sp_gray_03=0x7f080017;
        public static final int text_13sp_gray_02=0x7f080018;
        public static final int text_13sp_gray_03=0x7f080019;
        public static final int text_20sp_white=0x7f08003b;
        public static final int text_20sp_orange=0x7f080039;
        public static final int text_18sp_white=0x7f08003a;
        public static final int text_20sp_gray_03=0x7f080033;
        public static final int text_18sp_gray_03=0x7f080030;
        public static final int text_18sp_blue=0x7f080031;
        public static final int text_16sp_gray=0x7f08001e;
        public static final int text_14sp_gray=0x7f08001d;
        public static final int text_16sp_black=0x7f08002f;
        public static final int text_16sp_blue=0x7f08002b;
        public static final int text_16sp_gray_03=0x7f08002c;
        public static final int text_16sp_green=0x7f08002d;
        public static final int text_16sp_white=0x7f08002e;
        public static final int text_14sp_white=0x7f080028;
        public static final int text_18sp_black=0x7f080036;
        public static final int text_14sp_gray_01=0x7f08001c;
        public static final int text_40sp_black=0x7f08003c;
        public static final int text_12sp_gray_01=0x7f080016;
        public static final int text_16sp_gray_01=0x7f080029;
        public static final int text_16sp_gray_02_phone_edit=0x7f080045;
        public static final int text_16sp_gray_02=0x7f08002a;
        public static final int text_12sp_gray_s=0x7f080015;
        public static final int text_12sp_gray_02=0x7f08001a;
        public static final int text_12sp_red=0x7f08001b;
        public static final int text_16sp_gray_02_pwd_edit=0x7f080046;
        public static final int DialogStyle=0x7f08007e;
        public static final int TextAppearance=0x7f08007d;
        public static final int text_14sp_black=0x7f080011;
        public static final int text_16sp_gray_02_edit=0x7f080044;
        public static final int text_18sp_purple=0x7f080037;
        public static final int text_18sp_white_bold=0x7f08003d;
        public static final int text_20sp_gray_01=0x7f080032;
        public static final int text_40sp_red=0x7f080034;
    }
    public static final class styleable {
        public static final int[] TextAppearanceSwitch={
		0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 
		0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 
		0x7f010013
		};
        public static final int[] Switch={
		0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
		0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
		};
        public static final int[] SwitchGroup={
		0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
		};
        public static final int[] ImgListView={
		0x7f010000
		};
        public static final int[] SlipButton={
		0x7f010025, 0x7f010026, 0x7f010027
		};
        public static final int[] CircleProgressBar={
		0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 
		0x7f01001b
		};
        public static final int[] AbstractWheelView={
		0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 
		0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 
		0x7f010052
		};
        public static final int[] WheelVerticalView={
		0x7f010053
		};
        public static final int[] WheelHorizontalView={
		0x7f010054
		};
        public static final int[] TitlePageIndicator={
		0x01010095, 0x01010098, 0x010100d4, 0x7f010032, 
		0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 
		0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 
		0x7f010044, 0x7f010045, 0x7f010046
		};
        public static final int TextAppearanceSwitch_fontFamily=4;
        public static final int[] UnderlinePageIndicator={
		0x010100d4, 0x7f010032, 0x7f010047, 0x7f010048, 
		0x7f010049
		};
        public static final int AbstractWheelView_itemsDimmedAlpha=7;
        public static final int ImgListView_headimage=0;
        public static final int WheelVerticalView_selectionDividerHeight=0;
        public static final int[] AsyncImageView={
		0x7f010023, 0x7f010024
		};
        public static final int[] CirclePageIndicator={
		0x010100c4, 0x010100d4, 0x7f010031, 0x7f010033, 
		0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 
		0x7f010039
		};
        public static final int[] CoverFrameLayout={
		0x7f010028, 0x7f010029, 0x7f01002a
		};
        public static final int[] LinePageIndicator={
		0x010100d4, 0x7f010031, 0x7f010032, 0x7f010033, 
		0x7f010034, 0x7f01003a, 0x7f01003b
		};
        public static final int[] PullLayout={
		0x7f010020, 0x7f010021, 0x7f010022
		};
        public static final int[] PullScrollView={
		0x7f010014, 0x7f010015, 0x7f010016
		};
        public static final int[] ViewPagerIndicator={
		0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 
		0x7f01002f, 0x7f010030
		};
        public static final int AbstractWheelView_isAllVisible=1;
        public static final int AbstractWheelView_isCyclic=8;
        public static final int AbstractWheelView_itemOffsetPercent=2;
        public static final int AbstractWheelView_itemsPadding=3;
        public static final int AbstractWheelView_selectionDivider=6;
        public static final int AbstractWheelView_selectionDividerActiveAlpha=5;
        public static final int AbstractWheelView_selectionDividerDimmedAlpha=4;
        public static final int AbstractWheelView_visibleItems=0;
        public static final int AsyncImageView_defDrawable=1;
        public static final int AsyncImageView_shape=0;
        public static final int CirclePageIndicator_android_background=1;
        public static final int CirclePageIndicator_android_orientation=0;
        public static final int CirclePageIndicator_centered_=2;
        public static final int CirclePageIndicator_fillColor=4;
        public static final int CirclePageIndicator_pageColor=5;
        public static final int CirclePageIndicator_radius_=6;
        public static final int CirclePageIndicator_snap=7;
        public static final int CirclePageIndicator_strokeColor=8;
        public static final int CirclePageIndicator_strokeWidth_=3;
        public static final int CircleProgressBar_Inside_Interval=4;
        public static final int CircleProgressBar_Paint_Color=3;
        public static final int CircleProgressBar_Paint_Width=2;
        public static final int CircleProgressBar_fill=1;
        public static final int CircleProgressBar_max=0;
        public static final int CoverFrameLayout_coverView=0;
        public static final int CoverFrameLayout_triggerLimit=2;
        public static final int CoverFrameLayout_triggerView=1;
        public static final int LinePageIndicator_android_background=0;
        public static final int LinePageIndicator_centered_=1;
        public static final int LinePageIndicator_gapWidth=6;
        public static final int LinePageIndicator_lineWidth=5;
        public static final int LinePageIndicator_selectedColor_=2;
        public static final int LinePageIndicator_strokeWidth_=3;
        public static final int LinePageIndicator_unselectedColor_=4;
        public static final int PullLayout_hold_adjust_type=2;
        public static final int PullLayout_pull_limit=0;
        public static final int PullLayout_support_over=1;
        public static final int PullScrollView_header=0;
        public static final int PullScrollView_headerHeight=1;
        public static final int PullScrollView_headerVisibleHeight=2;
        public static final int SlipButton_slipButtonBG=0;
        public static final int SlipButton_slipButtonOff=1;
        public static final int SlipButton_slipButtonOn=2;
        public static final int SwitchGroup_orientation=0;
        public static final int SwitchGroup_pinned_item=2;
        public static final int SwitchGroup_pinned_item_array=3;
        public static final int SwitchGroup_pinned_view=1;
        public static final int Switch_switchMinWidth=6;
        public static final int Switch_switchPadding=7;
        public static final int Switch_switchTextAppearance=5;
        public static final int Switch_textOff=3;
        public static final int Switch_textOn=2;
        public static final int Switch_thumb=0;
        public static final int Switch_thumbTextPadding=4;
        public static final int Switch_track=1;
        public static final int TextAppearanceSwitch_textAllCaps=8;
        public static final int TextAppearanceSwitch_textColor=0;
        public static final int TextAppearanceSwitch_textColorHighlight=5;
        public static final int TextAppearanceSwitch_textColorHint=6;
        public static final int TextAppearanceSwitch_textColorLink=7;
        public static final int TextAppearanceSwitch_textSize=1;
        public static final int TextAppearanceSwitch_textStyle=2;
        public static final int TextAppearanceSwitch_typeface=3;
        public static final int TitlePageIndicator_android_background=2;
        public static final int TitlePageIndicator_android_textColor=1;
        public static final int TitlePageIndicator_android_textSize=0;
        public static final int TitlePageIndicator_clipPadding=4;
        public static final int TitlePageIndicator_footerColor=5;
        public static final int TitlePageIndicator_footerIndicatorHeight=8;
        public static final int TitlePageIndicator_footerIndicatorStyle=7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
        public static final int TitlePageIndicator_footerLineHeight=6;
        public static final int TitlePageIndicator_footerPadding=10;
        public static final int TitlePageIndicator_linePosition=11;
        public static final int TitlePageIndicator_selectedBold=12;
        public static final int TitlePageIndicator_selectedColor_=3;
        public static final int TitlePageIndicator_titlePadding=13;
        public static final int TitlePageIndicator_topPadding=14;
        public static final int UnderlinePageIndicator_android_background=0;
        public static final int UnderlinePageIndicator_fadeDelay=3;
        public static final int UnderlinePageIndicator_fadeLength=4;
        public static final int UnderlinePageIndicator_fades=2;
        public static final int UnderlinePageIndicator_selectedColor_=1;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
        public static final int WheelHorizontalView_selectionDividerWidth=0;
	}
}
