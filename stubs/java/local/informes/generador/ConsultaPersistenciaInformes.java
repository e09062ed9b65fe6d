/*
 * SUSTITUTO (stubs/): consulta de los informes guardados por el servidor de
 * informes simulado (ver FactoriaInformes).
 */
package local.informes.generador;

import java.util.HashMap;
import java.util.Map;

import local.seguridad.SesionUsuario;

import net.obj.InfoProceso;

public class ConsultaPersistenciaInformes {

    ConsultaPersistenciaInformes() {
    }

    /** Devuelve un bloque por informe guardado: NUMERO e INFORME */
    public InfoProceso recuperaCartasCertificadas(InfoProceso ip, SesionUsuario su) {
        InfoProceso retorno = new InfoProceso(ip.getModulo(), ip.getProceso(), ip.getAccion(), ip.getClave(), su);
        synchronized (FactoriaInformes.informes) {
            for (int i = 0; i < FactoriaInformes.informes.size(); i++) {
                Map<String, String> bloque = new HashMap<String, String>();
                bloque.put("NUMERO", String.valueOf(i + 1));
                bloque.put("INFORME", FactoriaInformes.informes.get(i));
                retorno.addDatos(bloque);
            }
        }
        return retorno;
    }

    public void remove() {
    }
}
