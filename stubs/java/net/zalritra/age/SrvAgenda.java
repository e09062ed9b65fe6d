/*
 * SUSTITUTO (stubs/): servidor de modulo simulado; marca la peticion
 * (ServidorSimulado) y la devuelve.
 */
package net.zalritra.age;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.zalritra.stubs.ServidorSimulado;

public class SrvAgenda extends ServidorSimulado {

    public SrvAgenda(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super(iip, isu);
    }
}
