/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.buscparam;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvBuscParamTutor extends ServidorSimulado {

    public SrvBuscParamTutor(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }
}
