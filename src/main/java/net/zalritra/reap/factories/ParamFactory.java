package net.zalritra.reap.factories;

import java.util.HashMap;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.obj.SicasVO;

/**
 * Construye los parametros de los servicios REAP a partir de la peticion.
 */
public class ParamFactory {

    private ParamFactory() {
    }

    /** Parametros del primer bloque de datos de la peticion y el usuario de la sesion */
    public static SicasVO getParameter(InterfaceSesionUsuario isu, InterfaceInfoProceso iip) {
        Map datos = iip.getDatos(0);
        return new SicasVO(iip, isu.getLogin(), datos == null ? new HashMap() : datos);
    }
}
