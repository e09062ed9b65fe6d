package net.util;

/** Excepcion general de la aplicacion; el mensaje suele ser un codigo de error. */
public class SicasException extends Exception {

    private static final long serialVersionUID = 1L;

    public SicasException(String mensaje) {
        super(mensaje);
    }
}
