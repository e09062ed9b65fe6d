package net.util.eecc;

/** Utilidades de los procesos de persona fisica (PFS). */
public class UtilesPfs {

    private UtilesPfs() {
    }

    /** Proceso de alta de una persona fisica */
    public static boolean isAltaPfs(String proceso) {
        return "ALTA".equals(proceso);
    }

    /** Proceso de modificacion de una persona fisica */
    public static boolean isModificacionPfs(String proceso) {
        return "MODIFICACION".equals(proceso);
    }
}
