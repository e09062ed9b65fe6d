/*
 * Creates EJB delegates of three kinds, looking each home interface up in JNDI once and keeping it
 * in a static field. Every call still fetches a new initial context and creates a fresh bean
 * through home.create(). Errors are logged with Debug.error. getDelegado and getDelegadoCan
 * rethrow the original exception, while getDelegadoEntidad wraps it in a SicasException that keeps
 * only the message.
 */
package net.zalritra.delegados;

import javax.naming.Context;
import javax.naming.NamingException;

import local.util.Debug;
import local.util.FactoriaConexiones;

import net.zalritra.delegados.ejb.EJBDelegado;
import net.zalritra.delegados.ejb.EJBDelegadoCan;
import net.zalritra.delegados.ejb.EJBDelegadoCanHome;
import net.zalritra.delegados.ejb.EJBDelegadoEntidad;
import net.zalritra.delegados.ejb.EJBDelegadoEntidadHome;
import net.zalritra.delegados.ejb.EJBDelegadoHome;
import net.util.SicasException;

/**
 * Factoria de los EJB delegados
 */
public class FactoriaDelegados {
       
	/**
	 * Null until the first lookup, then shared by all callers for the life of the class.
	 */
	static EJBDelegadoHome home = null;
    static EJBDelegadoCanHome homeCan = null;
    static EJBDelegadoEntidadHome homeEntidad = null;

    /**
     * Only the static methods are used, so no instance is needed.
     */
    protected FactoriaDelegados() { }

    /**
     * Factoria de creación de delegados.
     */
    public static  EJBDelegado getDelegado() throws Exception {
        Context ctx = null;
        try {
            try {
            	// A context is obtained on every call, even when the home is already cached.
            	ctx = FactoriaConexiones.getInitialContext();
            } catch (NamingException e) {
                Debug.error(e);
                throw e;
            }
            
            // The lookup runs only on the first call; later calls reuse the cached home.
            if (home == null){
                home = (EJBDelegadoHome) ctx.lookup("SICAS/EJB/BSE/EJBDelegado");
            }
            try {
                // Each call returns a new bean; DelegadoPersonaFisica calls remove on it when
                // finished.
                return home.create();
            } catch (Exception e) {
                Debug.error(e);
                throw e;
            }
        } catch (Exception ex) {
            Debug.error(ex);
            throw ex;
        } 
    }

    public static  EJBDelegadoCan getDelegadoCan() throws Exception {
        Context ctx = null;
        try {
            try {
            	ctx = FactoriaConexiones.getInitialContext();
            } catch (NamingException e) {
                Debug.error(e);
                throw e;
            }

            // Same caching as getDelegado, for the Can home.
            if (homeCan == null){
                homeCan = (EJBDelegadoCanHome) ctx.lookup("SICAS/EJB/BSE/EJBDelegadoCan");
            }
            try {
                return homeCan.create();
            } catch (Exception e) {
                Debug.error(e);
                throw e;
            }
        } catch (Exception ex) {
            Debug.error(ex);
            throw ex;
        } 
    }

    public static  EJBDelegadoEntidad getDelegadoEntidad() throws Exception {
        Context ctx = null;
        try {
            try {
            	ctx = FactoriaConexiones.getInitialContext();
            } catch (NamingException e) {
                Debug.error(e);
                throw e;
            }
            // Same caching as getDelegado, for the Entidad home.
            if (homeEntidad == null){
                homeEntidad = (EJBDelegadoEntidadHome) ctx.lookup("SICAS/EJB/BSE/EJBDelegadoEntidad");
            }
            try {
                return homeEntidad.create();
            } catch (Exception e) {
                Debug.error(e);
      			// Only the message survives; the original exception type and cause are not kept.
      			throw new SicasException(e.getMessage());
            }
        } catch (Exception ex) {
            Debug.error(ex);
            // A SicasException thrown at the inner catch lands here and is wrapped again with the
            // same message.
            throw new SicasException(ex.getMessage());
        } 
    }
  
}
