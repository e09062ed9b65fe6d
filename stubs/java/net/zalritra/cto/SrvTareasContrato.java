/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.cto;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvTareasContrato extends ServidorSimulado {

    public SrvTareasContrato(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext ctx) {
        super(iip, isu);
    }
}
