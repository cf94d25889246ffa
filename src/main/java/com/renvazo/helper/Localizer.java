/*
 * Builds English and French lookup tables from the two key/value arrays below and answers string
 * lookups in the selected language. constructLanguageStrings copies each array into its own
 * JSONObject and points currentJson at the English one. setCurrentLanguage repoints currentJson
 * for a supported code, and getObjectForKey reads from it. All state is static and shared, so
 * constructLanguageStrings must run before the other two methods. Lookups never fall back between
 * languages, so a key absent from the current table yields null.
 */
package com.renvazo.helper;

import org.json.JSONObject;

public class Localizer {
	public static JSONObject englishJson;
	public static JSONObject frenchJson;
	public static JSONObject currentJson;
	
	public static final String _LOCALIZER_LANGUAGE_ENGLISH = "en";
	public static final String _LOCALIZER_LANGUAGE_FRENCH = "fr";

	/**
	 * Codes accepted by both checks below; a code added here also needs its own table and a branch
	 * in setCurrentLanguage, or setCurrentLanguage would record it while currentJson stays on the
	 * previous table.
	 */
	public static final String[] laguagesSupported = {_LOCALIZER_LANGUAGE_ENGLISH,
		_LOCALIZER_LANGUAGE_FRENCH
	};

	/**
	 * Only setCurrentLanguage changes this; constructLanguageStrings leaves it as it is.
	 */
	public static String currentLanguage = _LOCALIZER_LANGUAGE_ENGLISH;
	
	/*
	 * English strings to be modified for customization as necessary.
	*/	
	public final static String[][] englishStrings = 
	{{"_STR_APP_BEING_UPDATED_","Application is being updated. Please Wait ..."},
     {"_STR_APP_UPDATE_COMPLETED_","Update Completed."},
     {"_STR_ALERT_UPDATE_FAILED_","The application failed to update. This could be because you are currently offline. Do you want to retry?"},
     {"_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_", "The application failed to update. This could be because you are currently offline. Do you want to continue?"},
     {"_STR_ALERT_NEWCONFIG_ONRESUME_", "An updated version of the application is available. Press OK to exit and restart the application."},
     {"_STR_ALERT_ENTERPRISE_NEW_VERSION_", "An updated version of the application is available for download. Do you want to update now?"},
     {"_STR_ALERT_SCAN_NETWORK_FAILURE_","The application cannot process the request. Please check your network connectivity and try again."},
     {"_STR_ALERT_SCAN_UNEXPECTED_ERROR_","An unexpected error occurred while processing this barcode."},
     {"_STR_ALERT_SCAN_CANNOT_PROCESS_","The barcode could not be processed."},
     {"_STR_ALERT_SCAN_INVALID_RESPONSE_","An unexpected error occurred while processing this barcode. The response was invalid."},
     {"_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_","Please enter a valid barcode. Only numbers allowed."},
     {"_STR_ALERT_ERROR_ALERT_TITLE_", "Error"},
     {"_STR_ALERT_LOCALE_NOT_SUPPORTED_", "The given locale is not supported"},
     {"_STR_WEBVIEW_NETWORK_ALERT_", "Unable to load the content from the server. Please check your network connectivity and try again later.<br> Click <a href='renvazo://reloadPage'>here</a> to reload the page."},};
	
	
	/*
	 * French strings to be modified for customization as necessary.
	 */
	public final static String[][] frenchStrings = 
    {{"_STR_APP_BEING_UPDATED_","L'application est en cours de mise à jour. Patientez svp ..."},
     {"_STR_APP_UPDATE_COMPLETED_","Mise à jour terminée."},
     {"_STR_ALERT_UPDATE_FAILED_","La mise à jour de l'application a échoué.Vous êtes peut-être déconnecté. Souhaitez-vous réessayer?"},
     {"_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_", "La mise à jour de l'application a échoué.Vous êtes peut-être déconnecté. Souhaitez-vous continuer?"},
     {"_STR_ALERT_NEWCONFIG_ONRESUME_", "Une nouvelle version de l'application est disponible. Cliquez sur ok pour quitter et redémarrer l'application."},
     {"_STR_ALERT_ENTERPRISE_NEW_VERSION_", "Une nouvelle version de l'application est disponible. Souhaitez-vous la télécharger maintenant?"},
     {"_STR_ALERT_SCAN_NETWORK_FAILURE_","L'application ne peut pas traiter votre demande. Vérifier svp votre connexion réseau et réessayer."},
     {"_STR_ALERT_SCAN_UNEXPECTED_ERROR_","Une erreur inattendue s'est produite lors de la lecture de ce code barre."},
     {"_STR_ALERT_SCAN_CANNOT_PROCESS_","Le code barre n'a pas fonctionné."},
     {"_STR_ALERT_SCAN_INVALID_RESPONSE_","Une erreur inatendue s'est produite lors la lecture de ce code barre.La réponse n'est pas valide."},
     {"_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_","Entrez svp un code barre valide. Seuls les numéros sont autorisés."},
     {"_STR_ALERT_ERROR_ALERT_TITLE_", "Erreur"},
     {"_STR_ALERT_LOCALE_NOT_SUPPORTED_", "L'endroit donné n'est pas pris en charge"},
     {"_STR_WEBVIEW_NETWORK_ALERT_", "Aucune connexion &#45; impossible de t&#233;l&#233;charger le contenu du seveur. V&#233;rifiez votre r&#233;seau et essayez &#224; nouveau. Cliquez <a href='renvazo://reloadPage'>ici</a> pour reg&#233;n&#233;rer la page."},};
	
	public static void constructLanguageStrings() {
		englishJson = new JSONObject();
		frenchJson = new JSONObject();
		// currentJson starts as an empty table and becomes englishJson only at the end of the try
		// block, so if loading throws, lookups find no keys instead of hitting null.
		currentJson = new JSONObject();
		
		try {
			// Each row is {key, text} and rows go in array order; JSONObject.put replaces an
			// existing value, so a repeated key keeps the later row's text.
			for (int i = 0; i < englishStrings.length; i++) {
				englishJson.put( englishStrings[i][0], 
						englishStrings[i][1]);
			}
			
			for (int i = 0; i < frenchStrings.length; i++) {
				frenchJson.put( frenchStrings[i][0], 
						frenchStrings[i][1]);
			}

			// Selects English every time this runs, whatever currentLanguage holds.
			currentJson = englishJson;
			Log.e("Localizer - constructLanguageStrings", " current language set to : " + currentLanguage +"JSON : " + currentJson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static boolean supportsGiveLanguage (String language) {
	
		for (int i = 0 ; i < laguagesSupported.length; i++) {
			// Exact, case-sensitive comparison: "fr" matches but "FR" or "fr-CA" does not, and
			// null gives false.
			if (laguagesSupported[i].equals(language)) {
				return true;
			}
		}
		
		return false;
	}
	  
	
	public static void setCurrentLanguage (String language) {
		
		// An unsupported or null code matches nothing, so the loop ends with currentLanguage and
		// currentJson unchanged.
		for (int i = 0 ; i < laguagesSupported.length; i++) {
			if (laguagesSupported[i].equals(language)) {
				currentLanguage = language;

				if (currentLanguage.equals(_LOCALIZER_LANGUAGE_ENGLISH) )  {
					currentJson = englishJson;
				} else if (currentLanguage.equals(_LOCALIZER_LANGUAGE_FRENCH) ) {
					currentJson = frenchJson;
				}
				
				// The message string is built even though Log discards it, so before
				// constructLanguageStrings runs, currentJson is null here and toString throws
				// NullPointerException.
				Log.e("Localizer-setCurrentLanguage", " current language set to : " + currentLanguage +"JSON : " + currentJson.toString());
				break;
			}
		}
	}
	
	public static String getObjectForKey(String key) { 
		try{
			// A missing key returns null, and so does a null currentJson, whose
			// NullPointerException the catch absorbs; callers must handle a null result.
			if ( true == currentJson.has(key) ) {
				return currentJson.getString(key);
			}
		} catch(Exception e) {
			e.printStackTrace();		
		}
		return null;
	}
}
