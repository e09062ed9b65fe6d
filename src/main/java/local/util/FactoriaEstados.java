package local.util;

import java.util.Map;
import java.util.TreeMap;

import net.zalritra.util.UtilsServidor;

import org.ste.sicas.config.SicasConfigurador;

/**
 * Estados de la aplicacion (nombre - disponible), en memoria. Los valores
 * iniciales son los de la entrada estados.aplicacion de la configuracion.
 */
public class FactoriaEstados {

    private static Map<String, Boolean> estados = null;

    private FactoriaEstados() {
    }

    /** Estado indicado, o el valor por defecto si no esta definido */
    public static synchronized boolean estadoDisponible(String nombre, boolean porDefecto) {
        Boolean disponible = estados().get(nombre);
        return disponible == null ? porDefecto : disponible.booleanValue();
    }

    public static synchronized void setEstado(String nombre, boolean disponible) {
        estados().put(nombre, Boolean.valueOf(disponible));
    }

    /** Copia de todos los estados */
    public static synchronized Map<String, Boolean> getEstados() {
        return new TreeMap<String, Boolean>(estados());
    }

    private static Map<String, Boolean> estados() {
        if (estados == null)
            reiniciaEstados();
        return estados;
    }

    /** Vuelve a los estados configurados */
    public static synchronized void reiniciaEstados() {
        estados = UtilsServidor.csv2booleanos(SicasConfigurador.getInstancia().getPropiedad("estados.aplicacion"));
    }
}
