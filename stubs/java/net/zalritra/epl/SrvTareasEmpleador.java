/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.epl;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvTareasEmpleador extends ServidorSimulado {

    public SrvTareasEmpleador(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }

    public InterfaceInfoProceso realizaTarea() {
        return marca("realizaTarea");
    }
}
