/*
 * Routes verified EST requests to the statistics services: CONS_EST goes to SrvEstadisticas, and
 * any other process goes to SrvTareasEstadisticas after the session is attached with
 * setInterfaceTV.
 */
package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.est.SrvEstadisticas;
import net.zalritra.est.SrvTareasEstadisticas;
import net.zalritra.util.ControlSesion;

public class DelegadoEstadisticas implements InterfaceDelegado{
	/**
	 * Metodo para procesar la peticion del usuario
	 * filtra por modulo y ejecuta la tarea correspondiente
	 */
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception{
		// Module and process are read before verification, so infoProceso must be non-null even
		// for requests that are then rejected.
		String modulo = infoProceso.getModulo();
		String proceso = infoProceso.getProceso();
		//Llamamos al ControlSesion para verificar la sesion del usuario
		ControlSesion cs = new ControlSesion();
		boolean verificado = cs.verificaInfoProceso((InfoProceso)infoProceso,infoUsuario);
		if (!verificado){
			return infoProceso;
		}
		
		//bloque del modulo
		if (modulo.equals("EST")){
			// The match is exact and case-sensitive; any other process name, unknown ones
			// included, takes the task branch.
			if (proceso.equals("CONS_EST")){
				infoProceso = new SrvEstadisticas(infoProceso,infoUsuario).realizaAccion();				
			}else{
				infoProceso.setInterfaceTV(infoUsuario);
				if (Debug.isMensajeEnabled())
		    		Debug.mensaje(this,"Procesando : ",infoProceso);
		    	infoProceso = new SrvTareasEstadisticas(infoProceso,infoUsuario).realizaAccion();
		    	// completaInfoProceso runs only on this branch. CONS_EST results and unrecognised
		    	// modules are returned without it. Nothing is caught in procesa, so a service
		    	// failure propagates to the caller.
		    	cs.completaInfoProceso((InfoProceso)infoProceso,infoUsuario);		
			}
		}else{
			if (Debug.isMensajeEnabled())
    			Debug.mensaje(this,"Peticion no reconocida");
		}		
    	return infoProceso;
	}
}
