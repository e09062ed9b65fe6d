/*
 * Implements the news operations on SIC_NOTICIAS, opening a new JDBC connection for each
 * statement, and sends a stored news item by SMTP. Every operation puts its result rows into the
 * SicasVO it receives and returns that same object. SQL failures are logged and thrown as
 * DatosException ERDEM0001, missing rows as ERDEM0002 and mail failures as ERDEM0003. Reads go
 * through consulta and writes through actualiza, and both bind their values in order through
 * prepara.
 */
package net.zalritra.reap.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import local.util.FactoriaConexiones;

import net.intermediacion.clases.DatosException;
import net.obj.SicasVO;
import net.zalritra.reap.interfaces.IServiceReap;
import net.zalritra.util.UtilsServidor;

import org.apache.log4j.Logger;
import org.ste.sicas.config.SicasConfigurador;

/**
 * Servicio de noticias REAP sobre la tabla SIC_NOTICIAS; el mailing se envia
 * por SMTP al servidor configurado.
 */
public class ServiceReapImpl implements IServiceReap {

    /** Error de acceso a datos */
    static final String ERROR_DATOS = "ERDEM0001";
    /** La noticia no existe */
    static final String ERROR_NO_EXISTE = "ERDEM0002";
    /** Error enviando el correo */
    static final String ERROR_CORREO = "ERDEM0003";

    private static final String SELECT_NOTICIA = "SELECT NOT_ID, TITULO, TEXTO, AUTOR FROM SIC_NOTICIAS";

    Logger myLog = Logger.getLogger(this.getClass());

    public SicasVO crearNoticia(SicasVO param) throws DatosException {
        // The generated NOT_ID is requested by column name, and the author is the SicasVO user
        // rather than a request parameter.
        try (Connection con = FactoriaConexiones.getConexion();
             PreparedStatement ps = con.prepareStatement(
                     "INSERT INTO SIC_NOTICIAS (TITULO, TEXTO, AUTOR) VALUES (?, ?, ?)", new String[] {"NOT_ID"})) {
            ps.setString(1, param.getParametro("TITULO"));
            ps.setString(2, param.getParametro("TEXTO"));
            ps.setString(3, param.getUsuario());
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                // The new row is read back by its generated key, so the result holds the stored
                // values, NOT_ID included.
                return resultado(param, noticia(rs.getString(1)));
            }
        } catch (SQLException e) {
            throw errorDatos(e);
        }
    }

    public SicasVO modificarNoticia(SicasVO param) throws DatosException {
        // COALESCE keeps any column whose parameter is absent: with only TEXTO sent, TITULO stays
        // as it was. Zero updated rows means the id did not match, which gives ERDEM0002.
        existe(actualiza("UPDATE SIC_NOTICIAS SET TITULO = COALESCE(?, TITULO), TEXTO = COALESCE(?, TEXTO) WHERE NOT_ID = ?",
                param.getParametro("TITULO"), param.getParametro("TEXTO"), param.getParametro("NOT_ID")));
        return resultado(param, noticia(param.getParametro("NOT_ID")));
    }

    public SicasVO consultarNoticia(SicasVO param) throws DatosException {
        return resultado(param, noticia(param.getParametro("NOT_ID")));
    }

    public SicasVO eliminarNoticia(SicasVO param) throws DatosException {
        // The row is read before the delete so that the result can return the removed news item;
        // an unknown id fails here with ERDEM0002 before any delete runs.
        List<Map> filas = noticia(param.getParametro("NOT_ID"));
        existe(actualiza("DELETE FROM SIC_NOTICIAS WHERE NOT_ID = ?", param.getParametro("NOT_ID")));
        return resultado(param, filas);
    }

    public SicasVO consultarListaNoticias(SicasVO param) throws DatosException {
        // There is no existence check here, so an empty table gives an empty result rather than an
        // error.
        return resultado(param, consulta(SELECT_NOTICIA + " ORDER BY NOT_ID"));
    }

    public SicasVO enviarMailing(SicasVO param) throws DatosException {
        // noticia fails with ERDEM0002 when the id is unknown, so get(0) always has a row here.
        Map noticia = noticia(param.getParametro("NOT_ID")).get(0);
        String destinatarios = param.getParametro("DESTINATARIOS");
        SicasConfigurador config = SicasConfigurador.getInstancia();
        Properties props = new Properties();
        props.put("mail.smtp.host", config.getPropiedad("smtp.host"));
        props.put("mail.smtp.port", config.getPropiedad("smtp.puerto"));
        Session sesion = Session.getInstance(props);
        int enviados = 0;
        try {
            // Entries are split on ';' and trimmed, and blank entries are skipped: x; ;y sends two
            // messages, and a null list sends none, giving ENVIADOS=0.
            for (String destinatario : (destinatarios == null ? "" : destinatarios).split(";")) {
                if (destinatario.trim().length() == 0)
                    continue;
                MimeMessage mensaje = new MimeMessage(sesion);
                mensaje.setFrom(new InternetAddress(config.getPropiedad("smtp.remitente")));
                mensaje.setRecipient(Message.RecipientType.TO, new InternetAddress(destinatario.trim()));
                mensaje.setSubject((String) noticia.get("TITULO"), "UTF-8");
                mensaje.setText((String) noticia.get("TEXTO"), "UTF-8");
                // Each recipient gets a separate message. If one send fails, the messages already
                // sent are not undone, and ERDEM0003 replaces the result.
                Transport.send(mensaje);
                enviados++;
            }
        } catch (MessagingException e) {
            myLog.error("Error enviando la noticia " + noticia.get("NOT_ID"), e);
            throw new DatosException(ERROR_CORREO);
        }
        return resultado(param, UtilsServidor.fila("NOT_ID", (String) noticia.get("NOT_ID"), "ENVIADOS", String.valueOf(enviados)));
    }

    /** Filas de la noticia; si no existe, DatosException ERDEM0002 */
    private List<Map> noticia(String id) throws DatosException {
        List<Map> filas = consulta(SELECT_NOTICIA + " WHERE NOT_ID = ?", id);
        existe(filas.size());
        return filas;
    }

    /**
     * Shared check for both update counts and row counts; only zero fails.
     */
    private void existe(int filas) throws DatosException {
        if (filas == 0)
            throw new DatosException(ERROR_NO_EXISTE);
    }

    /**
     * Changes and returns the caller's SicasVO instead of building a new one.
     */
    private SicasVO resultado(SicasVO param, List<Map> filas) {
        param.setFilas(filas);
        return param;
    }

    /** Filas de la consulta como mapas columna - texto */
    private List<Map> consulta(String sql, Object... valores) throws DatosException {
        try (Connection con = FactoriaConexiones.getConexion(); PreparedStatement ps = prepara(con, sql, valores);
             ResultSet rs = ps.executeQuery()) {
            return UtilsServidor.resultSet2filas(rs);
        } catch (SQLException e) {
            throw errorDatos(e);
        }
    }

    private int actualiza(String sql, Object... valores) throws DatosException {
        try (Connection con = FactoriaConexiones.getConexion(); PreparedStatement ps = prepara(con, sql, valores)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw errorDatos(e);
        }
    }

    /**
     * Values are bound with setObject at positions 1..n in argument order, so the placeholders and
     * the varargs must line up; the caller's try closes the statement.
     */
    private PreparedStatement prepara(Connection con, String sql, Object... valores) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++)
            ps.setObject(i + 1, valores[i]);
        return ps;
    }

    /**
     * Logs the SQL cause and returns only the generic code, which the callers then throw.
     */
    private DatosException errorDatos(SQLException e) {
        myLog.error("Error de acceso a las noticias", e);
        return new DatosException(ERROR_DATOS);
    }
}
