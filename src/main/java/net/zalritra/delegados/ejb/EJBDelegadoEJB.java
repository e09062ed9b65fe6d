/*
 * Main delegate session bean: it stamps the user session with the request's module, process and
 * key, then routes by module code to a service object that performs the action or task and returns
 * the resulting process info. Module codes without a dedicated service go to SrvExtCA; if that
 * throws, the failure is logged, error ERADM0258 is added to the process info and the process info
 * is returned. getSesionUsario logs a user in with a password and returns null on any exception.
 */
package net.zalritra.delegados.ejb;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.zalritra.can.SrvTareasCandidato;
import net.zalritra.com.SrvComunicaciones;
import net.zalritra.cto.SrvContrato;
import net.zalritra.cto.SrvTareasContrato;
import net.zalritra.dem.SrvDemanda;
import net.zalritra.dem.SrvTareasDemanda;
import net.zalritra.epl.SrvEmpleador;
import net.zalritra.epl.SrvTareasEmpleador;
import net.zalritra.epr.SrvEmpresario;
import net.zalritra.epr.SrvTareasEmpresario;
import net.zalritra.ofe.SrvOferta;
import net.zalritra.ofe.SrvTareasOferta;
import net.zalritra.pfs.SrvPersonaFisica;
import net.zalritra.pfs.SrvTareasPfs;

import org.apache.log4j.Logger;
import org.ca.sicas.ext.SrvExtCA;

public class EJBDelegadoEJB implements SessionBean, InterfaceAcciones {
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


	public InterfaceInfoProceso realizaAccion(InterfaceInfoProceso iip, InterfaceSesionUsuario isu)

			throws EJBException 

	{
		String modulo = iip.getModulo();

		String proceso = iip.getProceso();

		iip.setInterfaceTV(isu);

		// Module, process and key are recorded on the session before any service runs, and
		// realizaTarea does the same.
		isu.putModulo(iip.getModulo());

		isu.putProceso(iip.getProceso());

		isu.putClave(iip.getClave());

		Logger myLog = Logger.getLogger(getClass());

		// The audit flag is reset to false on every action call; realizaTarea does not touch it.
		isu.setAuditado(false);

			// Module DEM or process CERTIFICAT_INTEGRAT_012 goes to SrvDemanda whatever the other
			// value is, so module PFS with that process reaches SrvDemanda, not SrvPersonaFisica.
			// A null module throws NullPointerException here, and so does a null process unless
			// the module is DEM.
			if(!(modulo.equals("DEM") || proceso.equals("CERTIFICAT_INTEGRAT_012"))){

				if(modulo.equals("PFS"))

					return new SrvPersonaFisica(iip,isu, ctx).realizaAccion();

				else if(modulo.equals("EPR"))

					return new SrvEmpresario(iip,isu, ctx).realizaAccion();

				else if(modulo.equals("EPL"))

					return new SrvEmpleador(iip,isu, ctx).realizaAccion();

				else if(modulo.equals("OFE"))

					return new SrvOferta(iip,isu, ctx).realizaAccion();

				else if(modulo.equals("CTO"))

					return new SrvContrato(iip,isu, ctx).realizaAccion();

				else if(modulo.equals("COM"))

					return new SrvComunicaciones(iip,isu, ctx).realizaAccion();

				else{

					// Modulos no reconocidos se delegan a la extension externa
					try{

						// Only this fallback is guarded: any Throwable from the extension, Errors
						// included, becomes an error entry, while exceptions from the dedicated
						// services propagate to the caller.
						return new SrvExtCA(iip,isu, ctx).realizaAccion();

					}catch(Throwable ig){

						myLog.error(ig.getMessage(), ig);

						iip.getMapaMsgErrores().addError("ERADM0258");

						return iip;

					}

				}

			}

			else{

				return new SrvDemanda(iip,isu, ctx).realizaAccion();

			}

	}

	/**
	 * Task routing uses only the module, with no process-based override. The EPR and EPL services
	 * are entered through realizaTarea and the others through realizaAccion, and the OFE, CAN, EPR
	 * and EPL services get no bean context.
	 */
	public InterfaceInfoProceso realizaTarea(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) throws EJBException {

		String modulo = iip.getModulo();

		iip.setInterfaceTV(isu);

		isu.putModulo(iip.getModulo());

		isu.putProceso(iip.getProceso());

		isu.putClave(iip.getClave());

		if(modulo.equals("DEM")) return new SrvTareasDemanda(iip,isu, ctx).realizaAccion();

		else if(modulo.equals("OFE")) return new SrvTareasOferta(iip,isu).realizaAccion();

		else if(modulo.equals("CAN")) return new SrvTareasCandidato(iip,isu).realizaAccion();

		else if(modulo.equals("PFS")) return new SrvTareasPfs(iip,isu, ctx).realizaAccion();

		else if(modulo.equals("CTO")) return new SrvTareasContrato(iip,isu, ctx).realizaAccion();

		else if(modulo.equals("EPR")) return new SrvTareasEmpresario(iip, isu).realizaTarea();

		else if(modulo.equals("EPL")) return new SrvTareasEmpleador(iip, isu).realizaTarea();

		else{

			try{

				// The extension is built with a null context here, whereas the action path passes
				// ctx.
				return new SrvExtCA(iip,isu, null).realizaTarea();

			}catch(Throwable ig){

				Logger.getLogger(getClass()).error(ig.getMessage(), ig);

				iip.getMapaMsgErrores().addError("ERADM0258");

				return iip;
			}

		}

	}


	/**
	 * Metodo usado para conseguir la sesion del usuario, inicializada a partir
	 * de su LOGIN y su PASS, facilitados en el acceso
	 * @param login el LOGIN con el que el usuario ha accedido al sistema
	 * @param password el PASS introducido por el usuario en la pantalla de acceso
	 * @return la sesion del usuario, o null si el login falla
	 */	
	public InterfaceSesionUsuario getSesionUsario(String login,String password) {
		InterfaceSesionUsuario isu = null;
		try {
			// The login data carries the password under PASS and the login type "pas"; any
			// exception during session creation or login yields null rather than a partly built
			// session.
			isu = new SesionUsuario(login);
			Map<String, Object> dades = new HashMap<String, Object>();
			dades.put("PASS", password);
			dades.put("TIPUS_LOGIN", "pas");
			isu.loginUsuario(dades);
			return isu;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	
}
