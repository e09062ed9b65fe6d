package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Errores de una peticion: para cada campo, la lista de sus codigos de error.
 */
public class InfoError extends HashMap<String, List<String>> {

    private static final long serialVersionUID = 1L;

    /** Campo bajo el que se guardan los errores que no son de un campo concreto */
    public static final String CAMPO_GENERAL = "GENERAL";

    /** Anade un codigo de error general */
    public void addError(String codigo) {
        List<String> codigos = get(CAMPO_GENERAL);
        if (codigos == null) {
            codigos = new ArrayList<String>();
            put(CAMPO_GENERAL, codigos);
        }
        codigos.add(codigo);
    }

    /** Todos los codigos de error, de todos los campos */
    public List<String> getCodigosErrores() {
        List<String> codigos = new ArrayList<String>();
        Iterator<List<String>> it = values().iterator();
        while (it.hasNext())
            codigos.addAll(it.next());
        return codigos;
    }
}
