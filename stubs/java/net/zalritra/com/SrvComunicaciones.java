/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.com;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvComunicaciones extends ServidorSimulado {

    public SrvComunicaciones(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }

    public SrvComunicaciones(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext ctx) {
        super(iip, isu);
    }
}
