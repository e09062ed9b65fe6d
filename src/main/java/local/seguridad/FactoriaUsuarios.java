package local.seguridad;

import java.util.HashMap;
import java.util.Map;

import net.util.SicasException;

import org.ste.sicas.config.SicasConfigurador;

/**
 * Sesiones de usuarios internos de la aplicacion.
 */
public class FactoriaUsuarios {

    private FactoriaUsuarios() {
    }

    /** Sesion iniciada del usuario batch (entrada usuario.batch de la configuracion) */
    public static InterfaceSesionUsuario getUsuarioBatch() throws SicasException {
        SesionUsuario sesion = new SesionUsuario(SicasConfigurador.getInstancia().getPropiedad("usuario.batch"));
        Map<String, Object> datos = new HashMap<String, Object>();
        datos.put("TIPUS_LOGIN", SesionUsuario.LOGIN_BATCH);
        sesion.loginUsuario(datos);
        return sesion;
    }
}
