/*
 * Routes report requests for module INF along one of two paths. With a null or empty key, a report
 * generator from FactoriaInformes produces the reports. With any other key, the key names a
 * serialized report class, and a persistence query object from the same factory retrieves stored
 * reports. On both paths the component is released with remove after the call, or on a best-effort
 * basis before the exception is rethrown.
 */
package net.zalritra.delegados;

import local.informes.generador.ConsultaPersistenciaInformes;
import local.informes.generador.FactoriaInformes;
import local.informes.generador.GeneradorInformes;
import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;

/**
 * Capa Delegado
 *
 */
public class DelegadoInformes implements InterfaceDelegado
{
    /** Crea una nueva instancia de la clase */
    public DelegadoInformes()
    {
        if (Debug.isMensajeEnabled()) Debug.mensaje( this, getRevision() );
        
        if (Debug.isMensajeEnabled()) 
            Debug.mensaje (this, "Procesando la petición de informes.");        
    }

    
    /**
     * Recibe un objeto con todos los parámetros del proceso y delega hacia 
     * el EJB correspondiente.
     * @param infoProceso Objeto con todos los datos del proceso.
     * @param infoUsuario Objeto con todos los datos de la sesión de usuario.
     * @return Código de retorno del proceso.
     * @throws Exception
     */
    public InterfaceInfoProceso procesa
            (InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario)
				throws Exception
    {
        
        String modulo=infoProceso.getModulo();

        // Any module other than INF returns null rather than the request object, so callers must
        // be ready for a null result.
        if (!modulo.equals("INF"))
        {
            if (Debug.isMensajeEnabled()) Debug.mensaje
                    (this, "Petición no reconocida. Módulo: " + modulo);
            return null;
        }
        
        String clave = infoProceso.getClave ();
        
        // A null or empty key selects report generation. Any non-empty key skips this block and
        // goes on to retrieving serialized reports.
        if (clave == null || clave.length () == 0)
        {
            if (Debug.isMensajeEnabled()) 
                Debug.mensaje (this, "Localizando generador de informes...");

                
            GeneradorInformes generador=null;
            // Holds the generator's result so it can be returned after the generator has been
            // released.
            InfoProceso ipRetorno = null;
            try
            {                
                generador = FactoriaInformes.getGeneradorInformes();

                if (Debug.isMensajeEnabled()) 
                    Debug.mensaje (this, "Creado el generador. Generando informe...");
                
                // Both casts need the concrete InfoProceso and SesionUsuario types; any other
                // implementation of the interfaces fails here with a ClassCastException.
                ipRetorno = 
                    generador.generaInformes 
                        ( (InfoProceso) infoProceso, (SesionUsuario) infoUsuario);                
            
                // Reached only when generation succeeds; on failure, the catch block releases the
                // generator instead.
                generador.remove();
                
                if (Debug.isMensajeEnabled()) 
                    Debug.mensaje (this, "Eliminada referencia al generador de informes.");
                
                return ipRetorno;
            }
            catch (Exception e)
            {
                // The generator is still null if the factory call itself threw, so there is
                // nothing to release.
                if (generador != null)
                {
                    // Any error from remove is swallowed, so the exception rethrown at the end of
                    // the block is the original one from creation or generation.
                    try
                    {
                        generador.remove();
                        if (Debug.isMensajeEnabled()) 
                            Debug.mensaje (this, "Eliminada referencia al generador de informes.");                    
                    }
                    catch (Exception ee)
                    {
                    }
                }
                
                throw e;
            }        
        }
        
        // La clave es el nombre de la clase del objeto de informes serializados
        
        if (Debug.isMensajeEnabled()) 
            Debug.mensaje (this, "Localizando consultor de persistencia de informes...");
        
        ConsultaPersistenciaInformes consultor = null;
        InfoProceso ipRetorno = null;
        try
        {
            consultor = FactoriaInformes.getConsultaPersistenciaInformes ();

            if (Debug.isMensajeEnabled()) 
                Debug.mensaje (this, "Creado el consultor. Recuperando los informes serializados...");
            
            
            // Only this exact class name triggers a retrieval. For any other key, ipRetorno stays
            // null, and null is returned once the consultor has been released.
            if (infoProceso.getClave().equals
                                ("local.informes.obj.ArchivoSerializableCartasCertificadas"))
            {
                ipRetorno = 
                    consultor.recuperaCartasCertificadas 
                        ( (InfoProceso) infoProceso, (SesionUsuario) infoUsuario);
            }            

            consultor.remove();
            
            if (Debug.isMensajeEnabled()) 
                Debug.mensaje (this, "Eliminada referencia al consultor de persistencia de informes.");            
            
            return ipRetorno;
        }
        catch (Exception e)
        {
            // As above, the consultor is released only if the factory returned one, and any
            // failure from remove is ignored so that the original exception is rethrown.
            if (consultor != null)
            {
                try
                {
                    consultor.remove();
                    if (Debug.isMensajeEnabled()) 
                        Debug.mensaje (this, "Eliminada referencia al consultor de persistencia de informes.");                    
                }
                catch (Exception ee)
                {
                }                
            }
            
            throw e;
        }        
    }

    public static String getRevision()
    {
        return "$Id: DelegadoInformes.java,v 1.1 2004/11/26 14:40:00 usuario_ejemplo Exp $";
    }

}
