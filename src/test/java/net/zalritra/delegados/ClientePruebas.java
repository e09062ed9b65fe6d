package net.zalritra.delegados;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Statement;

import local.util.FactoriaConexiones;

import com.sun.net.httpserver.HttpServer;

/** Arranca una vez ServidorPeticiones y le envia formularios, como curl en el README. */
public class ClientePruebas {

    private static HttpServer servidor = null;

    /** POST a la ruta con los pares nombre, valor (sin los nulos); el cuerpo, tras "HTTP codigo" si no es 200 */
    public static synchronized String post(String ruta, String... pares) throws Exception {
        if (servidor == null)
            servidor = ServidorPeticiones.arranca();
        StringBuilder formulario = new StringBuilder();
        for (int i = 0; i < pares.length; i += 2)
            if (pares[i + 1] != null)
                formulario.append('&').append(pares[i]).append('=').append(URLEncoder.encode(pares[i + 1], "UTF-8"));
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + servidor.getAddress().getPort() + ruta).openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(formulario.toString().getBytes("UTF-8"));
        }
        boolean correcta = con.getResponseCode() == 200;
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try (InputStream in = correcta ? con.getInputStream() : con.getErrorStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;)
                cuerpo.write(buffer, 0, n);
        }
        return (correcta ? "" : "HTTP " + con.getResponseCode() + "\n") + cuerpo.toString("UTF-8");
    }

    /** Peticion del usuario demo al Delegado{nombre}; datos: un bloque "K=V,K=V" cada uno */
    public static String delegado(String nombre, String modulo, String proceso, String accion, String clave, String... datos) throws Exception {
        String[] pares = new String[12 + 2 * datos.length];
        String[] fijos = {"login", "demo", "password", "demo", "modulo", modulo, "proceso", proceso, "accion", accion, "clave", clave};
        System.arraycopy(fijos, 0, pares, 0, 12);
        for (int i = 0; i < datos.length; i++) {
            pares[12 + 2 * i] = "datos";
            pares[13 + 2 * i] = datos[i];
        }
        return post("/delegados/" + nombre, pares);
    }

    /** Ejecuta sentencias en la base de datos de las pruebas */
    public static void sql(String... sentencias) throws Exception {
        try (Connection con = FactoriaConexiones.getConexion(); Statement st = con.createStatement()) {
            for (String sentencia : sentencias)
                st.executeUpdate(sentencia);
        }
    }
}
