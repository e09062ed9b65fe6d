/*
 * Session bean that serves action and task calls only for process info whose module is "CAN". It
 * first attaches the user session to the process info, then hands it to SrvCandidato for actions
 * (with the bean context) or SrvTareasCandidato for tasks. For any other module the process info
 * comes back with only the session attached.
 */
package net.zalritra.delegados.ejb;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.zalritra.can.SrvCandidato;
import net.zalritra.can.SrvTareasCandidato;

public class EJBDelegadoCanEJB implements SessionBean, InterfaceAcciones {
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


	public InterfaceInfoProceso realizaAccion(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) throws EJBException{
		String modulo = iip.getModulo();
		iip.setInterfaceTV(isu);
		// Requires a non-null module, since a null one makes equals throw NullPointerException
		// before any routing.
		if (modulo.equals("CAN"))
			return new SrvCandidato(iip,isu, ctx).realizaAccion();
		else
			return iip;
	}


	public InterfaceInfoProceso realizaTarea(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) throws EJBException {
		String modulo = iip.getModulo();
		iip.setInterfaceTV(isu);
		if (modulo.equals("CAN"))
			return new SrvTareasCandidato(iip,isu).realizaAccion();
		else
			return iip;
	}
	
}
