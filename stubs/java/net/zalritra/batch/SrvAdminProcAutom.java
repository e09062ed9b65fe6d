/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.batch;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvAdminProcAutom extends ServidorSimulado {

    public SrvAdminProcAutom(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }
}
