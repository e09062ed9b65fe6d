/*
 * Home interface that clients use to create EJBDelegado remote references.
 */
package net.zalritra.delegados.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBDelegadoHome extends EJBHome {
  public EJBDelegado create() throws CreateException,RemoteException;
}
