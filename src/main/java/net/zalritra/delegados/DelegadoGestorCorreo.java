package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.delegados.ejb.EJBDelegado;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Forwards only module GES requests to EJBDelegado; any other module is logged and passed through.
 */
public class DelegadoGestorCorreo implements InterfaceAcciones, InterfaceDelegado
{
  Logger myLog = Logger.getLogger(this.getClass());  
  /** Constructor */
  public DelegadoGestorCorreo()
  {
  }
  
  /** Recibe un objeto con todos los parámetros del proceso y delega hacia
   *  el EJBs correspondiente.
   * @throws Exception En el caso de producirse un error.
   * @param infoProceso Objeto con todos los datos del proceso.
   * @param infoUsuario Objeto con todos los datos de la sesión de usuario.
   * @return Código de retorno del proceso.
   */
  public InterfaceInfoProceso procesa(InterfaceInfoProceso infoProceso,InterfaceSesionUsuario infoUsuario)
      throws Exception	{
    
    if (Debug.isMensajeEnabled())Debug.mensaje(this,"Procesa");
    
    // Realizamos el control de sesion
    ControlSesion cs=new ControlSesion();
    boolean verificado=cs.verificaInfoProceso((InfoProceso)infoProceso,infoUsuario);
    
    // A failed session check returns the request as received.
    if (!verificado) return infoProceso;
    
    String modulo=infoProceso.getModulo();
    String proceso=infoProceso.getProceso();
    String clave=infoProceso.getClave();
    
    // modulo must not be null.
    if (modulo.equals("GES")) {        

      // Log context for this thread; the finally block removes every key so none carries over to
      // the next request served by the same thread.
      MDC.put("UserId", infoUsuario.getIdUsuario());
      MDC.put("UserLog", infoUsuario.getLogin());
      MDC.put("Modulo", modulo);
      MDC.put("Proceso", proceso);
      MDC.put("Clave", clave == null ? "" : clave);
      EJBDelegado ejbDelegado=null;
      try
      {
        if (myLog.isInfoEnabled())
          myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
        
        ejbDelegado=FactoriaDelegados.getDelegado();
        infoProceso=ejbDelegado.realizaAccion(infoProceso,
                                                 infoUsuario);

        ejbDelegado.remove();
      }
      catch (Throwable e)
      {
          myLog.warn("Error procesando :" + infoProceso.getProceso());
          Debug.error(this, e.getMessage());
          // Any Throwable, including Errors, becomes error code ERADM0258 on the request; the
          // delegate is released and the caller gets the request back, not an exception.
          infoProceso.getMapaMsgErrores().addError("ERADM0258");
          if (ejbDelegado != null) ejbDelegado.remove();
          return infoProceso;
      } finally {
        MDC.remove("UserId");
        MDC.remove("UserLog");
        MDC.remove("Modulo");
        MDC.remove("Proceso");
        MDC.remove("Clave");
      }
      // The GES path returns here whether it succeeded or failed, so completaInfoProceso only runs
      // for unrecognised modules.
      return infoProceso;
    } 
    else 
    {
      if (Debug.isMensajeEnabled()) 
        Debug.mensaje(this,"Peticion no reconocida");
    }
    cs.completaInfoProceso((InfoProceso)infoProceso,infoUsuario);
    return infoProceso;
  }
}
