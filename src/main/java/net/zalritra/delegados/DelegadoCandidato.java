/*
 * Routes candidate requests to one of three paths: the local SrvCandidato for process/key pairs
 * listed in procConsInf, the EJB's realizaTarea for processes that esProcesoTransaccionManual
 * accepts, and the EJB's realizaAccion for everything else. An EJBDelegadoCan is taken from
 * FactoriaDelegados at the start and released with remove on both return paths. Failures inside
 * the outer try are logged and reported as error ERADM0258 on the request instead of being thrown.
 * MDC keys are cleared in a finally block.
 */
package net.zalritra.delegados;

import java.util.ArrayList;
import java.util.HashMap;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.can.SrvCandidato;
import net.zalritra.delegados.ejb.EJBDelegadoCan;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * DelegadoCandidato
 *
 */
public class DelegadoCandidato implements InterfaceDelegado {
	
	/**
	 * Maps a proceso name to an ArrayList of clave strings; a pair found here is served by
	 * SrvCandidato directly rather than through the EJB. It is filled once in the static block and
	 * only read afterwards.
	 */
	static HashMap procConsInf=null;
	
       /** Inicializamos los procesos que se atienden directamente con SrvCandidato
        *   La entrada en el HashMap es la siguiente:
        * 
        * clave - contenido
        * 
        * el contenido es, para cada proceso, un objeto ArrayList en el que se indican las 
        * claves para las que se pide que se derive a SrvCandidato
        * 
        */
	static{
	        procConsInf= new HashMap();
	        ArrayList claves = null;
	      
	        claves = new ArrayList();	        
	        claves.add("CONSULTAR_GESCOMCAN_INI");	      
	        claves.add("CMD_RECARGAR_META");
	        claves.add("CLAVE_CONS_INSTR_GES_COM");
	        claves.add("CLAVE_CONSULTAR_DATOS_CANDIDATOS");
	        claves.add("CLAVE_DIRECCIONES_MDC");
	        claves.add("DIRSEL_GESTION_GENERAL_CANDIDATOS");
	        claves.add("CLAVE_SOLO_CONSULTAR_SIGUIENTE");
	        procConsInf.put("GESTION_COMPARTIDA_CANDIDATOS", claves);
	      
	        claves = new ArrayList();	        
	        claves.add("CLAVE_CONSULTAR_COMDISCITCAT_INI");
	        claves.add("CONSULTA");
	        claves.add("CLAVE_CONSULTAR_DATOS_CANDIDATOS");
	        claves.add("DIRSEL_GESTION_GENERAL_CANDIDATOS");
	        claves.add("CLAVE_SOLO_CONSULTAR_SIGUIENTE");
	        procConsInf.put("COMPR_DISP_CIT_CAT", claves);
	        
	        claves = new ArrayList();
		claves.add("COMPT_PROTEGITS");
                procConsInf.put("CAN_COMPTADORS_PROTEGITS",claves);
	   
	     }
	static Logger logger = Logger.getLogger(DelegadoCandidato.class.getName());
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
		/*
		 * Esta clase DelegadoCandidato procesa la llamada y se deriva a la capa ejb
		 */
		EJBDelegadoCan ejbDelegado = FactoriaDelegados.getDelegadoCan();

		// getDelegadoCan is called outside this try, so a failure there propagates to the caller;
		// everything from the session check on is caught below.
		try {
			// Procesa peticion
	    ControlSesion cs = new ControlSesion(); 
	    boolean verificado = cs.verificaInfoProceso((InfoProceso) infoProceso, infoUsuario);
	    // Releases the EJB before the early return, since the remove at the end is not reached on
	    // this path.
	    if (!verificado) {
	    	ejbDelegado.remove();
	    	return infoProceso;
	    }
			
			
	    infoUsuario.setAuditado(false);
			
			String proceso = infoProceso.getProceso();
			String clave = infoProceso.getClave();
			try {
				// Turning a null clave into an empty string keeps it non-null for the MDC value,
				// the map lookup and the clave.equals calls in esProcesoTransaccionManual.
				if (clave == null)			clave = "";

				MDC.put("UserId",infoUsuario.getIdUsuario());
				MDC.put("UserLog",infoUsuario.getLogin());
				MDC.put("Modulo",infoProceso.getModulo());
				MDC.put("Proceso",infoProceso.getProceso());
				MDC.put("Clave",clave);
				infoUsuario.putModulo(infoProceso.getModulo());
				infoUsuario.putProceso(proceso);
				infoUsuario.putClave(clave);
				
				// Example: proceso COMPR_DISP_CIT_CAT with clave CONSULTA is in the list, so
				// SrvCandidato runs. The same proceso with clave CLAVE_X is not in the list, so it
				// falls to esProcesoTransaccionManual, which returns true for that proceso, and
				// goes to realizaTarea.
				if (procConsInf.containsKey(proceso) && procConsInf.get(proceso) != null && ((ArrayList) procConsInf.get(proceso)).contains(clave)){
					SrvCandidato srvcan = new SrvCandidato(infoProceso,infoUsuario,null); 
				infoProceso = srvcan.realizaAccion();
				}
				else if(this.esProcesoTransaccionManual(infoProceso.getProceso(), clave)){
					infoProceso=ejbDelegado.realizaTarea(infoProceso,infoUsuario);
				}
				else{			 
					infoProceso = ejbDelegado.realizaAccion(infoProceso,infoUsuario);
				}
        cs.completaInfoProceso((InfoProceso) infoProceso, infoUsuario);
			} catch(Exception e){
			 // Any Exception from routing is logged and added as error ERADM0258; completaInfoProceso
			 // is skipped, and the last assigned infoProceso, the input if the call threw, is returned.
			 logger.error("DelegadoCandidato.procesa ",e);
			 infoProceso.getMapaMsgErrores().addError("ERADM0258");
			}finally{
				MDC.remove("UserId");
				MDC.remove("UserLog");
				MDC.remove("Modulo");
				MDC.remove("Proceso");
				MDC.remove("Clave");
			}
			if(Debug.isMensajeEnabled())
				Debug.mensaje(this, "infoProceso salida: ",  infoProceso);
		} catch (Throwable e) {
			// Catches Throwable, which includes failures of the session check and Errors that the
			// inner catch of Exception lets through; the request is returned with ERADM0258 added.
			Debug.warning("Procesando : MOD:" + infoProceso.getModulo() + " : PROCESO:" + infoProceso.getProceso());
			Debug.error(this, e.getMessage());
			infoProceso.getMapaMsgErrores().addError("ERADM0258");
		}
		// The single release point for every path except the unverified early return; it sits
		// outside the try, so an exception from remove reaches the caller.
		ejbDelegado.remove();
		return infoProceso;
	}
	/**
	 *Metodo que devuelve true si es un proceso de transaccion manual */
	private boolean esProcesoTransaccionManual(String proceso, String clave){
	     
	  
	        // A null proceso counts as manual. clave is compared with equals, so callers must pass
	        // a non-null key; procesa ensures this by turning null into an empty string. Processes
	        // checked alone match for any clave, while the rest need one of the listed keys, for
	        // example MODDATCAN only with CONSULTA_MODDATCAN.
	        if(proceso == null )
	            return true;
	        
	        //CONVERTIR_POND_A_CONV
	        if(proceso.equals("CONVERTIR_POND_A_CONV"))
	            return true;
	        //CONVERTIR_RES_A_CONV
	        if(proceso.equals("CONVERTIR_RES_A_CONV"))
	            return true;
	        //ALTA_CAND_CCE
	        if(proceso.equals("ALTA_CAND_CCE"))
	            return true;
	        //ALTA_CANDIDATOS_BUSQUEDAS
	        if(proceso.equals("ALTA_CANDIDATOS_BUSQUEDAS"))
	            return true;
	        //CONSULTA_PREVIA
	        if(proceso.equals("CONSULTA_PREVIA"))
	            return true;
	        //VINCDIFUCAN
	        if(proceso.equals("VINCDIFUCAN"))
	            return true;
	        //VINCNOMCAN
	        if(proceso.equals("VINCNOMCAN"))
	            return true;
	        //VINCNOMMULTCAN
	        if(proceso.equals("VINCNOMMULTCAN"))
	            return true;
	        //OFERTAS_VINCULACION_SOND_LIBRE
	        if(proceso.equals("OFERTAS_VINCULACION_SOND_LIBRE") && clave.equals("INSERTAR_CAND_SONDEO_LIBRE"))
	            return true;
	        // The four _ESTATAL processes are manual for any clave.
	        if(proceso.equals("EMPAREJA_ESTATAL"))
	            return true;
	        if(proceso.equals("SONDEOABIERTO_ESTATAL"))
	            return true;
	        if(proceso.equals("SONDEOOFERTA_ESTATAL"))
	            return true;
	        if(proceso.equals("RECIBE_EMPAREJA_ESTATAL"))
	            return true;
	      //ENVIAR_CV_GESGENCAN                   
	        if(proceso.equals("ENVIAR_CV_GESGENCAN"))
	        	return true;
	      //ENVIAR_CV_MODDATCAN
	        if(proceso.equals("ENVIAR_CV_MODDATCAN"))
	        	return true;
	      //MODDATCAN-CONSULTA_MODDATCAN (ALTA CARTA PRESENTA2)
	        if(proceso.equals("MODDATCAN") && clave.equals("CONSULTA_MODDATCAN"))
	        	return true;
	      //GESCARTAPRESEMPCAN-(CLAVE_GUARDAR_UN_CANDIDATO, CLAVE_GUARDAR_VARIOS_CANDIDATO)
	        if(proceso.equals("GESCARTAPRESEMPCAN") && (clave.equals("CLAVE_GUARDAR_UN_CANDIDATO") || clave.equals("CLAVE_GUARDAR_VARIOS_CANDIDATO")))
	        	return true;
	      //MODIF_RES_DEV_CARTA_PRES-CLAVE_MODIFICAR_CARTA
	        if(proceso.equals("MODIF_RES_DEV_CARTA_PRES") && clave.equals("CLAVE_MODIFICAR_CARTA"))
	        	return true;
	      //MODIF_RES_SELECCION-CLAVE_MODIFICAR_SELECCION
	        if(proceso.equals("MODIF_RES_SELECCION") && clave.equals("CLAVE_MODIFICAR_SELECCION"))
	        	return true;
//	      GESTION_COMPARTIDA_CANDIDATOS
	      if(proceso.equals("GESTION_COMPARTIDA_CANDIDATOS"))
	        	return true;
	      // COMPR_DISP_CIT_CAT and GESTION_COMPARTIDA_CANDIDATOS are manual for any clave, so each
	      // of their keys not listed in procConsInf goes to realizaTarea.
	      if(proceso.equals("COMPR_DISP_CIT_CAT"))
		  return true;
//	      GESTION_COMPARTIDA_CANDIDATOS
	      if(proceso.equals("GESTION_COMPARTIDA_CANDIDATOS") && clave.equals("CLAVE_MODIFICAR_MODDISPCITAR"))
	        return true;
	                
	      if(proceso.equals("COMPR_DISP_CIT_CAT"))
	                return true;                    
	      // COMPDISPCAN and COMPDISPCONVOSEL with any other clave return false and go to
	      // realizaAccion.
	      if(proceso.equals("COMPDISPCAN") && (clave.equals("CLAVE_GUARDAR_UN_CANDIDATO") || clave.equals("CLAVE_GUARDAR_VARIOS_CANDIDATO")))
		 return true;                    
	      
	      if(proceso.equals("COMPDISPCONVOSEL") && (clave.equals("CLAVE_GUARDAR_UN_CANDIDATO") || clave.equals("CLAVE_GUARDAR_VARIOS_CANDIDATO")))
		  return true;                    
	        
	      if(proceso.equals("CONVERTIR_POND_A_CONV_PROT"))
	        return true;
	      if(proceso.equals("VINC_RESU_RECER_PARAM"))
	        return true;
	      if(proceso.equals("VINCNOMCAN_FA"))
	        return true;     
	        // Any process not matched above is handled by the EJB's realizaAccion.
	        return false;
	}
} // Final clase
