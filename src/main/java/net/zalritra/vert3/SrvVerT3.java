package net.zalritra.vert3;

import static net.zalritra.util.UtilsServidor.fila;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.informes.generador.FactoriaInformes;
import local.util.Debug;
import local.util.FactoriaConexiones;
import local.util.FactoriaEstados;

import net.interfaces.InterfaceInfoProceso;
import net.obj.SicasVO;
import net.zalritra.util.ControlSesion;
import net.zalritra.util.UtilsServidor;

import org.ste.sicas.config.SicasConfigurador;

/**
 * Explorador T3 y acciones de administracion. Las rutas del primer bloque de
 * datos (RUTA) son relativas a la carpeta base configurada (t3.directorio).
 * Cada metodo devuelve la peticion con su resultado como bloques de datos o,
 * si falla, la peticion recibida con el error ERADM0258.
 */
public class SrvVerT3 {

    /** Codigo de error de una accion que falla */
    public static final String ERROR_T3 = "ERADM0258";

    private static SrvVerT3 instancia = null;

    /** Servicios del watchdog (nombre - activo) */
    private final Map<String, Boolean> watchDog = new TreeMap<String, Boolean>();

    private SrvVerT3() {
        reiniciaWatchDog();
    }

    public static synchronized SrvVerT3 getInstancia() {
        if (instancia == null)
            instancia = new SrvVerT3();
        return instancia;
    }

    /** Trabajo de una accion: las filas del resultado */
    private interface Accion {
        List<Map> ejecuta() throws Exception;
    }

    public InterfaceInfoProceso verListaDirectorios(InterfaceInfoProceso iip) {
        return responde(iip, () -> lista(iip, 1, true, false));
    }

    public InterfaceInfoProceso verListaFicheros(InterfaceInfoProceso iip) {
        return responde(iip, () -> lista(iip, 1, false, true));
    }

    /** Carpetas y ficheros hasta la profundidad indicada */
    public InterfaceInfoProceso verLista(InterfaceInfoProceso iip, int profundidad) {
        return responde(iip, () -> lista(iip, profundidad, true, true));
    }

    public InterfaceInfoProceso leerFichero(InterfaceInfoProceso iip) {
        return responde(iip, () -> fila("RUTA", parametro(iip, "RUTA"),
                "CONTENIDO", new String(Files.readAllBytes(ruta(iip)), StandardCharsets.UTF_8)));
    }

    public InterfaceInfoProceso descargarFichero(InterfaceInfoProceso iip) {
        return responde(iip, () -> fila("NOMBRE", ruta(iip).getFileName().toString(),
                "CONTENIDO", Base64.getEncoder().encodeToString(Files.readAllBytes(ruta(iip)))));
    }

    /** La carpeta comprimida en zip, en Base64 */
    public InterfaceInfoProceso descargarCarpetaEnZip(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            Path carpeta = ruta(iip);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> rutas = Files.walk(carpeta)) {
                for (Path p : (Iterable<Path>) rutas.filter(Files::isRegularFile)::iterator) {
                    zip.putNextEntry(new ZipEntry(carpeta.relativize(p).toString().replace('\\', '/')));
                    Files.copy(p, zip);
                    zip.closeEntry();
                }
            }
            return fila("NOMBRE", carpeta.getFileName() + ".zip",
                    "CONTENIDO", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        });
    }

    /** Guarda el texto CONTENIDO en RUTA */
    public InterfaceInfoProceso guardarFichero(InterfaceInfoProceso iip) {
        return responde(iip, () -> escribe(iip, parametro(iip, "CONTENIDO").getBytes(StandardCharsets.UTF_8)));
    }

    /** Guarda las entradas del primer bloque como fichero de colores */
    public InterfaceInfoProceso guardarColores(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            Properties colores = new Properties();
            colores.putAll(iip.getDatos(0));
            try (OutputStream out = Files.newOutputStream(ficheroColores())) {
                colores.store(out, "Colores");
            }
            return leeColores();
        });
    }

    /** Vuelve a leer el fichero de colores y lo devuelve */
    public InterfaceInfoProceso recargarColores(InterfaceInfoProceso iip) {
        return responde(iip, () -> leeColores());
    }

    /** Guarda en RUTA los bytes de CONTENIDO (Base64) */
    public InterfaceInfoProceso subirFichero(InterfaceInfoProceso iip) {
        return responde(iip, () -> escribe(iip, Base64.getDecoder().decode(parametro(iip, "CONTENIDO"))));
    }

    public InterfaceInfoProceso borrarFichero(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            Files.delete(ruta(iip));
            return fila("RUTA", parametro(iip, "RUTA"), "BORRADO", "S");
        });
    }

    /** Vuelve a leer la configuracion */
    public InterfaceInfoProceso actualizarConf(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            SicasConfigurador.getInstancia().recarga();
            return fila("INSTANCIA", SicasConfigurador.getInstancia().getNombreInstancia());
        });
    }

    /** Ejecuta la sentencia SQL: una fila por registro, o FILAS con el numero de filas actualizadas */
    public InterfaceInfoProceso ejecutaQuery(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            try (Connection con = FactoriaConexiones.getConexion(); Statement st = con.createStatement()) {
                if (!st.execute(parametro(iip, "SQL")))
                    return fila("FILAS", String.valueOf(st.getUpdateCount()));
                return UtilsServidor.resultSet2filas(st.getResultSet());
            }
        });
    }

    public InterfaceInfoProceso getServiciosWatchDog(InterfaceInfoProceso iip) {
        return responde(iip, () -> serviciosWatchDog());
    }

    /** Activa o desactiva (ACTIVO) un servicio configurado (SERVICIO) */
    public InterfaceInfoProceso setServiciosWatchDog(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            String servicio = parametro(iip, "SERVICIO");
            synchronized (watchDog) {
                if (!watchDog.containsKey(servicio))
                    throw new IllegalArgumentException("Servicio no configurado: " + servicio);
                watchDog.put(servicio, Boolean.valueOf(parametro(iip, "ACTIVO")));
            }
            return serviciosWatchDog();
        });
    }

    public InterfaceInfoProceso getEstadosAplicacion(InterfaceInfoProceso iip) {
        return responde(iip, () -> estados());
    }

    /** Pone el estado ESTADO a DISPONIBLE (true o false) */
    public InterfaceInfoProceso setEstadoAplicacion(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            FactoriaEstados.setEstado(parametro(iip, "ESTADO"), Boolean.parseBoolean(parametro(iip, "DISPONIBLE")));
            return estados();
        });
    }

    public InterfaceInfoProceso getTiemposProcesos(InterfaceInfoProceso iip) {
        return responde(iip, () -> ControlSesion.getTiempos());
    }

    /** ORDEN PARAR o ARRANCAR el servidor de informes; siempre devuelve si esta ACTIVO */
    public InterfaceInfoProceso controlServidorInformes(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            String orden = parametro(iip, "ORDEN");
            if ("PARAR".equals(orden))
                FactoriaInformes.parar();
            else if ("ARRANCAR".equals(orden))
                FactoriaInformes.arrancar();
            return fila("ACTIVO", String.valueOf(FactoriaInformes.isActivo()));
        });
    }

    /** Vuelve a los estados y servicios del watchdog configurados y los devuelve */
    public InterfaceInfoProceso controlSicasWatchDog(InterfaceInfoProceso iip) {
        return responde(iip, () -> {
            FactoriaEstados.reiniciaEstados();
            reiniciaWatchDog();
            List<Map> filas = estados();
            filas.addAll(serviciosWatchDog());
            return filas;
        });
    }

    /** Ejecuta la accion y devuelve la peticion con sus filas, o con el error si falla */
    private InterfaceInfoProceso responde(InterfaceInfoProceso iip, Accion accion) {
        try {
            SicasVO resultado = new SicasVO(iip, null, iip.getDatos(0));
            resultado.setFilas(accion.ejecuta());
            return resultado.toInfo();
        } catch (Exception e) {
            Debug.error(this, e, "Error en la accion " + iip.getAccion());
            iip.getMapaMsgErrores().addError(ERROR_T3);
            return iip;
        }
    }

    private void reiniciaWatchDog() {
        Map<String, Boolean> configurados = UtilsServidor.csv2booleanos(
                SicasConfigurador.getInstancia().getPropiedad("watchdog.servicios"));
        synchronized (watchDog) {
            watchDog.clear();
            watchDog.putAll(configurados);
        }
    }

    private List<Map> serviciosWatchDog() {
        List<Map> filas = new ArrayList<Map>();
        synchronized (watchDog) {
            for (Map.Entry<String, Boolean> e : watchDog.entrySet())
                filas.addAll(fila("SERVICIO", e.getKey(), "ACTIVO", String.valueOf(e.getValue())));
        }
        return filas;
    }

    private List<Map> estados() {
        List<Map> filas = new ArrayList<Map>();
        for (Map.Entry<String, Boolean> e : FactoriaEstados.getEstados().entrySet())
            filas.addAll(fila("ESTADO", e.getKey(), "DISPONIBLE", String.valueOf(e.getValue())));
        return filas;
    }

    /**
     * Carpetas (TIPO D) y ficheros (TIPO F, con TAMANO) bajo RUTA hasta la
     * profundidad indicada, ordenados; RUTA de cada uno relativa a la carpeta base.
     */
    private List<Map> lista(InterfaceInfoProceso iip, int profundidad, boolean carpetas, boolean ficheros) throws IOException {
        Path base = base();
        Path carpeta = ruta(iip);
        List<Map> filas = new ArrayList<Map>();
        try (Stream<Path> rutas = Files.walk(carpeta, profundidad)) {
            for (Path p : rutas.filter(p -> !p.equals(carpeta)).sorted().collect(Collectors.toList())) {
                boolean esCarpeta = Files.isDirectory(p);
                if (esCarpeta ? !carpetas : !ficheros)
                    continue;
                Map<String, String> fila = new LinkedHashMap<String, String>();
                fila.put("NOMBRE", p.getFileName().toString());
                fila.put("RUTA", base.relativize(p).toString().replace('\\', '/'));
                fila.put("TIPO", esCarpeta ? "D" : "F");
                if (!esCarpeta)
                    fila.put("TAMANO", String.valueOf(Files.size(p)));
                filas.add(fila);
            }
        }
        return filas;
    }

    private List<Map> escribe(InterfaceInfoProceso iip, byte[] contenido) throws IOException {
        Path fichero = ruta(iip);
        Files.createDirectories(fichero.getParent());
        Files.write(fichero, contenido);
        return fila("RUTA", parametro(iip, "RUTA"), "TAMANO", String.valueOf(contenido.length));
    }

    private List<Map> leeColores() throws IOException {
        Properties colores = new Properties();
        try (InputStream in = Files.newInputStream(ficheroColores())) {
            colores.load(in);
        }
        Map<String, String> fila = new TreeMap<String, String>();
        for (String nombre : colores.stringPropertyNames())
            fila.put(nombre, colores.getProperty(nombre));
        List<Map> filas = new ArrayList<Map>();
        filas.add(fila);
        return filas;
    }

    private Path ficheroColores() throws IOException {
        return dentroDeBase(SicasConfigurador.getInstancia().getPropiedad("t3.colores"));
    }

    /** Carpeta base, creada si no existe */
    private Path base() throws IOException {
        Path base = Paths.get(SicasConfigurador.getInstancia().getPropiedad("t3.directorio")).toAbsolutePath().normalize();
        return Files.createDirectories(base);
    }

    /** RUTA de la peticion (vacia: la carpeta base) */
    private Path ruta(InterfaceInfoProceso iip) throws IOException {
        String ruta = parametro(iip, "RUTA");
        return dentroDeBase(ruta == null ? "" : ruta);
    }

    /** Ruta relativa a la carpeta base; no puede salir de ella */
    private Path dentroDeBase(String relativa) throws IOException {
        Path base = base();
        Path ruta = base.resolve(relativa).normalize();
        if (!ruta.startsWith(base))
            throw new IOException("Ruta fuera de la carpeta base: " + relativa);
        return ruta;
    }

    private static String parametro(InterfaceInfoProceso iip, String nombre) {
        Map datos = iip.getDatos(0);
        return datos == null ? null : (String) datos.get(nombre);
    }

}
