/*
 * Handles requests for the PFS module: it checks the session with ControlSesion, tags the log4j
 * MDC with user and request data, gets a new EJB delegate from FactoriaDelegados and sends the
 * request to either realizaTarea or realizaAccion depending on the process name. Any failure
 * inside the EJB call becomes error code ERADM0258 on the request's error map instead of being
 * thrown. The MDC keys are cleared in a finally block. Every verified request, PFS or not, ends
 * with completaInfoProceso.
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
import net.util.eecc.UtilesPfs;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class DelegadoPersonaFisica implements InterfaceAcciones, InterfaceDelegado  {

	static EJBDelegadoHome home = null;
	Logger myLog = Logger.getLogger(this.getClass());

    /**
     * Procesador de una peticion para modulo PFS
     * @param infoProceso Datos de la peticion
     * @param infoUsuario Sesion del usuario que inicia la peticion
     * @return Objeto con la respuesta
     * @throws Exception
     */
     @Override
     public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception {

        if (Debug.isMensajeEnabled())
        	Debug.mensaje(this, "Procesa");

        // Verificar la validez del ticket
        ControlSesion cs = new ControlSesion();
        // A failed check returns the request object unchanged and skips completaInfoProceso.
        boolean verificado = cs.verificaInfoProceso((InfoProceso)infoProceso, infoUsuario);
        if (!verificado) {
            return infoProceso;
        }

        // The audit flag is cleared for every verified request, before the module is checked.
        infoUsuario.setAuditado(false);
        
		String modulo = infoProceso.getModulo();
		String proceso = infoProceso.getProceso();
		String clave = infoProceso.getClave();
        // Ejecutar segun el modulo correspondiente
        if ( modulo.equals("PFS") ) {
        	//Transacciones
			try
			{
				MDC.put("UserId", infoUsuario.getIdUsuario());
				MDC.put("UserLog", infoUsuario.getLogin());
				MDC.put("Modulo", modulo);
				MDC.put("Proceso", proceso);
				// A null key is logged as an empty string.
				MDC.put("Clave", clave == null ? "" : clave);
				
				// Copies module, process and key onto the session so later EJB code can read them
				// from infoUsuario.
				infoUsuario.putModulo(modulo);
				infoUsuario.putProceso(proceso);
				infoUsuario.putClave(clave);
				
	        	// Each request gets its own bean instance, created from the home cached in
	        	// FactoriaDelegados.
	        	EJBDelegado ejbDelegado = FactoriaDelegados.getDelegado();
				try { 
			        	 if (myLog.isInfoEnabled())
			        		 myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
						
						// Example: "MODIFICACION_MEDIOS_012" goes to realizaTarea, while a name
						// matched by no check in esProcesoTransaccionManual goes to realizaAccion.
						if (esProcesoTransaccionManual(proceso)){
							infoProceso = ejbDelegado.realizaTarea(infoProceso, infoUsuario);
						}else{
							infoProceso = ejbDelegado.realizaAccion(infoProceso, infoUsuario);
						}
			            } catch (Throwable ex) {
			            	// Throwable is caught, so Errors are reported too; since the
			            	// assignment never ran, infoProceso is still the incoming request and
			            	// the error code is added to its map.
			            	myLog.warn("Error procesando :" + infoProceso.getProceso());
			                Debug.error(this, ex.getMessage());
			                infoProceso.getMapaMsgErrores().addError("ERADM0258");
			            }
	
		            // remove sits outside the inner try, so if it throws, the exception leaves
		            // procesa after the finally has cleared the MDC.
		            ejbDelegado.remove();
					}
					finally
					{
				        // These removals run on every exit path, so the keys do not carry over to
				        // later log lines on the same thread.
				        MDC.remove("UserId");
						MDC.remove("UserLog");
						MDC.remove("Modulo");
						MDC.remove("Proceso");
						MDC.remove("Clave");
							
					}
        } else {
            if ( Debug.isMensajeEnabled() )
                Debug.mensaje(this, "Peticion no reconocida");
        }

        // Runs for unrecognised modules too, which pass through unchanged.
        cs.completaInfoProceso((InfoProceso)infoProceso, infoUsuario);
        
        return infoProceso;

    }

    /**
	 * Indica si el proceso se ejecuta con transaccion manual (realizaTarea).
	 * @param proceso Nombre del proceso
	 * @return true si el proceso usa transaccion manual
	 */
	private boolean esProcesoTransaccionManual(String proceso) {
		
		// The two UtilesPfs predicates are checked first, then a fixed list of names; proceso must
		// be non-null when it reaches the equals calls.
		if ( UtilesPfs.isAltaPfs(proceso))
			return true;
			
		if ( UtilesPfs.isModificacionPfs(proceso))
			return true;
		
		if ( proceso.equals("MODIFICACION_MEDIOS_012")) 
			return true;
		
		if ( proceso.equals("SOLICITAR_AGRUPACIO")) 
			return true;
		  
		if( proceso.equals("CONSULTAR_ESTAT_AGRUPACIO")) 
				return true;
		  
		if ( proceso.equals("ANULLAR_AGRUPACIONS")) 
			return true;
		  
		if ( proceso.equals("MODI_AGRUPACIONS_NO_ANULLABLE")) 
			return true;
		
		if (proceso.equals("ALTA_AUTO_PFS_RG") || proceso.equals("MODIF_AUTO_PFS_RG"))
			return true;
		
		return false;
	}
	
}
