/*
 * Runs a small HTTP server on the loopback interface that turns form posts into delegate calls.
 * formulario decodes each request body into lists of values by name. delegado logs the user in,
 * picks a delegate class from the URL path, builds an InfoProceso and writes the returned blocks
 * as K=V lines. notificacion passes a single database notification to DelegadoOracle. Both
 * handlers answer through responde and turn any exception into a 500 response carrying the
 * exception text.
 */
package net.zalritra.delegados;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.delegados.ejb.EJBDelegado;
import net.zalritra.util.UtilsServidor;

import org.apache.log4j.Logger;
import org.ste.sicas.config.SicasConfigurador;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Controlador frontal minimo: recibe las peticiones por HTTP (formulario en
 * el cuerpo del POST) en la interfaz local y las pasa a los delegados.
 * <ul>
 * <li>POST /delegados/{Nombre}: login, password, modulo, proceso, accion, clave
 * y datos ("K=V,K=V", uno por bloque). Inicia la sesion (401 si falla), llama a
 * procesa de Delegado{Nombre} y responde una linea K=V,... por bloque de datos y
 * ERRORES=codigo,... si hay errores.</li>
 * <li>POST /notificaciones: MODULO, PROCESO, ACCION, CLAVE y DATOS de una
 * notificacion de base de datos; responde los DATOS y el ERROR de DelegadoOracle.</li>
 * </ul>
 */
public class ServidorPeticiones {

    private ServidorPeticiones() {
    }

    public static void main(String[] args) throws Exception {
        HttpServer servidor = arranca();
        Logger.getLogger(ServidorPeticiones.class).info("ServidorPeticiones escuchando en " + servidor.getAddress());
    }

    /** Arranca el contenedor de EJB y el servidor HTTP en el puerto configurado (http.puerto) */
    public static HttpServer arranca() throws Exception {
        // The context is created only for its side effect and then discarded; a NamingException
        // here ends startup before any port is bound.
        FactoriaConexiones.getInitialContext();
        int puerto = Integer.parseInt(SicasConfigurador.getInstancia().getPropiedad("http.puerto"));
        // Binding to the loopback address accepts connections only from the same host, and a
        // backlog of 0 leaves the queue length to the system default.
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        // Contexts match by path prefix, so /delegados/Reap reaches delegado and any path starting
        // with /notificaciones reaches notificacion.
        servidor.createContext("/delegados/", ServidorPeticiones::delegado);
        servidor.createContext("/notificaciones", ServidorPeticiones::notificacion);
        servidor.start();
        return servidor;
    }

    private static void delegado(HttpExchange intercambio) throws IOException {
        try {
            Map<String, List<String>> campos = formulario(intercambio);
            // Everything after the prefix is the delegate name, so /delegados/Reap gives Reap.
            String nombre = intercambio.getRequestURI().getPath().substring("/delegados/".length());
            EJBDelegado ejbDelegado = FactoriaDelegados.getDelegado();
            // Credentials are checked before the delegate is looked up, so a wrong password yields
            // 401 even for an unknown delegate name; remove is called as soon as the session has
            // been obtained.
            InterfaceSesionUsuario isu = ejbDelegado.getSesionUsario(campo(campos, "login"), campo(campos, "password"));
            ejbDelegado.remove();
            if (isu == null) {
                responde(intercambio, 401, "Acceso denegado\n");
                return;
            }
            InterfaceDelegado delegado = instancia(nombre);
            if (delegado == null) {
                responde(intercambio, 404, "Delegado desconocido: " + nombre + "\n");
                return;
            }
            InterfaceInfoProceso ip = new InfoProceso(campo(campos, "modulo"), campo(campos, "proceso"),
                    campo(campos, "accion"), campo(campos, "clave"), isu);
            // Each repeated datos field becomes one block, in posting order, parsed by csv2map:
            // datos=A=1,B=2 followed by datos=C=3 gives two blocks, with indexes 0 and 1.
            if (campos.containsKey("datos"))
                for (String datos : campos.get("datos"))
                    ip.addDatos(UtilsServidor.csv2map(datos));
            InterfaceInfoProceso respuesta = delegado.procesa(ip, isu);
            StringBuilder texto = new StringBuilder();
            if (respuesta != null) {
                // Writes one output line per block, then a single ERRORES line that joins the
                // codes of every field; a null response leaves the body empty.
                for (int i = 0; i < respuesta.getNumDatos(); i++)
                    texto.append(map2csv(respuesta.getDatos(i))).append('\n');
                if (!respuesta.getMapaMsgErrores().isEmpty())
                    texto.append("ERRORES=").append(UtilsServidor.arrayList2csv(
                            respuesta.getMapaMsgErrores().getCodigosErrores())).append('\n');
            }
            responde(intercambio, 200, texto.toString());
        } catch (Exception e) {
            Debug.error(e);
            responde(intercambio, 500, e + "\n");
        }
    }

    private static void notificacion(HttpExchange intercambio) throws IOException {
        try {
            Map<String, List<String>> campos = formulario(intercambio);
            Map<String, String> notificacion = new HashMap<String, String>();
            for (String nombre : new String[] {"MODULO", "PROCESO", "ACCION", "CLAVE", "DATOS"})
                notificacion.put(nombre, campo(campos, nombre));
            // Fields absent from the post are stored as null, and on this path the second argument
            // to procesa is always true.
            Map resultado = new DelegadoOracle().procesa(notificacion, true);
            StringBuilder texto = new StringBuilder();
            if (resultado.get("DATOS") != null)
                texto.append(map2csv((Map) resultado.get("DATOS"))).append('\n');
            if (resultado.get("ERROR") != null)
                texto.append("ERROR=").append(resultado.get("ERROR")).append('\n');
            responde(intercambio, 200, texto.toString());
        } catch (Exception e) {
            Debug.error(e);
            responde(intercambio, 500, e + "\n");
        }
    }

    /** Delegado{Nombre} del paquete, o null si no existe */
    private static InterfaceDelegado instancia(String nombre) throws Exception {
        if (nombre.equals("Reap"))
            return DelegadoReap.getInstance();
        try {
            // Other names are resolved by reflection as net.zalritra.delegados.Delegado followed
            // by the name, so the name is case-sensitive. A class that exists but does not
            // implement InterfaceDelegado also gives null, while a failure in its constructor
            // propagates and becomes a 500.
            Object delegado = Class.forName("net.zalritra.delegados.Delegado" + nombre).newInstance();
            return delegado instanceof InterfaceDelegado ? (InterfaceDelegado) delegado : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Campos del formulario (application/x-www-form-urlencoded) del cuerpo */
    private static Map<String, List<String>> formulario(HttpExchange intercambio) throws IOException {
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try (InputStream in = intercambio.getRequestBody()) {
            byte[] buffer = new byte[8192];
            // Reads to the end of the stream, where read returns -1 and ends the loop.
            for (int n; (n = in.read(buffer)) > 0;)
                cuerpo.write(buffer, 0, n);
        }
        Map<String, List<String>> campos = new HashMap<String, List<String>>();
        // The body is decoded as UTF-8. A pair without '=' becomes a name with an empty value, and
        // repeated names collect their values in order: a=1&a=2&b gives a=[1,2] and b=[""].
        for (String par : cuerpo.toString("UTF-8").split("&")) {
            if (par.length() == 0)
                continue;
            int igual = par.indexOf('=');
            String nombre = URLDecoder.decode(igual < 0 ? par : par.substring(0, igual), "UTF-8");
            String valor = igual < 0 ? "" : URLDecoder.decode(par.substring(igual + 1), "UTF-8");
            if (!campos.containsKey(nombre))
                campos.put(nombre, new ArrayList<String>());
            campos.get(nombre).add(valor);
        }
        return campos;
    }

    /** Primer valor del campo, o null si no viene */
    private static String campo(Map<String, List<String>> campos, String nombre) {
        return campos.containsKey(nombre) ? campos.get(nombre).get(0) : null;
    }

    /**
     * Joins entries as K=V, separated by commas, in the map's iteration order; for example, a map
     * holding A=1 and B=2 can give A=1,B=2.
     */
    private static String map2csv(Map datos) {
        StringBuilder csv = new StringBuilder();
        Iterator it = datos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            csv.append(e.getKey()).append('=').append(e.getValue());
            if (it.hasNext())
                csv.append(',');
        }
        return csv.toString();
    }

    private static void responde(HttpExchange intercambio, int codigo, String texto) throws IOException {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // A length of -1 tells HttpServer there is no body, which an empty text needs, since 0
        // would mean a chunked response of unknown length.
        intercambio.sendResponseHeaders(codigo, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = intercambio.getResponseBody()) {
            out.write(bytes);
        }
    }
}
