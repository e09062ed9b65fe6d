package net.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceInfoProceso;

/**
 * Objeto de valor de un servicio: la peticion de la que viene, el usuario,
 * los parametros (primer bloque de datos) y las filas del resultado.
 */
public class SicasVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private InterfaceInfoProceso info;
    private String usuario;
    private Map parametros;
    private List<Map> filas = new ArrayList<Map>();

    public SicasVO(InterfaceInfoProceso info, String usuario, Map parametros) {
        this.info = info;
        this.usuario = usuario;
        this.parametros = parametros;
    }

    public String getUsuario() {
        return usuario;
    }

    /** Parametro de la peticion, o null */
    public String getParametro(String nombre) {
        return (String) parametros.get(nombre);
    }

    public void setFilas(List<Map> filas) {
        this.filas = filas;
    }

    /** La peticion de origen, con las filas del resultado como bloques de datos */
    public InfoProceso toInfo() {
        InfoProceso retorno = new InfoProceso(info.getModulo(), info.getProceso(), info.getAccion(),
                info.getClave(), info.getInterfaceTV());
        for (Map fila : filas)
            retorno.addDatos(fila);
        return retorno;
    }
}
