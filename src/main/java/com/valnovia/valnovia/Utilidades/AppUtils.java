package com.valnovia.valnovia.Utilidades;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.patoplayer.patoplayer.R;
import com.valnovia.valnovia.Activity.CanalDetalleActivity;
import com.valnovia.valnovia.Activity.ReproductorActivity;
import com.valnovia.valnovia.Activity.ReproductorSecundarioActivity;
import com.valnovia.valnovia.MainActivity;
import com.valnovia.valnovia.model.AppConfig;
import com.valnovia.valnovia.model.CategoryItem;
import com.valnovia.valnovia.model.ChannelData;
import com.valnovia.valnovia.model.Device;
import com.valnovia.valnovia.model.GuideEntry;
import com.valnovia.valnovia.model.HelpItem;
import com.valnovia.valnovia.model.ListItem;
import com.valnovia.valnovia.model.MenuOption;
import com.valnovia.valnovia.model.NameHolder;
import com.valnovia.valnovia.model.PromoItem;
import com.valnovia.valnovia.model.UserName;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Convierte un JSONObject de tipo string a lista de ChannelData
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<ChannelData>
     */
    public static ArrayList<ChannelData> parseChannels (String message) {
        ArrayList<ChannelData> array = new ArrayList<>();
        // Any missing or mistyped field throws and ends the whole parse. Channels added before the
        // failing entry are kept, so the caller may receive a partial list and cannot tell it from
        // a complete one. The other parsers in this class behave the same way.
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            // getJSONArray throws when "Data" is absent or is not an array, so such a reply ends
            // in the catch with an empty list.
            JSONArray CanalesLives = jsonObject.getJSONArray("Data");
            if (CanalesLives != null) {
                for (int i = 0; i < CanalesLives.length(); i++) {
                    JSONObject c = CanalesLives.getJSONObject(i);
                    ChannelData channel = new ChannelData();
                    channel.setTitle(c.getString("Name"));
                    channel.setChannelId(c.getInt("ChannelID"));
                    channel.setSummary(c.getString("Sinopsis"));
                    channel.setChannelUrl(c.getString("Cmd"));
                    channel.setPlayerUrl(c.getString("Ureproductor"));
                    channel.setCategoryId(c.getInt("CategoriaLiveID"));
                    channel.setLogo(c.getString("Logo"));
                    channel.setLocked(c.getBoolean("Bloqueada"));
                    channel.setType(c.getInt("Tipo"));
                    channel.setFavorite(c.getBoolean("Favorito"));
                    channel.setChannelNumber(c.getInt("Number"));
                    channel.setRefer(c.getString("Refer"));
                    channel.setExtension(c.getString("Extencion"));
                    channel.setPageUrl(c.getString("CmdPage"));
                    channel.setPassword(c.getString("Contrasena"));
                    channel.setGuideId(c.getString("GuiaID"));
                    array.add(channel);
                    // Cada seis elementos se inserta una copia del canal con el tipo 877
                    switch (i) {
                        // Copies are added only after indices 6, 12, … 72; index 0 and any index
                        // past 72 get none. Each copy goes right after its original. With 14
                        // entries (indices 0 to 13) the result holds 16 items, and the channel at
                        // index 6 sits at positions 6 and 7.
                        case 6:
                        case 12:
                        case 18:
                        case 24:
                        case 30:
                        case 36:
                        case 42:
                        case 48:
                        case 54:
                        case 60:
                        case 66:
                        case 72:
                            final ChannelData channelTwo = new ChannelData();
                            channelTwo.setTitle(c.getString("Name"));
                            channelTwo.setChannelId(c.getInt("ChannelID"));
                            channelTwo.setSummary(c.getString("Sinopsis"));
                            channelTwo.setChannelUrl(c.getString("Cmd"));
                            channelTwo.setPlayerUrl(c.getString("Ureproductor"));
                            channelTwo.setCategoryId(c.getInt("CategoriaLiveID"));
                            channelTwo.setLogo(c.getString("Logo"));
                            channelTwo.setLocked(c.getBoolean("Bloqueada"));
                            // The copy differs from its original only in its type, fixed at 877.
                            // Every other field is read again from the same JSON entry.
                            channelTwo.setType(877);
                            channelTwo.setFavorite(c.getBoolean("Favorito"));
                            channelTwo.setChannelNumber(c.getInt("Number"));
                            channelTwo.setRefer(c.getString("Refer"));
                            channelTwo.setExtension(c.getString("Extencion"));
                            channelTwo.setPageUrl(c.getString("CmdPage"));
                            channelTwo.setPassword(c.getString("Contrasena"));
                            channelTwo.setGuideId(c.getString("GuiaID"));
                            array.add(channelTwo);
                            break;
                        default:
                            // do nothing
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de CategoryItem
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<CategoryItem>
     */
    public static ArrayList<CategoryItem> parseCategories (String message) {
        ArrayList<CategoryItem> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            JSONArray Categoria = jsonObject.getJSONArray("Data");
            if (Categoria != null) {
                for (int i = 0; i < Categoria.length(); i++) {
                    JSONObject c = Categoria.getJSONObject(i);
                    array.add(new CategoryItem(
                            c.getInt("CategoriaLiveID"),
                            c.getString("Categoria"),
                            c.getBoolean("Bloqueada"))
                    );
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de MenuOption
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<MenuOption>
     */
    public static ArrayList<MenuOption> parseVideoSources (String message) {
        ArrayList<MenuOption> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            // This reply is read from lowercase "data", unlike the other parsers here, which read
            // "Data".
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject d = data.getJSONObject(i);
                    array.add(new MenuOption(d.getString("file"), d.getString("label"), d.getString("type")));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de CategoryItem
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<CategoryItem>
     */
    public static ArrayList<CategoryItem> parseVisibleCategories (String message) {
        ArrayList<CategoryItem> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            JSONArray Categoria = jsonObject.getJSONArray("Data");
            if (Categoria != null) {
                for (int i = 0; i < Categoria.length(); i++) {
                    JSONObject c = Categoria.getJSONObject(i);
                    final CategoryItem item = new CategoryItem(
                            c.getInt("CategoriaLiveID"),
                            c.getString("Categoria"),
                            c.getBoolean("Bloqueada")
                    );
                    // Only items whose getSelected() is false right after construction are kept.
                    // Apart from this filter the parse matches parseCategories.
                    if (!item.getSelected()) {
                        array.add(item);
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Almacena las credenciales requeridas para la autenticación
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return int identificador del usuario
     */
    public static int parseLoginSession(String message, Context context) {
        final Preferences preferences = new Preferences(context);
        int UsuarioId = 0;
        String Contrasena = "";
        int esPremium = 0;
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            JSONArray Credenciales = jsonObject.getJSONArray("Data");
            if (Credenciales != null) {
                // When "Data" has several entries, each one overwrites the values from the
                // previous one, so the last entry wins. AdIds.donationEndDate is updated as each
                // entry is read, even before later fields of that entry are parsed.
                for (int i = 0; i < Credenciales.length(); i++) {
                    JSONObject c = Credenciales.getJSONObject(i);
                    UsuarioId = c.getInt("Usuarioid");
                    Contrasena = c.getString("Contrasena");
                    esPremium = c.getInt("EsPremium");
                    AdIds.donationEndDate = c.getString("FechaFinDonacion");
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // These writes run even when parsing failed. A reply that cannot be parsed stores user id
        // 0, an empty password and premium 0. If a field is missing partway through an entry, the
        // values read before it in that entry are still stored.
        preferences.setUserId(UsuarioId);
        preferences.setPassword(Contrasena);
        preferences.setPremium(esPremium);
        // 0 is returned when no entry was read.
        return UsuarioId;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de AppConfig
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<AppConfig>
     */
    public static ArrayList<AppConfig> parseAppConfig (String message) {
        ArrayList<AppConfig> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            JSONArray Config = jsonObject.getJSONArray("Data");
            if (Config != null) {
                for (int i = 0; i < Config.length(); i++) {
                    JSONObject c = Config.getJSONObject(i);
                    final AppConfig item = new AppConfig();
                    item.setVersionCode(c.getInt("Generalid"));
                    item.setAboutText(c.getString("Acercade"));
                    item.setPrivacyNotice(c.getString("Avisoprivacidad"));
                    item.setVersion(c.getInt("Vercion"));
                    item.setApkUrl(c.getString("UrlApk"));
                    item.setShowAds(c.getInt("MostrarAnuncios"));
                    item.setPackageName(c.getString("Paquete"));
                    item.setItrPlayer(c.getString("itrReproductor"));
                    item.setItrCategoryBlock(c.getString("itrBloqueoCategorias"));
                    item.setItrMain(c.getString("itrPrincipal"));
                    item.setItrSeries(c.getString("itrSerie"));
                    item.setBannerLoginId(c.getString("bannerloguinid"));
                    item.setBannerChannelsId(c.getString("bannercanalesprincipalid"));
                    item.setBannerMainId(c.getString("bannerprincipalid"));
                    item.setBannerSeries(c.getString("bannerserie"));
                    item.setBlCuatro(c.getString("blcuatro"));
                    item.setBlUno(c.getString("bluno"));
                    item.setBlDos(c.getString("bldos"));
                    item.setBlTres(c.getString("bltres"));
                    item.setShowAdStart(c.getInt("mostraranunciop"));
                    item.setShowAdNext(c.getInt("mostraranuncionu"));
                    item.setAppName(c.getString("nombreapp"));
                    item.setPpi(c.getString("ppi"));
                    item.setTelegramName(c.getString("nombretelegram"));
                    item.setAdContent(c.getString("mensajemostrar"));
                    item.setLoadingMessage(c.getString("mensajemostrarcargan"));
                    array.add(item);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Obtiene el campo "id" del objeto "response" de un JSONObject de tipo string
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return String
     */
    public static String parseResponseId(String message) {
        String ResponseId = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A reply missing "response" or "id" returns an empty string instead of null.
            ResponseId = jsonObject.getJSONObject("response").getString("id");
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return ResponseId;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de UserName
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<UserName>
     */
    public static ArrayList<UserName> parseSearchKeywords(String message) {
        ArrayList<UserName> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            JSONArray Data = jsonObject.getJSONArray("Data");
            if (Data != null) {
                for (int i = 0; i < Data.length(); i++) {
                    JSONObject d = Data.getJSONObject(i);
                    final UserName item = new UserName();
                    item.setName(d.getString("Nombre"));
                    array.add(item);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de ListItem
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<ListItem>
     */
    public static ArrayList<ListItem> parseSections(String message) {
        ArrayList<ListItem> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            JSONArray Data = jsonObject.getJSONArray("Data");
            if (Data != null) {
                for (int i = 0; i < Data.length(); i++) {
                    JSONObject d = Data.getJSONObject(i);
                    final ListItem item = new ListItem();
                    item.setUrl(d.getString("IdS"));
                    item.setTitle(d.getString("Name"));
                    item.setPosition(d.getInt("Nivel"));
                    item.setSubtitle(d.getString("Cmd"));
                    array.add(item);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de GuideEntry
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<GuideEntry>
     */
    public static ArrayList<GuideEntry> parseSchedules(String message) {
        ArrayList<GuideEntry> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            final boolean success = jsonObject.getBoolean("Exito");
            // A reply with "Exito" set to false yields an empty list, the same result as a
            // malformed reply.
            if (success) {
                JSONObject Datos = jsonObject.getJSONObject("Datos");
                JSONArray Tabla = Datos.getJSONArray("Tabla0");
                if (Tabla != null) {
                    for (int i = 0; i < Tabla.length(); i++) {
                        JSONObject d = Tabla.getJSONObject(i);
                        final GuideEntry item = new GuideEntry();
                        item.setDescription(d.getString("DescripcionProgramacion"));
                        item.setTitle(d.getString("TituloProgramacion"));
                        item.setStartDate(d.getString("FechaInicio"));
                        item.setEndDate(d.getString("FechaFin"));
                        item.setProgramDate(d.getString("FechaProgramacion"));
                        item.setCurrentDate(d.getString("FechaActual"));
                        item.setTimeZone(d.getString("ZonaHoraria"));
                        item.setStartTime(d.getInt("TiempoEmpezar"));
                        array.add(item);
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de HelpItem
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<HelpItem>
     */
    public static ArrayList<HelpItem> parseHelpItems(String message) {
        ArrayList<HelpItem> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            // As in parseSchedules, "Exito" set to false and a malformed reply both give an empty
            // list.
            final boolean success = jsonObject.getBoolean("Exito");
            if (success) {
                JSONObject Datos = jsonObject.getJSONObject("Datos");
                JSONArray Tabla = Datos.getJSONArray("Tabla0");
                if (Tabla != null) {
                    for (int i = 0; i < Tabla.length(); i++) {
                        JSONObject d = Tabla.getJSONObject(i);
                        final HelpItem item = new HelpItem();
                        item.setId(d.getInt("CatalogoAyudaID"));
                        item.setName(d.getString("NombreAyuda"));
                        item.setDescription(d.getString("Descripcion"));
                        item.setFormatDescription(d.getString("DescripcionFormato"));
                        item.setSendHelp(d.getInt("EnviarAyuda"));
                        item.setSendDescription(d.getString("DescripcionEnviar"));
                        array.add(item);
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Convierte un JSONObject de tipo string a lista de PromoItem
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<PromoItem>
     */
    public static ArrayList<PromoItem> parseDonations(String message) {
        ArrayList<PromoItem> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            // "Exito" set to false gives an empty list, the same as a parse error.
            final boolean success = jsonObject.getBoolean("Exito");
            if (success) {
                JSONObject Datos = jsonObject.getJSONObject("Datos");
                JSONArray Tabla = Datos.getJSONArray("Tabla0");
                if (Tabla != null) {
                    for (int i = 0; i < Tabla.length(); i++) {
                        JSONObject d = Tabla.getJSONObject(i);
                        final PromoItem item = new PromoItem();
                        item.setLink(d.getString("LigaPayPal"));
                        item.setAmount(d.getString("Monto"));
                        item.setText(d.getString("TextoTitulo"));
                        item.setTime(d.getString("Tiempo"));
                        item.setImage(d.getString("ImagenLogo"));
                        array.add(item);
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Establecer la visibilidad de un objeto view
     * @param view - objeto view al que se le requiere cambiar el valor.
     * @param visibility - estado de visibilidad (GONE / VISIBLE)
     */
    public static void setViewVisibilityAnimated(final View view, final int visibility) {
        // Cancelling first stops a running fade, so it cannot finish after this call and override
        // the requested state.
        view.animate().cancel();
        // The animator keeps its listener across animations. A hide listener left by an earlier
        // fade-out must be removed before fading in, or it would hide the view again when the new
        // animation ends.
        view.animate()
                .setListener(null);

        if (visibility == View.VISIBLE)
        {
            view.animate()
                    .alpha(1.0f)
                    .start();
            // Visibility is set at once so the fade-in can be seen. The fade starts from the
            // current alpha, for example 0 after an earlier hide.
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            // For GONE or INVISIBLE, the view stays visible until alpha reaches 0 and only then
            // takes the requested value.
            view.animate()
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(final Animator animation)
                        {
                            view.setVisibility(visibility);
                        }
                    })
                    .alpha(0.0f)
                    .start();
        }
    }
    /**
     * Retorna una lista de aplicaciones instaladas que coinciden con la lista expedida
     * @param getAllPackages - true para obtener todas las aplicaciones, de lo contrario solo las que tengan un número de versión.
     * @param context - contexto para las propiedades
     * @param listMatching - lista con aplicaciones a buscar. El nombre de la aplicación debe contener el nombre de la app en la lista
     * @return ArrayList<InstalledApp>
     */
    public static ArrayList<InstalledApp> findMatchingApps(boolean getAllPackages, Context context, ArrayList<UserName> listMatching) {
        ArrayList<InstalledApp> supportedPackages = new ArrayList<>();
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // Packages without a versionName are skipped only when getAllPackages is false. System
            // apps are always skipped.
            if (!getAllPackages && packageInfo.versionName == null)
                continue;
            if (isSystemApp(packageInfo))
                continue;
            InstalledApp installedApp = new InstalledApp();
            installedApp.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            installedApp.packageName = packageInfo.packageName;
            installedApp.versionName = packageInfo.versionName;
            installedApp.versionCode = packageInfo.versionCode;
            installedApp.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
            //check if app name is alike
            for (int k = 0; k < listMatching.size(); k++) {
                // A null or empty name in listMatching matches every label, because
                // containsIgnoreCase treats null as an empty string and every string contains it.
                if (containsIgnoreCase(installedApp.label, listMatching.get(k).getName())) {
                    supportedPackages.add(installedApp);
                    // Moving k past the end stops at the first matching name, so each app is added
                    // at most once.
                    k = listMatching.size();
                }
            }
        }
        return supportedPackages;
    }
    /**
     * Retorna true si la aplicación es una aplicación de sistema
     * @param packageInfo - información / propiedades de la aplicación a comprobar
     * @return boolean
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        return (
                (packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0);
    }
    /**
     * Retorna true si la cadena2 se encuentra en la cadena1
     * @param str1 - cadena que es requerida
     * @param str2 - cadena contenida
     * @return boolean
     */
    public static boolean containsIgnoreCase(String str1, String str2) {
        // Null inputs are treated as empty strings. A null or empty str2 therefore returns true,
        // and a null str1 returns true only in that case.
        if (str1 == null) {
            str1 = "";
        }
        if (str2 == null) {
            str2 = "";
        }
        // toLowerCase uses the default locale, so case folding can differ between device
        // languages.
        String str1Lower = str1.toLowerCase();
        String str2Lower = str2.toLowerCase();
        return str1Lower.contains(str2Lower);
    }
    /**
     * Convierte un JSONObject de tipo string a lista de Device
     * @param message - String Mensaje de la respuesta extraida desde un JsonObject
     * @return ArrayList<Device>
     */
    public static ArrayList<Device> parseDevices(String message) {
        ArrayList<Device> array = new ArrayList<>();
        try {
            // Getting JSON Array node
            JSONObject jsonObject = new JSONObject(message);
            // All twelve fields are required strings. One missing key drops that device and every
            // device after it.
            JSONArray Data = jsonObject.getJSONArray("Data");
            if (Data != null) {
                for (int i = 0; i < Data.length(); i++) {
                    JSONObject d = Data.getJSONObject(i);
                    final Device item = new Device();
                    item.setId(d.getString("_id"));
                    item.setMac(d.getString("mac"));
                    item.setPortal(d.getString("portal"));
                    item.setRefer(d.getString("refer"));
                    item.setRefer2(d.getString("refer2"));
                    item.setStatus(d.getString("estatus"));
                    item.setToken(d.getString("token"));
                    item.setDevice(d.getString("device"));
                    item.setValidaDevice(d.getString("validaDevice"));
                    item.setCutOff(d.getString("cut_off"));
                    item.setVencimiento(d.getString("vencimiento"));
                    item.setDeviceOk2(d.getString("deviceOK2"));
                    array.add(item);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
    /**
     * Retorna true si se detecta una aplicación de intercepción de tráfico o de bloqueo de anuncios
     * y la red de tipo VPN está conectada o conectándose
     * @param getAllPackages - true para obtener todas las aplicaciones, de lo contrario solo las que tengan un número de versión.
     * @param context - contexto para las propiedades
     * @return boolean
     */
    public static boolean hasTrafficInterceptor(boolean getAllPackages, Context context) {
        try {
            boolean interceptorIsFound = false;
            ArrayList<InstalledApp> supportedPackages = new ArrayList<>();
            ArrayList<NameHolder> listMatching = new ArrayList<>();
            listMatching.add(new NameHolder("com.evbadroid.proxymon"));
            listMatching.add(new NameHolder("com.minhui.networkcapture"));
            listMatching.add(new NameHolder("app.com.sslcapture"));
            listMatching.add(new NameHolder("app.com.sslcapturess"));
            listMatching.add(new NameHolder("jp.co.com.android.packetcapture"));
            listMatching.add(new NameHolder("vadim.com.sniffer"));
            listMatching.add(new NameHolder("com.com.swisscodemonkeys.detector"));
            listMatching.add(new NameHolder("com.com.adclear"));
            listMatching.add(new NameHolder("comm.com.addblocker"));
            listMatching.add(new NameHolder("org.com.datablocker"));
            listMatching.add(new NameHolder("com.com.advanishlite"));
            listMatching.add(new NameHolder("tw.com.xposed.minminguard"));
            listMatching.add(new NameHolder("com.com.adaware"));
            listMatching.add(new NameHolder("com.com.adblockfast"));
            listMatching.add(new NameHolder("com.guoshi.httpcanary"));
            listMatching.add(new NameHolder("com.com.android.adfree"));
            listMatching.add(new NameHolder("app.greyshirts.sslcapture"));
            listMatching.add(new NameHolder("org.blokada.origin.alarm"));
            listMatching.add(new NameHolder("com.stopad.stopadandroid"));
            listMatching.add(new NameHolder("com.adguard.android"));
            listMatching.add(new NameHolder("org.dotcode.datablocker"));
            listMatching.add(new NameHolder("jp.co.taosoftware.android.packetcapture"));
            listMatching.add(new NameHolder("com.minhui.networkcapture.pro"));
            listMatching.add(new NameHolder("frtparlak.smartpacket"));
            listMatching.add(new NameHolder("com.Sniffer.frtparlak"));
            listMatching.add(new NameHolder("com.ngocvb.network.monitoring"));
            listMatching.add(new NameHolder("com.evbadroid.wicapdemo"));
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (!getAllPackages && packageInfo.versionName == null)
                    continue;
                if (isSystemApp(packageInfo))
                    continue;
                InstalledApp installedApp = new InstalledApp();
                installedApp.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                installedApp.packageName = packageInfo.packageName;
                installedApp.versionName = packageInfo.versionName;
                installedApp.versionCode = packageInfo.versionCode;
                installedApp.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                //check if package name is alike
                for (int k = 0; k < listMatching.size(); k++) {
                    // This is a case-insensitive substring test on the package name, so any
                    // package whose name contains one of the listed names counts. That includes
                    // longer names that merely embed a listed one.
                    if (containsIgnoreCase(installedApp.packageName, listMatching.get(k).getName())) {
                        supportedPackages.add(installedApp);
                        k = listMatching.size();
                        // Setting i to the list size also ends the outer loop, so scanning stops
                        // at the first installed package that matches. Because of this,
                        // supportedPackages never holds more than one entry.
                        i = packageInfos.size();
                    }
                }
            }
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both conditions are required. A matching package alone returns false unless the
            // network info fetched here reports connected or connecting, and any exception raised
            // by this check lands in the catch below.
            if (supportedPackages.size() > 0 && connMgr.getNetworkInfo(17).isConnectedOrConnecting()) {
                interceptorIsFound = true;
            }
            return interceptorIsFound;
        } catch (Exception ex) {
            // Every failure, from listing packages to querying connectivity, is reported the same
            // way as finding nothing.
            return false;
        }
    }
    /**
     * Encripta un mensaje usando UTF-8
     * @param message - Mensaje a encriptar
     * @param context - contexto para acceder a la clave de encripción.
     * @return String Mensaje encriptado
     */
    public static String encryptUtf8Bytes(final String message, final Context context) {
        //1. Obtener credenciales
        final Preferences preferences = new Preferences(context);
        //2. Obtener clave privada
        final String key = preferences.getSecret().replace("nombre", "").replace("nueva","").replace("esta", "").replace("siempre", "");
        //3. Instanciar la clase encriptadora
        final StringCipher service = new StringCipher(key);
        //4. Codificar mensaje
        byte[] UTF8 = new byte[]{};
        try {
            // If UTF-8 were unsupported, the array would stay empty and an empty message would be
            // encrypted. The platform always provides UTF-8, so that branch does not run in
            // practice.
            UTF8 = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //5. Encriptar mensaje codificado
        return service.encrypt(UTF8);
    }
    /**
     * Encripta un mensaje usando el encriptador específico de la aplicación.
     * @param message - Mensaje a encriptar
     * @param context - contexto para acceder a la clave de encripción.
     * @return String Mensaje encriptado
     */
    public static String encryptText(final String message, final Context context) {
        //1. Obtener credenciales
        final Preferences preferences = new Preferences(context);
        //2. Obtener clave privada
        final String key = preferences.getSecret().replace("nombre", "").replace("nueva","").replace("esta", "").replace("siempre", "");
        //3. Instanciar la clase encriptadora
        final StringCipher service = new StringCipher(key);
        //4. Encriptar mensaje
        return service.encrypt(message.getBytes(StandardCharsets.UTF_8));
    }
    /**
     * Desencripta un mensaje cifrado con la clave de la aplicación
     * @param message - Mensaje encriptado en Base64
     * @param context - contexto para acceder a la clave de encripción.
     * @return String Mensaje desencriptado, o null si no se pudo desencriptar
     */
    public static String decrypt(final String message, final Context context) {
        //1. Obtener credenciales
        final Preferences preferences = new Preferences(context);
        //2. Obtener clave privada
        final String key = preferences.getSecret().replace("nombre", "").replace("nueva","").replace("esta", "").replace("siempre", "");
        //3. Desencriptar mensaje
        return new StringCipher(key).decrypt(message);
    }
    /**
     * Encripta un mensaje usando una clave secreta predefinida
     * @param message - Mensaje a encriptar
     * @return String Mensaje encriptado
     */
    public static String encryptWithDefaultKey(final String message) {
        //1. Obtener clave privada
        final String key = "CIPHER_KEY_PLACEHOLDER";
        //2. Instanciar la clase encriptadora
        final StringCipher service = new StringCipher(key);
        //3. Encriptar mensaje
        return service.encrypt(message.getBytes(StandardCharsets.UTF_8));
    }
    /**
     * Genera un encabezado de autorización con un hash MD5 en hexadecimal
     * @param context - Contexto para el uso de las preferencias.
     * @return Map<string, string>
     */
    public static Map<String, String> buildAuthHeaders (final Context context) {
        //1. Obtener credenciales
        final Preferences preferences = new Preferences(context);
        //2. Clave para generar identificador unico
        String str = preferences.getSecret() + String.valueOf(preferences.getUserId());
        //3. Generar identificador unico
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // The hashed input is the stored secret followed by the decimal user id, so both must
            // already be stored for this header to carry the expected value. A user id that was
            // never set adds the text "0".
            digest.update(str.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Each byte becomes exactly two lowercase hex digits. Masking with 0xFF drops the
            // sign, OR-ing 0x100 forces a third leading digit, and substring(1,3) cuts that digit
            // off. For 0x0A this gives "10a" and then "0a"; for -1 it gives "1ff" and then "ff".
            // The 16-byte MD5 digest therefore always yields a 32-character value.
            for (int i=0; i<messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1,3));
            //4. Preparar cabeceros
            HashMap<String, String> header = new HashMap<>();
            // Only the Authorization entry is set. A new map is built on every call, so callers
            // may add further entries.
            header.put("Authorization", hexString.toString());
            return header;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Callers get null rather than an empty map when hashing fails and must check for it
            // before using the headers.
            return null;
        }
    }
    /**
     * Devuelve el nombre del fabricante y el modelo del smartphone
     * @return String
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer name, ignoring case, only the model
        // is returned so the name is not repeated. Manufacturer "abc" with model "abc x1" gives
        // "Abc x1"; with model "x1" it also gives "Abc x1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Devuelve la entrada con el primer carácter en mayuscula
     * @param s - Cadena para capitalizar
     * @return String
     */
    public static String capitalize(String s) {
        // Null and empty input both return an empty string, never null.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // A first character that is already uppercase is returned unchanged. Characters with no
        // uppercase form are left as they are by toUpperCase.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    /**
     * Retorna true si el modo de interfaz del dispositivo es de televisión
     * @param context - Contexto para acceder a la configuración de recursos.
     * @return boolean
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static boolean isTelevision(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        // uiMode also carries night-mode bits, so it is masked to the type bits before comparing.
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
    /**
     * Abre el activity de reproducción
     * @param channel - Objeto con el que almacena la información del canal
     * @param context - Contexto para iniciar el activity
     */
    public static void openPlayer (final ChannelData channel, final Context context) {
        Intent playerActivity;
        // Type 10 opens the secondary player. Every other type, including 877, opens
        // ReproductorActivity.
        if (channel.getType() == 10) {
            playerActivity = new Intent(context, ReproductorSecundarioActivity.class);
        }else {
            playerActivity = new Intent(context, ReproductorActivity.class);
        }
        // These extra keys must match the ones the player activities read. GuiaID is passed only
        // to the detail screen.
        playerActivity.putExtra("CodCanal", channel.getChannelId());
        playerActivity.putExtra("Titulo", channel.getTitle());
        playerActivity.putExtra("Descripcion", channel.getSummary());
        playerActivity.putExtra("UrlCanal", channel.getChannelUrl());
        playerActivity.putExtra("CategoriaLiveID", channel.getCategoryId());
        playerActivity.putExtra("Tipo", channel.getType());
        playerActivity.putExtra("Ureproductor", channel.getPlayerUrl());
        playerActivity.putExtra("Number", channel.getChannelNumber());
        playerActivity.putExtra("Refer", channel.getRefer());
        playerActivity.putExtra("Extencion", channel.getExtension());
        playerActivity.putExtra("UrlPage", channel.getPageUrl());
        playerActivity.putExtra("Contrasena", channel.getPassword());
        // NEW_TASK allows starting from a context that is not an Activity, such as the application
        // context.
        playerActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(playerActivity);
    }
    /**
     * Abre el activity de detalle del canal
     * @param channel - Objeto con el que almacena la información del canal
     * @param context - Contexto para iniciar el activity
     */
    public static void openDetailActivity (final ChannelData channel, final Context context) {
        Intent playerActivity = new Intent(context, CanalDetalleActivity.class);
        playerActivity.putExtra("CodCanal", channel.getChannelId());
        playerActivity.putExtra("Titulo", channel.getTitle());
        playerActivity.putExtra("Descripcion", channel.getSummary());
        playerActivity.putExtra("UrlCanal", channel.getChannelUrl());
        playerActivity.putExtra("CategoriaLiveID", channel.getCategoryId());
        playerActivity.putExtra("Tipo", channel.getType());
        playerActivity.putExtra("Ureproductor", channel.getPlayerUrl());
        playerActivity.putExtra("Number", channel.getChannelNumber());
        playerActivity.putExtra("Refer", channel.getRefer());
        playerActivity.putExtra("Extencion", channel.getExtension());
        playerActivity.putExtra("UrlPage", channel.getPageUrl());
        playerActivity.putExtra("Contrasena", channel.getPassword());
        // This is the only extra that openPlayer does not send.
        playerActivity.putExtra("GuiaID", channel.getGuideId());
        playerActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(playerActivity);
    }
    /**
     * Retorna una cadena en formato hora con minutos
     * @param time - Fecha en formato dd/MM/yyyy HH:mm
     * @return String
     */
    public static String formatTimeHourMinute(String time) {
        String result = "";
        // Every Z and z is removed, wherever it appears in the string.
        time  = time.replace("Z", "");
        time  = time.replace("z", "");
        String inputFormat = "dd/MM/yyyy HH:mm";
        // The input must match dd/MM/yyyy HH:mm and is read in the device's default time zone. A
        // value ending in 18:30 gives "18:30".
        SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);

        java.util.Date d = new Date();
        try {
            // The output formatter also uses the default time zone, so the hour and minute come
            // back as they were written.
            final DateFormat formatterDestino = new SimpleDateFormat("HH:mm");
            result = formatterDestino.format(inputParser.parse(time.replaceAll("Z$", "+0000")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure returns an empty string. Null input throws before the try is reached.
        return result;
    }
    /**
     * Parses dd/MM/yyyy HH:mm in the default time zone after removing every Z and z. On a parse
     * failure it returns the current time rather than null, so callers cannot tell a bad value
     * from now. Null input throws.
     */
    public static Date parseDate (String time) {
        time  = time.replace("Z", "");
        time  = time.replace("z", "");
        String inputFormat = "dd/MM/yyyy HH:mm";
        SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);
        java.util.Date d = new Date();
        try {
            d = inputParser.parse(time.replaceAll("Z$", "+0000"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }
    /**
     * Calcula el porcentaje que representa el valor parcial respecto al total
     * @param part - valor parcial
     * @param total - valor total
     * @return int
     */
    public static int percentage(long part, long total) {
        // The ratio is computed in double, so nothing is truncated before multiplying. intValue
        // then truncates toward zero: 1 of 3 gives 33.33 and returns 33. With a total of 0, a part
        // of 0 gives NaN and returns 0, and a positive part gives Infinity and returns
        // Integer.MAX_VALUE.
        double prc = (part / (double) total) * 100;
        return Double.valueOf(prc).intValue();
    }
    /**
     * Programa una notificación en el tiempo especificado
     * @param context - Contexto para iniciar el servicio de notificaciones.
     * @param notification - Contenido de la notificación
     * @param delay - retraso en milisegundos antes de publicar la notificación
     */
    public static void scheduleNotification (Context context, Notification notification, int delay) {
        // The current time in milliseconds, reduced modulo Integer.MAX_VALUE, serves as both the
        // notification id and the PendingIntent request code. Separate calls therefore get
        // separate alarms, but two calls in the same millisecond share one.
        int notificationId = (int) (new Date().getTime() % Integer.MAX_VALUE);
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        // The trigger time is based on elapsedRealtime to match the ELAPSED_REALTIME_WAKEUP type
        // below; a wall-clock time would place the alarm wrongly. A delay of 60000 fires about one
        // minute later, and time spent asleep counts toward it.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set() gives no exact delivery time, since the system may batch such alarms.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
    /**
     * Crea una notificación con los textos recibidos como parámetro
     * @param context - Contexto para iniciar el acitivity
     * @param title - Texto mostrado tras el prefijo "Ahora:"
     * @param body - Texto de la notificación
     */
    public static Notification buildNotification(Context context, String title, String body) {
        final Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP returns to an existing MainActivity and closes the activities above it,
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        final String channelId = context.getString(R.string.default_notification_channel_id);
        final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // body becomes the title line, and title follows the "Ahora:" prefix in the content text
        // with no space after the colon. The vibration pattern alternates waiting and vibrating
        // for 500 ms each, starting with a wait.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(body)
                        .setContentText("Ahora:" + title)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{
                                500, 500, 500, 500, 500})
                        .setSound(notification)
                        .setContentIntent(pendingIntent);
        return builder.build();
    }
}
