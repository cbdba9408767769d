package ru.ixravik.banknotesrf;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int maxLinesCount = 2130771992;
        public static int maxTextSize = 2130771993;
        public static int minTextSize = 2130771994;
        public static int widthPercent = 2130771998;

        private attr() {
        }
    }

    public static final class drawable {
        public static int custom_button_dark = 2130968595;
        public static int custom_button_in_list_dark = 2130968596;
        public static int custom_button_in_list_light = 2130968597;
        public static int custom_button_light = 2130968598;
        public static int unity_static_splash = 2130968613;

        private drawable() {
        }
    }

    public static final class id {
        public static int BanknoteNominalTextView = 2131034112;
        public static int BanknoteNominalTextViewBg = 2131034113;
        public static int autoStartSettingSwitch = 2131034124;
        public static int back_to_recognize_button = 2131034125;
        public static int back_to_recognize_button_from_banknote_info = 2131034126;
        public static int banknoteInfoButton = 2131034127;
        public static int banknoteLabelBackgroundSettingSwitch = 2131034128;
        public static int banknoteLabelSettingSwitch = 2131034129;
        public static int banknote_info_tv = 2131034130;
        public static int bnk1000InfoButton = 2131034132;
        public static int bnk1000_1997InfoButton = 2131034133;
        public static int bnk1000_2025InfoButton = 2131034134;
        public static int bnk100InfoButton = 2131034135;
        public static int bnk100_1997InfoButton = 2131034136;
        public static int bnk100_2014InfoButton = 2131034137;
        public static int bnk100_2015InfoButton = 2131034138;
        public static int bnk100_2018InfoButton = 2131034139;
        public static int bnk100_2022InfoButton = 2131034140;
        public static int bnk10InfoButton = 2131034141;
        public static int bnk2000InfoButton = 2131034142;
        public static int bnk200InfoButton = 2131034143;
        public static int bnk5000InfoButton = 2131034144;
        public static int bnk5000_1997InfoButton = 2131034145;
        public static int bnk5000_2023InfoButton = 2131034146;
        public static int bnk500InfoButton = 2131034147;
        public static int bnk50InfoButton = 2131034148;
        public static int bnk5InfoButton = 2131034149;
        public static int bnkCommemorativeInfoButton = 2131034150;
        public static int bnkNotFoundWarningSwitch = 2131034151;
        public static int darkModeSettingSwitch = 2131034160;
        public static int fl_forUnity = 2131034165;
        public static int instructionButton = 2131034171;
        public static int license_agreement_link_text_view = 2131034174;
        public static int settingsButton = 2131034186;
        public static int startRecognizeButton = 2131034189;
        public static int tickSoundsSettingSwitch = 2131034195;
        public static int unityMainActivityLayout = 2131034199;
        public static int vibrationSettingSwitch = 2131034200;

        private id() {
        }
    }

    public static final class layout {
        public static int accessibility_banknote_info_layout = 2131165184;
        public static int accessibility_banknotes_1000_list_layout = 2131165185;
        public static int accessibility_banknotes_100_list_layout = 2131165186;
        public static int accessibility_banknotes_5000_list_layout = 2131165187;
        public static int accessibility_banknotes_commemorative_list_layout = 2131165188;
        public static int accessibility_banknotes_list_layout = 2131165189;
        public static int accessibility_instruction_layout = 2131165190;
        public static int accessibility_recognition_layout = 2131165191;
        public static int accessibility_settings_layout = 2131165192;
        public static int custom_unity_layout = 2131165193;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131230720;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int tick = 2131296256;

        private raw() {
        }
    }

    public static final class string {
        public static int AutoStartLabel = 2131361792;
        public static int BanknoteLabelBackgroundSettingLabel = 2131361793;
        public static int BanknoteLabelSettingLabel = 2131361794;
        public static int BnkNotFoundWarningLabel = 2131361795;
        public static int DarkModeSettingLabel = 2131361796;
        public static int TickSoundsLabel = 2131361797;
        public static int VibrationLabel = 2131361798;
        public static int app_name = 2131361799;
        public static int banknote_info_page_name = 2131361800;
        public static int bnkNotFound = 2131361801;
        public static int bnk_10 = 2131361802;
        public static int bnk_100 = 2131361803;
        public static int bnk_1000 = 2131361804;
        public static int bnk_1000_1997 = 2131361805;
        public static int bnk_1000_1997_description = 2131361806;
        public static int bnk_1000_2025 = 2131361807;
        public static int bnk_1000_2025_description = 2131361808;
        public static int bnk_1000_vibration = 2131361809;
        public static int bnk_100_1997 = 2131361810;
        public static int bnk_100_1997_description = 2131361811;
        public static int bnk_100_2014 = 2131361812;
        public static int bnk_100_2014_description = 2131361813;
        public static int bnk_100_2015 = 2131361814;
        public static int bnk_100_2015_description = 2131361815;
        public static int bnk_100_2018 = 2131361816;
        public static int bnk_100_2018_description = 2131361817;
        public static int bnk_100_2022 = 2131361818;
        public static int bnk_100_2022_description = 2131361819;
        public static int bnk_100_vibration = 2131361820;
        public static int bnk_10_description = 2131361821;
        public static int bnk_10_vibration = 2131361822;
        public static int bnk_200 = 2131361823;
        public static int bnk_2000 = 2131361824;
        public static int bnk_2000_description = 2131361825;
        public static int bnk_2000_vibration = 2131361826;
        public static int bnk_200_description = 2131361827;
        public static int bnk_200_vibration = 2131361828;
        public static int bnk_5 = 2131361829;
        public static int bnk_50 = 2131361830;
        public static int bnk_500 = 2131361831;
        public static int bnk_5000 = 2131361832;
        public static int bnk_5000_1997 = 2131361833;
        public static int bnk_5000_1997_description = 2131361834;
        public static int bnk_5000_2023 = 2131361835;
        public static int bnk_5000_2023_description = 2131361836;
        public static int bnk_5000_vibration = 2131361837;
        public static int bnk_500_description = 2131361838;
        public static int bnk_500_vibration = 2131361839;
        public static int bnk_50_description = 2131361840;
        public static int bnk_50_vibration = 2131361841;
        public static int bnk_5_description = 2131361842;
        public static int bnk_commemorative = 2131361843;
        public static int camera = 2131361844;
        public static int camera_permission_get_permission = 2131361845;
        public static int camera_permission_open_settings = 2131361846;
        public static int get_camera_permission = 2131361869;
        public static int instruction_lines = 2131361874;
        public static int instruction_page_name = 2131361875;
        public static int open_license_agreement_link = 2131361876;
        public static int open_settings = 2131361877;
        public static int recognition_header = 2131361879;
        public static int recognize_button = 2131361880;
        public static int rubles = 2131361881;
        public static int settings = 2131361882;
        public static int start_recognize_button = 2131361883;
        public static int str_10 = 2131361885;
        public static int str_100 = 2131361886;
        public static int str_1000 = 2131361887;
        public static int str_200 = 2131361888;
        public static int str_2000 = 2131361889;
        public static int str_5 = 2131361890;
        public static int str_50 = 2131361891;
        public static int str_500 = 2131361892;
        public static int str_5000 = 2131361893;

        private string() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131427328;
        public static int DarkThemeBackground = 2131427329;
        public static int DarkThemeButton = 2131427330;
        public static int DarkThemeButtonInList = 2131427331;
        public static int DarkThemeTextView = 2131427332;
        public static int DarkThemeTextViewBg = 2131427333;
        public static int UnityThemeSelector = 2131427339;
        public static int UnityThemeSelector_Translucent = 2131427340;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AutoFitButton = {2130771992, 2130771993, 2130771994, 2130771998};
        public static int AutoFitButton_maxLinesCount = 0;
        public static int AutoFitButton_maxTextSize = 1;
        public static int AutoFitButton_minTextSize = 2;
        public static int AutoFitButton_widthPercent = 3;

        private styleable() {
        }
    }
}
