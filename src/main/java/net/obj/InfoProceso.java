/*
 * Holds one request as it passes between the HTTP front controller, the delegates and the
 * services. The four identifying strings are fixed at construction, while the session, the data
 * blocks and the error map can change afterwards. Blocks keep the order in which addDatos receives
 * them and are read back by index, from 0 to getNumDatos() - 1.
 */
package net.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;

/**
 * Datos de una peticion: modulo, proceso, accion y clave, la sesion del
 * usuario, los bloques de datos y el mapa de errores.
 */
public class InfoProceso implements InterfaceInfoProceso {

    private static final long serialVersionUID = 1L;

    private String modulo;
    private String proceso;
    private String accion;
    private String clave;
    private InterfaceSesionUsuario isu;
    /**
     * Blocks are stored by reference, so later changes to a map that was passed in show up here.
     */
    private List<Map> datos = new ArrayList<Map>();
    private InfoError errores = new InfoError();

    public InfoProceso(String modulo, String proceso, String accion, String clave, InterfaceSesionUsuario isu) {
        this.modulo = modulo;
        this.proceso = proceso;
        this.accion = accion;
        this.clave = clave;
        this.isu = isu;
    }

    public String getModulo() {
        return modulo;
    }

    public String getProceso() {
        return proceso;
    }

    public String getAccion() {
        return accion;
    }

    public String getClave() {
        return clave;
    }

    public void setInterfaceTV(InterfaceSesionUsuario isu) {
        this.isu = isu;
    }

    public InterfaceSesionUsuario getInterfaceTV() {
        return isu;
    }

    public InfoError getMapaMsgErrores() {
        return errores;
    }

    public void addDatos(Map bloque) {
        datos.add(bloque);
    }

    /**
     * Out-of-range indexes give null instead of an exception: with two blocks, getDatos(2) and
     * getDatos(-1) both return null.
     */
    public Map getDatos(int i) {
        return i >= 0 && i < datos.size() ? datos.get(i) : null;
    }

    public int getNumDatos() {
        return datos.size();
    }

    public String toString() {
        return "InfoProceso[MODULO=" + modulo + ", PROCESO=" + proceso + ", ACCION=" + accion
                + ", CLAVE=" + clave + ", DATOS=" + datos + ", ERRORES=" + errores + "]";
    }
}
