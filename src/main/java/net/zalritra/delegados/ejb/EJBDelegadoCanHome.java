/*
 * Home interface through which clients create EJBDelegadoCan remote references.
 */
package net.zalritra.delegados.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBDelegadoCanHome extends EJBHome {
	public EJBDelegadoCan create() throws CreateException,RemoteException;

}
