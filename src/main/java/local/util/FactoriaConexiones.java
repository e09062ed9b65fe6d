package local.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.ste.sicas.config.SicasConfigurador;

/**
 * Contexto JNDI del contenedor de EJB y conexiones a la base de datos, segun
 * la configuracion de sicas.properties.
 */
public class FactoriaConexiones {

    private FactoriaConexiones() {
    }

    /** Contexto inicial con el entorno JNDI configurado (entradas jndi.*) */
    public static InitialContext getInitialContext() throws NamingException {
        return new InitialContext(SicasConfigurador.getInstancia().getPropiedades("jndi."));
    }

    /** Nueva conexion JDBC; quien la pide la cierra */
    public static Connection getConexion() throws SQLException {
        SicasConfigurador config = SicasConfigurador.getInstancia();
        return DriverManager.getConnection(config.getPropiedad("jdbc.url"),
                config.getPropiedad("jdbc.usuario"), config.getPropiedad("jdbc.password"));
    }
}
