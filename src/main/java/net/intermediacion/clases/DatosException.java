package net.intermediacion.clases;

/** Excepcion de acceso a datos; el mensaje es el codigo de error. */
public class DatosException extends Exception {

    private static final long serialVersionUID = 1L;

    public DatosException(String codigo) {
        super(codigo);
    }
}
