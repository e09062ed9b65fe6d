package net.zalritra.delegados;

import java.util.ArrayList;
import java.util.List;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.delegados.ejb.EJBDelegado;
import net.zalritra.delegados.ejb.EJBDelegadoHome;
import net.zalritra.ofe.SrvOferta;
import net.zalritra.util.ControlSesion;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Capa Delegado
 * 
 *  Delegado. Incluye los métodos, atributos y ejecucion propios del delegado.
 * 
 *  El metodo procesa recibe un objeto con todos los datos necesarios para
 * realizar un proceso y toma la desición de a que servidor redirigirlo
 * 
 *  Dependiendo del proceso y la clave llama a un EJB o a un servidor directamente.
 *  Las consultas se redirigen a SrvOferta; el resto de procesos se ejecutan
 *  a través de EJBDelegado.
 * 
 */

public class DelegadoOferta implements InterfaceAcciones, InterfaceDelegado
{
        static EJBDelegadoHome home=null;    
        /** Listado de las acciones que dan acceso al panel de consulta de informes. */
        static List procConsInf=null;
        
        /** Listado de las acciones que ejecuta el panel de consulta de informes. */
        static List clavCons=null;

        /** Identificador de logging */
        Logger myLog = Logger.getLogger(this.getClass());

        /**
         * Filled once when the class loads and shared by every instance. Entries are compared with
         * equals, so matches are exact and case-sensitive.
         */
        static
        {
            procConsInf = new ArrayList ();
                        
            // procConsInf is checked against the request's proceso; a match sends the request to
            // SrvOferta unless the proceso is one of the eight handled first through EJBDelegado.
            procConsInf.add ("ACC_CONSULTAR"); //Acción “Consultar” del panel frame alta de IP.
            procConsInf.add ("CONSULTAR"); //Acción “Consultar” del panel conclusión manual.
            procConsInf.add ("DOCUMENTO_DIFUSION_AUTONOMICA");
            //Acción sobre la ventana de la información para la oferta tramitada por el Servicio 
            //Público de Empleo de otra Comunidad Autónoma y difundida por el CAT.
            procConsInf.add ("DOCUMENTO_REGISTRO_OFERTA");
            //Acción sobre la parte de la información para la oferta tramitada por el Servicio 
            //Público de Empleo de otra Comunidad Autónoma y difundida por el CAT para obtener 
            //el documento registro oferta para la oferta.
            procConsInf.add ("INFO_OFE_PENDIENTES_REGISTRO"); 
            //Acción “Consulta de los datos de ofertas de oficina pendientes de registro”.
            procConsInf.add ("INFO_OFE_REGISTRADAS_SIN_GEST");
            //Acción “Consulta de los datos de ofertas de oficina registradas sin gestión”.
            procConsInf.add ("INFO_OFERTAS_DIFUSION_AUTO");
            //Acción “Consulta de datos de ofertas difundidas por autonómicas”.
            procConsInf.add ("CARTA_COMUNICA_RESUL_OFERENTE");
            //Acción “Carta Comunicación de resultado al oferente”.
            procConsInf.add ("ACC_CARTA_COMUNICA_RESUL_OFERENTE");
            procConsInf.add ("CARTA_RECLAMA_INFO_EMPRESARIO"); 
            //Acción “Carta solicitud de información al empresario”.
            procConsInf.add ("INFO_OFERTA_COMPLETA");
            //Acción “Consulta de los datos complementarios para una oferta”.
            procConsInf.add ("INFO_OFERTAS_CURSO");
            //Acción “Consulta de ofertas abiertas susceptibles de formación”.
            procConsInf.add ("INFO_OFE_CANDIDATOS_OFERTA");
            //Acción “Consulta de candidatos de una oferta dentro del panel de demandantes 
            //candidatos de una oferta”.
        
        
            clavCons= new ArrayList ();
            // clavCons is checked against the request's clave, independently of proceso: a
            // matching clave alone routes to SrvOferta. A null clave matches nothing, since no
            // null entry is added.
            clavCons.add("consulta"); //Acciones que ejecuta el panel de consulta de informes.   
            clavCons.add("CONSULTA_PRINCIPALES");
            clavCons.add("consultaCriterios");
            clavCons.add("consultaCritModifDifuAut");
            clavCons.add("consultaDerivCandCAT");
            clavCons.add("CONSULTA_GESTION_COMPARTIDA");
            clavCons.add("CONSULTA_MANTENER_GRUPOS");
            clavCons.add("CONSULTA_MANTENER_PLANTILLAS");
            clavCons.add("consultaModifDifuAut");
            clavCons.add("consultaCriteriosDifuAut");
            clavCons.add("consultaCriteriosModificacion");
            clavCons.add("consultaDifuAut");
            clavCons.add("consultaModificacion");
            clavCons.add("CONSULTA_PLANTILLA_ASIGNADA");
            clavCons.add("consultaRelDifCamOfe");
            clavCons.add("consultaRelOfeDem");
            clavCons.add("consultaTrasladadas");        
            clavCons.add("ctrlDuplOfeComunidad"); 

            //Operaciones que derivan a otra comunidad en el  panel de difusión autonómica.
          
            clavCons.add("ctrlDuplEntGes");       //Operaciones que derivan a otra gestion del  panel de informacion autonómica.

           
            clavCons.add("COMPROBAR_DIRECCION_ASIGNADA"); //Comprobación	d	la dirección	asignada en	el	panel	d	búsqueda non ocupación.


            clavCons.add("CMD_ES_CENTRO_COLABORADOR"); // Consulta de centros colaboradores.

            clavCons.add("FECHA_FIN_DIFUSION_MAX"); //Consulta fecha fin máxima en el alta de ofertas PICE.


            clavCons.add("obtenerDireccionEntGes"); //Consulta dirección de una entidad gestora en el interface flash.


            clavCons.add("CMD_OBTENER_ENTIDADES_JERARQUIA");   //Consulta de entidades	de jerarquía en el interface flash.


            clavCons.add("CMD_OBTENER_FECHA_CIERRE_ESTA"); //Consulta fecha cierre de establecimiento del alta de ofertas en el COMETA.
            clavCons.add("obtenerIntervaloCVs");  //Consulta intervalo de CVs en el panel de detalle de candidato de la búsqueda diaria del flash.


            clavCons.add("obtenerNiveles"); //Consulta	niveles	no	cursados	en	el	panel	de	web	de	ofertas	vigentes	a	empleo	(web_buscas).


            clavCons.add("recuperarPlantilla"); //Consulta de los datos de una plantillaen el panel de datos plantilla.

          
            clavCons.add("CMD_OBTENER_PLANTILLAS_JERARQUIA");    //Comprobación	de	que	accede	a	las	plantillas	de	la	jerarquía	de	la	oficina.

        } 

        /** 
         * Constructor
         */
        public DelegadoOferta()
        {
        }
        
    /**
     * Recibe un objeto con todos los parámetros del proceso y delega hacia 
     * el EJB correspondiente. 
     * @param infoProceso Objeto con todos los datos del proceso.
     * @param infoUsuario Objeto con todos los datos de la sesión de usuario.
     * @return Código de retorno del proceso.
     * @exception Exception En el caso de producirse un error.
     */
      public InterfaceInfoProceso procesa
              (InterfaceInfoProceso infoProceso, InterfaceSesionUsuario infoUsuario)
			throws Exception	{
            if (Debug.isMensajeEnabled()) Debug.mensaje(this,"Procesa");

            // Realizamos el control de sesion
            ControlSesion cs=new ControlSesion();
            boolean verificado=cs.verificaInfoProceso((InfoProceso)infoProceso,infoUsuario);

            if (!verificado) return infoProceso;

            // Auditing is switched off for every verified request, before the module check, so it
            // stays off even for requests this delegate does not handle.
            infoUsuario.setAuditado(false);

            // modulo and proceso must not be null; both are compared with equals.
            String modulo=infoProceso.getModulo();
            String proceso=infoProceso.getProceso();
            String clave=infoProceso.getClave();
            if (modulo.equals("OFE")) {

                // Almacenamos la acción actual en la info de usuario
                infoUsuario.putModulo(modulo);
                infoUsuario.putProceso(proceso);
                infoUsuario.putClave(clave);

                // The finally block clears the log context on every exit, including an exception
                // while filling it or from FactoriaDelegados.getDelegado.
                try{
                MDC.put("UserId", infoUsuario.getIdUsuario());
                MDC.put("UserLog", infoUsuario.getLogin());
                MDC.put("Modulo", modulo);
                MDC.put("Proceso", proceso);
                MDC.put("Clave", clave == null ? "" : clave);

                // Tested before the consultation lists, so these procesos always go to EJBDelegado
                // even when their clave is in clavCons. All eight are also in
                // esProcesoTransaccionManual, so this branch always calls realizaTarea.
                if (proceso.equals("RESUM_OFERTA") || //Consulta las ofertas que cumplen un resumen determinado.
                   proceso.equals("MODIFICAR") || //Modifica una o varias ofertas.
                   proceso.equals("ALTA") || //Alta de una oferta.
                   proceso.equals("COPIAR") ||  //Copia una o varias ofertas.
                   proceso.equals("COMPLETAR") || //Completa la informacion de una oferta.
                   proceso.equals("CONCLUSION_MANUAL") || //Conclusion manual de una oferta.
                   proceso.equals("CONCLUSION_MANUAL_ERROR") || //Conclusion manual por error de una oferta.
                   proceso.equals("BAJA_MANUAL")) { //Baja manual de una oferta.

                    if (myLog.isDebugEnabled())
                        myLog.debug("/n                     Redirigido a EJBDelegado");
                    // Obtained outside the inner try: if this fails, the exception leaves procesa
                    // and completaInfoProceso is skipped.
                    EJBDelegado ejbDelegado=FactoriaDelegados.getDelegado();

                    try
                    {
                        if (myLog.isInfoEnabled())
                          myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
                        if (esProcesoTransaccionManual (proceso))
                            infoProceso=ejbDelegado.realizaTarea(infoProceso,
                                                 infoUsuario);
                        else
                            infoProceso=ejbDelegado.realizaAccion(infoProceso,
                                                infoUsuario);
                    }
                    catch (Throwable e)
                    {                                                
                        myLog.warn("Error procesando :" + infoProceso.getProceso());
                        Debug.error(this, e.getMessage());
                        // Any Throwable is turned into ERADM0258 on the request and processing
                        // continues, so remove below still runs.
                        infoProceso.getMapaMsgErrores().addError("ERADM0258");
                    }
                    
                    // Runs after both success and a caught error; an exception from remove itself
                    // propagates.
                    ejbDelegado.remove();

                } else if (procConsInf.contains(proceso) ||
                           clavCons.contains(clave))
                {
                    if (myLog.isDebugEnabled()) myLog.debug("/n                     Redirigido a SrvOferta");
                    // Consultations run in SrvOferta directly, without EJBDelegado.
                    infoProceso=(new SrvOferta(infoProceso,infoUsuario,null)).realizaAccion();

                } else {
                    if (myLog.isDebugEnabled())
                        myLog.debug("/n                     Redirigido a EJBDelegado");

                    EJBDelegado ejbDelegado=FactoriaDelegados.getDelegado();
                    try
                    {
                        if (myLog.isInfoEnabled())
                          myLog.info("Llamando a ejecuta con infoProceso : " + infoProceso);
                        
                        // Other procesos that need realizaTarea reach it through this branch, for
                        // example INFO_OFE_TAULELL, CARGA_OFE_FA or ALTA_EURES; everything else
                        // uses realizaAccion.
                        if (esProcesoTransaccionManual (proceso))
                            infoProceso=ejbDelegado.realizaTarea(infoProceso,
                                                 infoUsuario);
                        else
                            infoProceso=ejbDelegado.realizaAccion(infoProceso,
                                                 infoUsuario);
                    }
                    catch (Throwable e)
                    {
                        myLog.warn("Error procesando :" + infoProceso.getProceso());
                        Debug.error(this, e.getMessage());
                        infoProceso.getMapaMsgErrores().addError("ERADM0258");
                    }
                    ejbDelegado.remove();

                }
            } finally {
                MDC.remove("UserId");
                MDC.remove("UserLog");
                MDC.remove("Modulo");
                MDC.remove("Proceso");
                MDC.remove("Clave");
            }

        } else  {
            // An unrecognised module adds no error; the request still goes through
            // completaInfoProceso below.
            myLog.warn(" Peticion no reconocida en DelegadoOferta");
        }

        // Runs for every verified request, including those for other modules.
        cs.completaInfoProceso((InfoProceso)infoProceso,infoUsuario);
        return infoProceso;

    }

    /**
     * Ciertos procesos de oferta se hacen dentro de un contexto
     * de transacción manual pero se ejecutan mediante tarea. Este método
     * determina qué procesos son los que se comportan de esta forma.
     * @param proceso Proceso a comprobar. 
     * @return <tt>true</tt> si el proceso tiene transacción manual y se 
     * ejecuta mediante una tarea, <tt>false</tt> en caso contrario.
     */
    private boolean esProcesoTransaccionManual(String proceso)
    {
        // proceso must not be null. A name added here only changes which EJBDelegado method is
        // called; it does not send the request to the EJB when its proceso is in procConsInf or
        // its clave is in clavCons.
        if (proceso.equals("RESUM_OFERTA")) return true;
        if (proceso.equals("INFO_OFE_TAULELL")) return true;
        if (proceso.equals("INFO_RESUM_OFE_TAULELL")) return true;            
        if (proceso.equals("ALTA")) return true;
        if (proceso.equals("CARGA_OFE_FA")) return true;
        if (proceso.equals("DIFUSION_ESTATAL_SERV_EXTER")) return true;
        if (proceso.equals("ALTA_EURES")) return true;
        if (proceso.equals("MODIFICAR")) return true;
        if (proceso.equals("COPIAR")) return true;
        if (proceso.equals("COMPLETAR")) return true;
        if (proceso.equals("CONCLUSION_MANUAL")) return true;
        if (proceso.equals("CONCLUSION_MANUAL_ERROR")) return true;
        if (proceso.equals("BAJA_MANUAL")) return true;
        
        return false;

    }
  
}
