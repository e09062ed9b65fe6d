/*
 * Tests that each Delegado sends a request to the right module server, mostly through HTTP forms
 * posted by ClientePruebas to a ServidorPeticiones started once and shared by every test. The
 * simulated servers answer with a text line, which the tests compare exactly with the expected
 * server and method. Other tests call the delegates directly to check that a request without a
 * logged-in session stops with ERRSEG0001. They also check that a failing remote call returns
 * ERADM0258, and that a bad login gets HTTP 401.
 */
package net.zalritra.delegados;

import static net.zalritra.delegados.ClientePruebas.delegado;
import static net.zalritra.delegados.ClientePruebas.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import local.seguridad.SesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;

import org.junit.Test;

/** Cada delegado lleva la peticion al servidor de modulo que le toca, a traves de ServidorPeticiones. */
public class DelegadosTest {

    /** Respuesta de un servidor simulado: su nombre y el metodo que la atendio */
    private static String marca(String servidor, String metodo) {
        // The comparison is on the exact text, so key order and the trailing newline must match
        // what a simulated server writes when the request carries no data block.
        return "METODO=" + metodo + ",SERVIDOR=" + servidor + "\n";
    }

    @Test
    public void administracionAgendaComunicacionesEstadisticas() throws Exception {
        // The arguments are delegate, module, proceso, accion and clave; post drops the null
        // accion, so no accion field is sent. Administracion chooses its server by clave alone.
        assertEquals(marca("SrvAdminProcAutom", "realizaAccion"), delegado("Administracion", "ADM", "P", null, "MANT_PROCESOS_AUTOMATICOS"));
        assertEquals(marca("SrvAdministracion", "realizaAccion"), delegado("Administracion", "ADM", "P", null, "OTRA"));
        assertEquals(marca("SrvAgenda", "realizaAccion"), delegado("Agenda", "AGE", "P", null, "C"));
        assertEquals(marca("SrvComunicaciones", "realizaAccion"), delegado("Comunicaciones", "COM", "P", null, "C"));
        // Estadisticas chooses by proceso: CONS_EST goes to SrvEstadisticas and any other proceso
        // goes to SrvTareasEstadisticas.
        assertEquals(marca("SrvEstadisticas", "realizaAccion"), delegado("Estadisticas", "EST", "CONS_EST", null, "C"));
        assertEquals(marca("SrvTareasEstadisticas", "realizaAccion"), delegado("Estadisticas", "EST", "OTRO", null, "C"));
    }

    @Test
    public void candidatoPorMapaTareaOAccion() throws Exception {
        // El mapa del delegado gana a la transaccion manual del mismo proceso
        assertEquals(marca("SrvCandidato", "realizaAccion"), delegado("Candidato", "CAN", "COMPR_DISP_CIT_CAT", null, "CONSULTA"));
        // The same proceso as the line above with another clave falls through to the task server.
        assertEquals(marca("SrvTareasCandidato", "realizaAccion"), delegado("Candidato", "CAN", "COMPR_DISP_CIT_CAT", null, "OTRA"));
        assertEquals(marca("SrvCandidato", "realizaAccion"), delegado("Candidato", "CAN", "OTRO", null, "C"));
    }

    @Test
    public void contratoYDemanda() throws Exception {
        assertEquals(marca("SrvContrato", "realizaAccion"), delegado("Contrato", "CTO", "P", null, "C"));
        // Una busqueda parametrizada la atiende solo SrvBuscParam, sin pasar despues por el EJB
        assertEquals(marca("SrvBuscParam", "realizaAccion"), delegado("Demanda", "DEM", "VER_BUSC_PARAM", null, "C"));
        assertEquals(marca("SrvBuscParamTutor", "realizaAccion"), delegado("Demanda", "DEM", "VER_BUSC_PARAM_TUT", null, "C"));
        // The extra argument is sent as one datos field, and the reply carries ID=7 ahead of the
        // server and method, so this case cannot use marca.
        assertEquals("ID=7,SERVIDOR=SrvDemanda,METODO=realizaAccion\n",
                delegado("Demanda", "DEM", "CONSULTAR_POR_IDENTIFICADOR", null, "C", "ID=7"));
        assertEquals(marca("SrvTareasDemanda", "realizaAccion"), delegado("Demanda", "DEM", "INSCRIPCION_COMPLETA", null, "C"));
        assertEquals(marca("SrvDemanda", "realizaAccion"), delegado("Demanda", "DEM", "OTRO", null, "C"));
    }

    @Test
    public void empleadorEmpresarioPersonaFisicaOferta() throws Exception {
        // For Empleador the clave EXISTE_CONTACTO picks realizaAccion on SrvEmpleador, while
        // another clave on the same proceso goes to realizaTarea on the task server.
        assertEquals(marca("SrvTareasEmpleador", "realizaTarea"), delegado("Empleador", "EPL", "ALTA_CONTACTO", null, "C"));
        assertEquals(marca("SrvEmpleador", "realizaAccion"), delegado("Empleador", "EPL", "ALTA_CONTACTO", null, "EXISTE_CONTACTO"));
        // The proceso here is lowercase "alta"; the reply is still expected from the task server
        // with realizaTarea.
        assertEquals(marca("SrvTareasEmpresario", "realizaTarea"), delegado("Empresario", "EPR", "alta", null, "C"));
        assertEquals(marca("SrvEmpresario", "realizaAccion"), delegado("Empresario", "EPR", "ALTA", null, "EXISTE_EPR"));
        assertEquals(marca("SrvTareasPfs", "realizaAccion"), delegado("PersonaFisica", "PFS", "MODIFICACION", null, "C"));
        assertEquals(marca("SrvPersonaFisica", "realizaAccion"), delegado("PersonaFisica", "PFS", "OTRO", null, "C"));
        // For Oferta these cases are expected to be decided by proceso: ALTA and INFO_OFE_TAULELL
        // go to SrvTareasOferta, and CONSULTAR and OTRO go to SrvOferta, whatever the clave.
        assertEquals(marca("SrvTareasOferta", "realizaAccion"), delegado("Oferta", "OFE", "ALTA", null, "consulta"));
        assertEquals(marca("SrvOferta", "realizaAccion"), delegado("Oferta", "OFE", "CONSULTAR", null, "C"));
        assertEquals(marca("SrvOferta", "realizaAccion"), delegado("Oferta", "OFE", "OTRO", null, "consulta"));
        assertEquals(marca("SrvTareasOferta", "realizaAccion"), delegado("Oferta", "OFE", "INFO_OFE_TAULELL", null, "C"));
        assertEquals(marca("SrvOferta", "realizaAccion"), delegado("Oferta", "OFE", "OTRO", null, "C"));
    }

    @Test
    public void gestorComunicacionesYCorreo() throws Exception {
        // GestorCom is sent with module DEM, and the clave CL_TIPO_COMU_GESTOR selects
        // SrvTipoComGestor.
        assertEquals(marca("SrvTipoComGestor", "realizaAccion"), delegado("GestorCom", "DEM", "P", null, "CL_TIPO_COMU_GESTOR"));
        assertEquals(marca("SrvGestorCom", "realizaAccion"), delegado("GestorCom", "DEM", "P", null, "OTRA"));
        assertEquals(marca("SrvExtCA", "realizaAccion"), delegado("GestorCorreo", "GES", "P", null, "C"));
    }

    @Test
    public void sinClaveLaPeticionLlegaAlServidor() throws Exception {
        // Each row holds the delegate name, its module and the server expected to answer.
        String[][] casos = {{"Administracion", "ADM", "SrvAdministracion"}, {"Agenda", "AGE", "SrvAgenda"},
            {"Comunicaciones", "COM", "SrvComunicaciones"}, {"Contrato", "CTO", "SrvContrato"}, {"Demanda", "DEM", "SrvDemanda"},
            {"Empleador", "EPL", "SrvEmpleador"}, {"PersonaFisica", "PFS", "SrvPersonaFisica"}, {"Oferta", "OFE", "SrvOferta"},
            {"GestorCom", "DEM", "SrvGestorCom"}, {"GestorCorreo", "GES", "SrvExtCA"}};
        // The delegate name is the assertion message, so a failure shows which row broke; the null
        // clave means post sends no clave field.
        for (String[] c : casos)
            assertEquals(c[0], marca(c[2], "realizaAccion"), delegado(c[0], c[1], "OTRO", null, null));
        // Sin clave, el empresario no elige metodo del EJB y responde el error
        assertEquals("ERRORES=ERADM0258\n", delegado("Empresario", "EPR", "ALTA", null, null));
    }

    @Test
    public void sinSesionIniciadaNoLlegaANingunServidor() throws Exception {
        // These delegates are called directly without HTTP, and DelegadoReap is obtained through
        // getInstance.
        InterfaceDelegado[] delegados = {new DelegadoDemanda(), new DelegadoCandidato(), new DelegadoAgenda(), DelegadoReap.getInstance(),
            new DelegadoVerT3()};
        for (InterfaceDelegado d : delegados) {
            // A session is built for each delegate but never logged in.
            SesionUsuario sinLogin = new SesionUsuario("demo");
            InterfaceInfoProceso ip = d.procesa(new InfoProceso("DEM", "P", null, "C", sinLogin), sinLogin);
            // The list must hold exactly one code, so any extra error would also fail the test.
            assertEquals("[ERRSEG0001]", ip.getMapaMsgErrores().getCodigosErrores().toString());
            // A null first data block means no result was added to the request.
            assertNull(ip.getDatos(0));
        }
    }

    @Test
    public void unFalloEnLaLlamadaAlEjbVuelveComoERADM0258() throws Exception {
        SesionUsuario sesion = new SesionUsuario("demo");
        Map<String, String> login = new HashMap<String, String>();
        login.put("TIPUS_LOGIN", "pas");
        login.put("PASS", "demo");
        // The TIPUS_LOGIN and PASS entries log the session in, so the request gets past the
        // session check and reaches the remote call.
        sesion.loginUsuario(login);
        // Un valor que no se puede serializar hace fallar la copia de la llamada remota
        Map<String, Object> datos = new HashMap<String, Object>();
        // A plain Object does not implement Serializable.
        datos.put("NO_SERIALIZABLE", new Object());
        InterfaceDelegado[] delegados = {new DelegadoContrato(), new DelegadoCandidato()};
        String[] modulos = {"CTO", "CAN"};
        for (int i = 0; i < delegados.length; i++) {
            InterfaceInfoProceso ip = new InfoProceso(modulos[i], "P", null, "C", sesion);
            ip.addDatos(datos);
            ip = delegados[i].procesa(ip, sesion);
            // The module is the assertion message, so a failure identifies the delegate.
            assertEquals(modulos[i], "[ERADM0258]", ip.getMapaMsgErrores().getCodigosErrores().toString());
        }
        // Un bloque de solo lectura hace fallar a la extension regional dentro del EJB
        InterfaceInfoProceso ip = new InfoProceso("GES", "P", null, "C", sesion);
        // Collections.singletonMap returns an immutable map, so any attempt to write into this
        // block throws.
        ip.addDatos(Collections.singletonMap("ID", "7"));
        ip = new DelegadoGestorCorreo().procesa(ip, sesion);
        assertEquals("[ERADM0258]", ip.getMapaMsgErrores().getCodigosErrores().toString());
    }

    @Test
    public void loginConLaContrasenaBuenaOMala() throws Exception {
        // A wrong password and an unknown user both get a 401 with the same body; post puts the
        // "HTTP 401" line in front because the status is not 200.
        assertEquals("HTTP 401\nAcceso denegado\n", post("/delegados/Agenda", "login", "demo", "password", "mala", "modulo", "AGE", "proceso", "P", "clave", "C"));
        assertEquals("HTTP 401\nAcceso denegado\n", post("/delegados/Agenda", "login", "nadie", "password", "demo", "modulo", "AGE", "proceso", "P", "clave", "C"));
        // This check looks only for the server name in the body, not the full reply text.
        assertTrue(post("/delegados/Agenda", "login", "demo", "password", "demo", "modulo", "AGE", "proceso", "P", "clave", "C").contains("SrvAgenda"));
    }
}
