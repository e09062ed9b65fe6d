package local.util;

import org.apache.log4j.Logger;

/**
 * Fachada estatica de trazas sobre log4j. Cada traza se escribe con el logger
 * de la clase que la origina.
 */
public class Debug {

    private Debug() {
    }

    /** Indica si las trazas de mensaje (nivel DEBUG) estan activas */
    public static boolean isMensajeEnabled() {
        return Logger.getRootLogger().isDebugEnabled();
    }

    public static void mensaje(Object origen, String texto) {
        logger(origen).debug(texto);
    }

    public static void mensaje(Object origen, String texto, Object datos) {
        logger(origen).debug(texto + " " + datos);
    }

    public static void warning(String texto) {
        logger(null).warn(texto);
    }

    public static void error(Throwable e) {
        logger(null).error(e.getMessage(), e);
    }

    public static void error(Object origen, Throwable e) {
        logger(origen).error(e.getMessage(), e);
    }

    public static void error(Object origen, String texto) {
        logger(origen).error(texto);
    }

    public static void error(Object origen, Throwable e, String texto) {
        logger(origen).error(texto, e);
    }

    /** Logger de la clase del origen o, sin origen, de la clase que llama a Debug */
    private static Logger logger(Object origen) {
        if (origen != null)
            return Logger.getLogger(origen.getClass());
        return Logger.getLogger(new Throwable().getStackTrace()[2].getClassName());
    }
}
