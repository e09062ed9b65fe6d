/*
 * Serves requests of module COM. After ControlSesion accepts the request, it tags the thread's MDC
 * and the user session with module, process and key, links the session to the request, runs
 * SrvComunicaciones and completes the result. Any other module is only logged and returned without
 * completion. Exceptions from the service propagate once the MDC keys are removed.
 */
package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.com.SrvComunicaciones;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.MDC;

/**
 * DelegadoComunicaciones
 * 
 *
 */
public class DelegadoComunicaciones implements InterfaceDelegado {
	
	
	/**
	 * procesa
	 * 
	 * @param infoProceso InterfaceInfoProceso
	 * @param infoUsuario InterfaceSesionUsuario
	 * @return InterfaceInfoProceso
	 * @exception Exception Excepcion general
	 */
	@Override
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception
	{
		String modulo = infoProceso.getModulo();
    ControlSesion cs = new ControlSesion(); 
    boolean verificado = cs.verificaInfoProceso((InfoProceso) infoProceso, infoUsuario);
    if (!verificado) 		return infoProceso;

		if (modulo.equals("COM")) {
			try {
				MDC.put("UserId",infoUsuario.getIdUsuario());
				MDC.put("UserLog",infoUsuario.getLogin());
				MDC.put("Modulo",modulo);
				MDC.put("Proceso",infoProceso.getProceso());
				// A null key becomes an empty string only for the MDC; the session gets it
				// unchanged.
				MDC.put("Clave",infoProceso.getClave() == null ? "" : infoProceso.getClave());
				infoUsuario.putModulo(modulo);
				infoUsuario.putProceso(infoProceso.getProceso());
				infoUsuario.putClave(infoProceso.getClave());
	
				// Procesa peticion
				
				infoProceso.setInterfaceTV(infoUsuario);
				if(Debug.isMensajeEnabled()) Debug.mensaje(this, "Procesando : ",  infoProceso);
				
				SrvComunicaciones srvcom = new SrvComunicaciones(infoProceso,infoUsuario); 
				infoProceso = srvcom.realizaAccion();
				cs.completaInfoProceso((InfoProceso) infoProceso, infoUsuario);
				
			} finally {
				// MDC values are bound to the current thread, so they are removed even on failure
				// to keep them off later log lines of this thread.
				MDC.remove("UserId");
				MDC.remove("UserLog");
				MDC.remove("Modulo");
				MDC.remove("Proceso");
				MDC.remove("Clave");
			}
		} else {
			// Peticion no reconocida
			if(Debug.isMensajeEnabled()) Debug.mensaje(this, "Peticion no reconocida");
		} // Fi Peticion reconocida
		return infoProceso;
 } // fi metodo
} // final clase
