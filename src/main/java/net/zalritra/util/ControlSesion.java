package net.zalritra.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;
import local.util.Debug;

import net.obj.InfoProceso;

/**
 * Control de la sesion de cada peticion y de los tiempos de los procesos. Se
 * crea al empezar la peticion y anota la hora.
 */
public class ControlSesion {

    /** Codigo de error de una peticion sin sesion iniciada */
    public static final String ERROR_SESION = "ERRSEG0001";

    /** Tiempos por proceso (modulo|proceso|accion|clave): veces, total y maximo en ms */
    private static final Map<String, long[]> tiempos = new LinkedHashMap<String, long[]>();

    private final long inicio = System.currentTimeMillis();

    /** true si la sesion esta iniciada; si no, anade el error de seguridad a la peticion */
    public boolean verificaInfoProceso(InfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) {
        if (infoUsuario != null && infoUsuario.isLogado())
            return true;
        Debug.warning("Peticion sin sesion iniciada: " + infoProceso.getModulo() + " " + infoProceso.getProceso());
        infoProceso.getMapaMsgErrores().addError(ERROR_SESION);
        return false;
    }

    /** Anota el tiempo de la peticion */
    public void completaInfoProceso(InfoProceso infoProceso, InterfaceSesionUsuario infoUsuario) {
        tiempoSalida(infoProceso.getModulo(), infoProceso.getProceso(), infoProceso.getAccion(), infoProceso.getClave());
    }

    /** Suma el tiempo desde la creacion de este control a la tabla de tiempos */
    public void tiempoSalida(String modulo, String proceso, String accion, String clave) {
        long ms = System.currentTimeMillis() - inicio;
        String nombre = modulo + "|" + proceso + "|" + accion + "|" + clave;
        synchronized (tiempos) {
            long[] t = tiempos.get(nombre);
            if (t == null) {
                t = new long[3];
                tiempos.put(nombre, t);
            }
            t[0]++;
            t[1] += ms;
            t[2] = Math.max(t[2], ms);
        }
    }

    /** Tabla de tiempos: un mapa por proceso con MODULO, PROCESO, ACCION, CLAVE, VECES, TOTAL_MS y MAX_MS */
    public static List<Map> getTiempos() {
        List<Map> lista = new ArrayList<Map>();
        synchronized (tiempos) {
            for (Map.Entry<String, long[]> e : tiempos.entrySet()) {
                String[] partes = e.getKey().split("\\|", -1);
                Map<String, String> fila = new LinkedHashMap<String, String>();
                fila.put("MODULO", partes[0]);
                fila.put("PROCESO", partes[1]);
                fila.put("ACCION", partes[2]);
                fila.put("CLAVE", partes[3]);
                fila.put("VECES", String.valueOf(e.getValue()[0]));
                fila.put("TOTAL_MS", String.valueOf(e.getValue()[1]));
                fila.put("MAX_MS", String.valueOf(e.getValue()[2]));
                lista.add(fila);
            }
        }
        return lista;
    }
}
