/*
 * Remote interface of the main delegate bean: realizaAccion and realizaTarea take process info
 * plus a user session and return process info, and getSesionUsario builds a session from
 * credentials.
 */
package net.zalritra.delegados.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;

public interface EJBDelegado extends EJBObject {
  public InterfaceInfoProceso realizaAccion(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) throws RemoteException;
  public InterfaceInfoProceso realizaTarea(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) throws EJBException, RemoteException;
  public InterfaceSesionUsuario getSesionUsario(String login,String password) throws RemoteException;
}
