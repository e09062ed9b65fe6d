/*
 * SUSTITUTO (stubs/): servidor de informes simulado. El servidor de informes
 * real es otro host que esta capa no reconstruye; este guarda los informes en
 * memoria como texto plano y se puede parar y arrancar (T3 CONTROL_SERV_INF).
 */
package local.informes.generador;

import java.util.ArrayList;
import java.util.List;

import net.util.SicasException;

public class FactoriaInformes {

    private static boolean activo = true;

    /** Informes generados y guardados, en orden */
    static final List<String> informes = new ArrayList<String>();

    private FactoriaInformes() {
    }

    public static GeneradorInformes getGeneradorInformes() throws SicasException {
        compruebaActivo();
        return new GeneradorInformes();
    }

    public static ConsultaPersistenciaInformes getConsultaPersistenciaInformes() throws SicasException {
        compruebaActivo();
        return new ConsultaPersistenciaInformes();
    }

    public static synchronized void parar() {
        activo = false;
    }

    public static synchronized void arrancar() {
        activo = true;
    }

    public static synchronized boolean isActivo() {
        return activo;
    }

    private static void compruebaActivo() throws SicasException {
        if (!isActivo())
            throw new SicasException("Servidor de informes parado");
    }
}
