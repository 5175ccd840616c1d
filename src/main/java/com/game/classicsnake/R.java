package com.game.classicsnake;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent_blue = 2131034137;
        public static int accent_cyan = 2131034138;
        public static int accent_pink = 2131034141;
        public static int accent_violet = 2131034142;
        public static int attack_cyan = 2131034145;
        public static int attack_deep = 2131034146;
        public static int bg_card = 2131034151;
        public static int bg_dark = 2131034152;
        public static int bg_grid = 2131034153;
        public static int border_color = 2131034154;
        public static int food_color = 2131034213;
        public static int gold_trophy = 2131034216;
        public static int snake_body = 2131034886;
        public static int snake_head = 2131034887;
        public static int text_dark = 2131034894;
        public static int text_muted = 2131034895;
        public static int text_primary = 2131034896;
        public static int wood_warn = 2131034899;
        public static int wood_warn_bright = 2131034900;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_chip = 2131165305;
        public static int bg_chip_ghost = 2131165306;
        public static int bg_drawer_right = 2131165307;
        public static int bg_fire_button = 2131165308;
        public static int bg_fire_halo = 2131165309;
        public static int bg_gradient = 2131165310;
        public static int bg_halo = 2131165311;
        public static int bg_home_gradient = 2131165312;
        public static int bg_input = 2131165313;
        public static int bg_main_ball = 2131165314;
        public static int bg_panel = 2131165315;
        public static int bg_pill_glass = 2131165316;
        public static int bg_ring_glow = 2131165317;
        public static int bg_ring_soft = 2131165318;
        public static int bg_shine = 2131165319;
        public static int circle_amber = 2131165328;
        public static int circle_cyan = 2131165329;
        public static int circle_pink = 2131165330;
        public static int circle_violet = 2131165331;
    }

    public static final class id {
        private id() {}

        public static int arenaView = 2131230801;
        public static int boardRoot = 2131230814;
        public static int bossBar = 2131230815;
        public static int btnBack = 2131230821;
        public static int btnBoardBack = 2131230822;
        public static int btnClearHighScore = 2131230823;
        public static int btnDrawerClose = 2131230824;
        public static int btnDuoBack = 2131230825;
        public static int btnFire = 2131230826;
        public static int btnGoalHome = 2131230827;
        public static int btnGoalNext = 2131230828;
        public static int btnKnifeBack = 2131230829;
        public static int btnKnifeHome = 2131230830;
        public static int btnKnifeRetry = 2131230831;
        public static int btnLevelBack = 2131230832;
        public static int btnLoginBack = 2131230833;
        public static int btnMoreClose = 2131230834;
        public static int btnOverHome = 2131230835;
        public static int btnOverRetry = 2131230836;
        public static int btnPadNext = 2131230837;
        public static int btnPadPrev = 2131230838;
        public static int btnPanelClose = 2131230839;
        public static int btnPause = 2131230840;
        public static int btnPauseHome = 2131230841;
        public static int btnPauseRestart = 2131230842;
        public static int btnResume = 2131230843;
        public static int btnSettingsBack = 2131230844;
        public static int btnShopBack = 2131230845;
        public static int btnSignBack = 2131230846;
        public static int btnTeamBack = 2131230847;
        public static int btnToggleProfile = 2131230848;
        public static int btnWorldSend = 2131230849;
        public static int bubbleBg = 2131230850;
        public static int cardClassic = 2131230855;
        public static int cardDuo = 2131230856;
        public static int cardDuoRoom = 2131230857;
        public static int cardDuoStart = 2131230858;
        public static int cardGoal = 2131230859;
        public static int cardOver = 2131230860;
        public static int cardPadStyle = 2131230861;
        public static int cardQuest = 2131230862;
        public static int cardReady = 2131230863;
        public static int cardTime = 2131230864;
        public static int cellBest = 2131230866;
        public static int cellCenter = 2131230867;
        public static int contentMain = 2131230891;
        public static int divStatA = 2131230923;
        public static int divStatB = 2131230924;
        public static int duoRoot = 2131230934;
        public static int etLoginName = 2131230948;
        public static int etLoginSign = 2131230949;
        public static int etWorldChat = 2131230950;
        public static int fireHalo = 2131230959;
        public static int friendDrawer = 2131230970;
        public static int friendDrawerContent = 2131230971;
        public static int friendScrim = 2131230972;
        public static int fxWave = 2131230975;
        public static int gameContent = 2131230976;
        public static int gridLevels = 2131230982;
        public static int homeBoardScroll = 2131230991;
        public static int homeLocateMe = 2131230992;
        public static int homeTabClassic = 2131230993;
        public static int homeTabEndless = 2131230994;
        public static int insets_base_padding = 2131231007;
        public static int joystick = 2131231012;
        public static int knifeRoot = 2131231015;
        public static int knifeView = 2131231016;
        public static int levelRoot = 2131231022;
        public static int llBoardRows = 2131231028;
        public static int llFriendRows = 2131231029;
        public static int llHomeBoard = 2131231030;
        public static int llKnifeResult = 2131231031;
        public static int llLoginAvatars = 2131231032;
        public static int llMoreRows = 2131231033;
        public static int llPanelBody = 2131231034;
        public static int llPanelFooter = 2131231035;
        public static int llProfileCard = 2131231036;
        public static int llShopRows = 2131231037;
        public static int llSignWeek = 2131231038;
        public static int llTeamRows = 2131231039;
        public static int llWorldChat = 2131231040;
        public static int llWorldInput = 2131231041;
        public static int loginRoot = 2131231042;
        public static int moreDrawer = 2131231078;
        public static int moreDrawerContent = 2131231079;
        public static int moreScrim = 2131231080;
        public static int overlayFx = 2131231143;
        public static int overlayGameOver = 2131231144;
        public static int overlayGoal = 2131231145;
        public static int overlayPause = 2131231146;
        public static int overlayReady = 2131231147;
        public static int padPreviewBox = 2131231150;
        public static int panelContent = 2131231151;
        public static int panelDrawer = 2131231152;
        public static int panelScrim = 2131231153;
        public static int panelTitle = 2131231154;
        public static int pbarGoal = 2131231163;
        public static int profileCardScroll = 2131231170;
        public static int settingsRoot = 2131231207;
        public static int shopRoot = 2131231210;
        public static int signRoot = 2131231215;
        public static int skillZone = 2131231217;
        public static int snakeView = 2131231223;
        public static int switchSfx = 2131231250;
        public static int switchVibrate = 2131231251;
        public static int teamRoot = 2131231266;
        public static int tvBest = 2131231299;
        public static int tvBestLabel = 2131231300;
        public static int tvBoardEntry = 2131231301;
        public static int tvBoardMetric = 2131231302;
        public static int tvBoardMy = 2131231303;
        public static int tvBossCaption = 2131231304;
        public static int tvCenterCaption = 2131231305;
        public static int tvCenterStat = 2131231306;
        public static int tvClassicBest = 2131231307;
        public static int tvDuoProgress = 2131231308;
        public static int tvDuoReset = 2131231309;
        public static int tvDuoStage = 2131231310;
        public static int tvEmblemChar = 2131231311;
        public static int tvFriendCount = 2131231312;
        public static int tvGoalDetail = 2131231313;
        public static int tvGoalStars = 2131231314;
        public static int tvGoalTitle = 2131231315;
        public static int tvKnifeCount = 2131231316;
        public static int tvKnifeDetail = 2131231317;
        public static int tvKnifeKills = 2131231318;
        public static int tvKnifeReward = 2131231319;
        public static int tvKnifeScore = 2131231320;
        public static int tvLevelSummary = 2131231321;
        public static int tvLoginPreview = 2131231322;
        public static int tvLoginSave = 2131231323;
        public static int tvModeTitle = 2131231324;
        public static int tvMoreEntry = 2131231325;
        public static int tvOverDetail = 2131231326;
        public static int tvOverTitle = 2131231327;
        public static int tvPadName = 2131231328;
        public static int tvPadTagline = 2131231329;
        public static int tvPauseScore = 2131231330;
        public static int tvQuestProgress = 2131231331;
        public static int tvReadyTitle = 2131231332;
        public static int tvRecordsSummary = 2131231333;
        public static int tvScore = 2131231334;
        public static int tvShopCoins = 2131231335;
        public static int tvSignBtn = 2131231336;
        public static int tvSignCoins = 2131231337;
        public static int tvSignDate = 2131231338;
        public static int tvSignHint = 2131231339;
        public static int tvSignState = 2131231340;
        public static int tvSignStreak = 2131231341;
        public static int tvTabClassic = 2131231342;
        public static int tvTabDuo = 2131231343;
        public static int tvTabEndless = 2131231344;
        public static int tvTabQuest = 2131231345;
        public static int tvTeamLevel = 2131231346;
        public static int tvTeamMotto = 2131231347;
        public static int tvTeamName = 2131231348;
        public static int tvTeamTotal = 2131231349;
        public static int tvTimeBest = 2131231350;
        public static int tvWorldTitle = 2131231351;
        public static int woodTip = 2131231370;
        public static int worldChatScroll = 2131231371;
    }

    public static final class layout {
        private layout() {}

        public static int activity_duo_lobby = 2131427356;
        public static int activity_endless = 2131427357;
        public static int activity_game = 2131427358;
        public static int activity_knife = 2131427359;
        public static int activity_leaderboard = 2131427360;
        public static int activity_level_select = 2131427361;
        public static int activity_login = 2131427362;
        public static int activity_main = 2131427363;
        public static int activity_settings = 2131427364;
        public static int activity_shop = 2131427365;
        public static int activity_sign = 2131427366;
        public static int activity_team = 2131427367;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int control_buttons = 2131689519;
        public static int control_swipe = 2131689520;
        public static int difficulty_easy = 2131689521;
        public static int difficulty_hard = 2131689522;
        public static int difficulty_medium = 2131689523;
        public static int game_over = 2131689529;
        public static int high_score = 2131689531;
        public static int new_record = 2131689634;
        public static int pause = 2131689640;
        public static int quit = 2131689641;
        public static int restart = 2131689642;
        public static int resume = 2131689643;
        public static int score = 2131689644;
        public static int start_game = 2131689651;
    }

    public static final class style {
        private style() {}

        public static int Theme_ClassicSnake = 2131755553;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131886080;
    }
}
