package net.zalritra.delegados;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.seguridad.FactoriaUsuarios;
import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;
import local.util.FactoriaEstados;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.dao.DAOWLOracle;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.zalritra.util.UtilsServidor;
import net.util.SicasException;

import org.apache.log4j.Logger;

/**
 * Capa Delegado
 * 
 * Recibe las notificaciones procedentes de la BBDD Oracle y las redirige al delegado
 * del módulo correspondiente.
 */

public class DelegadoOracle {
    
    // Datos necesarios para realizar las procesos del Wrapper a través de java.
    static InterfaceSesionUsuario iiu=null;
    /**
     * Shared by all instances and created on first use in procesaPendientes.
     */
    static DAOWLOracle daoPeti=null;
    Logger myLog = Logger.getLogger(this.getClass());

    /** Constructor general */
    public DelegadoOracle() {
    }

    /**
     *  Evalua la petición. En el caso que se haya producido algún error durante el procesamiento se intentará devolverlo.
     * @param notifi
     * @param pendientes si se deben procesar además las notificaciones pendientes
     * @return Map con el resultado
     */
    public Map procesa(Map notifi, boolean pendientes) throws Exception{
        if (Debug.isMensajeEnabled()) Debug.mensaje(this,"Procesando peticion");

        Map result=null;
        // A null notification returns null, and pending notifications are not processed.
        if (notifi==null) return result;

        // Any Throwable from parsing or evaluation, including a missing MODULO, yields a map
        // holding only ERROR with the exception message. Pending notifications are still processed
        // afterwards; an exception there leaves this method without a result.
        try
        {
            String modulo=(String)notifi.get("MODULO");
            String proceso=(String)notifi.get("PROCESO");
            String accion=(String)notifi.get("ACCION");
            String clave=(String)notifi.get("CLAVE");
            // DATOS arrives as a CSV string and is turned into the process data map.
            Map datos = UtilsServidor.csv2map((String)notifi.get("DATOS"));

            result = evaluaNotificacion(modulo,proceso,accion,clave,datos);
        } catch (Throwable e) {
            Debug.error(this,e);
            result = new HashMap();
            result.put("ERROR", e.getMessage());
        }
        
        // Iniciamos el proceso de recerca de procesos pendientes por ejecutar.
        if (pendientes) procesaPendientes();

        return result;
    }
    
    /** Procesa las peticiones pendientes. Cada petición que se consigue borrar
     *  se ejecuta en una thread nueva.
     * @throws Exception
     */
    public void procesaPendientes() throws Exception{
        if (daoPeti==null) daoPeti = new DAOWLOracle();
        List np=daoPeti.listaNotificacionesPendientes();
        if (np==null) return;
        
        Iterator it=np.iterator();
        while(it.hasNext())
        {
            Map datosPeti=(Map)it.next();
            if (Debug.isMensajeEnabled())Debug.mensaje(this,"Peticion pendiente",datosPeti);
            try
            {                
                // Borramos
                boolean borrada=daoPeti.borrarNotificacionPendiente((String)datosPeti.get("SNW_ID"));
                // Only a notification this call managed to delete is run, so the deletion acts as
                // the claim on it. Each runs in its own thread that is never joined: this method
                // returns before they finish and does not see their errors.
                if (borrada)
                {
                    ProcesadorNotificacionOracle pno=new ProcesadorNotificacionOracle(datosPeti);
                    Thread th = new Thread(pno);
                    th.start();
                }
            } catch (Throwable e) {
                // A failing notification is logged and the loop goes on; if its deletion had
                // already succeeded, the row is gone.
                Debug.error(this,e,"Error procesando peticion, no se recuperara " + datosPeti);
            }
        }

        if (Debug.isMensajeEnabled())Debug.mensaje(this,"Fin procesado peticiones pendientes!");
    }
    
    /** Evaluación general de las peticiones y los errores. En el caso que se haya producido algún
     *  error se devolverá. Dependiendo del tipo de módulo se ejecutará la parte del java especifica
     *  para este tipo de colectivo.
     * @param modulo
     * @param proceso
     * @param accion
     * @param clave
     * @param datos
     * @return Map con los datos de salida del proceso.
     */    
    private Map evaluaNotificacion(String modulo, String proceso,
                            String accion, String clave, Map datos) throws Exception{
        Map result=null;        
        
        // Iniciamos proceso. Usaremos una modalidad semejante a la de las consultas batch.
        InterfaceSesionUsuario isu = FactoriaUsuarios.getUsuarioBatch ();


        // Runs under the batch user, which is also passed to each delegate as the session.
        InterfaceInfoProceso ip = new InfoProceso(modulo,proceso,accion,clave,isu);
        ip.addDatos(datos);
        
        if (myLog.isDebugEnabled()) myLog.debug("EVALUA NOTIFICACION DESDE BD ********** :" + ip);
        // CAN notifications require the BATCH state; otherwise a SicasException is thrown, which
        // procesa turns into an ERROR entry.
        if (modulo.equals("CAN") && !FactoriaEstados.estadoDisponible("BATCH",true)) throw new SicasException("Estado no disponible:BATCH");
        

        // Enviamos los datos de acuerdo con el módulo al que pertecene.
        if (modulo.equals("AGE")) {
            ip=new DelegadoAgenda().procesa(ip,isu);
        } else if (modulo.equals("DEM")) {
            // Within DEM, only proceso GES_COM_DEM goes to DelegadoGestorCom; putting the constant
            // first means a null proceso takes the DelegadoDemanda branch.
            if( "GES_COM_DEM".equals( ip.getProceso() ) )
            {
                ip = new DelegadoGestorCom().procesa(ip,isu);
            }
            else
            {
                ip = new DelegadoDemanda().procesa(ip,isu);
            }
        } else if (modulo.equals("ADM")) {
            ip = new DelegadoAdministracion().procesa(ip,isu);
        } else if (modulo.equals("CAN")) {
            ip = new DelegadoCandidato().procesa(ip,isu);
        } else if (modulo.equals("EST")) {
            ip = new DelegadoEstadisticas().procesa(ip,isu);
        } else if (modulo.equals("COM")) {
            ip = new DelegadoComunicaciones().procesa(ip,isu);
        } else if (modulo.equals("PFS")) {
            ip = new DelegadoPersonaFisica().procesa(ip,isu);
        } else if (modulo.equals("OFE")) {
            ip = new DelegadoOferta().procesa(ip,isu);
        } else if (modulo.equals("CTO")) {
            ip = new DelegadoContrato().procesa(ip,isu);
        } else if (modulo.equals("EPR")) {
            ip = new DelegadoEmpresario().procesa(ip,isu);
        } else if (modulo.equals("EPL")) {
            ip = new DelegadoEmpleador().procesa(ip,isu);
        } else
            ip.getMapaMsgErrores().addError("ERRSEG0000");
        // Que se vea antes del mapeo.
        if (myLog.isDebugEnabled())  myLog.debug("evaluaNotificacion:: Retorno con ip:" + ip );
        // Transformacion.
        result = new HashMap();
        // Only the first data block is returned. An unknown module adds ERRSEG0000 and still
        // reaches this point.
        result.put("DATOS", ip.getDatos(0));
        // Transformamos los errores para poderlos volver a enviar.
        if (!ip.getMapaMsgErrores().isEmpty())
        {
           String campo;
           InfoError errores = ip.getMapaMsgErrores();
           if (myLog.isDebugEnabled())  myLog.debug("evaluaNotificacion:: Los errores son: " + errores.getCodigosErrores());
           // Each field's error list is converted with arrayList2csv and followed by a comma, then
           // the last comma is cut. With no keys the cut would fail, so this depends on isEmpty
           // above meaning there are no keys.
           Iterator it=errores.keySet().iterator();
           String cadenaError ="";
           while (it.hasNext())
           {
             campo = (String)it.next();
             cadenaError += UtilsServidor.arrayList2csv( (List) errores.get(campo) ) + ",";
           }
           //Limpiamos la coma final para luego no generar error.
           cadenaError=cadenaError.substring(0,cadenaError.length()-1 );    
           
           // ERROR is set only when the joined string is not blank.
           if (cadenaError!=null && cadenaError.trim().length()>0) result.put("ERROR",cadenaError);      
        }
        // Debug para ver mejor lo que ocurre. 
        if (myLog.isDebugEnabled())  myLog.debug("evaluaNotificacion:: Retorno: " + result );
        
        return result;
    }

}
