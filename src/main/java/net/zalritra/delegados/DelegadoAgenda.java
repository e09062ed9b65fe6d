/*
 * Serves requests of module AGE. After ControlSesion accepts the request, it tags the thread's MDC
 * and the user session with module, process and key, runs SrvAgenda and completes the result with
 * completaInfoProceso. The session's audited flag is left as it is. An unrecognized module returns
 * the request without completion.
 */
package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.age.SrvAgenda;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.MDC;

/**
 * DelegadoAgenda
 * 
 */
public class DelegadoAgenda implements InterfaceDelegado {

	/**
	 * procesa
	 * @param infoProceso InterfaceInfoProceso
	 * @param infoUsuario InterfaceSesionUsuario
	 * @return InterfaceInfoProceso
	 * @exception Exception Excepcion general
	 */
	@Override
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception
	 {
		// Recibimos interfaceInfoProceso devolvemos interfaceInfoProceso
		String modulo = infoProceso.getModulo();
		ControlSesion cs = new ControlSesion(); 
		boolean verificado = cs.verificaInfoProceso((InfoProceso) infoProceso, infoUsuario);
		if (!verificado) 		return infoProceso;
			
	
		if (modulo.equals("AGE")) {
			try {
				MDC.put("UserId",infoUsuario.getIdUsuario());
				MDC.put("UserLog",infoUsuario.getLogin());
				MDC.put("Modulo",modulo);
				MDC.put("Proceso",infoProceso.getProceso());
				// The MDC gets an empty string for a null key, while the session receives the key
				// unchanged, null included.
				MDC.put("Clave",infoProceso.getClave() == null ? "" : infoProceso.getClave());
				infoUsuario.putModulo(modulo);
				infoUsuario.putProceso(infoProceso.getProceso());
				infoUsuario.putClave(infoProceso.getClave());
				infoProceso.setInterfaceTV(infoUsuario);
				if(Debug.isMensajeEnabled())
					Debug.mensaje(this, "Procesando : ",  infoProceso);
				
				SrvAgenda srva = new SrvAgenda(infoProceso,infoUsuario); 
				infoProceso = srva.realizaAccion();
				// Completion sits inside the try, so if SrvAgenda throws, the exception propagates
				// after the MDC cleanup and completaInfoProceso is skipped.
				cs.completaInfoProceso((InfoProceso) infoProceso, infoUsuario);
				
			} finally {
				MDC.remove("UserId");
				MDC.remove("UserLog");
				MDC.remove("Modulo");
				MDC.remove("Proceso");
				MDC.remove("Clave");
			}
		} else {
			if(Debug.isMensajeEnabled()) Debug.mensaje(this, "Peticion no reconocida");
		} // Fi Peticion reconocida

		return infoProceso;
 } // fi metodo
} // final clase
