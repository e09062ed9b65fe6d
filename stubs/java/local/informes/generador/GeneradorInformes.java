/*
 * SUSTITUTO (stubs/): generador de informes simulado (ver FactoriaInformes).
 * Escribe los bloques de datos de la peticion como texto plano y lo guarda.
 */
package local.informes.generador;

import java.util.HashMap;
import java.util.Map;

import local.seguridad.SesionUsuario;

import net.obj.InfoProceso;

public class GeneradorInformes {

    GeneradorInformes() {
    }

    /** Genera el informe de los bloques de la peticion y lo devuelve en el bloque INFORME */
    public InfoProceso generaInformes(InfoProceso ip, SesionUsuario su) {
        StringBuilder texto = new StringBuilder("Informe de " + su.getLogin() + ":");
        for (int i = 0; i < ip.getNumDatos(); i++)
            texto.append(" Bloque ").append(i + 1).append(' ').append(ip.getDatos(i));
        synchronized (FactoriaInformes.informes) {
            FactoriaInformes.informes.add(texto.toString());
        }
        InfoProceso retorno = new InfoProceso(ip.getModulo(), ip.getProceso(), ip.getAccion(), ip.getClave(), su);
        Map<String, String> bloque = new HashMap<String, String>();
        bloque.put("INFORME", texto.toString());
        retorno.addDatos(bloque);
        return retorno;
    }

    public void remove() {
    }
}
