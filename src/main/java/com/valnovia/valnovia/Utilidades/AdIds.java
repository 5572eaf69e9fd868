package com.valnovia.valnovia.Utilidades;

/**
 * Constantes de la aplicación y valores recibidos del servidor que se guardan mientras corre.
 */
public class AdIds {
    /** Código de versión: se envía al pedir la configuración y se compara con el del servidor. */
    public static final int versionCode = 1;
    public static final String appVersion = "1.0";
    /**
     * Kept equal to appVersion. SplashTest expects the version line to read "Versión:1.0".
     */
    public static final String versionLabel = appVersion;
    public static final String generalMessageTitle = "Mantén presionado un canal para verlo en vista previa";
    public static final String donorLabel = "GRACIAS POR DONAR";
    public static final String telegramUser = "canales_example";

    /** Fecha de fin de la donación, de la sesión. */
    public static String donationEndDate = "";
    /**
     * These mutable statics live only as long as the process and start empty on each launch.
     */
    public static String cachedValueTwo = "";
    public static String cachedValueThree = "";
    /** Mensaje mostrado mientras carga, de la configuración. */
    public static String loadingMessage = "";
}
