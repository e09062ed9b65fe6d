/*
 * Home interface that clients use to create EJBDelegadoEntidad remote references.
 */
package net.zalritra.delegados.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBDelegadoEntidadHome extends EJBHome {
  public EJBDelegadoEntidad create() throws CreateException,RemoteException;
}
