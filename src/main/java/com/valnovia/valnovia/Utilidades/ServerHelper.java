package com.valnovia.valnovia.Utilidades;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Prepara las conexiones con el servidor.
 */
public class ServerHelper {
    /**
     * Guarda las cookies de sesión que envía el servidor para las siguientes peticiones.
     */
    public static void init() {
        // The manager is installed only once. An existing default handler, with its stored
        // cookies, is kept.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
