/*
 * Holds only compile-time constants for a handheld device platform: integer key codes, system
 * service lookup names, policy restriction keys and broadcast intent action and extra strings.
 * Each group sits in its own nested class, so callers write names such as
 * BluebirdPrescribe.Intents.ACTION_BARCODE_OPEN. There are no methods, no instances are needed and
 * no state is shared. Because the values are literals, the strings here must match exactly, case
 * included, the strings that the sending or receiving side compares against.
 */
package com.veldazo.system;

/**
 * Every field below is static final with a literal initializer, so Java inlines its value into
 * each class that uses it. Changing a value here has no effect on callers until they are
 * recompiled as well.
 */
public class BluebirdPrescribe
{
    /**
     * The codes run without gaps from 286 through 294, one per key. A new code must not reuse any
     * of these numbers. The start and end of a hotswap are 286 and 293, so they are not adjacent.
     */
    public class KeyEvents
    {
        //KeyEvent
        public static final int KEYCODE_HOTSWAP = 286 ;
        public static final int KEYCODE_PTT_SCAN_L = 287 ;
        public static final int KEYCODE_PTT_SCAN_R = 288 ;
        public static final int KEYCODE_SLED = 289 ;
        public static final int KEYCODE_PISTOLGUN = 290 ;
        public static final int KEYCODE_DEV_ATTACH = 291 ;
        public static final int KEYCODE_PTT_GROUP = 292 ;
        public static final int KEYCODE_HOTSWAP_END = 293 ;
        public static final int KEYCODE_TAMPER = 294 ;

    }
    /**
     * Each value is a lookup name for a service. They must stay distinct, since two constants with
     * the same string would resolve to the same service.
     */
    public class Service
    {
        // Service names
        //시스템 업데이트 서비스
        public static final String SYSTEM_UPDATE_SERVICE = "bluebird_system_update";
        //전자결제 서비스
        public static final String EPAYMENT_SERVICE = "epayment";
        public static final String KEYMAPPER_SERVICE = "keymapper";
        //슬레드
        public static final String SLED_SERVICE = "sled";
        //확장 NFC
        public static final String EXTNFC_SERVICE = "extnfc";
        //바코드 관련 IPC 서비스
        public static final String BARCODE_REMOTE_SERVICE = "barcodeRemoteService";
        /**
         * This name and the one above it are camel case with no underscores, unlike most names in
         * this group. A lookup must use them exactly as written.
         */
        public static final String BARCODE_REMOTE_CALLBACK = "barcodeRemoteCallback";
        //카메라 바코드 관련 IPC 서비스
        public static final String CAMERA_BARCODE_SERVICE = "cameraBarcodeService";
        //블루버드 셋팅
        public static final String CUSTOM_SETTINGS = "customizing";
        //MDM policy 관련 서비스
        public static final String BLUEEXTENDED_POLICY = "blue_extended_policy";
        //우체국 서비스
        public static final String KOREAPOST_SERVICE = "korea_post_service";
        //보안 관련 서비스
        public static final String SECURITY_SERVICE = "bluebird_security_service";
        //IRDA 서비스
        public static final String IRDA_SERVICE = "irda";
    }
    /**
     * These values are keys for restrictions that are switched on or off by policy. Most are lower
     * case and start with "no_". The two PTT-SCAN keys hold upper-case letters, and the task
     * manager key ends in "_key". Case-sensitive comparison with equals only matches the exact
     * spelling.
     */
    public class DISALLOW {

        //위치정보 사용금지
        public static final String DISALLOW_LOCATION = "no_location";

        // No NFC
        public static final String DISALLOW_NFC = "no_nfc";

        // No 홈키 사용금지
        public static final String DISALLOW_HOME_KEY = "no_home_key";

        // No 테더링 USB
        public static final String DISALLOW_TETHER_USB = "no_tether_usb";

        // No 테더링 BT
        public static final String DISALLOW_TETHER_BT = "no_tether_bt";

        // No 테더링 WiFi
        public static final String DISALLOW_TETHER_WIFI = "no_tether_wifi";

        // No 펌웨어 업그레이드 사용금지
        public static final String DISALLOW_OTA_UPGRADE = "no_ota_upgrade";

        // No Task 매니저 사용금지
        public static final String DISALLOW_TASK_MANAGER = "no_task_manager_key";

        // No WI-FI DIRECT 사용금지
        public static final String DISALLOW_WIFI_DIRECT = "no_wifi_direct";

        // No BACK 키 사용금지
        public static final String DISALLOW_BACK_KEY = "no_back_key";

        // PTT-SCAN Left 키 사용금지
        public static final String DISALLOW_PTTSCAN_L_KEY = "no_SCANPTT_L_key";

        // PTT-SCAN Right 키 사용금지
        public static final String DISALLOW_PTTSCAN_R_KEY = "no_SCANPTT_R_key";

        // 기기 디바이스 관리자 APP 설정 금지
        public static final String DISALLOW_SET_DEVICE_ADMIN = "no_set_device_admin";

        // Power 키 사용금지
        public static final String DISALLOW_POWER_KEY = "no_power_key";

        // 데이터 사용금지
        public static final String DISALLOW_MOBILE_DATA = "no_mobile_data";

        // 날짜 및 시간 변경금지
        public static final String DISALLOW_DATE_TIME = "no_date_time";

        // location 가상 접근위치정보 사용금지
        public static final String DISALLOW_MOCK_LOCATION = "no_mock_location";

        // Clipboard 클립보드 사용금지
        public static final String DISALLOW_CLIPBOARD = "no_clipboard";

    }
    /**
     * The action strings use several package prefixes (kr.co.bluebird…bbapi,
     * kr.co.bluebird.android, com.veldazo.android, com.bluebirdcorp). A constant's name does not
     * show which prefix its value has.
     */
    public class Intents
    {
        /**
         * Most barcode actions from here on share the kr.co.bluebird.android.bbapi.action prefix.
         * The prefix changes on a few lines below.
         */
        public static final String ACTION_BARCODE_OPEN = "kr.co.bluebird.android.bbapi.action.BARCODE_OPEN";
        public static final String ACTION_BARCODE_CLOSE = "kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE";
        public static final String ACTION_BARCODE_SET_TRIGGER = "kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER";
        public static final String ACTION_BARCODE_SET_DEFAULT_PROFILE = "kr.co.bluebird.android.bbapi.action.BARCODE_SET_DEFAULT_PROFILE";
        public static final String ACTION_BARCODE_SETTING_CHANGED = "kr.co.bluebird.android.bbapi.action.BARCODE_SETTING_CHANGED";
        public static final String ACTION_BARCODE_SET_PARAMETER = "kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER";
        public static final String ACTION_BARCODE_GET_PARAMETER = "kr.co.bluebird.android.bbapi.action.BARCODE_GET_PARAMETER";
        /**
         * This action lacks the bbapi segment that the surrounding open, close and parameter
         * actions carry. A filter built from their prefix will not match it.
         */
        public static final String ACTION_BARCODE_GET_STATUS = "kr.co.bluebird.android.action.BARCODE_GET_STATUS";
        public static final String ACTION_BARCODE_START_IMAGE_CAPTURE = "kr.co.bluebird.android.bbapi.action.BARCODE_START_IMAGE_CAPTURE";
        public static final String ACTION_BARCODE_STOP_IMAGE_CAPTURE = "kr.co.bluebird.android.bbapi.action.BARCODE_STOP_IMAGE_CAPTURE";
        public static final String ACTION_BARCODE_SET_DATAWEDGE_MODE = "kr.co.bluebird.android.bbapi.action.BARCODE_SET_DATAWEDGE_MODE";
        public static final String ACTION_PERIPHERAL_SETTING_CHANGED = "kr.co.bleubird.android.action.PERIPHERAL_SETTING_CHANGED";
        public static final String ACTION_BARCODE_REAL_CLOSE = "kr.co.bluebird.android.bbapi.action.BARCODE_REAL_CLOSE";
        public static final String ACTION_BBSETTINGS_START = "kr.co.bluebird.android.bbapi.action.BBSETTINGS_START";
        public static final String ACTION_BBSETTINGS_END = "kr.co.bluebird.android.bbapi.action.BBSETTINGS_END";
        /**
         * Aimer control and illumination control also use the shorter
         * kr.co.bluebird.android.action prefix without bbapi.
         */
        public static final String ACTION_BARCODE_AIMER_CONTROL = "kr.co.bluebird.android.action.BARCODE_AIMER_CONTROL";
        public static final String ACTION_BARCODE_ILLUMINATION_CONTROL = "kr.co.bluebird.android.action.BARCODE_ILLUMINATION_CONTROL";
        public static final String ACTION_BLCONNECTOR_CALLBACK_DECODING_DATA = "kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_DECODING_DATA";
        public static final String ACTION_BLCONNECTOR_CALLBACK_DECODE_TIMEOUT = "kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_DECODE_TIMEOUT";
        /**
         * The value ends in BLCONNECTOR_CALLBACK_ERROR, not DECODE_ERROR as the constant name
         * suggests. Match on this constant rather than rebuilding the string from its name.
         */
        public static final String ACTION_BLCONNECTOR_CALLBACK_DECODE_ERROR = "kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_ERROR";
        public static final String ACTION_BLCONNECTOR_CALLBACK_SUCCESS = "kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_SUCCESS";
        public static final String ACTION_BLCONNECTOR_CALLBACK_FAILED = "kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_FAILED";
        public static final String ACTION_BARCODE_FIRMWARE_UPGRADE = "kr.co.bluebird.android.bbapi.action.BARCODE_FIRMWARE_UPGRADE";
        public static final String ACTION_POWER_KEY_DOWN = "kr.co.bluebird.android.action.POWER_KEY_DOWN";
        /**
         * The download, update, time, OTA, timezone and roaming actions all start with
         * com.bluebirdcorp.intent.action.
         */
        public static final String ACTION_DOWNLOAD_PROGRESS = "com.bluebirdcorp.intent.action.DOWNLOAD_PROGRESS";
        public static final String ACTION_UPDATECHECK_SUCCESS = "com.bluebirdcorp.intent.action.UPDATECHECK_SUCCESS";
        /**
         * Unlike its neighbours, this value repeats ACTION_ inside its final segment.
         */
        public static final String ACTION_REQUEST_TIME_CHANGE = "com.bluebirdcorp.intent.action.ACTION_REQUEST_TIME_CHANGE";
        public static final String ACTION_OTA_UPDATE_START = "com.bluebirdcorp.intent.action.OTA_UPDATE_START";
        public static final String ACTION_OTA_NETWORK_UPDATE_START = "com.bluebirdcorp.intent.action.OTA_NETWORK_UPDATE_START";
        public static final String ACTION_TIMEZONE_SYNC = "com.bluebirdcorp.intent.action.TIMEZONE_SYNC";
        /**
         * The value ends in SET_MDM_DATA_ROAMING and has no USAGE part, so it differs from the
         * constant name.
         */
        public static final String ACTION_SET_MDM_DATA_USAGE_ROAMING = "com.bluebirdcorp.intent.action.SET_MDM_DATA_ROAMING";
        /**
         * The five sled actions share the kr.co.bluebird.android.sled.action prefix. Attach and
         * detach are a pair, and so are trigger pressed and trigger released.
         */
        public static final String ACTION_SLED_ATTACHED = "kr.co.bluebird.android.sled.action.SLED_ATTACHED";
        public static final String ACTION_SLED_DETACHED = "kr.co.bluebird.android.sled.action.SLED_DETACHED";
        public static final String ACTION_WAKEUP_FROM_SLED = "kr.co.bluebird.android.sled.action.WAKEUP_FROM_SLED";
        public static final String ACTION_SLED_TRIGGER_RELEASED = "kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED";
        public static final String ACTION_SLED_TRIGGER_PRESSED = "kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED";
        public static final String ACTION_KEY_SCAN_PRESS = "kr.co.bluebird.android.barcodeservice.KEY_SCAN_PRESS";
        public static final String ACTION_KEY_SCAN_RELEASE = "kr.co.bluebird.android.barcodeservice.KEY_SCAN_RELEASE";
        /**
         * The PTT press and release actions start with com.veldazo, while the scan key actions
         * above start with kr.co.bluebird. A receiver for both kinds of key needs both prefixes.
         */
        public static final String ACTION_KEY_PTT_PRESS = "com.veldazo.android.barcodeservice.KEY_PTT_PRESS";
        public static final String ACTION_KEY_PTT_RELEASE = "com.veldazo.android.barcodeservice.KEY_PTT_RELEASE";
        /**
         * The group PTT press and release are separate actions from the plain PTT press and
         * release above. A receiver that handles both keys must register all four strings.
         */
        public static final String ACTION_KEY_PTT_GROUP_PRESS = "com.veldazo.android.barcodeservice.KEY_PTT_GROUP_PRESS";
        public static final String ACTION_KEY_PTT_GROUP_RELEASE =  "com.veldazo.android.barcodeservice.KEY_PTT_GROUP_RELEASE";
        /**
         * The battery cover actions share the com.bluebirdcorp.android.hotswap prefix with the
         * hotswap start and complete actions below. Those two end in lower-case segments, while
         * these end in upper case.
         */
        public static final String ACTION_KEY_BATT_COVER_OPEN = "com.bluebirdcorp.android.hotswap.KEY_COVER_OPEN";
        public static final String ACTION_KEY_BATT_COVER_CLOSE = "com.bluebirdcorp.android.hotswap.KEY_COVER_CLOSE";
        /**
         * These two constant names lack the ACTION_ prefix that the rest of this group uses, but
         * their values are action strings like the others.
         */
        public static final String GPS_INTERMEDIATEPOS_ON  = "com.bluebirdcorp.intent.action.GPS_INTERMEDIATEPOS_ON";
        public static final String GPS_INTERMEDIATEPOS_OFF  = "com.bluebirdcorp.intent.action.GPS_INTERMEDIATEPOS_OFF";
        public static final String ACTION_KEY_HOTSWAP_START = "com.bluebirdcorp.android.hotswap.start";
        public static final String ACTION_KEY_HOTSWAP_COMPLETE = "com.bluebirdcorp.android.hotswap.complete";
        // 스캔버튼과 PTT버튼의 현재 상태를 각각 가져오기 위한 액션
        public static final String ACTION_GET_SCANKEY_STATUS = "com.veldazo.android.action.GET_SCANKEY_STATUS";
        /**
         * GET_SCANKEY_STATUS and GET_PTTKEY_STATUS each have a matching CALLBACK_ action on the
         * next lines, so a request and its reply use different strings.
         */
        public static final String ACTION_GET_PTTKEY_STATUS = "com.veldazo.android.action.GET_PTTKEY_STATUS";
        public static final String ACTION_CALLBACK_SCANKEY_STATUS = "com.veldazo.android.action.CALLBACK_SCANKEY_STATUS";
        public static final String ACTION_CALLBACK_PTTKEY_STATUS = "com.veldazo.android.action.CALLBACK_PTTKEY_STATUS";
        /**
         * Unlike the actions, this extra name is a bare string with no package prefix.
         */
        public static final String EXTRA_KEY_STATUS = "EXTRA_KEY_STATUS";
        /**
         * The constant name says security log export, but the value ends in EXPORT_LOGIN_LOG.
         */
        public static final String ACTION_SECURITY_LOG_EXPORT = "com.veldazo.android.action.EXPORT_LOGIN_LOG";
        /**
         * The value reads IMPORT_LOGIN_PATH, while the constant name says LOG_IMPORT_PATH. Its key
         * string is bare, like EXTRA_KEY_STATUS.
         */
        public static final String EXTRA_LOG_IMPORT_PATH = "EXTRA_IMPORT_LOGIN_PATH";
        /**
         * This import action shares the com.veldazo.android.action prefix with the export action
         * two lines above.
         */
        public static final String ACTION_SECURITY_IMPORT_LOGIN_DATA = "com.veldazo.android.action.IMPORT_LOGIN_DATA";

    }
}
