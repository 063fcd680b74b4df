/*
 * Chooses the app's display locale from a stored integer and applies it. getLanguageSetting reads
 * the integer under "language_select" in "globle_sp", getAppLocale maps it to a Locale, and
 * wrapContext passes that Locale to createLocalizedContext. That method returns a context in the
 * target locale, sets the application token to "en" or "zh" from it, and updates the application's
 * own resources.
 */
package app.util2;

import app.notice.util.AppLogger;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.prirarix.baselib.BaseApplication;

import java.util.Locale;

public class LanguageManager {

    private static final String DEBUG_KEY = "language_select";

    /**
     * Stored values: 0 follows the system, 2 forces English, and any other value falls back to
     * Locale.CHINA.
     */
    public static final int LANGUAGE_SYSTEM = 0;
    private static final int LANGUAGE_USA = 2;

    public static volatile LanguageManager instance;
    public Context context;

    public LanguageManager(Context paramContext) {
        context = paramContext;
    }

    /**
     * Double-checked lazy creation; the Context from the first call is kept, and later arguments
     * are ignored.
     */
    public static LanguageManager getInstance(Context paramContext) {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager(paramContext);
                }
            }
        }
        return instance;
    }

    /**
     * Ensure that the Context has English.
     *
     * @param paramContext Context
     * @return is Context has English.
     */
    public static boolean isEnglish(Context paramContext) {
        Configuration config = paramContext.getResources().getConfiguration();
        String language;
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale.
        if (Build.VERSION.SDK_INT >= 24) {
            language = config.getLocales().get(0).getLanguage();
        } else {
            language = config.locale.getLanguage();
        }
        return "en".equals(language);
    }

    /**
     * wrap the context to the language context which choose in need.
     *
     * @param baseContext base context.
     * @return The language context.
     */
    public static Context wrapContext(Context baseContext) {
        return createLocalizedContext(baseContext, getAppLocale(baseContext));
    }

    /**
     * Finds the app locale consistent with the current application configuration.
     *
     * @param paramContext Context passed into attachBaseContext
     * @return Target Locale
     */

    public static Locale getAppLocale(Context paramContext) {
        switch (getInstance(paramContext).getLanguageSetting()) {
            case LANGUAGE_SYSTEM:
                // Example: a stored 1 matches neither case and gives Locale.CHINA, while a stored
                // 0 defers to the system locale.
                return getSystemLocale();
            case LANGUAGE_USA:
                return Locale.ENGLISH;
            default:
                return Locale.CHINA;
        }
    }

    public static Locale getSystemLocale() {
        Locale locale = (Build.VERSION.SDK_INT >= 24) ?
                android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0) :
                android.content.res.Resources.getSystem().getConfiguration().locale;
        // Any system language other than English, not only Chinese, maps to Locale.CHINA.
        if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            return Locale.ENGLISH;
        }
        return Locale.CHINA;
    }

    public static Context createLocalizedContext(Context paramContext, Locale targetLocale) {
        Resources resources = paramContext.getResources();
        Configuration overrideConfiguration = new Configuration(resources.getConfiguration());
        overrideConfiguration.setLocale(targetLocale);
        //建立临时Context
        Context context_bug_fix = paramContext.createConfigurationContext(overrideConfiguration);

        BaseApplication app = BaseApplication.instance;
        Configuration config = context_bug_fix.getResources().getConfiguration();
        String language;
        if (Build.VERSION.SDK_INT >= 24) {
            language = config.getLocales().get(0).getLanguage();
        } else {
            language = config.locale.getLanguage();
        }
        AppLogger.debug("language_select", "getLanguageStr:  " + language);
        // The token follows the language read back from the new context: "en" gives "en", and any
        // other language gives "zh".
        String tokenLang = "en";
        if (!"en".equals(language)) {
            tokenLang = "zh";
        }
        app.setToken(tokenLang);

        //设置Application的config
        BaseApplication application = BaseApplication.instance;
        Resources resources1 = application.getResources();
        Configuration overrideConfiguration1 = new Configuration(resources1.getConfiguration());
        // This uses the stored setting through getAppLocale, not targetLocale, so the application
        // resources follow the preference even when another locale was passed in.
        Locale appLocale1 = getAppLocale(application);
        overrideConfiguration1.setLocale(appLocale1);

        // updateConfiguration changes the application's resources in place, so string lookups
        // through the application context also switch locale.
        resources1.updateConfiguration(overrideConfiguration1, resources1.getDisplayMetrics());
        return context_bug_fix;
    }

    public int getLanguageSetting() {
        SharedPreferences sharedPreferences = GlobalPrefs.app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(DEBUG_KEY, LANGUAGE_SYSTEM);
    }

    public void setLanguageSetting(int paramInt) {
        SharedPreferences.Editor editor = GlobalPrefs.app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE).edit();
        editor.putInt(DEBUG_KEY, paramInt);
        // Written synchronously; contexts that already exist keep their old locale until they are
        // rebuilt through wrapContext.
        editor.commit();
    }

}
