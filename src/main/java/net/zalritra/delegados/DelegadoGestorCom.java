package net.zalritra.delegados;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.gestorcom.SrvGestorCom;
import net.zalritra.gestorcom.SrvTipoComGestor;
import net.zalritra.util.ControlSesion;

/**
 * Capa Delegado:
 * 
 *  Delegado:  infoProceso llega al delegado y se redirige hacia el Servidor 
 *             correspondiente
 *
 *
 */
public class DelegadoGestorCom implements InterfaceDelegado
{

    InterfaceSesionUsuario isu=null;
    
    /**
     * Recibe un objeto con todos los parámetros del proceso y delega hacia
     * el servidor correspondiente.
     * 
     * @param infoProceso objeto con todos los datos del proceso
     * @param infoUsuario objeto con todos los datos de la sesión de usuario
     * @return objeto con el resultado del proceso
     * @throws Exception
     */
    public InterfaceInfoProceso procesa
            (InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario)
                                                                    throws Exception
    {
        if (Debug.isMensajeEnabled())Debug.mensaje(this,"Procesando GestorComunicaciones");

        // Realizamos el control de sesion
        ControlSesion cs=new ControlSesion();
        // A failed check returns the request untouched: the action is not stored in the session
        // and completaInfoProceso is not called.
        boolean verificado=cs.verificaInfoProceso((InfoProceso)infoProceso,infoUsuario);
        
        if (!verificado) return infoProceso;
        
        // Almacenamos la acción actual en la info de usuario
        infoUsuario.putModulo(infoProceso.getModulo());
        infoUsuario.putProceso(infoProceso.getProceso());
        infoUsuario.putClave(infoProceso.getClave());
        
        // Only the exact key CL_TIPO_COMU_GESTOR goes to SrvTipoComGestor;
        // every other key goes to SrvGestorCom.
        if ("CL_TIPO_COMU_GESTOR".equals(infoProceso.getClave()))
            infoProceso=(new SrvTipoComGestor(infoProceso,infoUsuario)).realizaAccion();
        else
            infoProceso=(new SrvGestorCom(infoProceso,infoUsuario)).realizaAccion();
        
        // Completes the object returned by the server, not the one received.
        cs.completaInfoProceso((InfoProceso)infoProceso,infoUsuario);
        return infoProceso;
    }

}
