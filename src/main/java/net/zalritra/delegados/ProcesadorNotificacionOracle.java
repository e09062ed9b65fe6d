package net.zalritra.delegados;

import java.util.Map;

import local.util.Debug;

/** Clase para procesar una notificacion de base de datos */
public class ProcesadorNotificacionOracle implements Runnable{

	// Datos de la peticion
	Map datosNoti = null;
	
	static DelegadoOracle delOra = null;
	
	// Constructor.
	public ProcesadorNotificacionOracle(Map  datosPeti) {
		if (delOra==null) {
			delOra = new DelegadoOracle();
		}
		datosNoti = datosPeti;
	}
	
	/**
	 * Pasa los datos de la notificacion al delegado Oracle. 
	 */
	@Override
	public void run() {
		
		if (datosNoti == null)
		    return;

		try {
			delOra.procesa(datosNoti, false);
		}
		catch (Exception ex) {
			Debug.error(this, ex);
		}
		
	}
	
}
