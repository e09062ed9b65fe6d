/*
 * Drives the REAP news delegate through create, list, modify, read and delete, checking the exact
 * K=V text it returns, plus its error replies and a mailing. SIC_NOTICIAS is emptied before each
 * test so the lists hold only that test's rows. A GreenMail SMTP server, started for each test by
 * the rule, receives the mailing so the sent messages can be inspected.
 */
package net.zalritra.delegados;

import static net.zalritra.delegados.ClientePruebas.delegado;
import static net.zalritra.delegados.ClientePruebas.sql;
import static org.junit.Assert.assertEquals;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/** Noticias REAP a traves de DelegadoReap; el mailing llega a GreenMail (smtp.puerto 3025). */
public class ReapTest {

    @Rule
    public final GreenMailRule correo = new GreenMailRule(ServerSetupTest.SMTP);

    @Before
    public void sinNoticias() throws Exception {
        sql("DELETE FROM SIC_NOTICIAS");
    }

    private static String reap(String proceso, String... datos) throws Exception {
        // Module REA and key C are fixed; the process argument selects the operation.
        return delegado("Reap", "REA", proceso, null, "C", datos);
    }

    /** NOT_ID de la noticia creada */
    private static String crea(String titulo, String texto) throws Exception {
        String creada = reap("REA_CREAR_NOTICIA", "TITULO=" + titulo + ",TEXTO=" + texto);
        // Takes the text between "NOT_ID=" and the first comma, for example "NOT_ID=42,TITULO=..."
        // gives "42"; this relies on NOT_ID coming first in the reply.
        return creada.substring("NOT_ID=".length(), creada.indexOf(','));
    }

    @Test
    public void crearListarModificarConsultarEliminar() throws Exception {
        // The comma inside this text must survive the comma-separated data, as the list below
        // checks.
        String uno = crea("Feria", "El dia 3, en el centro");
        String dos = crea("Curso", "Inscripcion abierta");
        assertEquals("NOT_ID=" + uno + ",TITULO=Feria,TEXTO=El dia 3, en el centro,AUTOR=demo\n"
                + "NOT_ID=" + dos + ",TITULO=Curso,TEXTO=Inscripcion abierta,AUTOR=demo\n", reap("REA_CONSULTAR_LISTA_NOTICIAS"));
        // Only TEXTO is sent; TITULO and AUTOR keep their stored values.
        reap("REA_MODIFICAR_NOTICIA", "NOT_ID=" + dos + ",TEXTO=Inscripcion cerrada");
        assertEquals("NOT_ID=" + dos + ",TITULO=Curso,TEXTO=Inscripcion cerrada,AUTOR=demo\n",
                reap("REA_CONSULTAR_NOTICIA", "NOT_ID=" + dos));
        reap("REA_ELIMINAR_NOTICIA", "NOT_ID=" + uno);
        // The home list needs no key and no data, and it shows only the news still stored.
        assertEquals("NOT_ID=" + dos + ",TITULO=Curso,TEXTO=Inscripcion cerrada,AUTOR=demo\n", delegado("Reap", "REA", "REA_LISTA_NOTICIAS_HOME", null, null));
    }

    @Test
    public void noticiaInexistenteOProcesoDesconocido() throws Exception {
        // For missing news the request data is echoed before the error line; an unknown process
        // returns only the error.
        assertEquals("NOT_ID=999999\nERRORES=ERADM0258\n", reap("REA_CONSULTAR_NOTICIA", "NOT_ID=999999"));
        assertEquals("NOT_ID=999999\nERRORES=ERADM0258\n", reap("REA_ELIMINAR_NOTICIA", "NOT_ID=999999"));
        assertEquals("ERRORES=ERADM0258\n", reap("REA_OTRO"));
    }

    @Test
    public void mailingADosDirecciones() throws Exception {
        String id = crea("Feria", "El dia 3");
        // Recipients are separated by ';' so they do not clash with the comma between fields;
        // ENVIADOS counts the messages sent.
        assertEquals("NOT_ID=" + id + ",ENVIADOS=2\n", reap("REA_ENVIAR_MAILING", "NOT_ID=" + id + ",DESTINATARIOS=ana@localhost;luis@localhost"));
        MimeMessage[] recibidos = correo.getReceivedMessages();
        assertEquals(2, recibidos.length);
        for (MimeMessage m : recibidos) {
            assertEquals("Feria", m.getSubject());
            assertEquals("El dia 3", GreenMailUtil.getBody(m).trim());
        }
        // One message arrives per recipient, in the order they were listed.
        assertEquals("ana@localhost", recibidos[0].getAllRecipients()[0].toString());
        assertEquals("luis@localhost", recibidos[1].getAllRecipients()[0].toString());
    }
}
