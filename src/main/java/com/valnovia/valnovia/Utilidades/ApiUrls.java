/*
 * Builds the service urls from one base url, read from Preferences when the object is made. Each
 * method appends a fixed path to that base, some with query parameters. The base is not read
 * again, so a newly stored url takes effect only in instances created afterwards. getChannelItrUrl
 * and getSearchUrl take their base from the caller instead. Only the categories url encodes a
 * value; the other parameters are ints or strings appended as given.
 */
package com.valnovia.valnovia.Utilidades;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Direcciones de los servicios: cada una es la url de servicios guardada más su ruta.
 */
public class ApiUrls {
    private final String servicesUrl;

    public ApiUrls(Context context) {
        // Read once here; every getter below reuses this value.
        this.servicesUrl = new Preferences(context).getServicesUrl();
    }

    public String buildUrl(int version, int type, int userId) {
        // For example, version 1, type 2 and userId 7 give the base followed by
        // "General/Configuracion?version=1&tipo=2&usuarioid=7".
        return servicesUrl + "General/Configuracion?version=" + version + "&tipo=" + type + "&usuarioid=" + userId;
    }

    public String getPingUrl() {
        return servicesUrl + "Usuario/Ping";
    }

    public String getAccountUrl() {
        return servicesUrl + "Usuario/Cuenta";
    }

    public String getGeneralUrl() {
        return servicesUrl + "General/Solicitud";
    }

    public String getChannelListUrl() {
        return servicesUrl + "Canal/Solicitud";
    }

    public String getCategoriesUrl(int userId, String interstitialId) {
        // interstitialId is encoded, so spaces or "&" in it cannot break the query; a null id is
        // sent as the text "null".
        return servicesUrl + "Categoria/Listar?usuarioid=" + userId + "&itr=" + encode(interstitialId);
    }

    /**
     * Uses the caller's base, not the stored one, and sends no itr parameter, unlike
     * getCategoriesUrl.
     */
    public String getChannelItrUrl(String baseUrl, int userId) {
        return baseUrl + "Categoria/Listar?usuarioid=" + userId;
    }

    public String getDeviceUrl() {
        return servicesUrl + "Categoria/Bloqueo";
    }

    public String getChannelsByCategoryUrl(int categoryId, int userId) {
        return servicesUrl + "Canal/PorCategoria?categoriaid=" + categoryId + "&usuarioid=" + userId;
    }

    /** @param term - texto de búsqueda ya codificado para url */
    public String getSearchUrl(String baseUrl, String term) {
        return baseUrl + "Canal/Buscar?texto=" + term;
    }

    public String getFavoritesUrl() {
        return servicesUrl + "Canal/Favorito";
    }

    /**
     * This overload differs from the one above in both path and query: "Canal/Favoritos" with the
     * user id, against the bare "Canal/Favorito".
     */
    public String getFavoritesUrl(int userId) {
        return servicesUrl + "Canal/Favoritos?usuarioid=" + userId;
    }

    public String getEpgUrl() {
        return servicesUrl + "Guia/Consultar";
    }

    public String getSeriesUrl() {
        return servicesUrl + "Serie/Series";
    }

    public String getEpisodesUrl() {
        return servicesUrl + "Serie/Temporadas";
    }

    public String getLinksUrl() {
        return servicesUrl + "Serie/Enlaces";
    }

    public String getResellersUrl() {
        return servicesUrl + "Reproductor/Listar";
    }

    public String getDevicesUrl() {
        return servicesUrl + "Dispositivo/Listar";
    }

    public String getDeviceStatusUrl() {
        return servicesUrl + "Dispositivo/Estatus";
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns null into "null" before encoding. UTF-8 is a charset every Java
            // platform must support, so the empty-string fallback is not reached in practice.
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
