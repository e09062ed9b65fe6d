/*
 * Serves requests of module ADM. It checks the request against the session with ControlSesion,
 * marks the user session as not audited, and tags both the thread's log4j MDC and the session with
 * module, process and key. It then hands the request to SrvAdminProcAutom or SrvAdministracion and
 * returns their result. Any other module is only logged. completaInfoProceso runs on both paths,
 * so unrecognized requests are also completed, while a failed check returns the input untouched.
 */
package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.adm.SrvAdministracion;
import net.zalritra.batch.SrvAdminProcAutom;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.MDC;

/**
 * Clase para delegacion de servidores
 */
public class DelegadoAdministracion implements InterfaceDelegado {
	/**
	 * Constructor
	 */
	public DelegadoAdministracion() {
		
	}	// Contructor
	
	/** 
	 * Metodo procesa 
	 * @param infoProceso 
	 * @param infoUsuario 
	 */
	@Override
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception	{
		String modulo = infoProceso.getModulo();

		// Procesa peticion
		if(Debug.isMensajeEnabled()) Debug.mensaje(this, "Procesa");

		ControlSesion cs = new ControlSesion(); 
		// A failed check returns the request as received, before the session is marked or any MDC
		// key is set.
		boolean verificado = cs.verificaInfoProceso((InfoProceso) infoProceso, infoUsuario);
		if (!verificado) 		return infoProceso; 
				
		infoUsuario.setAuditado(false);
		infoProceso.setInterfaceTV(infoUsuario);
	
		String clave = infoProceso.getClave();
		if (modulo.equals("ADM")) {
			try {
				MDC.put("UserId",infoUsuario.getIdUsuario());
				MDC.put("UserLog",infoUsuario.getLogin());
				MDC.put("Modulo",modulo);
				MDC.put("Proceso",infoProceso.getProceso());
				MDC.put("Clave",clave == null ? "" : clave);
				infoUsuario.putModulo(modulo);
				infoUsuario.putProceso(infoProceso.getProceso());
				infoUsuario.putClave(clave);
				
				// The constant comes first, so a null clave selects SrvAdministracion; only this
				// exact key goes to the automatic process service.
				if("MANT_PROCESOS_AUTOMATICOS".equals(clave)) {
					SrvAdminProcAutom srvadm = new SrvAdminProcAutom(infoProceso,infoUsuario); 
					infoProceso = srvadm.realizaAccion();
				} else {
					SrvAdministracion srvadm = new SrvAdministracion(infoProceso,infoUsuario); 
					infoProceso = srvadm.realizaAccion();
				}
			} finally {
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

		cs.completaInfoProceso((InfoProceso) infoProceso, infoUsuario);
		return infoProceso;
	} // fi metodo
	
} // Final clase
