/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.epr;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvTareasEmpresario extends ServidorSimulado {

    public SrvTareasEmpresario(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }

    public InterfaceInfoProceso realizaTarea() {
        return marca("realizaTarea");
    }
}
