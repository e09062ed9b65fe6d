/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.can;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvCandidato extends ServidorSimulado {

    public SrvCandidato(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext ctx) {
        super(iip, isu);
    }
}
