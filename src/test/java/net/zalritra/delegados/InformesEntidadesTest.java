/*
 * Exercises two delegates end to end. The report test calls the Informes delegate, whose output
 * comes from the simulated report server in FactoriaInformes: GeneradorInformes renders each data
 * block after the session login and appends the text to a shared in-memory list, which the
 * certified-letters query reads back as numbered NUMERO/INFORME blocks. The test also stops and
 * restarts that server through VerT3. The entity test seeds a small entity tree and its groups,
 * then checks login, data lookups and hierarchy walks on EJBDelegadoEntidad.
 */
package net.zalritra.delegados;

import static net.zalritra.delegados.ClientePruebas.delegado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import net.zalritra.delegados.ejb.EJBDelegadoEntidad;

import org.junit.Test;

/** Informes (DelegadoInformes y el servidor de informes simulado) y entidades (EJBDelegadoEntidad). */
public class InformesEntidadesTest {

    /**
     * Passing this value selects the query over stored reports instead of generating a new one.
     */
    private static final String CARTAS = "local.informes.obj.ArchivoSerializableCartasCertificadas";

    @Test
    public void informes() throws Exception {
        String informe = "INFORME=Informe de demo: Bloque 1 {A=1} Bloque 2 {B=2}\n";
        // Each K=V argument becomes one block, so "A=1" and "B=2" render as Bloque 1 {A=1} and
        // Bloque 2 {B=2}; "demo" is the session login.
        assertEquals(informe, delegado("Informes", "INF", "P", null, "", "A=1", "B=2"));
        // Checked with contains rather than equals because the shared list keeps every report
        // generated so far, each returned with its own NUMERO.
        assertTrue(delegado("Informes", "INF", "P", null, CARTAS).contains(",INFORME=Informe de demo: Bloque 1 {A=1} Bloque 2 {B=2}\n"));
        assertEquals("", delegado("Informes", "INF", "P", null, "OTRA"));
        assertEquals("", delegado("Informes", "DEM", "P", null, ""));

        assertEquals("ACTIVO=false\n", delegado("VerT3", "ADM", "EXPLORADOR_SICAS", "CONTROL_SERV_INF", "C", "ORDEN=PARAR"));
        // While stopped, FactoriaInformes throws before any generator is created, so nothing is
        // added to the list and the exception message comes back as an HTTP 500 body.
        assertEquals("HTTP 500\nnet.util.SicasException: Servidor de informes parado\n", delegado("Informes", "INF", "P", null, "", "A=1"));
        assertEquals("ACTIVO=true\n", delegado("VerT3", "ADM", "EXPLORADOR_SICAS", "CONTROL_SERV_INF", "C", "ORDEN=ARRANCAR"));
        // Stopping and starting only flips the active flag; the stored list survives, so numbering
        // still starts at 1 with the earliest report.
        assertTrue(delegado("Informes", "INF", "P", null, CARTAS).startsWith("NUMERO=1,"));
    }

    @Test
    public void entidades() throws Exception {
        // 10 -> 20 -> 30 y 31 (inactiva); 10 -> 21. Grupo 1 de 10, 2 de 20, 3 de 30.
        String merge = "MERGE INTO SIC_ENTIDADES (ETG_ID, NOMBRE, ACTIVA, ETG_ID_SUPERIOR, DIRECCION, POBLACION, CODIGO_POSTAL) KEY (ETG_ID) VALUES ";
        String grupo = "MERGE INTO SIC_GRUPOS_ENTIDADES (GRE_ID, ETG_ID, NOMBRE) KEY (GRE_ID, ETG_ID) VALUES ";
        // MERGE with KEY upserts, so rerunning the seed against the same database does not fail on
        // duplicate keys.
        ClientePruebas.sql(merge + "(10, 'Central', 'S', NULL, 'C/ Mayor 1', 'Barcelona', '08001')",
                merge + "(20, 'Zona', 'S', 10, NULL, NULL, NULL)",
                merge + "(21, 'Zona 2', 'S', 10, NULL, NULL, NULL)",
                merge + "(30, 'Oficina', 'S', 20, 'C/ Sol 5', 'Girona', '17001')",
                merge + "(31, 'Cerrada', 'N', 20, NULL, NULL, NULL)",
                grupo + "(1, 10, 'G1')", grupo + "(2, 20, 'G2')", grupo + "(3, 30, 'G3')");
        EJBDelegadoEntidad ejb = FactoriaDelegados.getDelegadoEntidad();
        // Only an existing, active entity logs in: 30 gives 1, while inactive 31 and unknown 999
        // both give 0.
        assertEquals(1, ejb.login(new BigDecimal(30)));
        assertEquals(0, ejb.login(new BigDecimal(31)));
        assertEquals(0, ejb.login(new BigDecimal(999)));
        assertEquals("Oficina", ejb.getDatosBase(new BigDecimal(30)).get("NOMBRE"));
        // Compared through toString so the check does not depend on the type the column value is
        // returned as.
        assertEquals("20", ejb.getDatosBase(new BigDecimal(30)).get("ETG_ID_SUPERIOR").toString());
        assertEquals("C/ Sol 5", ejb.consultaDireccion(new BigDecimal(30)).get("DIRECCION"));
        // Superiors are walked upward, nearest first, 30 -> 20 -> 10, without 30 itself.
        assertEquals("[20, 10]", ejb.getEntidadesVinculadasSuperiores(new BigDecimal(30)).toString());
        // Only direct children are returned: 30 and 31 hang below 20, not below 10.
        assertEquals("[20, 21]", ejb.getEntidadesVinculadas(new BigDecimal(10)).toString());
        // Accessible entities include the starting one and every descendant, the inactive 31 too.
        assertEquals("[10, 20, 21, 30, 31]", ejb.getEntidadesAccesibles(new BigDecimal(10)).toString());
        assertEquals("[3]", ejb.getGruposEntidades(new BigDecimal(30)).toString());
        // The entity's own group comes first, then each superior's going up: 3 from 30, 2 from 20,
        // 1 from 10.
        assertEquals("[3, 2, 1]", ejb.getGruposEntidadesTodas(new BigDecimal(30)).toString());
        ejb.remove();
    }
}
