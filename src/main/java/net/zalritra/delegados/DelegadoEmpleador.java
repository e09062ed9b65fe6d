/*
 * Dispatches verified EPL requests to an EJBDelegado, choosing between its realizaTarea and
 * realizaAccion. procesa checks the request with ControlSesion and sets log4j MDC audit keys for
 * the duration of the call. It then sends the request to the EJB, releases the delegate and turns
 * any failure into error ERADM0258. Finally it completes the request through ControlSesion.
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

public class DelegadoEmpleador implements InterfaceAcciones, InterfaceDelegado{
	static EJBDelegadoHome home=null;
	
	Logger myLog = Logger.getLogger(this.getClass());
	
		
	/**
	 * Metodo para procesar la peticion del usuario
	 * filtra por modulo y ejecuta la tarea correspondiente
	 */
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception{
	    if (Debug.isMensajeEnabled())
	    	Debug.mensaje(this,"Procesa");
	    
	    ControlSesion cs = new ControlSesion();
	    boolean verificado = cs.verificaInfoProceso((InfoProceso)infoProceso,infoUsuario);
	    // An unverified request is returned untouched, without completaInfoProceso.
	    if (!verificado){
	    	return infoProceso;
	    }
	   	String modulo = infoProceso.getModulo();
	   	String proceso = infoProceso.getProceso();
	   	String clave = infoProceso.getClave();
		// Other modules skip the EJB but still reach completaInfoProceso below.
		if (modulo.equals("EPL")){
				try{
					// LLenamos los datos que se mostraran en los logs de auditoria
					MDC.put("UserId",infoUsuario.getIdUsuario());
					MDC.put("UserLog",infoUsuario.getLogin());
					MDC.put("Modulo",modulo);
					MDC.put("Proceso",proceso);
					MDC.put("Clave",clave == null ? "" : clave);
					
					EJBDelegado ejbDelegado = FactoriaDelegados.getDelegado();
					try{
						if (myLog.isInfoEnabled())
				    		myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
						
						// The manual-transaction path needs both a listed process and a clave
						// other than EXISTE_ACTUACION and EXISTE_CONTACTO. Example: ALTA_ACTUACION
						// with clave EXISTE_ACTUACION goes to realizaAccion, while the same
						// process with any other clave goes to realizaTarea. The literals are the
						// receivers, so a null clave matches neither.
						if (esProcesoTransaccionManual(proceso)&& !"EXISTE_ACTUACION".equals(clave) && !"EXISTE_CONTACTO".equals(clave)) {
							infoProceso = ejbDelegado.realizaTarea(infoProceso,infoUsuario);
						} else {
							infoProceso = ejbDelegado.realizaAccion(infoProceso,infoUsuario);
						}
						
						
					}catch(Throwable e){
						myLog.warn("Error procesando :" + infoProceso.getProceso());
						Debug.error(this,e.getMessage());
						// The Throwable is reduced to error code ERADM0258 on the original request
						// object, and the delegate is still released on the next line.
						infoProceso.getMapaMsgErrores().addError("ERADM0258");
					}
					ejbDelegado.remove();
				}finally{
					// MDC values are thread-local and are cleared here even when the dispatch
					// throws, so later requests on this thread do not inherit them.
					MDC.remove("UserId");
					MDC.remove("UserLog");
					MDC.remove("Modulo");
					MDC.remove("Proceso");
					MDC.remove("Clave");
				}
			}else{
				if (Debug.isMensajeEnabled())
					Debug.mensaje(this,"Peticion no reconocida");
			}
		cs.completaInfoProceso((InfoProceso)infoProceso,infoUsuario);
		return infoProceso;
	}	
		
	/**
	 * Matching ignores case, so "alta" selects realizaTarea just as "ALTA" does. A null proceso
	 * returns false, because each literal is the receiver.
	 */
	private boolean esProcesoTransaccionManual(String proceso) {
		if ("ALTA".equalsIgnoreCase(proceso)) {
			return true;		
		}else if ("DESACTIVACION".equalsIgnoreCase(proceso)) {
			return true;		
		}else if ("BORRADO".equalsIgnoreCase(proceso)) {
			return true;		
		} else if("ACTIVACION".equalsIgnoreCase(proceso)) {
			return true;
		} else if("MODIFICACION".equalsIgnoreCase(proceso)) {
			return true;	
		} else if("ALTA_EPL_Y_EPR".equalsIgnoreCase(proceso)) {
			return true;
		} else if("CONSULTA_EPLS_EPR".equalsIgnoreCase(proceso)) {
			return true;
		} else if("ALTA_ACTUACION".equalsIgnoreCase(proceso)) {
			return true;
		} else if ("MODIFICACION_ACTUACION".equalsIgnoreCase(proceso)) {
			return true;		
		} else if ("ELIMINACION_ACTUACION".equalsIgnoreCase(proceso)) {
			return true;
		} else if ("ALTA_CONTACTO".equalsIgnoreCase(proceso)) {
			return true;
		} else if ("MODIFICACION_CONTACTO".equalsIgnoreCase(proceso)) {
			return true;		
		} else if ("ELIMINACION_CONTACTO".equalsIgnoreCase(proceso)) {
			return true;
		} else if ("HISTORIZACION_ACTUACIONES".equalsIgnoreCase(proceso)) {
			return true;
		} else if ("DESACTIVACION_REAP".equalsIgnoreCase(proceso)) {
			return true;
		}
		return false;
	}
}
