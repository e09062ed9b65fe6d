package net.interfaces;

import java.io.Serializable;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.obj.InfoError;

/**
 * Interfaz de los datos de una peticion: modulo, proceso, accion, clave, la
 * sesion del usuario que la inicia, los bloques de datos y los errores.
 */
public interface InterfaceInfoProceso extends Serializable {

    public String getModulo();

    public String getProceso();

    public String getAccion();

    public String getClave();

    public void setInterfaceTV(InterfaceSesionUsuario isu);

    public InterfaceSesionUsuario getInterfaceTV();

    /** Mapa de errores de la peticion (campo - lista de codigos) */
    public InfoError getMapaMsgErrores();

    /** Anade un bloque de datos al final */
    public void addDatos(Map datos);

    /** Bloque de datos i, o null si no existe */
    public Map getDatos(int i);

    /** Numero de bloques de datos */
    public int getNumDatos();
}
