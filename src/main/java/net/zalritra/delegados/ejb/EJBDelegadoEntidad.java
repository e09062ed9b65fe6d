/*
 * Remote interface of the entity delegate bean: every call takes an entity id and returns the int
 * from login, an InfoEntidad with base data or address, or a raw List of linked, accessible or
 * grouped entities.
 */
package net.zalritra.delegados.ejb;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

import net.obj.InfoEntidad;

public interface EJBDelegadoEntidad extends EJBObject {
  public int login(BigDecimal etg_id) throws RemoteException;
  public InfoEntidad getDatosBase(BigDecimal etg_id) throws RemoteException;
  public InfoEntidad consultaDireccion(BigDecimal etg_id) throws RemoteException;
  public List getEntidadesVinculadasSuperiores(BigDecimal etg_id) throws RemoteException;
  public List getEntidadesVinculadas(BigDecimal etg_id) throws RemoteException;
  public List getEntidadesAccesibles(BigDecimal etg_id) throws RemoteException;
  public List getGruposEntidades(BigDecimal etg_id) throws RemoteException;
  public List getGruposEntidadesTodas(BigDecimal etg_id) throws RemoteException;
}
