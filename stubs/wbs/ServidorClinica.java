/*
 * ServidorClinica: a stand-in for the clinic's web server (the PHP scripts under /wbs/ that the
 * app calls). It keeps users, patients and exams in memory (a fresh, empty store per instance) and
 * reads its reference data (visual acuity values, clinics, doctors) from datos.txt on the class path.
 * Plain Java 8 with com.sun.net.httpserver only; every reply is a JSON object written by hand.
 */
package wbs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServidorClinica {

    /** Thrown while answering a request; becomes a JSON {"error":...} with that status. */
    @SuppressWarnings("serial")
    private static class ErrorHttp extends Exception {
        final int estado;
        ErrorHttp(int estado, String mensaje) { super(mensaje); this.estado = estado; }
    }

    private final HttpServer servidor;
    private final ExecutorService hilos;

    // Reference data from datos.txt.
    private final List<String> agudezas = new ArrayList<>();
    private final List<String[]> clinicas = new ArrayList<>(); // nombre, direccion, telefono, horario, lat, lng
    private final List<String[]> medicos = new ArrayList<>();  // clinica, nombre, especialidad, telefono

    // In-memory store (guarded by this instance's lock; see responder()).
    private final Map<String, String[]> usuarios = new LinkedHashMap<>();  // id -> nombres, apellidos, correo, password
    private final Map<String, String[]> pacientes = new LinkedHashMap<>(); // id -> nombres, apellidos, ojo_afectado
    private final Map<String, String[]> examenes = new HashMap<>();        // id|ojo -> rb1..rb5, agudeza
    private final Map<String, String> ots = new HashMap<>();               // id|ojo -> categoria OTS

    private ServidorClinica(int puerto) throws IOException {
        cargarDatos();
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        hilos = Executors.newFixedThreadPool(4);
        servidor.setExecutor(hilos);
        servidor.createContext("/", this::atender);
    }

    public static ServidorClinica iniciar(int puerto) throws IOException {
        ServidorClinica s = new ServidorClinica(puerto);
        s.servidor.start();
        return s;
    }

    public void detener() {
        servidor.stop(0);
        hilos.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        iniciar(puerto);
        System.out.println("ServidorClinica escuchando en http://127.0.0.1:" + puerto + "/wbs/");
    }

    private void cargarDatos() throws IOException {
        InputStream in = ServidorClinica.class.getResourceAsStream("datos.txt");
        if (in == null) throw new IOException("datos.txt no está en el class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String linea; (linea = r.readLine()) != null; ) {
                if (linea.trim().isEmpty() || linea.startsWith("#")) continue;
                String[] c = linea.split("\t", -1);
                if (c[0].equals("agudeza") && c.length >= 2) agudezas.add(c[1]);
                else if (c[0].equals("clinica") && c.length >= 7) clinicas.add(new String[]{c[1], c[2], c[3], c[4], c[5], c[6]});
                else if (c[0].equals("medico") && c.length >= 5) medicos.add(new String[]{c[1], c[2], c[3], c[4]});
                else throw new IOException("línea no válida en datos.txt: " + linea);
            }
        }
    }

    private void atender(HttpExchange ex) throws IOException {
        int estado = 200; String cuerpo;
        try {
            String ruta = ex.getRequestURI().getPath();
            if (ruta == null || !ruta.startsWith("/wbs/") || !ruta.endsWith(".php"))
                throw new ErrorHttp(404, "no existe: " + ruta);
            String nombre = ruta.substring(5, ruta.length() - 4);
            boolean comillas = nombre.equals("verificarusuario") || nombre.equals("cargarMedicos");
            cuerpo = responder(nombre, parametros(ex.getRequestURI().getRawQuery(), comillas));
        } catch (ErrorHttp e) {
            estado = e.estado;
            cuerpo = obj("error", e.getMessage());
        } catch (RuntimeException e) {
            estado = 500;
            cuerpo = obj("error", String.valueOf(e));
        }
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(estado, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static Map<String, String> parametros(String query, boolean quitarComillas) throws ErrorHttp {
        Map<String, String> p = new HashMap<>();
        if (query == null || query.isEmpty()) return p;
        // The request line arrives as ISO-8859-1; undo that so raw (unencoded) UTF-8 bytes still work.
        query = new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        try {
            for (String par : query.split("&")) {
                if (par.isEmpty()) continue;
                int i = par.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8");
                if (quitarComillas && v.startsWith("'")) v = v.substring(1);
                if (quitarComillas && v.endsWith("'")) v = v.substring(0, v.length() - 1);
                p.put(k, v); // like PHP's $_GET: the last repeated name wins
            }
        } catch (IllegalArgumentException | IOException e) {
            throw new ErrorHttp(400, "query mal formada: " + e.getMessage());
        }
        return p;
    }

    private static String req(Map<String, String> p, String nombre) throws ErrorHttp {
        if (!p.containsKey(nombre)) throw new ErrorHttp(400, "falta el parámetro " + nombre);
        return p.get(nombre);
    }

    private static String ojo(Map<String, String> p) throws ErrorHttp {
        String o = req(p, "ojo");
        if (!o.equals("1") && !o.equals("2")) throw new ErrorHttp(400, "ojo debe ser 1 o 2");
        return o;
    }

    /** Computes the JSON reply for one endpoint; synchronized so the store is thread-safe. */
    private synchronized String responder(String nombre, Map<String, String> p) throws ErrorHttp {
        List<String> filas = new ArrayList<>();
        switch (nombre) {
            case "verificarusuario": {
                String[] u = usuarios.get(req(p, "identificacion"));
                boolean ok = u != null && u[3].equals(req(p, "contrasena"));
                filas.add(obj("total", ok ? "1" : "0"));
                return lista("resultado", filas);
            }
            case "wbs_registro_usuario":
                usuarios.put(req(p, "usu_identificacion"), new String[]{req(p, "usu_nombres"),
                        req(p, "usu_apellidos"), req(p, "usu_correo"), req(p, "usu_password")});
                return obj("resultado", "registrado");
            case "wbs_consulta_usuarios":
                for (Map.Entry<String, String[]> e : usuarios.entrySet())
                    filas.add(obj("usu_identificacion", e.getKey(), "usu_nombres", e.getValue()[0], "usu_apellidos", e.getValue()[1]));
                return lista("usuario", filas);
            case "wbs_registro_pacientes":
                pacientes.put(req(p, "paci_identificacion"), new String[]{req(p, "paci_nombres"),
                        req(p, "paci_apellidos"), req(p, "paci_ojo_afectado")});
                return obj("resultado", "registrado");
            case "wbs_consulta_pacientes":
                for (Map.Entry<String, String[]> e : pacientes.entrySet())
                    filas.add(obj("paci_identificacion", e.getKey(), "paci_nombres", e.getValue()[0],
                            "paci_apellidos", e.getValue()[1], "paci_ojo_afectado", e.getValue()[2]));
                return lista("usuario", filas);
            case "valoresagudezavisual":
                for (String a : agudezas) filas.add(obj("agudeza_se_desc", a));
                return lista("valoresagudezavisual", filas);
            case "registrarValorPaciente": {
                String id = req(p, "paci_identificacion"), o = ojo(p);
                examenes.put(id + "|" + o, new String[]{req(p, "rb1"), req(p, "rb2"), req(p, "rb3"),
                        req(p, "rb4"), req(p, "rb5"), req(p, "agudeza")});
                return obj("resultado", "registrado");
            }
            case "registrarots": {
                String id = req(p, "paci_identificacion"), o = ojo(p);
                ots.put(id + "|" + o, req(p, "ots"));
                return obj("resultado", "registrado");
            }
            case "nombrepaciente": {
                String[] pa = pacientes.get(req(p, "paci_identificacion"));
                if (pa != null) filas.add(obj("nombre", pa[0] + " " + pa[1]));
                return lista("nombre", filas);
            }
            case "wbs_ver_mas_paciente":
                return lista("pacientes", verMas(req(p, "paci_identificacion")));
            case "cargarMedicos": {
                String clinica = req(p, "nombre_clinica");
                for (String[] m : medicos)
                    if (m[0].equals(clinica)) filas.add(obj("medico_nombre", m[1], "medico_especialidad", m[2], "medico_telefono", m[3]));
                return lista("medicos", filas);
            }
            case "cargarClinicas":
                for (String[] c : clinicas)
                    filas.add(obj("clinica_nombre", c[0], "clinica_direccion", c[1], "clinica_telefono", c[2],
                            c[3].isEmpty() ? null : "clinica_horario", c[3], "clinica_latitud", c[4], "clinica_longitud", c[5]));
                return lista("clinicas", filas);
            default:
                throw new ErrorHttp(404, "no existe: /wbs/" + nombre + ".php");
        }
    }

    /** Detail rows in the order the app reads them by index; an eye adds rows only once examined. */
    private List<String> verMas(String id) {
        List<String> filas = new ArrayList<>();
        String[] pa = pacientes.get(id);
        if (pa == null) return filas;
        filas.add(obj("paci_nombres", pa[0], "paci_apellidos", pa[1], "paci_ojo_afectado", pa[2]));
        List<String[]> ojos = new ArrayList<>();
        if (pa[2].equals("Lesion Ojo Derecho") || pa[2].equals("Lesion Bilateral")) ojos.add(examenes.get(id + "|1"));
        if (pa[2].equals("Lesion Ojo Izquierdo") || pa[2].equals("Lesion Bilateral")) ojos.add(examenes.get(id + "|2"));
        ojos.removeIf(e -> e == null);
        for (String[] e : ojos) filas.add(obj("agudeza_desc", e[5]));
        for (String[] e : ojos) filas.add(obj("valpupilas_desc", e[0]));
        for (String[] e : ojos) filas.add(obj("bio_ruptura", e[3], "bio_endoftalmitis", e[2], "bio_herida_perforante", e[1]));
        for (String[] e : ojos) filas.add(obj("fondo_desprendimiento", e[4]));
        return filas;
    }

    // ---- hand-written JSON ----
    private static String lista(String clave, List<String> filas) {
        return "{" + texto(clave) + ":[" + String.join(",", filas) + "]}";
    }

    /** Builds {"k":"v",...}; a pair whose key is null is left out. */
    private static String obj(String... claveValor) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < claveValor.length; i += 2)
            if (claveValor[i] != null)
                sb.append(sb.length() > 1 ? "," : "").append(texto(claveValor[i])).append(':').append(texto(claveValor[i + 1]));
        return sb.append('}').toString();
    }

    private static String texto(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
