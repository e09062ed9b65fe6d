/*
 * Serves requests of module CTO by passing them to an EJBDelegado from FactoriaDelegados, after
 * ControlSesion accepts them and the user session is marked as not audited. The thread's MDC and
 * the session are tagged with module, process and key for the call. Any Throwable from the EJB
 * call is logged and recorded as error ERADM0258 rather than thrown. completaInfoProceso runs
 * afterwards on both the recognized and unrecognized paths, even after such an error.
 */
package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.delegados.ejb.EJBDelegado;
import net.zalritra.delegados.ejb.EJBDelegadoHome;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * DelegadoContrato
 * 
 * 
 */
public class DelegadoContrato implements InterfaceAcciones, InterfaceDelegado {
	
    // declaramos libreria log4j para logging
    Logger myLog = Logger.getLogger(this.getClass());
    static EJBDelegadoHome home = null;

    /**
     * procesa
     * 
     * @param infoProceso InterfaceInfoProceso
     * @param infoUsuario InterfaceSesionUsuario
     * @return InterfaceInfoProceso
     * @exception Exception Excepcion general
     */
	@Override
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception {
        // Esta clase Delegado procesa la llamada y se deriva a la capa ejb
        
        // Procesa peticion
        if(Debug.isMensajeEnabled())
        	Debug.mensaje(this, "Procesa");

        ControlSesion cs = new ControlSesion(); 
        boolean verificado = cs.verificaInfoProceso((InfoProceso) infoProceso, infoUsuario);
        if (!verificado) 		return infoProceso;

		infoUsuario.setAuditado(false);
        
        String modulo = infoProceso.getModulo();
        String proceso = infoProceso.getProceso();
        String clave = infoProceso.getClave();
        if (modulo.equals("CTO")) {
			try {
				MDC.put("UserId",infoUsuario.getIdUsuario());
				MDC.put("UserLog",infoUsuario.getLogin());
				MDC.put("Modulo",modulo);
				MDC.put("Proceso",proceso);
				MDC.put("Clave",clave == null ? "" : clave);
				infoUsuario.putModulo(modulo);
				infoUsuario.putProceso(proceso);
				infoUsuario.putClave(clave);

				// solicitamos el delegado al ejb
				EJBDelegado ejbDelegado = FactoriaDelegados.getDelegado();
				try {
					if (myLog.isInfoEnabled()) {
						myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
					}

					// If this call throws, the variable keeps the request as received, and
					// ERADM0258 is added to it.
					infoProceso = ejbDelegado.realizaAccion(infoProceso, infoUsuario);
				} catch (Throwable e) {
					this.myLog.warn("Error procesando :" + infoProceso.getProceso());
					Debug.error(this, e.getMessage());
					infoProceso.getMapaMsgErrores().addError("ERADM0258");
				} finally {
					// Released in finally so the EJB is freed whether the call succeeded or
					// failed.
					ejbDelegado.remove();
				}
			} finally {
				MDC.remove("UserId");
				MDC.remove("UserLog");
				MDC.remove("Modulo");
				MDC.remove("Proceso");
				MDC.remove("Clave");
			}
        } else {
            if(Debug.isMensajeEnabled()) Debug.mensaje(this, "Peticion no reconocida");
        }
		cs.completaInfoProceso((InfoProceso) infoProceso, infoUsuario);
		return infoProceso;
	} // fi metodo
	
} // Final clase
