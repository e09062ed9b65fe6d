package local.seguridad;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import local.util.Debug;
import local.util.FactoriaConexiones;

import net.util.SicasException;

/**
 * Sesion de un usuario de la tabla SIC_USUARIOS.
 */
public class SesionUsuario implements InterfaceSesionUsuario {

    private static final long serialVersionUID = 1L;

    /** Acceso con contrasena: PASS debe coincidir con la del usuario */
    public static final String LOGIN_PASS = "pas";
    /** Acceso de procesos internos: basta con que el usuario exista y este activo */
    static final String LOGIN_BATCH = "bat";

    private String login;
    private String idUsuario = null;
    private boolean logado = false;
    private String modulo;
    private String proceso;
    private String clave;
    private boolean auditado = true;

    public SesionUsuario(String login) {
        this.login = login;
    }

    /**
     * Inicia la sesion. Con TIPUS_LOGIN pas comprueba PASS contra la tabla de
     * usuarios; si el acceso falla lanza SicasException.
     */
    public void loginUsuario(Map datos) throws SicasException {
        String tipo = (String) datos.get("TIPUS_LOGIN");
        if (!LOGIN_PASS.equals(tipo) && !LOGIN_BATCH.equals(tipo))
            throw new SicasException("ERRSEG0002");
        try (Connection con = FactoriaConexiones.getConexion();
             PreparedStatement ps = con.prepareStatement(
                     "SELECT USU_ID, PASS FROM SIC_USUARIOS WHERE LOGIN = ? AND ACTIVO = 'S'")) {
            ps.setString(1, login);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || (LOGIN_PASS.equals(tipo)
                        && (rs.getString("PASS") == null || !rs.getString("PASS").equals(datos.get("PASS")))))
                    throw new SicasException("ERRSEG0002");
                idUsuario = rs.getString("USU_ID");
                logado = true;
            }
        } catch (SQLException e) {
            Debug.error(this, e);
            throw new SicasException("ERRSEG0002");
        }
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public String getLogin() {
        return login;
    }

    public boolean isLogado() {
        return logado;
    }

    public void putModulo(String modulo) {
        this.modulo = modulo;
    }

    public void putProceso(String proceso) {
        this.proceso = proceso;
    }

    public void putClave(String clave) {
        this.clave = clave;
    }

    public void setAuditado(boolean auditado) {
        this.auditado = auditado;
    }
}
