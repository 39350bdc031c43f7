package com.bririvel.buzzvpn;

/** Application-specific resources. */
public final class R {
  private R() {}

  /** Color resources. */
  public static final class color {
    private color() {}

    public static int black = 2131034145;

    public static int default_black = 2131034173;

    public static int default_purple = 2131034174;

    public static int default_red = 2131034175;

    public static int gray = 2131034232;

    public static int ping_green = 2131034888;

    public static int ping_orange = 2131034889;

    public static int ping_red = 2131034890;

    public static int ping_yellow = 2131034891;

    public static int purple_200 = 2131034900;

    public static int purple_500 = 2131034901;

    public static int purple_700 = 2131034902;

    public static int teal_200 = 2131034915;

    public static int teal_700 = 2131034916;

    public static int toolbar_red = 2131034917;

    public static int white = 2131034920;
  }

  /** Drawable resources. */
  public static final class drawable {
    private drawable() {}

    public static int about = 2131165305;

    public static int about_ic = 2131165306;

    public static int accept_btn_bg = 2131165307;

    public static int ads_ic = 2131165311;

    public static int appicon = 2131165312;

    public static int arrow_card = 2131165313;

    public static int arrow_up = 2131165314;

    public static int author_ic = 2131165315;

    public static int bar = 2131165318;

    public static int blank_bg = 2131165319;

    public static int btn_bg = 2131165320;

    public static int btn_connected = 2131165325;

    public static int btn_connecting = 2131165326;

    public static int btn_disconnected = 2131165327;

    public static int check_ic = 2131165332;

    public static int crown_ic = 2131165352;

    public static int crown_icon = 2131165353;

    public static int custom_pgbar_bg = 2131165354;

    public static int dev_ic = 2131165360;

    public static int dot_ic = 2131165361;

    public static int download_icon = 2131165362;

    public static int free_ic = 2131165363;

    public static int funnel = 2131165364;

    public static int home_bg = 2131165369;

    public static int ic_alert = 2131165370;

    public static int ic_launcher_background = 2131165375;

    public static int ic_launcher_foreground = 2131165376;

    public static int mail_ic = 2131165396;

    public static int premium_bg = 2131165459;

    public static int round_button = 2131165460;

    public static int roundtop_shape = 2131165461;

    public static int share = 2131165462;

    public static int shield = 2131165463;

    public static int speed_test = 2131165464;

    public static int speed_test_ic = 2131165465;

    public static int splash_logo = 2131165466;

    public static int splittunnel = 2131165467;

    public static int svg_download_upload = 2131165468;

    public static int thumb = 2131165470;

    public static int track = 2131165473;

    public static int transfer = 2131165474;

    public static int uk = 2131165475;

    public static int v2ray_ic = 2131165476;

    public static int web_ic = 2131165477;
  }

  /** Font resources. */
  public static final class font {
    private font() {}

    public static int poppins_bold = 2131230720;

    public static int poppins_medium = 2131230721;

    public static int poppins_semibold = 2131230722;
  }

  /** ID resources. */
  public static final class id {
    private id() {}

    public static int SplashPG = 2131296268;

    public static int about_icon = 2131296271;

    public static int activity_main = 2131296328;

    public static int animationView = 2131296340;

    public static int appIcon = 2131296343;

    public static int appName = 2131296344;

    public static int arrowdown = 2131296346;

    public static int arrowup = 2131296347;

    public static int author_icon = 2131296350;

    public static int btnAccept = 2131296374;

    public static int btnBack = 2131296375;

    public static int btnCancel = 2131296376;

    public static int btnConnect = 2131296377;

    public static int btnConnecting = 2131296378;

    public static int btnDeselectAll = 2131296379;

    public static int btnDialogCancel = 2131296380;

    public static int btnDialogDisconnect = 2131296381;

    public static int btnDisconnect = 2131296382;

    public static int btnRetry = 2131296383;

    public static int btnSelectAll = 2131296384;

    public static int btnSubscribe = 2131296385;

    public static int cardServers = 2131296390;

    public static int centre = 2131296397;

    public static int dcTitle = 2131296430;

    public static int dev_icon = 2131296442;

    public static int dialog_message = 2131296444;

    public static int dialog_title = 2131296445;

    public static int disconnect_native = 2131296453;

    public static int download_ic = 2131296455;

    public static int drawer_about = 2131296464;

    public static int drawer_contact_us = 2131296465;

    public static int drawer_privacypolicy = 2131296466;

    public static int drawer_share = 2131296467;

    public static int drawer_speedTest = 2131296468;

    public static int drawer_tunnel = 2131296469;

    public static int drawerlayout = 2131296470;

    public static int email_icon = 2131296479;

    public static int flagImage = 2131296500;

    public static int freeRV = 2131296505;

    public static int home_banner = 2131296522;

    public static int home_flag_image = 2131296523;

    public static int home_native_template = 2131296524;

    public static int home_server_name = 2131296525;

    public static int imageView = 2131296535;

    public static int imgPing = 2131296536;

    public static int imgPremium = 2131296537;

    public static int imgShowAds = 2131296538;

    public static int imgSplash = 2131296539;

    public static int imgserverType = 2131296540;

    public static int iv_speed_bar = 2131296549;

    public static int line1 = 2131296558;

    public static int llAboutBanner = 2131296563;

    public static int llPPBanner = 2131296564;

    public static int llServersBanner = 2131296565;

    public static int ll_speeds = 2131296566;

    public static int lottieAnim = 2131296567;

    public static int mainRL = 2131296570;

    public static int myToolbar = 2131296631;

    public static int nav_view = 2131296633;

    public static int noInternetTitle = 2131296644;

    public static int package1RB = 2131296676;

    public static int package2RB = 2131296677;

    public static int package3RB = 2131296678;

    public static int packageName = 2131296679;

    public static int paidRV = 2131296681;

    public static int pingLayout = 2131296693;

    public static int serverLayout = 2131296739;

    public static int serverRefreshLayout = 2131296740;

    public static int splitRecyclerView = 2131296760;

    public static int startButton = 2131296771;

    public static int switchBtn = 2131296782;

    public static int tb = 2131296797;

    public static int tbLayout = 2131296798;

    public static int telegram_layout = 2131296799;

    public static int toolbar_title = 2131296821;

    public static int tunnelBanner = 2131296833;

    public static int tv_download_speed = 2131296834;

    public static int tv_ping = 2131296835;

    public static int tv_server = 2131296836;

    public static int tv_speed = 2131296837;

    public static int tv_upload_speed = 2131296838;

    public static int txtAbout = 2131296839;

    public static int txtAboutUS = 2131296840;

    public static int txtAuthor = 2131296841;

    public static int txtAuthorName = 2131296842;

    public static int txtConnectionTime = 2131296843;

    public static int txtCoreVersion = 2131296844;

    public static int txtDeveloper = 2131296845;

    public static int txtDeveloperName = 2131296846;

    public static int txtDownloadSpeed = 2131296847;

    public static int txtEmail = 2131296848;

    public static int txtEmailAddress = 2131296849;

    public static int txtFeatureProxyApps = 2131296850;

    public static int txtFeatureSpeedTest = 2131296851;

    public static int txtNameSplash = 2131296852;

    public static int txtPackage1MonthlyPrice = 2131296853;

    public static int txtPackage1Name = 2131296854;

    public static int txtPackage1TotalPrice = 2131296855;

    public static int txtPackage2MonthlyPrice = 2131296856;

    public static int txtPackage2Name = 2131296857;

    public static int txtPackage2TotalPrice = 2131296858;

    public static int txtPackage3MonthlyPrice = 2131296859;

    public static int txtPackage3Name = 2131296860;

    public static int txtPackage3TotalPrice = 2131296861;

    public static int txtPaidServerCount = 2131296862;

    public static int txtPing = 2131296863;

    public static int txtPrivacyPolicy = 2131296864;

    public static int txtProtocol = 2131296865;

    public static int txtStatus = 2131296866;

    public static int txtTitlePP = 2131296867;

    public static int txtUploadSpeed = 2131296868;

    public static int txtVersion = 2131296869;

    public static int txtVersionName = 2131296870;

    public static int txtWebsite = 2131296871;

    public static int txtWebsiteAddress = 2131296872;

    public static int txtserverName = 2131296873;

    public static int verticalLine1 = 2131296879;

    public static int verticalLine2 = 2131296880;

    public static int verticalLine3 = 2131296881;

    public static int verticalLine4 = 2131296882;

    public static int verticalLine5 = 2131296883;

    public static int web_icon = 2131296893;

    public static int whatsapp_layout = 2131296895;
  }

  /** Layout resources. */
  public static final class layout {
    private layout() {}

    public static int activity_about = 2131492892;

    public static int activity_main = 2131492893;

    public static int activity_privacy_policy = 2131492894;

    public static int activity_servers = 2131492895;

    public static int activity_speed_test = 2131492896;

    public static int activity_splash = 2131492897;

    public static int activity_split_tunneling = 2131492898;

    public static int activity_subscription = 2131492899;

    public static int app_bar_main = 2131492901;

    public static int app_toolbar = 2131492902;

    public static int connection_loading = 2131492905;

    public static int custom_dialog = 2131492906;

    public static int disconnect_dialog = 2131492922;

    public static int header_layout = 2131492925;

    public static int item_app = 2131492926;

    public static int nointernet_dialog = 2131492978;

    public static int servers_item = 2131492989;
  }

  /** Menu resources. */
  public static final class menu {
    private menu() {}

    public static int drawer_menu = 2131623936;
  }

  /** Mipmap resources. */
  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  /** Raw resources. */
  public static final class raw {
    private raw() {}

    public static int connecting_anim = 2131820546;

    public static int loadinganim = 2131820548;

    public static int map_anim = 2131820549;

    public static int premium_anim = 2131820550;

    public static int secured_anim = 2131820551;
  }

  /** String resources. */
  public static final class string {
    private string() {}

    public static int app_name = 2131886108;

    public static int autoConnect = 2131886110;

    public static int begin_test = 2131886111;

    public static int close = 2131886122;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886123;

    public static int connection_ping = 2131886142;

    public static int dev_phone = 2131886144;

    public static int developer = 2131886145;

    public static int gcm_defaultSenderId = 2131886155;

    public static int google_api_key = 2131886156;

    public static int google_app_id = 2131886157;

    public static int google_crash_reporting_api_key = 2131886158;

    public static int google_storage_bucket = 2131886159;

    public static int lbl1month = 2131886163;

    public static int lbl1year = 2131886164;

    public static int lbl6month = 2131886165;

    public static int lbl_connected = 2131886166;

    public static int lbl_connecting = 2131886167;

    public static int lbl_disconnected = 2131886168;

    public static int lbl_download = 2131886169;

    public static int lbl_feature4 = 2131886170;

    public static int lbl_feature5 = 2131886171;

    public static int lbl_ip = 2131886172;

    public static int lbl_nointernet_message = 2131886173;

    public static int lbl_nointernet_retrybtn_text = 2131886174;

    public static int lbl_nointernet_titiel = 2131886175;

    public static int lbl_start_subscription = 2131886176;

    public static int lbl_upload = 2131886177;

    public static int lblfeature1 = 2131886178;

    public static int lblfeature2 = 2131886179;

    public static int lblfeature3 = 2131886180;

    public static int lblsubstitle = 2131886181;

    public static int lblsubtitle = 2131886182;

    public static int message_dev = 2131886221;

    public static int open = 2131886297;

    public static int pFWrrZaiSl = 2131886298;

    public static int package1_monthly_price = 2131886299;

    public static int package1_total_price = 2131886300;

    public static int project_id = 2131886306;

    public static int restart_test = 2131886307;

    public static int speedtest_url = 2131886329;

    public static int splittunneling = 2131886321;

    public static int stop_test = 2131886323;

    public static int wp_api = 2131886325;

    public static int wp_text = 2131886326;

    public static int wp_web = 2131886327;

    public static int y9TghyHtM = 2131886328;
  }

  /** Style resources. */
  public static final class style {
    private style() {}

    public static int Base_Theme_BuzzVPN = 2131951705;

    public static int Theme_BuzzVPN = 2131952162;
  }

  /** Xml resources. */
  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082690;

    public static int network_security_config = 2132082694;
  }
}
