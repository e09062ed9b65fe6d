package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;

/**
 * Interfaz de accion de los delegados a las peticiones cliente. Las 
 * implementaciones de delegadas pueden lanzar una excepcion al metodo de 
 * procesado en caso de necesitarlo.
 */
public interface InterfaceDelegado {

    /**
     * Procesador de una peticion
     * @param infoProceso Datos de la peticion
     * @param infoUsuario Sesion del usuario que inicia la peticion
     * @return Objeto con la respuesta
     * @throws Exception
     */
    public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception;
  
}
