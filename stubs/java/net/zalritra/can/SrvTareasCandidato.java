/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.can;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvTareasCandidato extends ServidorSimulado {

    public SrvTareasCandidato(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }
}
