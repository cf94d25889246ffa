/*
 * Gathers the fixed values the app shares: keys for the tab and toolbar configuration JSON, keys
 * for settings, stored values, server-call parameters and view bundles, English alert texts with
 * their localization keys, and numeric codes for tab, button, action, bridge method and
 * scan-result kinds. It declares no methods, and every member is public static final. Every member
 * except the domain array is a compile-time constant, so javac copies its value into each class
 * that reads it. A changed value therefore takes effect in such a class only after that class is
 * recompiled.
 */
package com.renvazo.helper;

public class Constants {
	
	public static final int     _SERVERCALL_TIMEOUT_   = 5000;
	/**
	 * A constant false, so an if statement that tests this flag is settled at compile time, and
	 * flipping it means rebuilding every class that tests it.
	 */
	public static final boolean _FOR_HTTPS_SSLERROR_IGNORE_ISSTAGE_ = false; 
	/** A page's "jscallback" is run only when it is a function name, such as "onBack" or "app.onBack". */
	public static final String _JS_FUNCTION_NAME_PATTERN_ = "[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*";
	/**
	 * English text for the invalid-barcode alert;
	 * _LOCALIZE_KEY_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_ near the end of the class is its
	 * localization key.
	 */
	public static final String __STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_  = "Please enter a valid barcode. Only numbers allowed.";		

    /**
     * English alert and progress texts. Each has a localization key below whose value is this
     * constant's own name; for example, _LOCALIZE_KEY_STR_APP_BEING_UPDATED_ holds
     * "_STR_APP_BEING_UPDATED_".
     */
    public static final String _STR_ALERT_NEWCONFIG_ONRESUME_    = "A new version of the application settings is available. Press OK to exit and start the application with new settings.";
    public static final String _STR_APP_BEING_UPDATED_           = "Application is being updated. Please Wait...";
    public static final String _STR_APP_UPDATE_COMPLETED_        = "Update Completed.";
    public static final String _STR_ALERT_UPDATE_FAILED_         = "The application failed to update. This could be because you are currently offline. Do you want to retry?";
    public static final String _STR_ALERT_ENTERPRISE_NEW_VERSION_= "An updated version of the application is available for download. Do you want to update now?";
    /**
     * Opens with the same sentence as _STR_ALERT_UPDATE_FAILED_ but asks whether to continue
     * instead of whether to retry, so the two texts differ only in their closing question.
     */
    public static final String _STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_ = "The application failed to update. This could be because you are currently offline. Do you want to continue?";    
    
    
    /**
     * Android screen-density qualifiers as they appear in resource folder names, listed from
     * highest to lowest density.
     */
    public static final String _DEVICE_DPI_XHIGH_       = "xhdpi";
	public static final String _DEVICE_DPI_HIGH_        = "hdpi";
	public static final String _DEVICE_DPI_MEDIUM_      = "mdpi";
	public static final String _DEVICE_DPI_LOW_         = "ldpi";
    	
	/**
	 * The same four density levels in short form and in the same order, so xhdpi pairs with xhigh
	 * and ldpi with low.
	 */
	public static final String _STRING_DEVICE_DPI_XHIGH_  = "xhigh";    	
	public static final String _STRING_DEVICE_DPI_HIGH_   = "high";
	public static final String _STRING_DEVICE_DPI_MEDIUM_ = "medium";
	public static final String _STRING_DEVICE_DPI_LOW_    = "low";
	
	
    /**
     * Keys of the configuration JSON. JSON names are compared exactly, case included, so
     * "defaultTabId" and "defaulttabid" are different keys.
     */
    public static final String _CONFIG_KEY_VERSION_NO_              = "version";
    public static final String _CONFIG_KEY_SUPPORTED_LOCALE_        = "locale";
    public static final String _CONFIG_KEY_DEFAULT_LOCALE_          = "defaultLocale";
    public static final String _CONFIG_KEY_DEFAULT_TAB_ID_          = "defaultTabId";
    public static final String _CONFIG_KEY_IS_SCROLLTABBAR_         = "isScrollableTabBar";
    public static final String _CONFIG_KEY_SHOW_TABBAR_             = "showTabBar";
    public static final String _CONFIG_KEY_TABS_                     = "tabs";
    public static final String _CONFIG_KEY_TABS_LOADHOME_ONDOUBLECLICK_ = "loadHomeOnDoubleClick";    
    public static final String _CONFIG_KEY_TABS_DOATION_ONSINGLECLICK_  = "doActionOnSingleClick";        
    
	public static final String _CONFIG_KEY_TABS_LOCALE_  = "localizedTabs";

	
	/**
	 * Several keys in this block share their string with keys elsewhere. "id" repeats for top-nav
	 * buttons and for _TAB_CONFIG_KEY_ID_, and "type", "title", "icons", "url" and "tabId" repeat
	 * likewise. Which key is meant depends only on the JSON object being read, not on the string.
	 */
	public static final String _CONFIG_KEY_TAB_ID_           = "id";
    public static final String _CONFIG_KEY_TAB_TITLE_        = "title";
    public static final String _CONFIG_KEY_TAB_SHOWBOTTOMEMPTYSPACE_  = "showBottomEmptySpace";
    
    
    public static final String _CONFIG_KEY_TAB_ICONS_        = "icons";
    
    public static final String _CONFIG_KEY_TAB_DELEGATE_     = "delegate";
        
    public static final String _CONFIG_KEY_TAB_TYPE_         = "type";
    public static final String _CONFIG_KEY_TAB_TOPNAV_        = "topNav";
    public static final String _CONFIG_KEY_TAB_TOGGLETAB_     = "toggle";    
    public static final String _CONFIG_KEY_TAB_SWITCHTABS_        = "allowTabSwitch";
    public static final String _CONFIG_KEY_TAB_SHOWINTABBAR_        = "showInTabBar";
    public static final String _CONFIG_KEY_TAB_DATA_         = "data";
    
    /**
     * These are values, not key names; the second equals the page name in _STRING_STORELOCATOR_
     * without its ".html" suffix.
     */
    public static final String _CONFIG_KEY_TAB_ID_VALUE_SHOP_= "shop";
    public static final String _CONFIG_KEY_TAB_ID_VALUE_STORELOCATOR_= "storelocator";
    
    
    public static final String _CONFIG_KEY_WEBVIEW_SCALE_PAGETOFIT_ = "scalesPageToFit";
    
    /**
     * Two names for the same string "url". Changing only one of them makes keys that now read the
     * same JSON name differ.
     */
    public static final String _CONFIG_KEY_TAB_DATA_URL_     = "url";
    public static final String _CONFIG_KEY_TAB_TOGGLETAB_URL_     = "url";
    
    public static final String _CONFIG_KEY_TAB_TOGGLETAB_TABID_     = "tabId";
    public static final String _CONFIG_KEY_TAB_TOGGLETAB_TITLE_     = "tabTitle";
    public static final String _CONFIG_KEY_TAB_TOGGLETAB_ICONS_        = "icons";        
    
    
    public static final String _CONFIG_KEY_TAB_SCANTAB_LOGOCLICKACTION_  = "logoClickAction";
    public static final String _CONFIG_KEY_TAB_SCANTAB_LOGOCLICKENABLED_ = "logoClickEnabled";
    public static final String _CONFIG_KEY_TAB_SCANTAB_SHOWSCANNERHELP_  = "showScannerHelp";
    /**
     * The keys jsFunction and placeHolder pair by name with the JS-function and placeholder scan
     * result codes further down.
     */
    public static final String _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_TYPE_  = "scanResultType";    
    public static final String _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_JSFUNCTION_ = "jsFunction";
    public static final String _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_PLACEHOLDER_ = "placeHolder";    
	public static final String _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_TABID_ = "tabId";
	
    public static final String _CONFIG_KEY_TAB_TOPNAV_TYPE_         = "type";
    public static final String _CONFIG_KEY_TAB_TOPNAV_TITLE_        = "title";
    public static final String _CONFIG_KEY_TAB_TOPNAV_TOOLBAR_CLASS_= "toolBarClass";
    public static final String _CONFIG_KEY_TAB_TOPNAV_LEFTBUTTONS_  = "leftButtons";
    public static final String _CONFIG_KEY_TAB_TOPNAV_RIGHTBUTTONS_ = "rightButtons";
    
    public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_TYPE_ = "type";
    public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_ID_  = "id";
    public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_ICONS_ = "icons";
    public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_URL_   = "url";
    
    /**
     * Keys are case-sensitive, so the config must spell "backGroundRgba" with its capital G, and
     * "submitIcons" and "cancelIcons" without the word "Button".
     */
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_         = "scanTabInfo";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_LOGOICONS_ = "logoIcons";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_INFOTEXT_  = "infoText";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_SCANBUTTONICONS_ = "scanButtonIcons";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_MANUALBUTTONICONS_ = "manualButtonIcons";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_SUBMITBUTTONICONS_ = "submitIcons";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_CANCELBUTTONICONS_  = "cancelIcons";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_BACKGROUNDRGBA_    = "backGroundRgba";
    public static final String _CONFIG_KEY_TAB_SCANTABINFO_ENTERBARCODETEXT_  = "enterBarcodeText";
    
    
    
    /**
     * Flags are held as the strings "1" and "0", not as booleans, so a string compare against them
     * treats "true", "yes" or " 1" as neither value.
     */
    public static final String _CONFIG_TAB_VALUE_SHOW_        = "1";
    public static final String _CONFIG_TAB_VALUE_DONT_SHOW_   = "0";
    /**
     * Scheme names without the "://" separator, unlike _URLSCHEME_PREFIX_, so building a URL from
     * one needs the separator added. "https" also starts with "http", so a startsWith test on
     * "http" accepts both schemes.
     */
    public static final String _DOMAIN_SCHEME_NON_SECURE_  = "http";
    public static final String _DOMAIN_SCHEME_SECURE_      = "https";   
    
    /**
     * Same strings as the tab keys "id" and "showInTabBar" defined above under other names.
     */
    public static final String _TAB_CONFIG_KEY_ID_= "id";
    public static final String _TAB_CONFIG_KEY_SHOWINTABBAR_= "showInTabBar";    
    
    public static final String _TAB_CONFIG_KEY_CONTROLLER_="controller";
    
	/**
	 * Key names are matched by exact string, so changing a value here stops it matching entries
	 * written under the old string.
	 */
	public static final String _SETTINGS_KEY_UPDATE_URL_                = "ConfigUpdateUrl";
	public static final String _SETTINGS_KEY_UPDATE_INTERVAL_           = "ConfigUpdateInterval";   
	public static final String _SETTINGS_KEY_SUPPORTS_CUSTOM_TOOLBAR_   = "SupportsCustomToolbar"; 
	
	public static final String _STORE_KEY_CURRENT_LOCALE_               = "CurrentLocale";
	/**
	 * The value is spelled "LastUpateDate", so code that reads or writes this entry must use the
	 * constant rather than a retyped string to reach the same key.
	 */
	public static final String _STORE_KEY_LASTUPDATE_DATE_              = "LastUpateDate";
	
	public static final String _URLSCHEME_PREFIX_            = "renvazo://";
	public static final String _STRING_STORELOCATOR_         = "storelocator.html";
	public static final String _CONFIG_FILE_LOCAL_PATH_      = "config_local.json";
	/**
	 * Not a compile-time constant, so unlike the other members it is read at run time instead of
	 * being copied into callers. Its ten hosts are exactly the five plain and five secure hosts
	 * declared one by one below, so adding a host means updating both places.
	 */
	public static final String [] _DOMAINS_VALID_            = {"m.store-one.example", "m.store-two.example", "m.store-three.example", 
    											                "m.store-four.example", "m.store-five.example", "m.secure-store-one.example",
    											                "m.secure-store-two.example", "m.secure-store-three.example", "m.secure-store-four.example",
    											                "m.secure-store-five.example"};     
	
	
    public static final String _DOMAINNAME_ATHLETA_                  = "m.store-five.example";
    public static final String _DOMAINNAME_GAP_                      = "m.store-one.example";
    public static final String _DOMAINNAME_OLDNAVY_                  = "m.store-two.example";
    public static final String _DOMAINNAME_BANANAREPUBLIC_           = "m.store-three.example";
    public static final String _DOMAINNAME_PIPERLIME_                = "m.store-four.example";
    
    /**
     * Each secure host pairs with the plain host of the same store number above, for example
     * store-five with secure-store-five.
     */
    public static final String _DOMAINNAME_ATHLETA_SECURE_                  = "m.secure-store-five.example";
    public static final String _DOMAINNAME_GAP_SECURE_                      = "m.secure-store-one.example";
    public static final String _DOMAINNAME_OLDNAVY_SECURE_                  = "m.secure-store-two.example";
    public static final String _DOMAINNAME_BANANAREPUBLIC_SECURE_           = "m.secure-store-three.example";
    public static final String _DOMAINNAME_PIPERLIME_SECURE_                = "m.secure-store-four.example";
	
    /**
     * Plain sequential codes 0 to 5, not bit flags. 0x0003 equals 0x0001 | 0x0002, so OR-ing the
     * web view and scan types would read back as the external-link type.
     */
    public static final int _TAB_TYPE_NONE_                            = 0x0000;    
    public static final int _TAB_TYPE_WEBVIEWCONTROLLER_               = 0x0001;
    public static final int _TAB_TYPE_SCANVIEWCONTROLLER_              = 0x0002;
    public static final int _TAB_TYPE_EXTERNALLINKVIEWCONTROLLER_      = 0x0003;
    public static final int _TAB_TYPE_TOGGLETABVIEWCONTROLLER_         = 0x0004;
    public static final int _TAB_TYPE_BACKVIEWCONTROLLER_              = 0x0005;
    
    /**
     * Button codes run from 0 to 6 and action codes from 50 to 58, so the two ranges never overlap
     * and a value from one set can never equal a value from the other.
     */
    public static final int _BUTTONTYPE_NONE_       = 0;
    public static final int _BUTTONTYPE_BACK_       = 1;
    public static final int _BUTTONTYPE_RELOAD_     = 2;
    public static final int _BUTTONTYPE_RELOAD_BACK_= 3;
    public static final int _BUTTONTYPE_HOME_       = 4;
    public static final int _BUTTONTYPE_SHOPPINGBAG_= 5;
    public static final int _BUTTONTYPE_CUSTOM_     = 6;

    public static final int _ACTIONTYPE_NONE_         = 50;
    public static final int _ACTIONTYPE_LOAD_IN_WEBVIEW_ = 51;
    public static final int _ACTIONTYPE_LOAD_IN_BROWSER_ = 52;
    public static final int _ACTIONTYPE_LOAD_SCANNER_    = 53;
    public static final int _ACTIONTYPE_OPEN_EMAIL_      = 54;
    public static final int _ACTIONTYPE_OPEN_SMS_        = 55;
    public static final int _ACTIONTYPE_MAKE_CALL_       = 56;
    public static final int _ACTIONTYPE_SHOW_ALERT_      = 57;
    public static final int _ACTIONTYPE_OTHER_           = 58;
    
    
	/**
	 * Each bridge method has an int code and a name string, except NONE (0), which has no name.
	 * The names mix lowercase ("updatebag", "getcoords") with camelCase ("doAction", "reloadPage",
	 * "updateBadge"), so an exact-case compare must use these constants as written.
	 */
	public static final int _METHODTYPE_NONE_           = 0;    
	public static final int _METHODTYPE_OPENSCANNER_    = 1;
	public static final String _METHODTYPE_OPENSCANNER_STR_ =  "openscanner";
	public static final int _METHODTYPE_UPDATEBAG_      = 2;
	public static final String _METHODTYPE_UPDATEBAG_STR_ =  "updatebag";
	public static final int _METHODTYPE_DOACTION_       = 3;
	public static final String _METHODTYPE_DOACTION_STR_= "doAction";
	public static final int _METHODTYPE_SETSTOREINFO_   = 4;
	public static final String _METHODTYPE_SETSTOREINFO_STR_ = "setstoreinfo";
	public static final int _METHODTYPE_RELOADPAGE_      = 5;
	public static final String _METHODTYPE_RELOAD_PAGE_STR_ = "reloadPage";
	public static final int _METHODTYPE_SCAN_            = 6;
	public static final String _METHODTYPE_SCAN_STR_     = "scan";
	public static final int _METHODTYPE_UPDATE_TABBADGE_ = 7;
	/**
	 * Keys inside an update-badge message, "value" for the badge and "tabId" for the tab. "tabId"
	 * is also the string of two config keys above.
	 */
	public static final String _METHODTYPE_UPDATE_TABBADGE_KEY_BADGEVALUE_  = "value";
	public static final String _METHODTYPE_UPDATE_TABBADGE_KEY_TABID_       = "tabId";
	public static final String _METHODTYPE_UPDATE_TABBADGE_STR_ =  "updateBadge";
	
	public static final int _METHODTYPE_SETLOCALE_           =  8;
	public static final String _METHODTYPE_SETLOCALE_STR_    =  "setlocale";
	public static final String _METHODTYPE_SETLOCALE_KEY_LOCALE_  = "locale";
	
	public static final int _METHODTYPE_GET_COORDINATES_     =  9;
	public static final String _METHODTYPE_GET_COORDINATES_STR_ =  "getcoords";

	
	public static final int _METHODTYPE_CHECK_WEBVIEW_GOBACK_ =  10;
	public static final String _METHODTYPE_CHECK_WEBVIEW_GOBACK_STR_ =  "cangoback";	
	
    /**
     * Parameter names for server calls. "type" and "data" equal config key strings, but sharing a
     * string does not link a parameter to a config key.
     */
    public  static final String _SERVERCALL_PARAM_MSG_TYPE_   = "type";
    public  static final String _SERVERCALL_PARAM_MSG_TYPENAME_   = "typename";
    public static final String _SERVERCALL_PARAM_MSG_DATA_   = "data";
    public static final String _SERVERCALL_PARAM_PLATFORM_   = "platform";
    public static final String _SERVERCALL_PARAM_UDID_       = "udid";
    public static final String _SERVERCALL_PARAM_PLATFORM_ID_= "platformid";    
    public static final String _SERVERCALL_PARAM_OS_VERSION_ = "osversion";    
	
	
	
	/**
	 * Key names for passing view details, matched exactly, so "URL" here is not the same key as
	 * the config's lower-case "url".
	 */
	public static final String _VIEW_BUNDLE_NAME_       = "viewDetails";
	public static final String _VIEW_BUNDLE_TAB_INDEX_  = "tabIndex";
	public static final String _VIEW_BUNDLE_TAB_TYPE_   = "tabType";   
	public static final String _VIEW_BUNDLE_TAB_URL_    = "URL";
	public static final String _VIEW_BUNDLE_TAB_JSON_    = "tabJson";
	public static final String _VIEW_BUNDLE_TAB_SCANACTIVITY_    = "scanActivityObj";
	
    /**
     * Field names read from a scan server response.
     */
    public static final String _SCAN_SERVER_RESPONSE_CODE_ ="responseCode"; 
    public static final String _SCAN_SERVER_RESPONSE_MESSAGE_ ="responseMessage"; 
    /**
     * Token to be replaced by the scanned code. With "lookup?code=#BARCODE#" and code 0123,
     * replacing each occurrence gives "lookup?code=0123".
     */
    public static final String _SCAN_BARCODE_PLACEHOLDER_ ="#BARCODE#";
    /**
     * Codes 0 to 2 for how a scan result is handled. By name they pair with a server call, the
     * placeholder token above and the jsFunction config key.
     */
    public static final int _SCAN_RESULT_TYPE_SERVER_CALL_ = 0;        
    public static final int _SCAN_RESULT_TYPE_PLACEHOLDER_REPLACE_ = 1;
    public static final int _SCAN_RESULT_TYPE_JSFUNCTION_CALL_     = 2;  
    
	public static final String _TOOLBAR_TYPE_DEFAULT_            = "default";        
	public static final String _TOOLBAR_TYPE_CUSTOM_             = "custom";        
    
    /**
     * Single-click action codes 0 to 2, tied by name to the doActionOnSingleClick config key, with
     * 0 meaning no action.
     */
    public static final int _DOACTION_SINGLECLICK_NONE_         = 0;
    public static final int _DOACTION_SINGLECLICK_RELOAD_       = 1;
    public static final int _DOACTION_SINGLECLICK_RELOAD_HOME_  = 2;  

	/**
	 * English scan error texts, each with a localization key below whose value is the constant's
	 * own name.
	 */
	public static final String _STR_ALERT_SCAN_INVALID_RESPONSE_ = "An unexpected error occurred while processing this barcode. The response was invalid.";
	public static final String _STR_ALERT_SCAN_UNEXPECTED_ERROR_ = "An unexpected error occurred while processing this barcode.";
	public static final String _STR_ALERT_SCAN_NETWORK_FAILURE_  = "The application cannot process the request. Please check your network connectivity and try again.";
	public static final String _STR_ALERT_SCAN_CANNOT_PROCESS_   = "The barcode could not be processed.";
	
	/**
	 * Most localization key values spell the name of an English text constant in this class; for
	 * example, _LOCALIZE_KEY_STR_ALERT_UPDATE_FAILED_ holds "_STR_ALERT_UPDATE_FAILED_". The
	 * webview network alert, error title and locale-not-supported keys have no English text
	 * constant here.
	 */
	public static final String _LOCALIZE_KEY_STR_WEBVIEW_NETWORK_ALERT_    = "_STR_WEBVIEW_NETWORK_ALERT_";
	public static final String _LOCALIZE_KEY_STR_ALERT_ERROR_ALERT_TITLE_  = "_STR_ALERT_ERROR_ALERT_TITLE_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_CANNOT_PROCESS_= "_STR_ALERT_SCAN_CANNOT_PROCESS_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_INVALID_RESPONSE_ = "_STR_ALERT_SCAN_INVALID_RESPONSE_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_UNEXPECTED_ERROR_ = "_STR_ALERT_SCAN_UNEXPECTED_ERROR_";
	public static final String _LOCALIZE_KEY_STR_APP_BEING_UPDATED_           = "_STR_APP_BEING_UPDATED_";
	public static final String _LOCALIZE_KEY_STR_APP_UPDATE_COMPLETED_        = "_STR_APP_UPDATE_COMPLETED_";
	public static final String _LOCALIZE_KEY_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_         = "_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_NETWORK_FAILURE_                    = "_STR_ALERT_SCAN_NETWORK_FAILURE_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_            = "_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_";
	public static final String _LOCALIZE_KEY_STR_ALERT_LOCALE_NOT_SUPPORTED_                    = "_STR_ALERT_LOCALE_NOT_SUPPORTED_";
	public static final String _LOCALIZE_KEY_STR_ALERT_UPDATE_FAILED_                           = "_STR_ALERT_UPDATE_FAILED_";
	public static final String _LOCALIZE_KEY_STR_ALERT_ENTERPRISE_NEW_VERSION_                  = "_STR_ALERT_ENTERPRISE_NEW_VERSION_";
	public static final String _LOCALIZE_KEY_STR_ALERT_NEWCONFIG_ONRESUME_                      = "_STR_ALERT_NEWCONFIG_ONRESUME_";
}
