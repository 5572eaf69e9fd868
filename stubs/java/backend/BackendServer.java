// Stand-in for the app's backend server, which cannot be had here: a small HTTP server on this machine
// that answers each ApiUrls path in the shape the matching AppUtils.parse* reads. Its state lives in
// memory, seeded from stubs/backend-data.json (setting backend.data); "{base}" in the data stands for
// this server's own url. Ids that the app decrypts are encrypted with the shared key (setting
// backend.secret, by default the app's placeholder key). It also plays the services list that the
// Firebase database stand-in reads (/Conexiones.json) and the devices' portal (/portal/).
// Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test [-Dbackend.port=8080]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final SecretKeySpec key;
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUserId = 2;

    private static final class User {
        int id;
        String password = "";
        int premium;
        String donationEnd = "";
        final Set<Integer> hidden = new LinkedHashSet<>();
        final Set<Integer> favorites = new LinkedHashSet<>();
    }

    private BackendServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json"))), StandardCharsets.UTF_8);
        data = new JSONObject(seed.replace("{base}", base));
        String secret = System.getProperty("backend.secret", "SECRET_KEY_PLACEHOLDER")
                .replace("nombre", "").replace("nueva", "").replace("esta", "").replace("siempre", "");
        key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES");
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws Exception {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        System.out.println("Backend stand-in listening at " + backend.url());
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The paths asked for, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The state: the seed data as changed since, with the messages and donations received under "Mensajes" and the session pings under "Sesiones". */
    public synchronized JSONObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Object answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()),
                    body.startsWith("{") ? new JSONObject(body) : new JSONObject());
            if (answer == null) {
                status = 404;
                answer = "";
            } else if (!(answer instanceof JSONObject)) {
                type = "text/plain; charset=utf-8";
            }
            reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized Object answer(String path, Map<String, String> query, JSONObject body) throws Exception {
        requests.add(path);
        switch (path) {
            case "/Conexiones.json": {
                JSONObject list = new JSONObject();
                JSONArray urls = data.getJSONArray("Conexiones");
                for (int i = 0; i < urls.length(); i++) {
                    list.put("c" + i, new JSONObject().put("url", urls.getString(i)));
                }
                return list;
            }
            case "/General/Configuracion":
                return dataList(new JSONArray().put(data.getJSONObject("Configuracion")));
            case "/Canal/ConsultarCanalPrueba": {
                String test = data.getJSONObject("ConsultaPrueba").optString(query.get("id"), null);
                return test == null ? null : encrypt(test);
            }
            case "/descargas/actualizacion.apk":
                return data.getString("Descarga");
            case "/Usuario/Ping":
                return ping(body);
            case "/Usuario/Cuenta":
                return account(body);
            case "/General/Solicitud":
                if (!body.has("Mensaje")) {
                    return table(data.getJSONArray("Ayuda"));
                }
                // fall through: a body with a message is a contact request
            case "/Canal/Solicitud":
                data.append("Mensajes", body);
                return ok();
            case "/Categoria/Listar":
                return categories(user(Integer.parseInt(query.get("usuarioid"))));
            case "/Categoria/Bloqueo": {
                User user = user(body.getInt("Usuarioid"));
                if (body.getInt("Bloqueada") == 1) {
                    user.hidden.add(body.getInt("Categorialiveid"));
                } else {
                    user.hidden.remove(body.getInt("Categorialiveid"));
                }
                return ok();
            }
            case "/Canal/PorCategoria":
                return channels(user(Integer.parseInt(query.get("usuarioid"))), "CategoriaLiveID", query.get("categoriaid"));
            case "/Canal/Buscar":
                return channels(null, "Name", query.get("texto"));
            case "/Canal/Favoritos":
                return channels(user(Integer.parseInt(query.get("usuarioid"))), "Favorito", null);
            case "/Canal/Favorito": {
                User user = user(Integer.parseInt(decrypt(body.getString("UsuarioidS"))));
                int channel = Integer.parseInt(decrypt(body.getString("ChannelidS")));
                boolean added = user.favorites.add(channel);
                if (!added) {
                    user.favorites.remove(channel);
                }
                return ok().put("Mensaje", added ? "Canal agregado a favoritos" : "Canal quitado de favoritos");
            }
            case "/Guia/Consultar":
                return guide(body.getString("GuiaID"));
            case "/Serie/Series":
                return seriesLevel(data.getJSONObject("Series").optJSONArray(decrypt(body.getString("IdS"))), 1);
            case "/Serie/Temporadas":
                return seriesLevel(child(data.getJSONObject("Series"), decrypt(body.getString("IdS")), "Temporadas"), 2);
            case "/Serie/Enlaces":
                return seriesLevel(child(data.getJSONObject("Series"), decrypt(body.getString("IdS")), "Enlaces"), 3);
            case "/Reproductor/Listar": {
                JSONArray names = new JSONArray();
                JSONArray players = data.getJSONArray("Reproductores");
                for (int i = 0; i < players.length(); i++) {
                    names.put(new JSONObject().put("Nombre", players.getString(i)));
                }
                return dataList(names);
            }
            case "/Dispositivo/Listar": {
                JSONArray devices = new JSONArray();
                String owner = decrypt(body.getString("id"));
                JSONArray all = data.getJSONArray("Dispositivos");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("usuario").equals(owner)) {
                        devices.put(all.getJSONObject(i));
                    }
                }
                return dataList(devices);
            }
            case "/Dispositivo/Estatus": {
                JSONArray all = data.getJSONArray("Dispositivos");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("_id").equals(body.getString("macid"))) {
                        all.getJSONObject(i).put("estatus", body.getString("estatus")).put("vencimiento", body.getString("vencimiento"));
                    }
                }
                return ok();
            }
            case "/portal/": {
                String expiry = data.getJSONObject("Portal").optString(query.get("mac"), "");
                return new JSONObject().put("js", expiry.isEmpty() ? new JSONObject() : new JSONObject().put("mac", query.get("mac")).put("phone", expiry));
            }
            default:
                return null;
        }
    }

    private JSONObject ping(JSONObject body) throws JSONException {
        data.append("Sesiones", body);
        JSONObject session = new JSONObject();
        if (!data.getJSONArray("VersionesOficiales").toString().contains("\"" + body.optString("Version") + "\"")) {
            session.put("Usuarioid", 1).put("Contrasena", "").put("EsPremium", 0).put("FechaFinDonacion", "");
        } else {
            String key = body.optString("Usuariofacebookid").trim();
            try {
                key = decrypt(key);
            } catch (Exception notEncrypted) {
                // ids that the app did not encrypt are kept as they came
            }
            User user = usersByKey.get(key);
            if (user == null) {
                JSONObject seed = data.getJSONObject("Usuarios").optJSONObject(key);
                user = user(seed != null ? seed.getInt("Usuarioid") : nextUserId);
                if (seed != null) {
                    user.password = seed.getString("Contrasena");
                    user.premium = seed.getInt("EsPremium");
                }
                usersByKey.put(key, user);
            }
            session.put("Usuarioid", user.id).put("Contrasena", user.password).put("EsPremium", user.premium)
                    .put("FechaFinDonacion", user.donationEnd);
        }
        return dataList(new JSONArray().put(session));
    }

    private JSONObject account(JSONObject body) throws JSONException {
        if (body.has("Contrasena")) {
            user(body.getInt("Usuarioid")).password = body.getString("Contrasena");
            return ok();
        }
        if (body.has("Monto")) {
            User user = user(body.getInt("Usuarioid"));
            user.premium = 1;
            user.donationEnd = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
            data.append("Mensajes", body);
            return ok();
        }
        return table(data.getJSONArray("LigasPago"));
    }

    private User user(int id) {
        User user = users.get(id);
        if (user == null) {
            user = new User();
            user.id = id;
            nextUserId = Math.max(nextUserId, id + 1);
            JSONArray categories = data.optJSONArray("Categorias");
            for (int i = 0; i < categories.length(); i++) {
                if (categories.optJSONObject(i).optBoolean("Oculta")) {
                    user.hidden.add(categories.optJSONObject(i).optInt("CategoriaLiveID"));
                }
            }
            users.put(id, user);
        }
        return user;
    }

    private JSONObject categories(User user) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray categories = data.getJSONArray("Categorias");
        for (int i = 0; i < categories.length(); i++) {
            int id = categories.getJSONObject(i).getInt("CategoriaLiveID");
            list.put(new JSONObject().put("CategoriaLiveID", id).put("Categoria", categories.getJSONObject(i).getString("Categoria"))
                    .put("Bloqueada", user.hidden.contains(id)));
        }
        return dataList(list);
    }

    /** The channels whose field matches: the category id, a name containing the text, or the user's favourites. */
    private JSONObject channels(User user, String field, String value) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = data.getJSONArray("Canales");
        for (int i = 0; i < all.length(); i++) {
            JSONObject seed = all.getJSONObject(i);
            boolean favorite = user != null && user.favorites.contains(seed.getInt("ChannelID"));
            boolean match = field.equals("Favorito") ? favorite
                    : field.equals("Name") ? seed.getString("Name").toLowerCase().contains(value.toLowerCase())
                    : seed.get(field).toString().equals(value);
            if (match) {
                JSONObject channel = new JSONObject();
                for (String text : new String[]{"Sinopsis", "Cmd", "Ureproductor", "Logo", "Refer", "Extencion", "CmdPage", "Contrasena", "GuiaID"}) {
                    channel.put(text, seed.optString(text, ""));
                }
                for (String copied : new String[]{"ChannelID", "Name", "CategoriaLiveID", "Tipo", "Number"}) {
                    channel.put(copied, seed.get(copied));
                }
                list.put(channel.put("Bloqueada", false).put("Favorito", favorite));
            }
        }
        return dataList(list);
    }

    /** The guide's programmes, timed from now: Inicio is minutes from now, Duracion their length. */
    private JSONObject guide(String guideId) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        long now = System.currentTimeMillis() / 60000 * 60000;
        JSONArray table = new JSONArray();
        JSONArray programmes = data.getJSONObject("Guias").optJSONArray(guideId);
        for (int i = 0; programmes != null && i < programmes.length(); i++) {
            JSONObject p = programmes.getJSONObject(i);
            long start = now + p.getLong("Inicio") * 60000;
            table.put(new JSONObject().put("TituloProgramacion", p.getString("Titulo")).put("DescripcionProgramacion", p.getString("Descripcion"))
                    .put("FechaInicio", format.format(new Date(start))).put("FechaFin", format.format(new Date(start + p.getLong("Duracion") * 60000)))
                    .put("FechaProgramacion", format.format(new Date(start))).put("FechaActual", format.format(new Date(now)))
                    .put("ZonaHoraria", TimeZone.getDefault().getID()).put("TiempoEmpezar", Math.max(0, p.getLong("Inicio"))));
        }
        return table(table);
    }

    /** The entry with this id among all series (for seasons) or all seasons (for links), and its list. */
    private JSONArray child(JSONObject series, String id, String list) throws JSONException {
        for (Iterator<String> numbers = series.keys(); numbers.hasNext(); ) {
            JSONArray shows = series.getJSONArray(numbers.next());
            for (int i = 0; i < shows.length(); i++) {
                JSONObject show = shows.getJSONObject(i);
                if (list.equals("Temporadas") && String.valueOf(show.getInt("Id")).equals(id)) {
                    return show.getJSONArray(list);
                }
                JSONArray seasons = show.getJSONArray("Temporadas");
                for (int j = 0; j < seasons.length(); j++) {
                    if (list.equals("Enlaces") && String.valueOf(seasons.getJSONObject(j).getInt("Id")).equals(id)) {
                        return seasons.getJSONObject(j).getJSONArray(list);
                    }
                }
            }
        }
        return new JSONArray();
    }

    private JSONObject seriesLevel(JSONArray entries, int level) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            list.put(new JSONObject().put("IdS", encrypt(String.valueOf(entry.getInt(level == 3 ? "CanalId" : "Id"))))
                    .put("Name", entry.getString("Nombre")).put("Nivel", level).put("Cmd", entry.optString("Url", "")));
        }
        return dataList(list);
    }

    private static JSONObject dataList(JSONArray list) throws JSONException {
        return new JSONObject().put("Data", list);
    }

    private static JSONObject table(JSONArray rows) throws JSONException {
        return ok().put("Datos", new JSONObject().put("Tabla0", rows));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Exito", true);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec("HR$2pIjHR$2pIj12".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }
}
