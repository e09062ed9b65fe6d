/*
 * Builds Entidad objects for callers outside the package, since the Entidad constructor is
 * package-private.
 */
package local.datos;

import java.math.BigDecimal;

/**
 * Factoria de las entidades.
 */
public class FactoriaEntidad {

    private FactoriaEntidad() {
    }

    public static Entidad getEntidad(BigDecimal etg_id) {
        return new Entidad(etg_id);
    }
}
