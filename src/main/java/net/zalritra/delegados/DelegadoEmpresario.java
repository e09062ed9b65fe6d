/*
 * Dispatches verified EPR requests to an EJBDelegado in the same way as the other EJB delegates:
 * it checks the session, sets the MDC audit keys, calls the EJB and releases it, then completes
 * the request. The difference lies in the routing test, where the clave EXISTE_EPR overrides the
 * process list.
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

public class DelegadoEmpresario implements InterfaceAcciones, InterfaceDelegado{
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
	    if (!verificado){
	    	// An unverified request is returned untouched, without completaInfoProceso.
	    	return infoProceso;
	    }
	   	String modulo = infoProceso.getModulo();
	   	String proceso = infoProceso.getProceso();
	   	String clave = infoProceso.getClave();
		if (modulo.equals("EPR")){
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
						// Clave EXISTE_EPR sends any process to realizaAccion. Otherwise, only
						// names listed in esProcesoTransaccionManual go to realizaTarea. Example:
						// ALTA with clave EXISTE_EPR goes to realizaAccion, and ALTA with any
						// other clave goes to realizaTarea.
						if(clave.equals("EXISTE_EPR")  || !esProcesoTransaccionManual(proceso)) {
							infoProceso = ejbDelegado.realizaAccion(infoProceso,infoUsuario);	
						} else {
							infoProceso = ejbDelegado.realizaTarea(infoProceso,infoUsuario);
						}
						
						
					}catch(Throwable e){
						myLog.warn("Error procesando :" + infoProceso.getProceso());
						Debug.error(this,e.getMessage());
						// Any Throwable becomes error code ERADM0258 on the request that was
						// passed in, and processing continues with the removal of the delegate.
						infoProceso.getMapaMsgErrores().addError("ERADM0258");
					}
					ejbDelegado.remove();
				}finally{
					// Runs even when the dispatch throws, so later work on this thread does not
					// log this request's audit values.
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
	 * Matching ignores case; each literal is the receiver, so a null proceso returns false and
	 * selects realizaAccion.
	 */
	private boolean esProcesoTransaccionManual(String proceso) {
		if ("ALTA".equalsIgnoreCase(proceso)) {
			return true;		
		}else if ("ALTA_RESTRICTIVA_EPR".equalsIgnoreCase(proceso)) {
			return true;
		}else if ("MODIFICACION".equalsIgnoreCase(proceso)) {
			return true;
		}else if ("ACTIVACION".equalsIgnoreCase(proceso)) {
			return true;
		}else if ("DESACTIVACION".equalsIgnoreCase(proceso)) {
			return true;
		}else if ("BORRADO".equalsIgnoreCase(proceso)) {
			return true;
		}else if ("CAMBIO_ID".equalsIgnoreCase(proceso)) {
			return true;
		}else if ("ALTA_EPR_EURES".equalsIgnoreCase(proceso)) {
			return true;
		}else if ("DESACTIVACION_REAP".equalsIgnoreCase(proceso)) {
			return true;			
		}
			return false;
	}
}
