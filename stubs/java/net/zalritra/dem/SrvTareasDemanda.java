/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.dem;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvTareasDemanda extends ServidorSimulado {

    public SrvTareasDemanda(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext ctx) {
        super(iip, isu);
    }
}
