package local.datos;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import local.util.FactoriaConexiones;

import net.obj.InfoEntidad;

/**
 * Entidad de la tabla SIC_ENTIDADES, con su entidad superior (ETG_ID_SUPERIOR)
 * y sus grupos (SIC_GRUPOS_ENTIDADES). Las listas son de identificadores.
 */
public class Entidad {

    private final BigDecimal etgId;

    Entidad(BigDecimal etgId) {
        this.etgId = etgId;
    }

    /** 1 si la entidad existe y esta activa, si no 0 */
    public int login() {
        InfoEntidad datos = getDatosBase();
        return datos != null && "S".equals(datos.get("ACTIVA")) ? 1 : 0;
    }

    /** Datos base, o null si la entidad no existe */
    public InfoEntidad getDatosBase() {
        return fila("SELECT ETG_ID, NOMBRE, ACTIVA, ETG_ID_SUPERIOR FROM SIC_ENTIDADES WHERE ETG_ID = ?");
    }

    /** Direccion, o null si la entidad no existe */
    public InfoEntidad consultaDireccion() {
        return fila("SELECT ETG_ID, DIRECCION, POBLACION, CODIGO_POSTAL FROM SIC_ENTIDADES WHERE ETG_ID = ?");
    }

    /** Cadena de entidades superiores, de la inmediata hacia arriba */
    public List getEntidadesVinculadasSuperiores() {
        List<Object> superiores = new ArrayList<Object>();
        List<Object> superior = columna("SELECT ETG_ID_SUPERIOR FROM SIC_ENTIDADES WHERE ETG_ID = ?", etgId);
        while (!superior.isEmpty() && superior.get(0) != null && !superiores.contains(superior.get(0))) {
            superiores.add(superior.get(0));
            superior = columna("SELECT ETG_ID_SUPERIOR FROM SIC_ENTIDADES WHERE ETG_ID = ?", superior.get(0));
        }
        return superiores;
    }

    /** Entidades directamente por debajo */
    public List getEntidadesVinculadas() {
        return inferiores(etgId);
    }

    /** La propia entidad y todas las que tiene por debajo */
    public List getEntidadesAccesibles() {
        List<Object> accesibles = new ArrayList<Object>();
        accesibles.add(etgId);
        for (int i = 0; i < accesibles.size(); i++)
            for (Object inferior : inferiores(accesibles.get(i)))
                if (!accesibles.contains(inferior))
                    accesibles.add(inferior);
        return accesibles;
    }

    /** Grupos de la entidad */
    public List getGruposEntidades() {
        return grupos(etgId);
    }

    /** Grupos de la entidad y de todas sus superiores */
    public List getGruposEntidadesTodas() {
        List<Object> todos = grupos(etgId);
        for (Object superior : getEntidadesVinculadasSuperiores())
            for (Object grupo : grupos(superior))
                if (!todos.contains(grupo))
                    todos.add(grupo);
        return todos;
    }

    private List<Object> inferiores(Object id) {
        return columna("SELECT ETG_ID FROM SIC_ENTIDADES WHERE ETG_ID_SUPERIOR = ? ORDER BY ETG_ID", id);
    }

    private List<Object> grupos(Object id) {
        return columna("SELECT GRE_ID FROM SIC_GRUPOS_ENTIDADES WHERE ETG_ID = ? ORDER BY GRE_ID", id);
    }

    /** Primera columna de las filas de la consulta, con el identificador como parametro */
    private List<Object> columna(String sql, Object id) {
        List<Object> valores = new ArrayList<Object>();
        try (Connection con = FactoriaConexiones.getConexion(); PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setObject(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    valores.add(rs.getObject(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return valores;
    }

    /** Fila de la entidad por nombre de columna, o null si no existe */
    private InfoEntidad fila(String sql) {
        try (Connection con = FactoriaConexiones.getConexion(); PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setBigDecimal(1, etgId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return null;
                InfoEntidad info = new InfoEntidad();
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    info.put(md.getColumnLabel(i), rs.getObject(i));
                return info;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
