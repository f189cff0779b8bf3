package com.lorranex.battleship;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class drawable {
        public static final int bomb=0x7f020000;
        public static final int bombb=0x7f020001;
        public static final int bombbb=0x7f020002;
        public static final int bombbbb=0x7f020003;
        public static final int fillbar3=0x7f020004;
        public static final int firebutton=0x7f020005;
        public static final int for_all=0x7f020006;
        public static final int new_game_iron=0x7f020007;
        public static final int ocean=0x7f020008;
        public static final int ok_iron2=0x7f020009;
        public static final int pirates=0x7f02000a;
        public static final int plate_iron=0x7f02000b;
        public static final int rotate=0x7f02000c;
        public static final int ship1=0x7f02000d;
        public static final int ship1d_=0x7f02000e;
        public static final int ship1dr_=0x7f02000f;
        public static final int ship1r=0x7f020010;
        public static final int ship2=0x7f020011;
        public static final int ship2d_=0x7f020012;
        public static final int ship2dr_=0x7f020013;
        public static final int ship2r=0x7f020014;
        public static final int shippp=0x7f020015;
        public static final int shipppd_=0x7f020016;
        public static final int shipppdr_=0x7f020017;
        public static final int shipppr=0x7f020018;
        public static final int switch_iron2=0x7f020019;
        public static final int target=0x7f02001a;
        public static final int weel_iron=0x7f02001b;
    }
    public static final class id {
        public static final int FrameLayout=0x7f0a0004;
        public static final int ListImageView01=0x7f0a0000;
        public static final int ListTextView01=0x7f0a0001;
        public static final int ListTextView02=0x7f0a0002;
        public static final int RelativeLayout01=0x7f0a000b;
        public static final int ad=0x7f0a0003;
        public static final int ad1=0x7f0a000c;
        public static final int ad2=0x7f0a000d;
        public static final int ad3=0x7f0a000e;
        public static final int ad4=0x7f0a000f;
        public static final int cancel=0x7f0a0009;
        public static final int group01=0x7f0a0010;
        public static final int layout_root=0x7f0a0005;
        public static final int newgame_menu=0x7f0a0011;
        public static final int playername_text=0x7f0a0008;
        public static final int save=0x7f0a000a;
        public static final int settings=0x7f0a0012;
        public static final int text2=0x7f0a0007;
        public static final int time_text=0x7f0a0006;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int cancel=0x7f080012;
        public static final int difficulty=0x7f080017;
        public static final int droid_win=0x7f080008;
        public static final int easy=0x7f080018;
        public static final int enable_animation=0x7f080013;
        public static final int enable_extended_weapons=0x7f080016;
        public static final int enable_sound=0x7f080014;
        public static final int enable_vibration=0x7f080015;
        public static final int eraze_records=0x7f08000e;
        public static final int expert=0x7f08001a;
        public static final int first_selectship_then_rotate=0x7f080003;
        public static final int game_scores=0x7f08000f;
        public static final int hello=0x7f080000;
        public static final int hit=0x7f080005;
        public static final int medium=0x7f080019;
        public static final int miss=0x7f080006;
        public static final int name=0x7f080011;
        public static final int need_to_fix_overlapped_ships=0x7f080002;
        public static final int new_game=0x7f080009;
        public static final int other_apps=0x7f08000d;
        public static final int please_visit_my_sponsors=0x7f08000b;
        public static final int save_score=0x7f080010;
        public static final int settings=0x7f08000c;
        public static final int shoot=0x7f080004;
        public static final int sponsers=0x7f08000a;
        public static final int you_win=0x7f080007;
    }
    public static final class array {
        public static final int difficultyArray=0x7f060000;
        public static final int difficultyValues=0x7f060001;
    }
    public static final class menu {
        public static final int menu=0x7f090000;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_testing = 0;
        public static final int com_admob_android_ads_AdView_textColor = 2;
    }
    public static final class raw {
        public static final int cannon=0x7f050000;
        public static final int click=0x7f050001;
        public static final int expload=0x7f050002;
        public static final int fire=0x7f050003;
        public static final int localboom=0x7f050004;
        public static final int rocket=0x7f050005;
        public static final int ship=0x7f050006;
        public static final int shoot=0x7f050007;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
    public static final class layout {
        public static final int list_row=0x7f030000;
        public static final int list_row_layout=0x7f030001;
        public static final int main=0x7f030002;
        public static final int score_dialog=0x7f030003;
        public static final int sponsers_dialog=0x7f030004;
    }
    public static final class color {
        public static final int background=0x7f070000;
        public static final int puzzle_background=0x7f070001;
        public static final int puzzle_dark=0x7f070004;
        public static final int puzzle_foreground=0x7f070005;
        public static final int puzzle_hilite=0x7f070002;
        public static final int puzzle_hint_0=0x7f070006;
        public static final int puzzle_hint_1=0x7f070007;
        public static final int puzzle_hint_2=0x7f070008;
        public static final int puzzle_light=0x7f070003;
        public static final int puzzle_selected=0x7f070009;
    }
}
