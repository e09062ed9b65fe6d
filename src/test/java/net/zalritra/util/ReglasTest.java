/*
 * Unit checks on the helpers the delegates rely on: parsing and writing comma-separated K=V text,
 * accumulated process timings, defaults for undefined states, and login rejection. Login goes
 * through SesionUsuario against SIC_USUARIOS, where an inactive user is seeded here.
 */
package net.zalritra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import local.seguridad.SesionUsuario;
import local.util.FactoriaEstados;

import net.util.SicasException;
import net.zalritra.delegados.ClientePruebas;

import org.junit.Test;

/** Reglas en las que se apoyan los delegados: datos como texto, tiempos, estados y login. */
public class ReglasTest {

    @Test
    public void csvDeLosBloquesDeDatos() {
        // Both null and "" give an empty map rather than failing.
        assertTrue(UtilsServidor.csv2map(null).isEmpty());
        assertTrue(UtilsServidor.csv2map("").isEmpty());
        // Un trozo que no empieza por NOMBRE= sigue el valor anterior; el valor puede llevar '='
        assertEquals("{SQL=SELECT A, B FROM T WHERE A = 1, C=x=y}",
                UtilsServidor.csv2map("SQL=SELECT A, B FROM T WHERE A = 1,C=x=y").toString());
        assertEquals("a,b", UtilsServidor.arrayList2csv(Arrays.asList("a", "b")));
        // An empty list gives "", with no separator.
        assertEquals("", UtilsServidor.arrayList2csv(Arrays.asList()));
    }

    @Test
    public void tiemposAcumulanVecesTotalYMaximo() throws Exception {
        // Time runs from construction to tiempoSalida, so this call takes close to 0 ms and the
        // next one at least 30.
        new ControlSesion().tiempoSalida("RGL", "P", "A", "C");
        ControlSesion lenta = new ControlSesion();
        Thread.sleep(30);
        lenta.tiempoSalida("RGL", "P", "A", "C");
        for (Map fila : ControlSesion.getTiempos())
            if (fila.get("MODULO").equals("RGL")) {
                assertEquals("2", fila.get("VECES"));
                assertTrue(Long.parseLong((String) fila.get("MAX_MS")) >= 30);
                assertTrue(Long.parseLong((String) fila.get("TOTAL_MS")) >= Long.parseLong((String) fila.get("MAX_MS")));
                // The check stops at the first RGL row; reaching the end without one fails the
                // test.
                return;
            }
        fail("sin tiempos de RGL");
    }

    @Test
    public void estadoSinDefinirDaElValorPorDefecto() {
        // An undefined state returns whatever default is passed in.
        assertTrue(FactoriaEstados.estadoDisponible("SIN_DEFINIR", true));
        assertFalse(FactoriaEstados.estadoDisponible("SIN_DEFINIR", false));
    }

    @Test
    public void loginRechazaUsuarioInactivoYTipoDesconocido() throws Exception {
        // MERGE keeps reruns from failing, and ACTIVO 'N' makes this user inactive.
        ClientePruebas.sql("MERGE INTO SIC_USUARIOS (USU_ID, LOGIN, PASS, ACTIVO) KEY (USU_ID) VALUES (90, 'baja', 'baja', 'N')");
        // Rejected even with the right password, because the user is inactive.
        assertFalse(login("baja", "pas", "baja"));
        // A login type other than "pas" is rejected, even for the active demo user.
        assertFalse(login("demo", "otro", "demo"));
        assertTrue(login("demo", "pas", "demo"));
    }

    private static boolean login(String usuario, String tipo, String pass) {
        Map<String, String> datos = new HashMap<String, String>();
        datos.put("TIPUS_LOGIN", tipo);
        datos.put("PASS", pass);
        SesionUsuario sesion = new SesionUsuario(usuario);
        // A rejection may surface as a SicasException, which must carry ERRSEG0002; the result is
        // still read from isLogado.
        try {
            sesion.loginUsuario(datos);
        } catch (SicasException e) {
            assertEquals("ERRSEG0002", e.getMessage());
        }
        return sesion.isLogado();
    }
}
