/*
 * Runs the T3 explorer and administration actions of the VerT3 delegate, which exchange K=V text.
 * The file test rebuilds a fixed tree under the directory named by the t3.directorio property. It
 * then lists, writes, reads, downloads single files and a folder as a zip (both in Base64),
 * uploads binary data and deletes, and it checks that paths outside the base are refused. Other
 * tests cover saved colours, ad hoc SQL, watchdog flags and application state with their reset,
 * per-process timing counts, and an unknown action.
 */
package net.zalritra.delegados;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** Explorador T3 y acciones de administracion a traves de DelegadoVerT3. */
public class VerT3Test {

    private static String t3(String accion, String clave, String... datos) throws Exception {
        // Module ADM and process EXPLORADOR_SICAS are fixed; the T3 operation travels as the
        // action argument.
        return ClientePruebas.delegado("VerT3", "ADM", "EXPLORADOR_SICAS", accion, clave, datos);
    }

    /** Valor del primer K=V de la respuesta con ese nombre */
    private static String valor(String respuesta, String nombre) {
        // Skips past "nombre=" and keeps the text up to the next comma or newline, for example
        // "NOMBRE=x,CONTENIDO=abc\n" with "CONTENIDO" gives "abc"; Base64 contains neither
        // separator, so whole payloads come back intact.
        String resto = respuesta.substring(respuesta.indexOf(nombre + "=") + nombre.length() + 1);
        return resto.split("[,\n]")[0];
    }

    @Test
    public void carpetasYFicheros() throws Exception {
        Path base = Paths.get(System.getProperty("t3.directorio"));
        if (Files.exists(base))
            try (Stream<Path> rutas = Files.walk(base)) {
                // Reverse path order puts children before their parents, so files and subfolders
                // are deleted before the folder that holds them.
                rutas.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        // createDirectories also creates a, so the tree is a/sub and b, with the files a/uno.txt,
        // a/sub/dos.txt and raiz.txt.
        Files.createDirectories(base.resolve("a/sub"));
        Files.createDirectories(base.resolve("b"));
        Files.write(base.resolve("a/uno.txt"), "uno".getBytes());
        Files.write(base.resolve("a/sub/dos.txt"), "dos".getBytes());
        Files.write(base.resolve("raiz.txt"), "raiz".getBytes());

        // Only top-level directories are listed, in name order; raiz.txt and a/sub are left out.
        assertEquals("NOMBRE=a,RUTA=a,TIPO=D\nNOMBRE=b,RUTA=b,TIPO=D\n", t3("VER_LISTA_DIRECTORIOS", "C"));
        // Only the files directly in a are listed, not sub or its file; TAMANO is the byte count,
        // 3 for "uno".
        assertEquals("NOMBRE=uno.txt,RUTA=a/uno.txt,TIPO=F,TAMANO=3\n", t3("VER_LISTA_FICHEROS", "C", "RUTA=a"));
        // The recursive listing is depth first: each directory is followed by its contents before
        // the next sibling comes.
        assertEquals("NOMBRE=a,RUTA=a,TIPO=D\nNOMBRE=sub,RUTA=a/sub,TIPO=D\nNOMBRE=uno.txt,RUTA=a/uno.txt,TIPO=F,TAMANO=3\n"
                + "NOMBRE=b,RUTA=b,TIPO=D\nNOMBRE=raiz.txt,RUTA=raiz.txt,TIPO=F,TAMANO=4\n",
                t3("VER_LISTA_DIRECTORIOS_Y_FICHEROS_RECURSIVA", "C"));

        // Saving works with a null key, and the comma inside CONTENIDO is kept in the file.
        t3("GUARDAR_FICHERO", null, "RUTA=b/nota.txt,CONTENIDO=hola, mundo");
        assertEquals("RUTA=b/nota.txt,CONTENIDO=hola, mundo\n", t3("LEER_FICHERO", "C", "RUTA=b/nota.txt"));
        // The download returns only the file name, not its path, with the bytes Base64 encoded.
        assertEquals("NOMBRE=nota.txt,CONTENIDO=" + Base64.getEncoder().encodeToString("hola, mundo".getBytes()) + "\n",
                t3("DESCARGA_FICHERO", "C", "RUTA=b/nota.txt"));

        // Entry names are relative to the downloaded folder; the TreeSet sorts them so the order
        // inside the zip does not matter.
        byte[] zip = Base64.getDecoder().decode(valor(t3("DESCARGA_CARPETA_EN_ZIP", "C", "RUTA=a"), "CONTENIDO"));
        TreeSet<String> entradas = new TreeSet<String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;)
                entradas.add(e.getName());
        }
        assertEquals("[sub/dos.txt, uno.txt]", entradas.toString());

        // The zero, 0xff and newline bytes check that upload and download round-trip binary
        // content unchanged.
        byte[] bytes = {0, 1, (byte) 0xff, 10};
        t3("SUBIR_FICHERO", "C", "RUTA=b/datos.bin,CONTENIDO=" + Base64.getEncoder().encodeToString(bytes));
        assertArrayEquals(bytes, Base64.getDecoder().decode(valor(t3("DESCARGA_FICHERO", "C", "RUTA=b/datos.bin"), "CONTENIDO")));

        assertEquals("RUTA=b/nota.txt,BORRADO=S\n", t3("BORRAR_FICHERO", "C", "RUTA=b/nota.txt"));
        // nota.txt is gone and datos.bin is 4 bytes, matching the uploaded array.
        assertEquals("NOMBRE=datos.bin,RUTA=b/datos.bin,TIPO=F,TAMANO=4\n", t3("VER_LISTA_FICHEROS", "C", "RUTA=b"));
        // Fuera de la carpeta base no se llega
        assertEquals("RUTA=../fuera.txt\nERRORES=ERADM0258\n", t3("LEER_FICHERO", "C", "RUTA=../fuera.txt"));
    }

    @Test
    public void colores() throws Exception {
        // Colours are saved under EDI_COL and returned with FONDO before TEXTO whatever the input
        // order; RECAR_COL with no data reads back the saved pair.
        assertEquals("FONDO=blanco,TEXTO=negro\n", t3("GUARDAR_FICHERO", "EDI_COL", "TEXTO=negro,FONDO=blanco"));
        assertEquals("FONDO=blanco,TEXTO=negro\n", t3("GUARDAR_FICHERO", "RECAR_COL"));
    }

    @Test
    public void ejecutaSql() throws Exception {
        // CREATE IF NOT EXISTS and the DELETE that follows let the test run again on the same
        // database.
        t3("EXE_SQL", "C", "SQL=CREATE TABLE IF NOT EXISTS T3_PRUEBA (ID INT, NOMBRE VARCHAR(20))");
        t3("EXE_SQL", "C", "SQL=DELETE FROM T3_PRUEBA");
        // A statement other than SELECT reports the affected row count; a SELECT returns one K=V
        // line per row.
        assertEquals("FILAS=1\n", t3("EXE_SQL", "C", "SQL=INSERT INTO T3_PRUEBA (ID, NOMBRE) VALUES (1, 'uno')"));
        assertEquals("ID=1,NOMBRE=uno\n", t3("EXE_SQL", "C", "SQL=SELECT ID, NOMBRE FROM T3_PRUEBA WHERE ID = 1"));
        // Invalid SQL echoes the request data, followed by the error code.
        assertEquals("SQL=SELEC\nERRORES=ERADM0258\n", t3("EXE_SQL", "C", "SQL=SELEC"));
    }

    @Test
    public void watchDogYReinicio() throws Exception {
        // Both services start out active, and SET_WATCH_DOG answers with the full list after the
        // change.
        assertEquals("SERVICIO=INFORMES,ACTIVO=true\nSERVICIO=NOTIFICACIONES,ACTIVO=true\n", t3("CONS_WATCH_DOG", "C"));
        assertEquals("SERVICIO=INFORMES,ACTIVO=false\nSERVICIO=NOTIFICACIONES,ACTIVO=true\n",
                t3("SET_WATCH_DOG", "C", "SERVICIO=INFORMES,ACTIVO=false"));
        // An unknown service name puts the error at the end of the reply.
        assertTrue(t3("SET_WATCH_DOG", "C", "SERVICIO=OTRO,ACTIVO=false").endsWith("ERRORES=ERADM0258\n"));
        assertTrue(t3("SET_ESTADO_APP", "C", "ESTADO=NUEVO,DISPONIBLE=false").contains("ESTADO=NUEVO,DISPONIBLE=false"));
        // RESET_APP drops the added NUEVO state, leaves BATCH available and reactivates both
        // services, as CONS_ESTADO_APP then confirms.
        assertEquals("ESTADO=BATCH,DISPONIBLE=true\nSERVICIO=INFORMES,ACTIVO=true\nSERVICIO=NOTIFICACIONES,ACTIVO=true\n",
                t3("RESET_APP", "C"));
        assertEquals("ESTADO=BATCH,DISPONIBLE=true\n", t3("CONS_ESTADO_APP", "C"));
    }

    @Test
    public void tiemposDeLosProcesos() throws Exception {
        // Two identical calls accumulate in one timing row with VECES=2; the null action shows as
        // "null".
        ClientePruebas.delegado("Agenda", "AGE", "TIEMPOS_T3", null, "C");
        ClientePruebas.delegado("Agenda", "AGE", "TIEMPOS_T3", null, "C");
        assertTrue(t3("CONS_TIEMPOS", "C").contains("MODULO=AGE,PROCESO=TIEMPOS_T3,ACCION=null,CLAVE=C,VECES=2,"));
        // The second query sees VECES=1 for CONS_TIEMPOS, which counts only the earlier query; the
        // row's CLAVE is empty even though "C" was sent.
        assertTrue(t3("CONS_TIEMPOS", "C").contains("MODULO=ADM,PROCESO=EXPLORADOR_SICAS,ACCION=CONS_TIEMPOS,CLAVE=,VECES=1,"));
    }

    @Test
    public void accionDesconocidaNoResponde() throws Exception {
        // An unknown action returns an empty reply rather than an error code.
        assertEquals("", t3("OTRA", "C"));
    }
}
