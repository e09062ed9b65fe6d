package local.seguridad;

import java.io.Serializable;
import java.util.Map;

import net.util.SicasException;

/**
 * Sesion de un usuario: su identificacion, si ha iniciado sesion y la accion
 * (modulo, proceso, clave) que esta realizando.
 */
public interface InterfaceSesionUsuario extends Serializable {

    public String getIdUsuario();

    public String getLogin();

    /** Inicia la sesion con los datos de acceso (TIPUS_LOGIN, PASS) */
    public void loginUsuario(Map datos) throws SicasException;

    public boolean isLogado();

    public void putModulo(String modulo);

    public void putProceso(String proceso);

    public void putClave(String clave);

    public void setAuditado(boolean auditado);
}
