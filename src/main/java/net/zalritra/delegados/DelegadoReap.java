/*
 * Handles REA module requests for news items. After session verification and MDC tagging,
 * realizaAccion maps the process name to an IServiceReap method, builds its parameters with
 * ParamFactory and turns the returned SicasVO back into the response with toInfo. A lazily created
 * singleton holds the service, and setServiceReap can replace it. An unknown process or a null
 * result throws DatosException("ERDEM0002"). procesa catches that exception and reports ERADM0258,
 * so the ERDEM0002 code appears only in the log.
 */
package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.obj.InfoProceso;
import net.obj.SicasVO;
import net.zalritra.reap.factories.ParamFactory;
import net.zalritra.reap.interfaces.IServiceReap;
import net.zalritra.reap.service.ServiceReapImpl;
import net.zalritra.util.ControlSesion;
import net.util.SicasException;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class DelegadoReap implements InterfaceDelegado {
	
	Logger myLog = Logger.getLogger(this.getClass());
	/**
	 * Created on the first getInstance call; the method is synchronized, so concurrent first calls
	 * still produce a single instance.
	 */
	private static DelegadoReap instance = null; 
	private IServiceReap serviceReap = null;
	
	/** Constructor privado. */
	private DelegadoReap() {
		// Default service; setServiceReap can replace it later.
		this.serviceReap = new ServiceReapImpl();
	}
	/** Devuelve una instancia unica de DelegadoReap. */
	public static synchronized DelegadoReap getInstance() {
		if (instance == null)
			instance = new DelegadoReap(); 
		return instance;
	}
	/**
	 * Because the delegate is a shared singleton, the new service applies to every caller from
	 * then on.
	 */
	public void setServiceReap(IServiceReap serviceReap) {
		this.serviceReap = serviceReap;
	}
	
    /**
     * Procesador de una peticion
     * @param infoProceso Datos de la peticion
     * @param infoUsuario Sesion del usuario que inicia la peticion
     * @return Objeto con la respuesta
     * @throws SicasException
     */
     @Override
     public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) 
     	throws SicasException {

        myLog.debug("Procesa");

        // Verificar la validez del ticket
        ControlSesion cs = new ControlSesion();
        boolean verificado = cs.verificaInfoProceso((InfoProceso)infoProceso, infoUsuario);
        // On failure the request is returned as is, without completaInfoProceso.
        if (!verificado) {
            return infoProceso;
        }

        // Ejecutar segun el modulo correspondiente
		String modulo = infoProceso.getModulo();
		String proceso = infoProceso.getProceso();
		String clave = infoProceso.getClave();
        // modulo must be non-null here.
        if ( modulo.equals("REA") ) {

        	//Transacciones
			try
			{
				MDC.put("UserId", infoUsuario.getIdUsuario());
				MDC.put("UserLog", infoUsuario.getLogin());
				MDC.put("Modulo", modulo);
				MDC.put("Proceso", proceso);
				MDC.put("Clave", clave == null ? "" : clave);
				
	        	if (myLog.isInfoEnabled())
	        		myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
					
				// On success the request is replaced by the service's converted result.
				infoProceso = realizaAccion(infoProceso, infoUsuario);			        	
	        } 
	        catch (DatosException ex) {
	        	myLog.warn("Error procesando :" + infoProceso.getProceso());
	        	// Example: an unknown process name throws ERDEM0002 from realizaAccion, is logged
	        	// here, and the caller sees ERADM0258 added to the original request's errors.
	        	myLog.error(ex);
	            infoProceso.getMapaMsgErrores().addError("ERADM0258");
	        }
	        finally
			{
		        // Cleared on every exit, including exceptions other than DatosException, which
		        // propagate from procesa.
		        MDC.remove("UserId");
				MDC.remove("UserLog");
				MDC.remove("Modulo");
				MDC.remove("Proceso");
				MDC.remove("Clave");
			}
        } 
        else {
            // Unrecognised modules are only logged; the request still goes through
            // completaInfoProceso unchanged.
            myLog.error("Peticion no reconocida");
        }

        cs.completaInfoProceso((InfoProceso)infoProceso, infoUsuario);
        
        return infoProceso;

    }

/**
 * Realiza la accion de noticias indicada por el proceso, ejecutando en cada
 * caso el metodo apropiado del servicio REAP.
 */
private InterfaceInfoProceso realizaAccion(InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) 
	throws DatosException {

	String proceso = infoProceso.getProceso();
    SicasVO infoNewsVO = null;

	// A switch on a null String throws NullPointerException, so proceso must be set.
	switch (proceso) {
	    case "REA_CREAR_NOTICIA":
	    	infoNewsVO = serviceReap.crearNoticia(ParamFactory.getParameter(infoUsuario, infoProceso));
	        break;
	        
	    case "REA_MODIFICAR_NOTICIA":
	        infoNewsVO = serviceReap.modificarNoticia(ParamFactory.getParameter(infoUsuario, infoProceso));
	        break;
	        
	    case "REA_CONSULTAR_NOTICIA":
	        infoNewsVO = serviceReap.consultarNoticia(ParamFactory.getParameter(infoUsuario, infoProceso));
	        break;
	        
	    case "REA_ELIMINAR_NOTICIA":
	        infoNewsVO = serviceReap.eliminarNoticia(ParamFactory.getParameter(infoUsuario,infoProceso));
	        break;
	        
	    case "REA_CONSULTAR_LISTA_NOTICIAS":
	        infoNewsVO = serviceReap.consultarListaNoticias(ParamFactory.getParameter(infoUsuario,infoProceso));
	        break;
	        
	    // Uses the same service call and the same parameter building as
	    // REA_CONSULTAR_LISTA_NOTICIAS.
	    case "REA_LISTA_NOTICIAS_HOME":
	        infoNewsVO = serviceReap.consultarListaNoticias(ParamFactory.getParameter(infoUsuario,infoProceso));
	        break;
	        
	    case "REA_ENVIAR_MAILING":
	        infoNewsVO = serviceReap.enviarMailing(ParamFactory.getParameter(infoUsuario, infoProceso));
	        break;
	        
	    // Any other process name is rejected before the service is called.
	    default: 
	    	throw new DatosException("ERDEM0002");
	}

	// A null result from the service is treated as a failure, just like an unknown process.
	if (infoNewsVO != null) {
		infoProceso = infoNewsVO.toInfo();		
	} else {
		throw new DatosException("ERDEM0002");
	}
	
   	return infoProceso;
  }
}
