package net.obj;

import java.util.HashMap;

/**
 * Datos de una entidad, por nombre de columna (ETG_ID, NOMBRE, ...).
 */
public class InfoEntidad extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
