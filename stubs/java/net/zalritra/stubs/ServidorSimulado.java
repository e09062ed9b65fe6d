/*
 * SUSTITUTO (stubs/): base comun de los servidores de modulo simulados. Los
 * servidores reales no forman parte de esta capa; cada simulado marca en el
 * primer bloque de datos de la peticion que servidor y que metodo la han
 * atendido y la devuelve.
 */
package net.zalritra.stubs;

import java.util.HashMap;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;

public abstract class ServidorSimulado {

    protected InterfaceInfoProceso iip;
    protected InterfaceSesionUsuario isu;

    protected ServidorSimulado(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        this.iip = iip;
        this.isu = isu;
    }

    public InterfaceInfoProceso realizaAccion() {
        return marca("realizaAccion");
    }

    /** Escribe SERVIDOR y METODO en el primer bloque (creado si falta) */
    protected InterfaceInfoProceso marca(String metodo) {
        Map datos = iip.getDatos(0);
        if (datos == null) {
            datos = new HashMap();
            iip.addDatos(datos);
        }
        datos.put("SERVIDOR", getClass().getSimpleName());
        datos.put("METODO", metodo);
        return iip;
    }
}
