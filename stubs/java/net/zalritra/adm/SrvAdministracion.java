/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.adm;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvAdministracion extends ServidorSimulado {

    public SrvAdministracion(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }
}
