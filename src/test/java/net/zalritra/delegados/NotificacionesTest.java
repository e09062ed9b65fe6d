/*
 * Checks how a notification posted to /notificaciones is routed by its MODULO and PROCESO to a
 * simulated module server, whose name and method are appended to the echoed data. It also checks
 * what comes back for an unknown module or an unavailable application state. It then covers the
 * pending rows in SIC_NOTIFICACIONES_WL: a new notification triggers their execution in the
 * background, each one exactly once, and a pending row belongs to whoever deletes it first.
 * Execution counts are read from the ControlSesion timing table.
 */
package net.zalritra.delegados;

import static net.zalritra.delegados.ClientePruebas.delegado;
import static net.zalritra.delegados.ClientePruebas.post;
import static net.zalritra.delegados.ClientePruebas.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import net.intermediacion.dao.DAOWLOracle;
import net.zalritra.util.ControlSesion;

import org.junit.Test;

/** Notificaciones de base de datos: POST /notificaciones y las pendientes de SIC_NOTIFICACIONES_WL. */
public class NotificacionesTest {

    /**
     * ACCION and CLAVE are fixed at "A" and "C"; only the routing fields and the comma-separated
     * data vary.
     */
    private static String notificacion(String modulo, String proceso, String datos) throws Exception {
        return post("/notificaciones", "MODULO", modulo, "PROCESO", proceso, "ACCION", "A", "CLAVE", "C", "DATOS", datos);
    }

    @Test
    public void demandaVaASuServidorOAlGestorDeComunicaciones() throws Exception {
        assertEquals("ID=7,NOMBRE=ANA,SERVIDOR=SrvDemanda,METODO=realizaAccion\n", notificacion("DEM", "OTRO", "ID=7,NOMBRE=ANA"));
        // Within DEM the PROCESO picks the server: INSCRIPCION_COMPLETA goes to the task server,
        // GES_COM_DEM to the communications manager, and anything else to SrvDemanda.
        assertEquals("ID=7,NOMBRE=ANA,SERVIDOR=SrvTareasDemanda,METODO=realizaAccion\n", notificacion("DEM", "INSCRIPCION_COMPLETA", "ID=7,NOMBRE=ANA"));
        assertEquals("ID=7,SERVIDOR=SrvGestorCom,METODO=realizaAccion\n", notificacion("DEM", "GES_COM_DEM", "ID=7"));
    }

    @Test
    public void moduloDesconocido() throws Exception {
        // An unknown module still echoes the data, with the error code on its own line.
        assertEquals("ID=7\nERROR=ERRSEG0000\n", notificacion("XXX", "P", "ID=7"));
    }

    @Test
    public void candidatoSoloConElEstadoBatchDisponible() throws Exception {
        // The returned state list must show BATCH as unavailable before the candidate notification
        // is tried.
        String noDisponible = delegado("VerT3", "ADM", "EXPLORADOR_SICAS", "SET_ESTADO_APP", "C", "ESTADO=BATCH,DISPONIBLE=false");
        assertTrue(noDisponible, noDisponible.contains("ESTADO=BATCH,DISPONIBLE=false"));
        assertEquals("ERROR=Estado no disponible:BATCH\n", notificacion("CAN", "OTRO", "ID=7"));
        // Restores the default states so BATCH is available again, both for the next assertion and
        // for other tests sharing the application.
        delegado("VerT3", "ADM", "EXPLORADOR_SICAS", "RESET_APP", "C");
        assertEquals("ID=7,SERVIDOR=SrvCandidato,METODO=realizaAccion\n", notificacion("CAN", "OTRO", "ID=7"));
    }

    @Test
    public void lasPendientesSeReclamanBorrandolasYSeEjecutanUnaVez() throws Exception {
        sql("INSERT INTO SIC_NOTIFICACIONES_WL (MODULO, PROCESO, ACCION, CLAVE, DATOS) VALUES ('AGE', 'PENDIENTE_1', 'A', 'C', 'ID=1')",
            "INSERT INTO SIC_NOTIFICACIONES_WL (MODULO, PROCESO, ACCION, CLAVE, DATOS) VALUES ('AGE', 'PENDIENTE_2', 'A', 'C', 'ID=2')");
        notificacion("AGE", "P", "ID=0");
        // The pending rows are gone as soon as the triggering notification returns, even though
        // their execution may not have finished yet.
        assertTrue(new DAOWLOracle().listaNotificacionesPendientes().isEmpty());
        // Execution runs in the background, so this polls every 50 ms, for at most 10 s, until the
        // two counts add up to 2.
        for (long espera = System.currentTimeMillis() + 10000; veces("PENDIENTE_2") + veces("PENDIENTE_1") < 2 && System.currentTimeMillis() < espera;)
            Thread.sleep(50);
        // An extra wait gives a duplicate run time to show up before the counts are checked.
        Thread.sleep(200);
        assertEquals(1, veces("PENDIENTE_1"));
        assertEquals(1, veces("PENDIENTE_2"));

        // Solo quien consigue borrarla la reclama
        sql("INSERT INTO SIC_NOTIFICACIONES_WL (MODULO, PROCESO, ACCION, CLAVE, DATOS) VALUES ('AGE', 'PENDIENTE_3', 'A', 'C', 'ID=3')");
        DAOWLOracle dao = new DAOWLOracle();
        // Precondition: the table was emptied above, so the row at index 0 is PENDIENTE_3.
        String id = (String) ((Map) dao.listaNotificacionesPendientes().get(0)).get("SNW_ID");
        assertTrue(dao.borrarNotificacionPendiente(id));
        // The second delete finds no row and returns false, so a second claimant learns that the
        // row is already taken.
        assertFalse(dao.borrarNotificacionPendiente(id));
    }

    /** Veces que se ha ejecutado el proceso AGE segun la tabla de tiempos */
    private static int veces(String proceso) {
        // Every value in a row is held as a String, so VECES is parsed; a process with no row
        // counts as 0.
        List<Map> tiempos = ControlSesion.getTiempos();
        for (Map fila : tiempos)
            if (fila.get("MODULO").equals("AGE") && fila.get("PROCESO").equals(proceso))
                return Integer.parseInt((String) fila.get("VECES"));
        return 0;
    }
}
