/*
 * Dispatches administration requests for file browsing, file editing, configuration, SQL
 * execution, watchdog and application state to the SrvVerT3 singleton, choosing the method by the
 * request's action name. The service's return value becomes the response; unrecognised actions
 * yield null. Each request that passes the session check has its exit timing recorded under module
 * "ADM" and process "EXPLORADOR_SICAS".
 */
package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.CtesAdministracion;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.util.ControlSesion;
import net.zalritra.vert3.SrvVerT3;

public class DelegadoVerT3 implements InterfaceDelegado, CtesAdministracion {

	/**
	 * Procesador de una peticion
	 * @param infoProceso Datos de la peticion
	 * @param infoUsuario Sesion del usuario que inicia la peticion
	 * @return Objeto con la respuesta, la peticion con el error de sesion si no hay sesion iniciada,
	 * o null si la accion no se reconoce
	 * @throws Exception
	 */
	@Override
	public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) throws Exception {

	    // Stays null unless one of the branches below assigns it.
	    InterfaceInfoProceso retorno = null;
	
	    ControlSesion cs = new ControlSesion();
	    // A failed session check returns the request itself and records no timing.
	    if (!cs.verificaInfoProceso((InfoProceso) infoProceso, infoUsuario)) return infoProceso;
	
	    // Ejecutar segun la accion correspondiente
		String accion = infoProceso.getAccion();
		String clave = infoProceso.getClave();
		if (Debug.isMensajeEnabled()) {
		    Debug.mensaje(this, "Procesa Ver T3", accion);
	 	}

		SrvVerT3 svt = SrvVerT3.getInstancia();
		// accion must be non-null, because each comparison calls equals on it.
		if (accion.equals("VER_LISTA_DIRECTORIOS")) {
		    retorno = svt.verListaDirectorios(infoProceso);
		} else if (accion.equals("VER_LISTA_FICHEROS")) {
		    retorno = svt.verListaFicheros(infoProceso);
		} else if (accion.equals("VER_LISTA_DIRECTORIOS_Y_FICHEROS_RECURSIVA")) {
		    retorno = svt.verLista(infoProceso, 2);
		} else if (accion.equals("LEER_FICHERO")) {
		    retorno = svt.leerFichero(infoProceso);
		} else if (accion.equals("DESCARGA_FICHERO")) {
		    retorno = svt.descargarFichero(infoProceso);
		} else if (accion.equals("DESCARGA_CARPETA_EN_ZIP")) {
			retorno = svt.descargarCarpetaEnZip(infoProceso);
		} else if (accion.equals("GUARDAR_FICHERO")) {
			// GUARDAR_FICHERO is split by key: "EDI_COL" saves colours, "RECAR_COL" reloads them,
			// and any other key, including null, saves an ordinary file; the constant-first equals
			// avoids a null check.
			if ("EDI_COL".equals(clave)) {
				retorno = svt.guardarColores(infoProceso);			
			} else if ("RECAR_COL".equals(clave)) {
				retorno = svt.recargarColores(infoProceso);			
			} else {
			    retorno = svt.guardarFichero(infoProceso);
			}
		} else if (accion.equals("SUBIR_FICHERO")) {
		    retorno = svt.subirFichero(infoProceso);
		} else if (accion.equals("ACT_CONF")) {
		    retorno = svt.actualizarConf(infoProceso);
		} else if (accion.equals("EXE_SQL")) {		
			retorno = svt.ejecutaQuery(infoProceso);
		} else if (accion.equals("CONS_WATCH_DOG")) {		
			retorno = svt.getServiciosWatchDog(infoProceso);
		} else if (accion.equals("SET_WATCH_DOG")) {		
			retorno = svt.setServiciosWatchDog(infoProceso);
		} else if (accion.equals("CONS_ESTADO_APP")) {		
			retorno = svt.getEstadosAplicacion(infoProceso);
		} else if (accion.equals("SET_ESTADO_APP")) {		
			retorno = svt.setEstadoAplicacion(infoProceso);
		} else if (accion.equals("CONS_TIEMPOS")) {				
			retorno = svt.getTiemposProcesos(infoProceso);
		} else if (accion.equals("BORRAR_FICHERO")) {
		    retorno = svt.borrarFichero(infoProceso);
		} else if (accion.equals("CONTROL_SERV_INF")) {
		    retorno = svt.controlServidorInformes(infoProceso);			
		} else if (accion.equals("RESET_APP")) {
		    retorno = svt.controlSicasWatchDog(infoProceso);		
		} else if (Debug.isMensajeEnabled()) {
		    Debug.mensaje(this, "Peticion no reconocida");
		}
	
	    // Recorded with an empty key for every verified request, whether or not the action was
	    // recognised.
	    cs.tiempoSalida("ADM", "EXPLORADOR_SICAS", accion, "");
	
	    return retorno;
	}
}
