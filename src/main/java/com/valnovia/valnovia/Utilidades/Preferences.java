/*
 * Typed getters and setters over one private SharedPreferences file named by prefsName. Each value
 * has its own key string, mostly a base word plus the suffix. Each setter opens an editor, writes
 * one value and commits synchronously, so a read right after a set sees the new value. An instance
 * holds only the Context and caches no values, so several instances read and write the same stored
 * data. Missing keys fall back to per-getter defaults: null for strings, 0 for ints, and a default
 * chosen per method for booleans.
 */
package com.valnovia.valnovia.Utilidades;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    /**
     * Name of the SharedPreferences file. Changing it points every accessor at a different,
     * initially empty store, so every getter would return its default.
     */
    private final String prefsName = "HMPrefs";
    /**
     * Appended to most keys; for example token plus tvu gives tokentvu. It must stay declared
     * above the key fields, because they are built from it during field initialization in
     * declaration order.
     */
    String suffix = "tvu";
    /**
     * Used only to open the preferences file. The Context passed in is held for the lifetime of
     * this object.
     */
    private Context context;
    private final String tokenKey = "token" + suffix;
    private final String idKey = "id" + suffix;
    private final String userIdKey = "usuarioid" + suffix;
    private final String premiumKey = "espremium" + suffix;
    private final String emailKey = "correo" + suffix;
    private final String nameKey = "nombre" + suffix;
    private final String dayKey = "dia" + suffix;
    private final String clickKey = "clic" + suffix;
    private final String passwordKey = "contrasena" + suffix;
    private final String showInfoKey = "mostrarinformacion" + suffix;
    private final String alwaysPlayerKey = "siemprereproductor" + suffix;
    private final String showAdsKey = "mostraranuncios" + suffix;
    private final String defaultPlayerKey = "reproductordefault" + suffix;
    private final String servicesUrlKey = "urlservicios" + suffix;
    private final String adPreloadKey = "cargopublicidad" + suffix;
    private final String itrPlayerKey = "itrreproductor" + suffix;
    private final String itrCategoryBlockKey = "itrbloqueocategorias" + suffix;
    private final String itrMainKey = "itrprincipal" + suffix;
    private final String itrSeriesKey = "itrserie" + suffix;
    private final String bannerLoginIdKey = "bannerloguinid" + suffix;
    private final String bannerChannelsIdKey = "bannercanalesprincipalid" + suffix;
    private final String bannerMainIdKey = "bannerprincipalid" + suffix;
    private final String bannerSeriesKey = "bannerserie" + suffix;
    private final String pidKey = "pid" + suffix;
    private final String blUnoKey = "bluno" + suffix;
    private final String blDosKey = "bldos" + suffix;
    private final String blTresKey = "bltres" + suffix;
    private final String darkModeKey = "esdark" + suffix;
    private final String appNameKey = "nombreapptvpato" + suffix;
    private final String loadServicesKey = "cargarserviciostvpato" + suffix;
    private final String ppiKey = "Ppi" + suffix;
    /**
     * These three keys have no suffix, so they are stored under their literal names and would stay
     * the same if the suffix changed.
     */
    private final String providerKey = "proveedorst";
    private final String macKey = "macst";
    private final String tokenStKey = "tokenst";
    private final String secretKey = "secreto" + suffix;
    private final String adMobIdKey = "admobid" + suffix;
    /**
     * The login state is stored as an int, not a boolean; see setLoggedIn for the mapping.
     */
    private final String loginStateKey = "sesioniniciada" + suffix;

    /**
     * The Context must be non-null. It is not checked here, and it is first dereferenced on the
     * first get or set.
     */
    public Preferences(Context context) {
        this.context = context;
    }

    /**
     * Opens the file in MODE_PRIVATE on every call instead of keeping a reference. Android caches
     * the SharedPreferences object per file name, so repeated calls return the same instance.
     */
    private SharedPreferences getPrefs() {
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until setToken has stored a value, so callers must handle null.
     */
    public String getToken() {
        return this.getPrefs().getString(this.tokenKey, null);
    }

    public void setToken(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        // Passing null to putString removes the key, so a later getToken returns the null default
        // again.
        editor.putString(this.tokenKey, value);
        // commit() writes to disk synchronously on the calling thread and returns a success flag
        // that is ignored here. Every setter in this class follows the same pattern.
        editor.commit();
    }

    public String getId() {
        return this.getPrefs().getString(this.idKey, null);
    }

    public void setId(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.idKey, value);
        editor.commit();
    }

    /**
     * Defaults to 0 when never set, so an unset id cannot be told apart from a stored 0.
     */
    public int getUserId() {
        return this.getPrefs().getInt(this.userIdKey, 0);
    }

    /**
     * Overwrites any previous id without validation; zero or negative values are stored as given.
     */
    public void setUserId(int value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putInt(this.userIdKey, value);
        editor.commit();
    }

    /**
     * Premium status is kept as an int and reads back as 0 when nothing has been stored.
     */
    public int getPremium() {
        return this.getPrefs().getInt(this.premiumKey, 0);
    }

    public void setPremium(int value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putInt(this.premiumKey, value);
        editor.commit();
    }

    public String getEmail() {
        return this.getPrefs().getString(this.emailKey, null);
    }

    public void setEmail(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.emailKey, value);
        editor.commit();
    }

    public String getName() {
        return this.getPrefs().getString(this.nameKey, null);
    }

    public void setName(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.nameKey, value);
        editor.commit();
    }

    public int getDay() {
        return this.getPrefs().getInt(this.dayKey, 0);
    }

    public void setDay(int value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putInt(this.dayKey, value);
        editor.commit();
    }

    public int getClick() {
        return this.getPrefs().getInt(this.clickKey, 0);
    }

    public void setClick(int value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putInt(this.clickKey, value);
        editor.commit();
    }

    /**
     * Defaults to true, unlike getAlwaysPlayer and getDarkMode, so this flag reads as on until it
     * is explicitly set to false.
     */
    public boolean getShowInfo() {
        return this.getPrefs().getBoolean(this.showInfoKey, true);
    }

    public void setShowInfo(boolean value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putBoolean(this.showInfoKey, value);
        editor.commit();
    }

    public String getPassword() {
        return this.getPrefs().getString(this.passwordKey, null);
    }

    public void setPassword(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.passwordKey, value);
        editor.commit();
    }

    /**
     * Reads back false until setAlwaysPlayer(true) has been committed.
     */
    public boolean getAlwaysPlayer() {
        return this.getPrefs().getBoolean(this.alwaysPlayerKey, false);
    }

    public void setAlwaysPlayer(boolean value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putBoolean(this.alwaysPlayerKey, value);
        editor.commit();
    }

    /**
     * Stored as an int rather than a boolean, with a default of 0.
     */
    public int getShowAds() {
        return this.getPrefs().getInt(this.showAdsKey, 0);
    }

    public void setShowAds(int value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putInt(this.showAdsKey, value);
        editor.commit();
    }

    /**
     * Returns null until setDefaultPlayer has stored a value.
     */
    public String getDefaultPlayer() {
        return this.getPrefs().getString(this.defaultPlayerKey, null);
    }

    public void setDefaultPlayer(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.defaultPlayerKey, value);
        editor.commit();
    }

    /**
     * Returns null until setServicesUrl has run.
     */
    public String getServicesUrl() {
        return this.getPrefs().getString(this.servicesUrlKey, null);
    }

    public void setServicesUrl(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.servicesUrlKey, value);
        editor.commit();
    }

    /**
     * The itr values are stored as strings, not numbers; any parsing is left to the callers.
     */
    public String getItrPlayer() {
        return this.getPrefs().getString(this.itrPlayerKey, null);
    }

    public void setItrPlayer(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.itrPlayerKey, value);
        editor.commit();
    }

    public String getItrCategoryBlock() {
        return this.getPrefs().getString(this.itrCategoryBlockKey, null);
    }

    public void setItrCategoryBlock(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.itrCategoryBlockKey, value);
        editor.commit();
    }

    public String getItrMain() {
        return this.getPrefs().getString(this.itrMainKey, null);
    }

    public void setItrMain(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.itrMainKey, value);
        editor.commit();
    }

    public String getItrSeries() {
        return this.getPrefs().getString(this.itrSeriesKey, null);
    }

    public void setItrSeries(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.itrSeriesKey, value);
        editor.commit();
    }

    /**
     * Banner ids are plain strings with a null default.
     */
    public String getBannerLoginId() {
        return this.getPrefs().getString(this.bannerLoginIdKey, null);
    }

    public void setBannerLoginId(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.bannerLoginIdKey, value);
        editor.commit();
    }

    public String getBannerChannelsId() {
        return this.getPrefs().getString(this.bannerChannelsIdKey, null);
    }

    public void setBannerChannelsId(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.bannerChannelsIdKey, value);
        editor.commit();
    }

    public String getBannerMainId() {
        return this.getPrefs().getString(this.bannerMainIdKey, null);
    }

    public void setBannerMainId(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.bannerMainIdKey, value);
        editor.commit();
    }

    public String getBannerSeries() {
        return this.getPrefs().getString(this.bannerSeriesKey, null);
    }

    public void setBannerSeries(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.bannerSeriesKey, value);
        editor.commit();
    }

    public String getPid() {
        return this.getPrefs().getString(this.pidKey, null);
    }

    public void setPid(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.pidKey, value);
        editor.commit();
    }

    /**
     * BlUno, BlDos and BlTres use three separate keys, each with a null default.
     */
    public String getBlUno() {
        return this.getPrefs().getString(this.blUnoKey, null);
    }

    public void setBlUno(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.blUnoKey, value);
        editor.commit();
    }

    public String getBlDos() {
        return this.getPrefs().getString(this.blDosKey, null);
    }

    public void setBlDos(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.blDosKey, value);
        editor.commit();
    }

    public String getBlTres() {
        return this.getPrefs().getString(this.blTresKey, null);
    }

    public void setBlTres(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.blTresKey, value);
        editor.commit();
    }

    /**
     * The primitive read is boxed into a Boolean, so the result is never null and defaults to
     * false.
     */
    public Boolean getDarkMode() {
        return this.getPrefs().getBoolean(this.darkModeKey, false);
    }

    public void setDarkMode(boolean value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putBoolean(this.darkModeKey, value);
        editor.commit();
    }

    public String getAppName() {
        return this.getPrefs().getString(this.appNameKey, null);
    }

    public void setAppName(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.appNameKey, value);
        editor.commit();
    }

    /**
     * An int that reads back as 0 when no value is stored.
     */
    public int getAdPreload() {
        return this.getPrefs().getInt(this.adPreloadKey, 0);
    }

    public void setAdPreload(int value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putInt(this.adPreloadKey, value);
        editor.commit();
    }

    /**
     * Reads back 0 until setLoadServices has stored a value.
     */
    public int getLoadServices() {
        return this.getPrefs().getInt(this.loadServicesKey, 0);
    }

    public void setLoadServices(int value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putInt(this.loadServicesKey, value);
        editor.commit();
    }

    public String getPpi() {
        return this.getPrefs().getString(this.ppiKey, null);
    }

    public void setPpi(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.ppiKey, value);
        editor.commit();
    }

    /**
     * Read from the unsuffixed key proveedorst.
     */
    public String getProvider() {
        return this.getPrefs().getString(this.providerKey, null);
    }

    public void setProvider(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.providerKey, value);
        editor.commit();
    }

    public String getMac() {
        return this.getPrefs().getString(this.macKey, null);
    }

    /**
     * Stored as given under the unsuffixed key macst.
     */
    public void setMac(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.macKey, value);
        editor.commit();
    }

    public String getTokenSt() {
        return this.getPrefs().getString(this.tokenStKey, null);
    }

    public void setTokenSt(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.tokenStKey, value);
        editor.commit();
    }

    /**
     * Falls back to a fixed built-in string when nothing is stored under secretKey. This class has
     * no setter for that key.
     */
    public String getSecret() {
        return this.getPrefs().getString(this.secretKey, "SECRET_KEY_PLACEHOLDER");
    }

    public void setAdMobId(String value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString(this.adMobIdKey, value);
        editor.commit();
    }

    /**
     * Returns 1 after setLoggedIn(true), and 0 after setLoggedIn(false) or when nothing was ever
     * set.
     */
    public int getLoginState() {
        return this.getPrefs().getInt(this.loginStateKey, 0);
    }

    public void setLoggedIn(boolean value) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        // The boolean is mapped to 1 or 0 so that getLoginState can return an int; for example,
        // true stores 1.
        editor.putInt(this.loginStateKey, value ? 1 : 0);
        editor.commit();
    }
}
