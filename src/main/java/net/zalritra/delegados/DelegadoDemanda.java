/*
 * Dispatches verified requests of the DEM module to the service that handles them, choosing by
 * process name. procesa first has ControlSesion verify the request, then records audit values in
 * the log4j MDC and in the user session, and routes the process. Names in procBusqParam go to
 * SrvBuscParam, names in procBusqParamTutors go to SrvBuscParamTutor, and names in procConInf go
 * to SrvDemanda. Every other name goes to an EJBDelegado obtained from FactoriaDelegados, where
 * esProcesoTransaccionManual chooses between realizaTarea and realizaAccion. The three static
 * lists are filled once, when the class loads, and are shared by all instances.
 */
package net.zalritra.delegados;

import java.util.ArrayList;
import java.util.List;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.buscparam.SrvBuscParam;
import net.zalritra.buscparam.SrvBuscParamTutor;
import net.zalritra.delegados.ejb.EJBDelegado;
import net.zalritra.delegados.ejb.EJBDelegadoHome;
import net.zalritra.dem.SrvDemanda;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.ste.sicas.config.SicasConfigurador;

public class DelegadoDemanda implements InterfaceAcciones, InterfaceDelegado{
	static EJBDelegadoHome home=null;
	/**
	 * Process names answered directly by SrvDemanda rather than by the EJB. Matching uses
	 * List.contains, so it is exact and case-sensitive.
	 */
	static List procConInf=null;
	static List procBusqParam=null;
	/**
	 * Tutor variants of the parametrised-search processes, each ending in _TUT. The field is
	 * public and static, so one list serves every instance.
	 */
	public static List procBusqParamTutors = null;
	Logger myLog = Logger.getLogger(this.getClass());
	
	static{
		procConInf= new ArrayList();
		//procedimientos de solo consulta
		procConInf.add("CONSULTA_COLECTIVO_SISPE");
		procConInf.add("CONSULTAR_POR_IDENTIFICADOR")	;
		procConInf.add("CONSULTAR_ALUMNO")	;
		procConInf.add("CONSULTAR_POR_NOMBRE");
		procConInf.add("CONSULTAR_HISTORIALES_DEMANDA")	;
		procConInf.add("CONSULTAR_HISTORIAL_SERVICIOS")	;
		procConInf.add("CONSULTAR_ESTADO_DEMANDA");
		procConInf.add("CONTROL_BOLSAS_CENTRO");
		procConInf.add("CONSULTAR_PRESTACIONES");
		procConInf.add("CONSULTAR_OFERTA_DEMANDA");
		procConInf.add("CONSULTAR_DISP_CALENDARIO_EG");
		//procesos de imprimir documento
		procConInf.add("EMITIR_DARDE");
		procConInf.add("EMETRE_PIN");
		procConInf.add("EMITIR_CV");
		procConInf.add("INFORME_SERVICIOS");
		procConInf.add("DOCUMENTO_VARIACION_ADMIN");
		procConInf.add("INFORME_PERC_BAJA_NO_RENOV");
		procConInf.add("INFORME_PERIODO_INSCRIPCION");
		procConInf.add("INFORME_PERIODO_DESEMPLEO");
		procConInf.add("INFORME_SIT_LAB_ADM");
		procConInf.add("INFORME_COMPARECENCIA_UAG");
		procConInf.add("INFORME_RECHAZOS");
		procConInf.add("INFORME_PERIODOS_SIT_LAB_INS");
		procConInf.add("INFORME_DEMANDAS_SIN_G2");
		procConInf.add("INFORME_SIT_ADM");
		procConInf.add("INFORME_RESUMIDO_SERVICIOS");
		procConInf.add("INFORME_NO_CANDIDATOS");
		procConInf.add("INFORME_DEM_COMPLETADAS_EG");
		procConInf.add("INFORME_DEM_MODIFICADAS_CV");
		procConInf.add("INFORME_HISTORIAL_ARRANQUE");
		procConInf.add("IMPRIMIR_CITACION");
		procConInf.add("INFORME_EG_CON_CALENDARIO");
		procConInf.add("CONSULTA_Q");
		procConInf.add("CONS_HIST_Q");
		procConInf.add("PANTALLA_INS_RETROACTIVA");//prepara pantalla para inserir retroactivamente
	}
	
	static{
		// Process names routed to SrvBuscParam. This list is checked first, but no name appears in
		// more than one of the three lists, so the order of the checks does not change the result.
		procBusqParam = new ArrayList();
		procBusqParam.add("VER_BUSC_PARAM");
		procBusqParam.add("ALTA_BUSC_PARAM");
		procBusqParam.add("MODI_BUSC_PARAM");
		procBusqParam.add("CONS_BUSC_PARAM");
		procBusqParam.add("CERR_BUSC_PARAM");
		procBusqParam.add("BORR_BUSC_PARAM");
		procBusqParam.add("EJEC_BUSC_PARAM");
		procBusqParam.add("DUP_BUSC_PARAM");
		procBusqParam.add("VINC_BUSC_PARAM");
		procBusqParam.add("NOTIF_FIN_EJE");
	}
	
	static{
		procBusqParamTutors = new ArrayList();
		procBusqParamTutors.add("VER_BUSC_PARAM_TUT");
		procBusqParamTutors.add("ALTA_BUSC_PARAM_TUT");
		procBusqParamTutors.add("MODI_BUSC_PARAM_TUT");
		procBusqParamTutors.add("CONS_BUSC_PARAM_TUT");
		procBusqParamTutors.add("CERR_BUSC_PARAM_TUT");
		procBusqParamTutors.add("BORR_BUSC_PARAM_TUT");
		procBusqParamTutors.add("EJEC_BUSC_PARAM_TUT");
		procBusqParamTutors.add("DUP_BUSC_PARAM_TUT");
		procBusqParamTutors.add("VINC_BUSC_PARAM_TUT");
		procBusqParamTutors.add("NOTIF_FIN_EJE_TUT");
	}
	
	/**
	 * Metodo para procesar la peticion del usuario
	 * filtra por modulo y ejecuta la tarea correspondiente
	 */
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception{
	    if (Debug.isMensajeEnabled())
	    	Debug.mensaje(this,"Procesa");
	    
	    ControlSesion cs = new ControlSesion();
	    // When verification fails, the request is returned as received: no audit flag change, no
	    // dispatch and no completaInfoProceso.
	    boolean verificado = cs.verificaInfoProceso((InfoProceso)infoProceso,infoUsuario);
	    if (!verificado){
	    	return infoProceso;
	    }
		String modulo = infoProceso.getModulo();
		String proceso = infoProceso.getProceso();
		String clave = infoProceso.getClave();
		
		//marcamos al usuario como no auditado
		infoUsuario.setAuditado(false);
		
		// The audited flag has just been cleared for every verified request, whatever its module.
		// Only DEM goes on to dispatch; any other module is only logged and then falls through to
		// completaInfoProceso.
		if (modulo.equals("DEM")){
				try{
					// LLenamos los datos que se mostraran en los logs de auditoria
					MDC.put("Server", SicasConfigurador.getInstancia().getNombreInstancia());
					MDC.put("UserId",infoUsuario.getIdUsuario());
					MDC.put("UserLog",infoUsuario.getLogin());
					MDC.put("Modulo",modulo);
					MDC.put("Proceso",proceso);
					// A null clave is logged as an empty string instead of being put into the MDC.
					MDC.put("Clave",clave == null ? "" : clave);
					// The same module, process and key are also stored in the user session,
					// alongside the MDC copy.
					infoUsuario.putModulo(modulo);
					infoUsuario.putProceso(proceso);
					infoUsuario.putClave(clave);
					
					//Procesos de busqueda parametrizada
					if(procBusqParam.contains(proceso)){
						// Only the two parametrised-search branches attach the session to the
						// request through setInterfaceTV before the service is built.
						infoProceso.setInterfaceTV(infoUsuario);
						infoProceso = new SrvBuscParam(infoProceso,infoUsuario).realizaAccion();
					}
						
					/* Procesos de busqueda parametrizada de tutores */
					else if(procBusqParamTutors.contains(proceso)){
						infoProceso.setInterfaceTV(infoUsuario);
						infoProceso = new SrvBuscParamTutor(infoProceso,infoUsuario).realizaAccion();
					} else if (procConInf.contains(proceso)) {
						// Query and print processes go to SrvDemanda, with null as the third
						// argument, and never reach the EJB.
						infoProceso = new SrvDemanda(infoProceso,infoUsuario,null).realizaAccion();
					}else {
						// Any name outside the three lists reaches this point, including unknown
						// names. A fresh delegate is obtained for each request, and remove() runs
						// after the inner try whether the call returned or was caught.
						EJBDelegado ejbDelegado = FactoriaDelegados.getDelegado();
						try{
							if (myLog.isInfoEnabled())
					    		myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
					    	
							// Example: INSCRIPCION_COMPLETA is listed, so it runs through
							// realizaTarea; a name missing from that method, such as one not
							// listed anywhere, runs through realizaAccion.
							if (esProcesoTransaccionManual(proceso)) {
								infoProceso = ejbDelegado.realizaTarea(infoProceso,infoUsuario);
							} else {
								infoProceso = ejbDelegado.realizaAccion(infoProceso,infoUsuario);
							}
							
						}catch(Throwable e){
							// Any Throwable, errors included, becomes error code ERADM0258 on the
							// request. Because the assignment above did not complete, infoProceso
							// is still the object passed in, and processing continues to
							// completaInfoProceso.
							myLog.warn("Error procesando :" + infoProceso.getProceso());
							myLog.error(e.getMessage());
							infoProceso.getMapaMsgErrores().addError("ERADM0258");
						}
						ejbDelegado.remove();
					}	
					
				}finally{
					// This runs even when a service throws, so a thread that serves later requests
					// does not log this request's values. The keys removed here must match the
					// keys put above.
					MDC.remove("Server");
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
		// Reached for every verified request, including unrecognised modules and caught EJB
		// failures. It is skipped when SrvBuscParam, SrvBuscParamTutor or SrvDemanda throws,
		// because those exceptions leave procesa.
		cs.completaInfoProceso((InfoProceso)infoProceso,infoUsuario);
		return infoProceso;
	}
	
	
	
	
	/**
	 * Lists the processes that the EJB runs through realizaTarea. Matching is exact and
	 * case-sensitive; contentEquals gives the same result as equals for a String argument. Any
	 * other name returns false, which selects realizaAccion.
	 */
	private boolean esProcesoTransaccionManual(String proceso) {
		// Procesos que se ejecutan con transaccion manual (realizaTarea)
		if (proceso.equals("INSCRIPCION_COMPLETA")) {
			return true;
		} else if (proceso.equals("INSCRIPCION_ABREVIADA")) {
			return true;
		} else if (proceso.equals("INSCRIPCION_OTROS")) {
			return true;
		} else if (proceso.equals("INSCRIPCION_SERVICIOS_PREVIOS")) {
			return true;
		} else if (proceso.equals("RENOVACION_MULTIPLE")) {
			return true;
		} else if (proceso.equals("CAMBIO_SITUACION_MULTIPLE")) {
			return true;
		} else if (proceso.equals("CAMBIO_SITUACION")) {
		return true;
		} else if (proceso.equals("SOLICITAR_SERVICIO")) {
			return true;
		} else if (proceso.equals("OFRECER_SERVICIO")) {
			return true;
		} else if (proceso.equals("REGISTRAR_SERVICIO_CURSO")) {
			return true;
		} else if (proceso.equals("REGISTRAR_SERVICIO_RECIBIDO")) {
			return true;
		} else if (proceso.equals("SOLICITAR_SERVICIO_AGE")) {
			return true;
		} else if (proceso.equals("OFRECER_SERVICIO_AGE")) {
			return true;
		} else if (proceso.equals("REGISTRAR_SERVICIO_CURSO_AGE")) {
			return true;
		} else if (proceso.equals("REGISTRAR_SERVICIO_RECIBIDO_AG")) {
			return true;
		} else if (proceso.equals("MODIF_DATA_INICI_SERVEI_AGE")) {
			return true;
		} else if (proceso.equals("MODIFICAR")) {
			return true;
		} else if (proceso.equals("MODIFICAR_ALUMNO")) {
			return true;
		} else if (proceso.equals("COMPLETAR_DEMANDA")) {
			return true;
		} else if (proceso.equals("TRASLADO_DENTRO_CA")) {
			return true;
		} else if (proceso.equals("RENOVACIO_PAS_UNIC")) {
			return true;
		} else if(proceso.equals("RENOVACION_INT_012")){
			return true;
		} else if(proceso.equals("INF_GEN_SIT_INT_012")){
			return true;
		} else if(proceso.equals("CERTIFICAT_DONO_INT_012")){
			return true;
		} else if(proceso.equals("PROC_AUTO_RENO_CONF")){
			return true;
		} else if(proceso.equals("RECUP_PERIODE_BAIXA")){
			return true;
		} else if(proceso.equals("ALTA_REPRESA_PRESTACIO")){
			return true;
		} else if(proceso.equals("MODIF_DATA_INICI_SERVEI")){
			return true;
		} else if(proceso.equals("CONS_ANOT_ACTI_ECON")){
			return true;
		} else if(proceso.equals("BLOQUEIG_RENOVACIO_DEMANDA")){
			return true;
		} else if(proceso.equals("DESBLOQUEIG_RENOVACIO_DEMANDA")){
			return true;
		} else if(proceso.equals("FINALIZTZACIO_AUTOMATICA_11Q")){
			return true;
		} else if(proceso.equals("CALCULO_Q")){
			return true;
		} else if(proceso.equals("GRAVAR_SERVEI_ABANS_SERVEI")){
			return true;
		} else if(proceso.equals("GRAVAR_SERV_DESPRES_COLLOCACIO")){
			return true;
		} else if(proceso.equals("PREPARA_BORRADO_COLE_24_AUTO")){
			return true;
		} else if(proceso.equals("PREPARA_BORRADO_COLE_23_AUTO")){
			return true;
		} else if(proceso.equals("PREPARA_BORRADO_COLE_29_AUTO")){
			return true;
		} else if(proceso.equals("DEM_AGRU_MANUAL_HIST_PREVALENT")){
			return true;
		} else if(proceso.equals("DEM_AGRU_MANUAL_HIST_RESULTANT")){
			return true;
		} else if(proceso.equals("ENVI_SERV_ACTIV_SPE")){
			return true;
		} else if(proceso.equals("PROC_AUTO_CALC_VALO_DEMA")){
			return true;
		} else if(proceso.equals("GJ_ESBORRAT_COLE_43_AUTO")){
			return true;
		} else if(proceso.equals("CONS_INDI_RESUL_FSE_DCF_RANG")){
			return true;
		} else if(proceso.equals("CONSULTA_CITAS")){
			return true;
		} else if(proceso.contentEquals("GESTIO_CONSENTIMENT_EURES")) {
			return true;
		} else if(proceso.contentEquals("CARGA_SANCIONS_SERV")) {
			return true;
		} else if(proceso.contentEquals("CARGA_SANCIONS_NO_PRES_CITA")) {
			return true;
		} else if(proceso.equals("CONS_INSCRIPCIO_RETROACTIVA")) {
			return true;
		} 
		
			// Example: CONSULTA_Q would return false here, but it never gets this far, because
			// procConInf already sends it to SrvDemanda.
			return false;
	}
}
