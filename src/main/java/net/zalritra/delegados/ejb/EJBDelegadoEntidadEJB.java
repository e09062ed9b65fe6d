/*
 * Session bean implementing the entity calls as pass-throughs. Each method asks FactoriaEntidad
 * for the entity with the given id and forwards the call to it, returning its result unchanged.
 * The bean adds no caching or error handling, so each call goes to the factory again.
 */
package net.zalritra.delegados.ejb;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import local.datos.FactoriaEntidad;

import net.obj.InfoEntidad;

public class EJBDelegadoEntidadEJB implements SessionBean {
	private SessionContext ctx;

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    public void ejbCreate() {
    }


    /**
     * This bean passes the id on without checks, so an unknown or null id behaves however
     * getEntidad handles it.
     */
    public int login(BigDecimal etg_id) throws RemoteException {
      return FactoriaEntidad.getEntidad(etg_id).login();
    }


    public InfoEntidad getDatosBase(BigDecimal etg_id) throws RemoteException {
      return FactoriaEntidad.getEntidad(etg_id).getDatosBase();
    }

    public InfoEntidad consultaDireccion(BigDecimal etg_id) throws RemoteException{
      return FactoriaEntidad.getEntidad(etg_id).consultaDireccion();
    }

    public List getEntidadesVinculadasSuperiores(BigDecimal etg_id) throws RemoteException{
      return FactoriaEntidad.getEntidad(etg_id).getEntidadesVinculadasSuperiores();
    }

    public List getEntidadesVinculadas(BigDecimal etg_id) throws RemoteException{
      return FactoriaEntidad.getEntidad(etg_id).getEntidadesVinculadas();
    }

    public List getEntidadesAccesibles(BigDecimal etg_id) throws RemoteException{
      return FactoriaEntidad.getEntidad(etg_id).getEntidadesAccesibles();
    }

    public List getGruposEntidades(BigDecimal etg_id) throws RemoteException{
      return FactoriaEntidad.getEntidad(etg_id).getGruposEntidades();
    }

    public List getGruposEntidadesTodas(BigDecimal etg_id) throws RemoteException{
      return FactoriaEntidad.getEntidad(etg_id).getGruposEntidadesTodas();
    }



}
