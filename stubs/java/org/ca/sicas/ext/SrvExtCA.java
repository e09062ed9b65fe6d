/*
 * SUSTITUTO (stubs/): extension regional simulada; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package org.ca.sicas.ext;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvExtCA extends ServidorSimulado {

    public SrvExtCA(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext ctx) {
        super(iip, isu);
    }

    public InterfaceInfoProceso realizaTarea() {
        return marca("realizaTarea");
    }
}
