package net.intermediacion.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import local.util.FactoriaConexiones;

import net.zalritra.util.UtilsServidor;

/**
 * Acceso a las notificaciones de base de datos pendientes (SIC_NOTIFICACIONES_WL).
 */
public class DAOWLOracle {

    /** Notificaciones pendientes, la mas antigua primero: un mapa por fila, SNW_ID como texto */
    public List listaNotificacionesPendientes() throws SQLException {
        try (Connection con = FactoriaConexiones.getConexion();
             PreparedStatement ps = con.prepareStatement(
                     "SELECT SNW_ID, MODULO, PROCESO, ACCION, CLAVE, DATOS FROM SIC_NOTIFICACIONES_WL ORDER BY SNW_ID");
             ResultSet rs = ps.executeQuery()) {
            return UtilsServidor.resultSet2filas(rs);
        }
    }

    /** Borra una notificacion pendiente; true si la ha borrado esta llamada */
    public boolean borrarNotificacionPendiente(String id) throws SQLException {
        try (Connection con = FactoriaConexiones.getConexion();
             PreparedStatement ps = con.prepareStatement("DELETE FROM SIC_NOTIFICACIONES_WL WHERE SNW_ID = ?")) {
            ps.setLong(1, Long.parseLong(id));
            return ps.executeUpdate() == 1;
        }
    }
}
