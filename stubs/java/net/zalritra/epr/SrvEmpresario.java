/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.epr;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvEmpresario extends ServidorSimulado {

    public SrvEmpresario(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext ctx) {
        super(iip, isu);
    }
}
